package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emu.*;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;
import org.microemu.app.Common;

import unnamed.GameplayScreen.Config;

/**
 * What the menu saves is what the next start of the program reads. The program is left
 * through its own exit, then started again in the same emulator and record store with fresh classes,
 * so none of its statics carry over.
 */
public class RestartTest {
    /** Loads the program's own classes anew; everything else comes from the test's loader. */
    private static ClassLoader freshProgram() {
        URL classes = Joymaster.class.getProtectionDomain().getCodeSource().getLocation();
        return new URLClassLoader(new URL[] {classes}, RestartTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only the program's packages are loaded again. JUnit, MicroEmulator and MIDP
                // classes come from the parent, so the running emulator and this test share them.
                if (!name.startsWith("unnamed.") && !name.startsWith("au.")) {
                    return super.loadClass(name, resolve);
                }
                // Same per-name lock as ClassLoader.loadClass. Checking findLoadedClass first
                // avoids defining a class twice, which throws LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
    }

    @Test
    public void settingsProgressAndTotalsSurviveARestart() throws Exception {
        start();
        // Progress and totals as matches leave them; the menu saves them with each switch.
        Config.stageIndex = 3;
        Config.winsTotal = 9;
        Config.selfDrawsTotal = 4;
        Config.dealInsTotal = 2;
        Config.bestStreak = 3;
        Config.bestHandTotal = 15;
        GameApp menu = GameApp.currentScreen;
        press(FIRE, "the main list", () -> getInt(menu, "state") == 0);
        // Two DOWNs from item 0 reach the settings at 2.
        press(DOWN, "設定", () -> getInt(menu, "cursor") == 1);
        press(DOWN, "設定", () -> getInt(menu, "cursor") == 2);
        press(FIRE, "the settings", () -> getInt(menu, "state") == 1);
        press(FIRE, "music off", () -> !GameScreen2.soundOn);
        press(SOFT_RIGHT, "the main list", () -> getInt(menu, "state") == 0);
        // UP from item 0 wraps to the last item, 5, which leaves the MIDlet.
        press(UP, "離開", () -> getInt(menu, "cursor") == 5);
        press(FIRE, "the MIDlet ends", () -> GameApp.getState() == 0);

        ClassLoader fresh = freshProgram();
        Class<?> app = fresh.loadClass("unnamed.GameApp");
        assertNotSame(GameApp.class, app);
        call(get(Common.class, "instance"), "startMidlet", fresh.loadClass("unnamed.Joymaster"), null);
        Class<?> menuClass = fresh.loadClass("unnamed.GameplayScreen");
        // A whole second start, resources included, so the wait is long.
        await("the menu of the second start", () -> menuClass.isInstance(get(app, "currentScreen")), 60000);

        Class<?> config = fresh.loadClass("unnamed.GameplayScreen$Config");
        // The fresh classes differ from the test's own, so fields are read by reflection and
        // compared boxed.
        assertEquals(true, get(config, "configured"));
        assertEquals(3, get(config, "stageIndex"));
        assertEquals(9, get(config, "winsTotal"));
        assertEquals(4, get(config, "selfDrawsTotal"));
        assertEquals(2, get(config, "dealInsTotal"));
        assertEquals(3, get(config, "bestStreak"));
        assertEquals(15, get(config, "bestHandTotal"));
        assertEquals(false, get(fresh.loadClass("unnamed.GameScreen2"), "soundOn"));
        assertEquals("music stays off", true, get(fresh.loadClass("unnamed.MidiPlayer"), "muted"));
    }
}
