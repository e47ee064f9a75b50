package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Runs the MIDlet in MicroEmulator with no display (record store in memory), gives keys through
 * its canvas as a player does and reads the game's own state.
 */
final class Emu {
    /**
     * MIDP game-key codes as MicroEmulator's canvas reports them; the soft keys -6 and -7 are the
     * pair GameplayScreen chooses between.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /** Texts MicroEmulator reports; its headless platformRequest reports the URL here. */
    static final Vector<String> messages = new Vector<String>();
    private static boolean started;

    /**
     * One emulator per JVM: later calls return at once, so all test classes share the running
     * MIDlet and its static state.
     */
    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // Set before starting, so a start that fails is not tried again.
        started = true;
        Message.addListener((level, title, text, t) -> messages.add(text));
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                "unnamed.Joymaster"});
        await("the menu", () -> GameApp.currentScreen instanceof GameplayScreen, 60000);
    }

    /**
     * A press only, with no release, sent straight to the canvas's handler.
     */
    static void key(int keyCode) {
        ((GameApp.GameCanvas) GameApp.canvas).keyPressed(keyCode);
    }

    /** Gives one key, then waits until the state it should lead to shows. */
    static void press(int keyCode, String what, BooleanSupplier until) {
        key(keyCode);
        await(what, until, 15000);
    }

    /** Answers the Form the program shows with its command of the given type, as its soft key does. */
    static Form answerForm(int commandType) throws Exception {
        await("a form", () -> GameApp.display.getCurrent() instanceof Form, 5000);
        // The program starts waiting for the answer only after the form shows.
        GameApp.sleep(500);
        Form form = (Form) GameApp.display.getCurrent();
        // getCommands is not public on Form, so it is reached through call.
        for (Object c : (Vector<?>) call(form, "getCommands")) {
            if (((Command) c).getCommandType() == commandType) {
                // Goes through the display access, so the program's listener gets the command as
                // if the soft key were pressed.
                MIDletBridge.getMIDletAccess(GameApp.midlet).getDisplayAccess().commandAction((Command) c, form);
                return form;
            }
        }
        throw new AssertionError("no command of type " + commandType);
    }

    /**
     * Polls every 20 ms; on timeout the failure names the current screen and, for a GameScreen,
     * its state fields.
     */
    static void await(String what, BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                String state = "";
                if (GameApp.currentScreen instanceof GameScreen) {
                    Object g = GameApp.currentScreen;
                    state = " screenState " + GameScreen.screenState + " sub " + get(g, "m_nSubState") + " seat "
                            + get(g, "currentPlayer") + " drawStage " + get(g, "drawStage");
                }
                fail("timed out waiting for " + what + "; screen " + GameApp.currentScreen + state);
            }
            GameApp.sleep(20);
        }
    }

    static boolean on(Class<?> screen) {
        return screen.isInstance(GameApp.currentScreen);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // Walks up the superclasses so inherited private fields are found; the nearest declaration
        // wins.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A field of an object, or a static field when target is a Class. */
    static Object get(Object target, String name) {
        try {
            // When target is a Class, only its static fields can be read this way.
            return target instanceof Class ? field((Class<?>) target, name).get(null)
                    : field(target.getClass(), name).get(target);
        } catch (Exception e) {
            // Wrapped so tests fail without declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    static int getInt(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    static boolean is(Object target, String name) {
        // A null field fails here on unboxing.
        return (Boolean) get(target, name);
    }

    static void set(Object target, String name, Object value) {
        try {
            if (target instanceof Class) {
                field((Class<?>) target, name).set(null, value);
            } else {
                field(target.getClass(), name).set(target, value);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a (private) method by name and argument count. */
    static Object call(Object target, String name, Object... args) throws Exception {
        // The first method with a matching name and argument count wins; getDeclaredMethods has no
        // fixed order, so two overloads with the same count are not told apart.
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // Unwrapped so the test sees the program's own exception, and an Error
                        // keeps its type.
                        if (e.getCause() instanceof Error) {
                            throw (Error) e.getCause();
                        }
                        throw (Exception) e.getCause();
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
