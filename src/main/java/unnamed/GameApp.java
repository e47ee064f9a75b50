/*
 * Runs a midlet's screens on one shared full-screen canvas, with most state held in static fields.
 * initialize sets up the display, canvas and base screen; startScreen then starts run on a new
 * thread, which keeps replacing the current screen with whatever its nextScreen returns until that
 * is null or the state is 0, and then exits. Key and pointer input arrives on the UI thread
 * through GameCanvas and reaches the game thread through the volatile hitCode and hitParam.
 * updateFrame, called once per frame, blocks while paused, turns pointer presses into hits,
 * applies size changes, repaints and paces the frame. Dialogs block their caller until
 * commandAction releases them, and static helpers cover gradients, tiling, outlined text,
 * wrapping, splitting and random numbers.
 */
package unnamed;

import au.Authorize;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Each instance is one screen, while the display, canvas, input and loop state are static and
 * shared, so only the screen in currentScreen receives paint and input.
 */
public class GameApp implements Runnable, CommandListener {

    // Touch areas, one row each: {x, y, width, height, param, code}
    public int[][] hitAreas = null;

    /**
     * Called on the UI thread by keyPressed and by commandAction; it also clears hitPending, so a
     * later flushHit keeps this result.
     */
    public final void setHitResult(int code, int param) {
        hitPending = false;
        GameApp.hitCode = code;
        GameApp.hitParam = param;
    }

    /**
     * Clears the hit only while hitPending is set; updateFrame then clears it anyway when pausing.
     */
    public final void flushHit() {
        if (hitPending) {
            clearHitResult();
        }
    }

    /**
     * Zero in both means no input; pausing and updateCommands reset to this so a stale press is
     * not seen by the next screen or frame.
     */
    public static void clearHitResult() {
        hitCode = 0;
        hitParam = 0;
    }

    /**
     * Written on the UI thread by pointerPressed and consumed once per frame by updateFrame.
     */
    private boolean pointerDown = false;
    private int pointerX, pointerY;

    /**
     * MIN_VALUE coordinates lie left of and above any on-screen area, so a stale position cannot
     * match.
     */
    public final void resetPointer() {
        pointerDown = false;
        pointerX = Integer.MIN_VALUE;
        pointerY = Integer.MIN_VALUE;
    }

    /**
     * The full-screen canvas: paints the current screen and its soft keys, and hands key presses,
     * pointer presses and size changes to the loop.
     */
    static final class GameCanvas extends Canvas {
        /**
         * Full-screen mode gives the whole display to paint, and the soft key icons are drawn by
         * paintSoftKeys.
         */
        GameCanvas() {
            setFullScreenMode(true);
        }

        /**
         * Text is drawn in the font every screen measures it with.
         */
        protected void paint(Graphics g) {
            g.setFont(defaultFont);
            // The screen draws its content first, so the soft key icons end up on top of it.
            currentScreen.paint(g);
            currentScreen.paintSoftKeys(g);
        }

        /**
         * The key code becomes hitCode (-6 and -7 are the soft keys) and its game action hitParam
         * (1 up, 6 down, 2 left, 5 right, 8 fire).
         */
        protected void keyPressed(int keyCode) {
            int action = 0;
            // getGameAction throws IllegalArgumentException for a code that is not a valid key,
            // and action then stays 0, meaning no game action.
            try {
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
            }
            currentScreen.setHitResult(keyCode, action);
        }

        /**
         * Only records the press; hit testing happens on the game thread in updateFrame, so a
         * second press before the next frame replaces the first.
         */
        protected void pointerPressed(int x, int y) {
            currentScreen.pointerDown = true;
            currentScreen.pointerX = x;
            currentScreen.pointerY = y;
        }

        /**
         * Buffered rather than applied, so screenWidth and screenHeight change only between
         * frames, in updateFrame.
         */
        protected void sizeChanged(int w, int h) {
            setPendingSize(w, h);
        }
    }

    /**
     * Set just before the app exits after an error or after opening a link.
     */
    public static boolean quitting = false;
    /**
     * System face, plain style, small size (the MIDP constants 0, 0 and 8).
     */
    public static Font defaultFont = Font.getFont(0, 0, 8);
    /**
     * When false, setSoftKeyLabels and paintSoftKeys swap left and right.
     */
    public static boolean portrait = true;
    /**
     * End time of the previous frame, used by updateFrame to sleep only for the rest of the
     * interval.
     */
    private static volatile long lastFrameTime;

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges outside; a
     * rect at 10 with width 20 contains x 10 and 29 but not 30.
     */
    public static boolean containsPoint(int x, int y, int rectX, int rectY,
            int rectW, int rectH) {
        if (x >= rectX && x < rectX + rectW
                && y >= rectY && y < rectY + rectH) {
            return true;
        }
        return false;
    }

    /**
     * Rows are scanned in order, so overlapping areas resolve to the earliest row; the result is
     * {param, code}, or null when nothing matches.
     */
    public final int[] findHitArea(int x, int y, int[][] areas) {
        for (int i = 0; i < areas.length; i++) {
            if (containsPoint(x, y, areas[i][0], areas[i][1], areas[i][2], areas[i][3])) {
                return new int[]{areas[i][4], areas[i][5]};
            }
        }
        return null;
    }

    public static Display display;
    public static MIDlet midlet;
    // Canvas returned by getCanvas().
    public static Canvas canvas;
    // Display width and height
    public static int screenWidth, screenHeight;
    // Temporary holders for size change.
    public static int pendingWidth, pendingHeight;
    /**
     * Set by setPendingSize and cleared by updateFrame once the pending size is copied.
     */
    public static boolean sizeChanged;
    public static GameApp currentScreen;
    /**
     * Base instance created by initialize; it listens to dialog commands, is the Runnable that
     * startScreen starts, and becomes current again when run's loop ends.
     */
    public static GameApp mainScreen;
    // 0: stopped, 1: running, 2: paused.
    public static volatile int state;
    public static Command leftCommand;
    public static Command rightCommand;
    /**
     * Null means no label; setLabels and setSoftKeyLabels store an empty string as null.
     */
    public String leftLabel;
    public String rightLabel;
    /**
     * -1 hides that icon; other values pick a shape in paintSoftKeyIcon.
     */
    private static int leftIconType;
    private static int rightIconType;
    private static int iconBorderColor;
    private static int iconFillColor;
    /**
     * Each icon box is 2 * iconSize + 1 pixels square.
     */
    private static int iconSize;

    public GameApp parent;
    public int frameCount;
    /**
     * The key code of pressed key.
     */
    public static volatile int hitCode = 0;
    /**
     * An optional value associated with the key code.
     */
    public static volatile int hitParam = 0;
    private static volatile boolean hitPending;
    /**
     * Seeded from the clock, so each run gives a different sequence.
     */
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Called by setState after the new state has been stored.
     */
    public void onStateChange() {
    }

    public static void setPendingSize(int width, int height) {
        pendingWidth = width;
        pendingHeight = height;
        sizeChanged = true;
    }

    /**
     * Called by updateFrame once screenWidth and screenHeight hold the new size.
     */
    public void onSizeChanged() {
    }

    /**
     * Called from GameCanvas.paint with the default font already set.
     */
    public void paint(Graphics g) {
    }

    /**
     * The returned screen becomes current next in run or startScreen, and null ends that loop;
     * here it returns null.
     */
    public GameApp nextScreen() throws Exception {
        return null;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Display.setCurrent may take effect later, so this polls every 100 ms and blocks the caller
     * until getCurrent reports the new displayable.
     */
    public static void setCurrentScreen(Displayable newScreen) {
        display.setCurrent(newScreen);
        while (display.getCurrent() != newScreen) {
            sleep(100);
        }
    }

    /**
     * Blocks until the user picks the OK command.
     */
    public static void showMessage(String msg) {
        showDialog("訊息", msg, "確定", null);
    }

    /**
     * With withCancel the choice is read afterwards through getLastCommandType, 1 for OK and 2 for
     * cancel.
     */
    public static void showConfirm(String msg, boolean withCancel) {
        if (withCancel) {
            showChoiceDialog("訊息", msg, "確定", "取消", null);
        } else {
            showDialog("訊息", msg, "確定", null);
        }
    }

    /**
     * Set by commandAction on the UI thread; the dialog loops poll it every 200 ms.
     */
    private static boolean commandDone;
    /**
     * 1 after an OK command, 2 after CANCEL; other command types leave the previous value.
     */
    private static int lastCommandType;

    public static int getLastCommandType() {
        return lastCommandType;
    }

    public static void showDialog(String title, String str, String ok,
            Runnable alertHandler) {
        // Remembered so that the displayable shown before the dialog is restored afterwards.
        Displayable c = display.getCurrent();
        sleep(200);
        Displayable alert;
        alert = new Form(title);
        ((Form) alert).append(str);

        // Without a handler the form gets one OK command and blocks until commandAction sets
        // commandDone; with a handler no command is added, the handler runs on this thread, and
        // the form closes when it returns.
        if (alertHandler == null) {
            alert.addCommand(new Command(ok, Command.OK, 1));
            alert.setCommandListener(mainScreen);
            setCurrentScreen(alert);
            // commandDone is reset only after the form is current, then polled every 200 ms.
            for (commandDone = false; !commandDone; sleep(200)) {
                // do nothing
            }
        } else {
            setCurrentScreen(alert);
            alertHandler.run();
        }
        setCurrentScreen(c);
    }

    /**
     * Same flow as showDialog with two commands; the choice comes back through lastCommandType, 1
     * for the left (OK) command and 2 for the right (CANCEL).
     */
    public static void showChoiceDialog(String title, String str, String leftLabel,
            String rightLabel, Runnable alertHandler) {
        Displayable c = display.getCurrent();
        sleep(200);
        Displayable alert;
        alert = new Form(title);
        ((Form) alert).append(str);
        if (alertHandler == null) {
            alert.addCommand(new Command(leftLabel, Command.OK, 1));
            alert.addCommand(new Command(rightLabel, Command.CANCEL, 2));
            alert.setCommandListener(mainScreen);
            setCurrentScreen(alert);
            for (commandDone = false; !commandDone; sleep(200)) {
                // do nothing
            }
        } else {
            setCurrentScreen(alert);
            alertHandler.run();
        }
        setCurrentScreen(c);
    }

    /**
     * Must run before anything else, since the other methods use display, midlet, canvas and
     * mainScreen without null checks.
     */
    public static void initialize(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        GameApp.midlet = midlet;
        canvas = new GameCanvas();
        // The first size is read here; later changes arrive through GameCanvas.sizeChanged.
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        mainScreen = new GameApp();
        currentScreen = mainScreen;
    }

    public static int getState() {
        return state;
    }

    /**
     * State 2 makes updateFrame wait and 0 makes it return false, ending the screen loops;
     * entering 2 also sets SplashScreen.setSkipIntro(true).
     */
    public static void setState(int newState) {
        state = newState;
        currentScreen.onStateChange();
        if (newState == 2) {
            SplashScreen.setSkipIntro(true);
        }
    }

    /**
     * An interrupt just ends the sleep early.
     */
    public static void sleep(long interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Sync single frame.
     *
     * @param interval  Target interval for the frame.
     *
     * @return false if the application has stopped.
     */
    public static boolean updateFrame(long interval) {
        if (state == 0) {
            return false;
        }
        // While paused, input is dropped, the current MIDI player is stopped, and this thread
        // waits in 150 ms steps until the state leaves 2.
        if (state == 2) {
            currentScreen.flushHit();
            clearHitResult();
            MidiPlayer midi = MidiPlayer.current;
            // Only a player whose loopCount was 0 is restarted after the pause, with play(0); with
            // no player lastPlayCount is 1, so nothing restarts.
            int lastPlayCount = midi == null ? 1 : MidiPlayer.current.loopCount;
            MidiPlayer.stopCurrent();
            while (state == 2) {
                sleep(150);
            }
            if (midi != null && lastPlayCount == 0) {
                try {
                    midi.play(0);
                } catch (Exception ex) {
                }
            }
        }

        // A recorded press is handled once per frame; a press outside every area yields no hit but
        // is still consumed by resetPointer.
        if (currentScreen.hitAreas != null && currentScreen.pointerDown) {
            int[] idx = currentScreen.findHitArea(currentScreen.pointerX, currentScreen.pointerY, currentScreen.hitAreas);
            if (idx != null) {
                hitParam = idx[0];
                hitCode = idx[1];
            }
            currentScreen.resetPointer();
        }

        // Applied on the game thread before painting, so onSizeChanged and the repaint both see
        // the new size.
        if (sizeChanged) {
            screenWidth = pendingWidth;
            screenHeight = pendingHeight;
            sizeChanged = false;
            currentScreen.onSizeChanged();
        }
        // Update display.
        repaintScreen();

        // Let other threads run.
        Thread.yield();

        // If time left, sleep for a while ... < interval.
        long rest = interval
                - (System.currentTimeMillis() - GameApp.lastFrameTime);
        // For example, interval 50 with 20 ms used since the last frame sleeps 30 ms; on the first
        // call lastFrameTime is 0, so rest is negative and there is no sleep.
        if (rest > 0) {
            sleep(rest);
        }
        // Taken after the sleep, so the next frame's budget starts from here.
        GameApp.lastFrameTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Subtracting the translation puts the clip's corner at the screen's top-left whatever the
     * current translate; width comes from screenWidth and height from the canvas, each 2 pixels
     * larger.
     */
    public static void setClipToScreen(Graphics g) {
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), screenWidth + 2,
                canvas.getHeight() + 2);
    }

    /**
     * serviceRepaints blocks until paint has run, so each frame is fully drawn before updateFrame
     * goes on.
     */
    public static void repaintScreen() {
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public static Displayable getCanvas() {
        return canvas;
    }

    /**
     * A null argument leaves that label unchanged while an empty string clears it; commands are
     * refreshed only when this screen is current.
     */
    public final void setLabels(String left, String right) {
        if (left != null) {
            leftLabel = left.length() == 0 ? null : left;
        }
        if (right != null) {
            rightLabel = right.length() == 0 ? null : right;
        }
        if (currentScreen == this) {
            updateCommands();
        }
    }

    /**
     * Static, so the icons apply to every screen.
     */
    public static void setSoftKeyIcons(int left, int right, int borderColor, int fillColor, int size) {
        leftIconType = left;
        rightIconType = right;
        iconBorderColor = borderColor;
        iconFillColor = fillColor;
        iconSize = size;
    }

    /**
     * In landscape the strings swap sides; the return value is the key code that now carries
     * leftStr, for example leftStr goes into rightLabel and -7 is returned.
     */
    public final int setSoftKeyLabels(String leftStr, String rightStr) {

        if (leftStr != null) {
            if (portrait) {
                leftLabel = leftStr.length() == 0 ? null : leftStr;
            } else {
                rightLabel = leftStr.length() == 0 ? null : leftStr;
            }
        }
        if (rightStr != null) {
            if (portrait) {
                rightLabel = rightStr.length() == 0 ? null : rightStr;
            } else {
                leftLabel = rightStr.length() == 0 ? null : rightStr;
            }
        }
        if (currentScreen == this) {
            updateCommands();
        }
        if (portrait) {
            return -6;
        } else {
            return -7;
        }
    }

    public final void paintSoftKeys(Graphics g) {
        if (leftIconType != -1 || rightIconType != -1) {
            // Icons sit in the bottom corners; with size 6 on a 240x320 screen y is 320 - 12 - 2 =
            // 306 and rightX is 226, so the 13-pixel box ends at 238.
            int y = getScreenHeight() - iconSize * 2 - 2;
            int leftX = 1, rightX = getScreenWidth() - iconSize * 2 - 2;
            if (!portrait) {
                // XOR swap exchanges leftX and rightX without a temporary.
                leftX^=rightX;
                rightX^=leftX;
                leftX^=rightX;
            }
            // In landscape each icon thus goes with its label to the other side.
            if (leftIconType != -1) {
                paintSoftKeyIcon(g, leftX, y, leftIconType, iconBorderColor, iconFillColor, iconSize);
            }
            if (rightIconType != -1) {
                paintSoftKeyIcon(g, rightX, y, rightIconType, iconBorderColor, iconFillColor, iconSize);
            }
        }
    }

    /**
     * Fills the box, outlines it one pixel outside, then draws the shape in the border color; a
     * type outside 0 to 6 gets only the box.
     */
    private static final void paintSoftKeyIcon(Graphics g, int leftX, int y, int iconType, int borderColor,
            int fillColor, int size) {
        setColor(g, 0);
        g.fillRect(leftX, y, size * 2 + 1, size * 2 + 1);
        setColor(g, fillColor);
        g.fillRect(leftX, y, size * 2 + 1, size * 2 + 1);
        setColor(g, borderColor);
        g.drawRect(leftX - 1, y - 1, size * 2 + 2, size * 2 + 2);
        switch (iconType) {
            // Type 0: a downward-pointing triangle centred in the box.
            case 0:
                g.fillTriangle(leftX + size / 2, y + size / 2, leftX + size * 1 + size / 2, y + size / 2,
                        leftX + size * 1, y + size * 1 + size / 2);
                break;
            // Type 1: a left-pointing triangle at the top, with a line path running from below it
            // around and back to it.
            case 1:
                g.fillTriangle(leftX, y + size / 2, leftX + size * 1, y,
                        leftX + size * 1, y + size * 1);
                g.drawLine(leftX + size / 2, y + size * 1 + size / 2, leftX + size * 1 + size / 2,
                        y + size * 1 + size / 2);
                g.drawLine(leftX + size * 1 + size / 2, y + size * 1 + size / 2, leftX + size * 1 + size / 2,
                        y + size / 2);
                g.drawLine(leftX + size * 1, y + size / 2, leftX + size * 1 + size / 2, y + size / 2);
                break;
            // Type 2: two crossing diagonals, an X.
            case 2:
                g.drawLine(leftX + size / 2, y + size / 2, leftX + size * 1 + size / 2, y + size * 1 + size / 2);
                g.drawLine(leftX + size / 2, y + size * 1 + size / 2, leftX + size * 1 + size / 2, y + size / 2);
                break;
            // Type 5: two lines forming a check mark.
            case 5:
                g.drawLine(leftX + size / 2, y + size * 3 / 2, leftX + size * 1, y + size * 2 - 1);
                g.drawLine(leftX + size * 1, y + size * 2 - 1, leftX + size * 2 - 1, y + size / 2);
                break;
            // Type 3: two concentric circles.
            case 3:
                g.drawArc(leftX + 1, y + 1, size * 2 - 2, size * 2 - 2, 0, 360);
                g.drawArc(leftX + size / 2 + 1, y + size / 2 + 1, size * 1 - 2, size * 1 - 2, 0, 360);
                break;
            // Type 4: a single circle.
            case 4:
                g.drawArc(leftX + 1, y + 1, size * 2 - 2, size * 2 - 2, 0, 360);
                break;
            // Type 6: a hook built from lines, with a gap before its lowest stroke.
            case 6:
                g.drawLine(leftX + size / 2, y, leftX + size + size / 2, y);
                g.drawLine(leftX + size + size / 2, y, leftX + size + size / 2, y + size);
                g.drawLine(leftX + size, y + size, leftX + size + size / 2, y + size);
                g.drawLine(leftX + size, y + size, leftX + size, y + size * 1 + size / 3);
                g.drawLine(leftX + size, y + size + size * 2 / 3, leftX + size, y + size * 2);
                break;
        }
    }

    /**
     * Called before a screen becomes current: drops pending input and brings the canvas back if a
     * dialog or other displayable is showing.
     */
    public final void updateCommands() {
        clearHitResult();
        // The soft key commands themselves are left unchanged.
        if ((leftCommand == null ? leftLabel == null
                : leftCommand.getLabel().equals(leftLabel))
                && (rightCommand == null ? rightLabel == null
                : rightCommand.getLabel().equals(rightLabel))) {
        }
        if (display.getCurrent() != canvas) {
            setCurrentScreen(canvas);
        }
    }

    /**
     * From the main screen it makes screen current and starts run on a new thread, returning at
     * once; from any other screen it runs the chain on the calling thread, blocks until it ends,
     * then makes the calling screen current again.
     */
    public static void startScreen(GameApp screen) throws Exception {
        GameApp previousScreen;
        if (currentScreen == mainScreen) {
            currentScreen = screen;
            new Thread(mainScreen).start();
        } else {
            previousScreen = currentScreen;
            for (; ; ) {
                screen.updateCommands();
                currentScreen = screen;

                // Whatever nextScreen returns is shown next; null or state 0 ends the chain.
                screen = screen.nextScreen();
                if (state == 0 || screen == null) {
                    break;
                }
            }
            previousScreen.updateCommands();
            currentScreen = previousScreen;
        }
    }

    public void run() {
        // Setting state 1 lets updateFrame run frames instead of returning false.
        state = 1;
        try {
            GameApp screen = currentScreen;
            for (; ; ) {
                screen.updateCommands();
                currentScreen = screen; 

                screen = screen.nextScreen();
                if (state == 0 || screen == null) {
                    break;
                }
            }
            currentScreen = mainScreen;
        } catch (Throwable t) {
            t.printStackTrace();
            showMessage("記憶體不足, 無法繼續執行程式");
            quitting = true;
            showMessage("範例軟體工作室\n客服電話：\n02-00000000\n服務時間：\n上班日AM10:00-PM7:00");
        }
        exitApp();
    }

    public static boolean isLicensed() throws Exception {
        return true;
    }

    /**
     * Runs on the UI thread; records the command type, maps the soft key commands to the key codes
     * -6 and -7 as keyPressed does, and releases any dialog waiting on commandDone.
     */
    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK) {
            lastCommandType = 1;
        } else if (c.getCommandType() == Command.CANCEL) {
            lastCommandType = 2;
        }
        if (c == leftCommand) {
            setHitResult(-6, 0);
        } else if (c == rightCommand) {
            setHitResult(-7, 0);
        }
        commandDone = true;
    }

    /**
     * Each channel is masked to 8 bits after shifting, so out-of-range values wrap; r = 256 gives
     * red 0.
     */
    public static void setColorRgb(Graphics g, int r, int gr, int b) {
        g.setColor(((r << 16) & 0xff0000) | ((gr << 8) & 0x00ff00) | (b & 0x0000ff));
    }

    public static void setColor(Graphics g, int rgb) {
        g.setColor(rgb);
    }

    public static Font getDefaultFont() {
        return defaultFont;
    }

    /**
     * The link comes from Authorize.getParam, 4 for type 0 and 2 for type 1; type 1 turns a null
     * prompt into an empty one so a confirmation is still shown, and other types leave the url
     * empty.
     */
    public static void showLink(int type, String rejectPrompt) {
        String url = "";
        switch (type) {
            case 0:
                url = Authorize.getParam(4);
                break;
            case 1:
                if (rejectPrompt == null) {
                    rejectPrompt = "";
                }
                url = Authorize.getParam(2);
                break;
        }

        openLinkAndExit(url, rejectPrompt);
    }

    /**
     * With a prompt, the user confirms first and Cancel (type 2) skips the request; either way the
     * app then exits.
     */
    public static void openLinkAndExit(String url, String rejectPrompt) {
        if (rejectPrompt != null) {
            showConfirm(rejectPrompt, true);
        }
        try {
            // Checked even without a prompt, so it then reflects the last dialog shown.
            if (getLastCommandType() != 2) {
                midlet.platformRequest(url);
            }
        } catch (Throwable t) {
        }
        quitting = true;
        GameApp.exitApp();
    }

    /**
     * State 0 is set first so updateFrame returns false and the screen loops stop.
     */
    public static void exitApp() {
        state = 0;
        MidiPlayer.stopCurrent();
        midlet.notifyDestroyed();
    }

    /**
     * Paint the piece of data to graphics object.
     *
     * @param g	The graphics context.
     * @param img The resource.
     * @param x		The x position to start painting
     * @param y		The y position to start painting
     */
    static public void drawImage(Graphics g, Image img, int x, int y) {
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    static public void drawText(Graphics g, String str, int x, int y) {
        // Anchored at top-left, so y is the top of the text, not its baseline.
        g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The nine frames from region on form a 3x3 patch in row order: corners and edges go on the
     * border, +4 fills the inside. Tile size comes from frame region alone and partial tiles are
     * dropped; width 50 with 16-pixel frames gives 3 columns, 48 pixels.
     */
    public static void drawTiled(Graphics g, Sprite sprite, int region
            /* index of top-left, use indexes +3 and +6 for other parts*/,
            int x, int y, int width, int height) {
        int frameWidth = sprite.frameWidths[region];
        int frameHeight = sprite.frameHeights[region];
        int columns = width / frameWidth;
        int rows = height / frameHeight;
        for (int i = 0; i < rows; i++) {
            // Row offset 0, 3 or 6 by position; with one row only the top frames are used, and
            // with one column only the left ones.
            int r = i == 0 ? 0 : i == rows - 1 ? 6 : 3;
            for (int j = 0; j < columns; j++) {
                int c = j == 0 ? 0 : j == columns - 1 ? 2 : 1;
                sprite.paint(g, region + c + r, x + j * frameWidth, y + i * frameHeight);
            }
        }
    }

    /**
     * Fill a rectangular area with a linear gradation pattern.
     *
     * The color steps are computed with integer division, so intermediate colors
     * are approximate; the area left after the last step is filled with the
     * ending color.
     * @param g	the graphics context
     * @param init_x	the left x of the area to be filled
     * @param init_y	the top y of the area to be filled
     * @param width	width of the area to be filled
     * @param height	height of the area to be filled
     * @param start	the starting color
     * @param end	the ending color
     * @param grad	number of stages or iterations
     * @param vertical	fill top to bottom if true, left to right if false
     */
    public static void fillGradient(Graphics g, int init_x, int init_y,
            int width, int height, int start, int end, int grad,
            boolean vertical) {
        int endX, endY, x = init_x, y = init_y, steplen_w, steplen_h,
                from_r, from_g, from_b, step_r, step_g, step_b;
        if (vertical) {
            endY = init_y + height;
            endX = 0;
            steplen_w = 0;
            // For example height 100 with grad 3 gives three 33-pixel bands, and the last 1 pixel
            // is filled with the end color after the loop.
            steplen_h = height / grad;
            height = steplen_h;
        } else {
            endX = init_x + width;
            endY = 0;
            steplen_w = width / grad;
            steplen_h = 0;
            width = steplen_w;
        }

        from_r = start >> 16 & 0x0000ff;; // 0 ~ 255
        from_g = start >> 8 & 0x0000ff;; // 0 ~ 255
        from_b = start & 0x0000ff; // 0 ~ 255
        // Steps use integer division: from 0x000000 to 0x0000FF with grad 3, step_b is 85, so the
        // bands are blue 0, 85 and 170, and the rest is 255.
        step_r = ((end >> 16 & 0x0000ff) - from_r) / grad;
        step_g = ((end >> 8 & 0x0000ff) - from_g) / grad;
        step_b = ((end & 0x0000ff) - from_b) / grad;

        for (int nStep = grad - 1; nStep >= 0; nStep--, x += steplen_w, y += steplen_h, from_r += step_r, from_g += step_g, from_b += step_b) {
            setColorRgb(g, from_r, from_g, from_b);
            g.fillRect(x, y, width, height);
        }
        setColor(g, end);
        if (vertical) {
            height = endY - y;
        } else {
            width = endX - x;
        }
        g.fillRect(x, y, width, height);
    }

    /**
     * Draws the text at the eight neighbouring offsets in the outline color first, then the text
     * itself on top in textColor.
     */
    public static void drawOutlinedText(Graphics g, String text, int x, int y,
            int outlineColor,
            int textColor) {
        setColor(g, outlineColor);
        for (int i = -1; i < 2; i++) {
            for (int j = -1; j < 2; j++) {
                if (i == 0 && j == 0) {
                    continue;
                }
                drawText(g, text, x + i, y + j);
            }
        }
        setColor(g, textColor);
        drawText(g, text, x, y);
    }

    /**
     * For max > min the result falls in [min, max): nextInt is made non-negative and reduced
     * modulo the range, so min 3 and max 7 gives 3 + r % 4, from 3 to 6.
     */
    public static int randomInt(int min, int max) {
        int r = random.nextInt();
        if (r < 0) {
            r = -r;
        }
        return min + (r) % (max - min);
    }

    /**
     * Shuffles a given array randomly.
     *
     * @param array The randomized array.
     */
    public static void shuffle(int[] array) {
        // Runs a random number of swaps, fewer than 7 times the length, each exchanging index 0
        // with a random index from 1 to length - 1.
        int times = randomInt(0, array.length * 7);
        while (times-- > 0) {
            int p = randomInt(1, array.length);
            int tmp = array[p];
            array[p] = array[0];
            array[0] = tmp;
        }
    }

    public static int getFontHeight(boolean underline) {
        return defaultFont.getHeight() + 0;
    }

    /**
     * Get the totatl width of a string printed using specified font.
     *
     * @param font 	the font to test with
     * @param text	the string to test with
     * @return		the width in pixels.
     */
    public static int getStringWidth(Font font, String text) {
        // A null font, or null or empty text, measures 0 without calling stringWidth.
        if (font == null) {
            return 0;
        } else if (text == null || text.length() == 0) {
            return 0;
        }
        return font.stringWidth(text);
    }

    /**
     * Null or empty input returns null rather than an empty array; adjacent or trailing delimiters
     * give empty strings, so "a,,b," on ',' yields a, empty, b, empty.
     */
    public static final String[] splitString(String src, char delim) {
        if (src == null || src.length() == 0) {
            return null;
        }
        Vector list = new Vector();
        int oldIdx = 0;
        int newIdx = 0;
        while (oldIdx != -1) {
            newIdx = src.indexOf(delim, oldIdx);
            if (newIdx == -1) {
                list.addElement(src.substring(oldIdx));
                oldIdx = -1;
            } else {
                list.addElement(src.substring(oldIdx, newIdx));
                oldIdx = newIdx + 1;
            }
        }
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = (String) list.elementAt(i);
        }
        return array;
    }

    /**
     * Separate a string into array of string so that the width of each part of
     * the source string fits in drawWidth. A '*' in the source string forces
     * a line break and is not output.
     *
     * @param srcString The string to be divided.
     * @param drawWidth This parameter should be greater than 0.
     *
     * @return The divided string array.
     */
    public static String[] wrapText(String srcString, final int drawWidth) {
        String[] lines = null;
        if (srcString != null) {
            StringBuffer line = new StringBuffer();
            Vector output = new Vector();
            int lastIdx = srcString.length() - 1;
            int startIdx = 0;
            int lineWidth = 0;
            for (int idx = 0; idx <= lastIdx; idx++) {
                char currentChar = srcString.charAt(idx);

                // A segment ends at a break character, at any character at or above 0x100 (so each
                // such character stands alone), or at the last character; the break character is
                // kept in the segment except '*' and ' ', so "ab-cd" yields "ab-" and "cd".
                if (idx == lastIdx
                        || // Characters beyond Latin-1
                        currentChar >= 0x100
                        || currentChar == '*'
                        || currentChar == '>' || currentChar == '<' || currentChar == ' '
                        || currentChar == '-' || currentChar == ','
                        || currentChar == '.' || currentChar == '@'
                        || currentChar == '?' || currentChar == '!'
                        || currentChar == ':' || currentChar == ';') {
                    // Probably a word or Chinese.
                    String word = srcString.substring(startIdx, idx + ((currentChar != '*' && currentChar != ' ') ? 1 : 0));
                    // A word that would overflow starts a new line unless the line is empty; a word
                    // wider than drawWidth still goes on one line of its own.
                    if ((lineWidth += getStringWidth(GameApp.getDefaultFont(), word)) > drawWidth && line.length() > 0) {
                        lineWidth = getStringWidth(GameApp.getDefaultFont(), word);
                        // Just commit current line.
                        output.addElement(line.toString());
                        line.setLength(0);
                    }
                    line.append(word);
                    // The space is added back after the word and counted with the font's space
                    // width, so a line can end with a trailing space.
                    if (currentChar == ' ') {
                        lineWidth += defaultFont.charWidth(' ');
                        line.append(' ');
                    }

                    // '*' commits the line even when it is empty, so "a**b" gives "a", "" and "b".
                    if (currentChar == '*') {
                        lineWidth = 0;
                        output.addElement(line.toString());
                        line.setLength(0);
                    }
                    startIdx = idx + 1;
                }
            }
            // The last line is added unconditionally, so an empty string gives one empty line,
            // while null input returns null.
            output.addElement(line.toString());
            line.setLength(0);
            lines = new String[output.size()];
            for (int idx = 0; idx < lines.length; idx++) {
                lines[idx] = (String) output.elementAt(idx);
            }
        }
        return lines;
    }
}
