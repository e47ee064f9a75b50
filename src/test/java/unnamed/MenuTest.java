/*
 * Drives a single emulated MIDlet through its menu by keys, and the methods run in name order
 * because each one starts on the screen the one before it left. The helpers read the menu's
 * private state and cursor fields through Emu and cast the current screen to GameplayScreen, so
 * they only work while the menu is showing. The settings tests compare the menu's statics with the
 * first nine bytes of the save record read through ResourceLoader. The last test answers the exit
 * form and ends the MIDlet, so no test can follow it.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emu.*;

import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import au.Authorize;
import unnamed.GameplayScreen.Config;

/**
 * One MIDlet start, in order: the start on a fresh store, the menu and its
 * saved settings, records and help, pause and resume, and the link out that ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * Throws ClassCastException while another screen, such as the records HelpScreen, is current.
     */
    private static GameplayScreen menu() {
        return (GameplayScreen) GameApp.currentScreen;
    }

    /**
     * In these tests 50 is the title, 0 the main list, 1 the settings list and 2 the help text.
     */
    private static int menuState() {
        return getInt(menu(), "state");
    }

    private static int cursor() {
        return getInt(menu(), "cursor");
    }

    /** Moves the cursor of the current list to an item and chooses it with fire. */
    private static void choose(int item, String what, BooleanSupplier until) {
        // Each DOWN waits until the cursor has moved, so the loop steps one item per press; the
        // item must exist in the current list or the loop never ends.
        while (cursor() != item) {
            int c = cursor();
            press(DOWN, "cursor move", () -> cursor() != c);
        }
        // The until condition is what shows the choice took effect, so it must name a change that
        // fire causes.
        press(FIRE, what, until);
    }

    /** The menu track's player state (the null sound device lets MicroEmulator open it). */
    private static int menuTrackState() {
        // Slot 0 is the menu track, as the start test checks against MidiPlayer.current.
        return GameScreen.sounds[0].player.getState();
    }

    /**
     * Started once for the class, so every test shares one MIDlet, its statics and its record
     * store.
     */
    @BeforeClass
    public static void startMidlet() throws Exception {
        start();
    }

    @Test
    public void a_startLoadsEverythingAndShowsTheMenu() {
        // 1 is the running state here; the pause test expects 2 and the exit test 0.
        assertEquals(1, GameApp.getState());
        assertEquals(50, menuState());
        // A fresh store reads as not configured and the defaults stand.
        assertFalse(Config.configured);
        assertTrue(GameScreen2.soundOn);
        assertTrue(Config.animationsOn);
        assertTrue(Config.messagesOn);
        assertEquals(0, Config.stageIndex);
        assertFalse(MidiPlayer.muted);
        // Strings, the menu's sprites and the four tracks of "mid" are loaded.
        assertEquals("台灣十六張麻將", GameScreen2.gameModel.getTitle());
        assertEquals("儲存失敗", GameScreen2.helpStrings[1]);
        assertTrue(GameScreen2.commonStrings.length > 82);
        assertTrue(GameScreen2.characterStrings.length > 0);
        for (int i : GameScreen2.menuSpriteIds) {
            assertNotNull("sprite " + i, GameScreen.sprites[i]);
        }
        // Slot 21 is not among the menu's sprites, so it shows that only those are loaded at
        // start.
        assertNull(GameScreen.sprites[21]);
        assertEquals(4, GameScreen.sounds.length);
        assertSame(GameScreen.sounds[0], MidiPlayer.current);
        assertEquals(0, MidiPlayer.current.loopCount);
        assertEquals("the menu track plays", Player.STARTED, menuTrackState());

        // Any key leaves the title for the main list; the cursor wraps both ways.
        press(FIRE, "the main list", () -> menuState() == 0);
        // Six items, so UP from item 0 wraps to index 5.
        assertEquals(6, ((int[]) get(menu(), "items")).length);
        press(UP, "wrap to the last item", () -> cursor() == 5);
        press(DOWN, "wrap to the first item", () -> cursor() == 0);
    }

    /**
     * Byte 0 is the configured flag, 1 music, 7 animations and 8 speech, as the settings test
     * reads them.
     */
    private static byte[] storedSettings() throws Exception {
        DataInputStream in = ResourceLoader.openInput(0);
        byte[] b = new byte[9];
        in.readFully(b);
        in.close();
        return b;
    }

    @Test
    public void b_settingsAreSavedAndMusicFollowsThem() throws Exception {
        // Item 2 of the main list opens the settings, where item 0 is music, 1 animations and 2
        // speech; each fire flips one switch and saves.
        choose(2, "the settings", () -> menuState() == 1);
        choose(0, "music off", () -> !GameScreen2.soundOn);
        assertTrue(MidiPlayer.muted);
        // The menu track stays current while muted, so unmuting can resume it.
        assertSame(GameScreen.sounds[0], MidiPlayer.current);
        // The setting flips before the track is released.
        await("music off stops the track", () -> menuTrackState() != Player.STARTED, 5000);
        byte[] saved = storedSettings();
        assertEquals("configured", 1, saved[0]);
        assertEquals("music", 0, saved[1]);
        assertEquals("animations", 1, saved[7]);

        // The cursor is still on music, so choose presses DOWN once.
        choose(1, "animations off", () -> !Config.animationsOn);
        assertEquals("animations", 0, storedSettings()[7]);
        choose(2, "speech off", () -> !Config.messagesOn);
        assertEquals("speech", 0, storedSettings()[8]);
        // Going from item 2 to item 0 with DOWN presses only works because the settings list
        // wraps.
        choose(0, "music on", () -> GameScreen2.soundOn);
        assertFalse(MidiPlayer.muted);
        assertSame(GameScreen.sounds[0], MidiPlayer.current);
        assertEquals(0, MidiPlayer.current.loopCount);
        await("music on starts the track again", () -> menuTrackState() == Player.STARTED, 5000);
        assertEquals("music", 1, storedSettings()[1]);

        // Reading the store back the program's way gives the saved switches.
        Config.animationsOn = true;
        Config.messagesOn = true;
        GameScreen2.soundOn = false;
        // The statics were set to the opposite of what is stored, so each assertion below passes
        // only if the load overwrote it; false loads, and true saves as ResourcesTest uses it.
        GameScreen2.saveLoadData(false);
        assertTrue(Config.configured);
        assertTrue(GameScreen2.soundOn);
        assertFalse(Config.animationsOn);
        assertFalse(Config.messagesOn);

        press(SOFT_RIGHT, "back to the main list", () -> menuState() == 0);
    }

    @Test
    public void c_recordsAndHelp() {
        // The records screen copies these totals into its counts array in this order: wins,
        // self-draws, deal-ins, best streak, best hand.
        Config.winsTotal = 7;
        Config.selfDrawsTotal = 3;
        Config.dealInsTotal = 2;
        Config.bestStreak = 4;
        Config.bestHandTotal = 12;
        // The records are a separate HelpScreen that replaces the menu, so menu() cannot be used
        // until the back key returns.
        choose(1, "the records", () -> on(HelpScreen.class));
        assertArrayEquals(new int[] {7, 3, 2, 4, 12}, (int[]) get(GameApp.currentScreen, "counts"));
        press(SOFT_RIGHT, "back from the records", () -> on(GameplayScreen.class) && menuState() == 0);

        choose(3, "the help text", () -> menuState() == 2);
        // The help dialog lives in the menu's help field and is null again once it is closed.
        TextLabel text = ((Dialog) get(menu(), "help")).text;
        String all = String.join("", text.getLines());
        assertTrue(all.contains(GameScreen2.helpStrings[2]));
        // Index 1 is the save error that ResourcesTest shows on a damaged store.
        assertFalse("the save error is no help", all.contains(GameScreen2.helpStrings[1]));
        // The help pages down only when its lines run over one page.
        int next = text.getLines().length > text.getPageCount() ? text.getPageCount() : 0;
        // A plain key plus await is used because the index may not change; hitParam back at 0 is
        // also awaited as the sign the key was handled.
        key(DOWN);
        await("the next page", () -> text.getScrollIndex() == next && GameApp.hitParam == 0, 5000);
        press(UP, "the first page", () -> text.getScrollIndex() == 0);
        press(FIRE, "back from the help", () -> menuState() == 0 && get(menu(), "help") == null);
    }

    @Test
    public void d_pauseStopsMusicAndInputUntilResumed() throws Exception {
        assertSame(GameScreen.sounds[0], MidiPlayer.current);
        int before = cursor();
        // Pauses through the emulator's bridge, in the same way the platform pauses a MIDlet.
        MIDletBridge.getMIDletAccess(GameApp.midlet).pauseApp();
        assertEquals(2, GameApp.getState());
        await("music stopped", () -> MidiPlayer.current == null, 5000);
        assertNotEquals(Player.STARTED, menuTrackState());
        key(DOWN);
        // The wait gives a key time to act if input were still live, so an unchanged cursor means
        // it was dropped.
        GameApp.sleep(600);
        assertEquals("no key acts while paused", before, cursor());
        assertEquals(2, GameApp.getState());

        // On resume the menu track becomes current again from its start, with loopCount 0.
        MIDletBridge.getMIDletAccess(GameApp.midlet).startApp();
        assertEquals(1, GameApp.getState());
        await("the menu track again", () -> MidiPlayer.current == GameScreen.sounds[0], 5000);
        assertEquals(0, MidiPlayer.current.loopCount);
        assertEquals(Player.STARTED, menuTrackState());
        await("the menu runs", () -> GameApp.hitCode == 0 && GameApp.hitParam == 0, 5000);
    }

    @Test
    public void e_moreDownloadsOpensTheConfiguredLinkAndExits() throws Exception {
        // The link comes from the application parameters; the form and the platform request both
        // use parameter 4.
        assertEquals("http://127.0.0.1:8080/", Authorize.getParam(4));
        assertNull(Authorize.getParam(5));
        choose(4, "the confirm form", () -> GameApp.display.getCurrent() instanceof Form);
        // Presses OK on the shown form and returns it so its text can be checked.
        Form form = answerForm(Command.OK);
        assertEquals("是否連線至更多下載？", ((StringItem) form.get(0)).getText());
        await("the MIDlet ends", () -> GameApp.getState() == 0, 5000);
        await("platformRequest", () -> String.valueOf(messages).contains("http://127.0.0.1:8080/"), 5000);
        assertTrue(GameApp.quitting);
        await("the music stops", () -> MidiPlayer.current == null, 5000);
    }
}
