/*
 * Runs a modal text dialog as a blocking loop. create wires an overlay, text label, renderer and
 * input handler. nextScreen restarts the dialog, then updates, passes keys to the handler and
 * clears the hit result until openState reaches closed. update moves opening to open and closing
 * to closed by comparing ticks with the overlay size, while dismiss, called from a handler, starts
 * closing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Modal dialog whose openState moves from opening to open, then closing to closed; nextScreen loops
 * until closed.
 */
public class Dialog extends GameApp {
    public Overlay overlay;
    public TextLabel text;
    public ItemRenderer itemRenderer;
    public InputHandler inputHandler;
    public int originX;
    public int originY;
    public int width;
    public int height;
    // 0 opening, 1 closing, 2 open, 3 closed
    public int openState;
    /**
     * Counts update calls since the last restart or fadeOut; compared with the overlay size and
     * passed to drawItem as animation time.
     */
    public int ticks;
    /**
     * Set after the first loop pass and never cleared here, so only the first run of nextScreen
     * skips the initial frame wait.
     */
    public boolean started;
    public int phase;
    public int choice;
    public Vector listeners;

    public Dialog() {
        choice = 0;
        phase = 0;
        started = false;
        overlay = null;
        text = null;
        itemRenderer = null;
        inputHandler = null;
        originX = 0;
        originY = 0;
        width = 0;
        height = 0;
        // Starts closed, so the first restart can open it.
        openState = 3;
        ticks = 0;
        listeners = new Vector();
    }

    /**
     * text must be assigned before bindListeners, which hands the listeners vector to it; with a
     * null label that step is skipped.
     */
    public static Dialog create(Overlay overlay, TextLabel textLabel, ItemRenderer itemRenderer, InputHandler handler, int x, int y, int w, int h) {
        Dialog dialog = new Dialog();
        dialog.overlay = overlay;
        dialog.text = textLabel;
        dialog.itemRenderer = itemRenderer;
        dialog.inputHandler = handler;
        dialog.setOrigin(x, y);
        dialog.setSize(w, h);
        dialog.bindListeners();
        return dialog;
    }

    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public final void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public final void addListener(GameScreen screen) {
        // Null and already present screens are ignored, so each screen is held at most once.
        if (listeners.contains(screen) || screen == null) return;
        listeners.addElement(screen);
    }

    public final void bindListeners() {
        if (text != null) {
            text.setEntries(listeners);
        }
    }

    /**
     * True only in state 2 (fully open), not when closed; restart uses it to leave an open dialog
     * as it is.
     */
    public final boolean isDone() {
        return openState == 2;
    }

    public final void restart() {
        if (isDone()) return;
        openState = 0;
        ticks = 0;
        if (text != null) {
            text.reset();
        }
    }

    public final void fadeOut() {
        // A closed dialog stays closed; otherwise ticks restarts at zero, so the closing time is
        // measured from this call, even mid-close.
        if (openState == 3) return;
        openState = 1;
        ticks = 0;
    }

    public final void dismiss() {
        fadeOut();
    }

    public void paint(Graphics g) {
        // Only the open state draws the frame and the text item; overlay.paint runs in every state
        // whenever an overlay is set.
        if (openState == 0) {
            if (overlay != null) {
            }
        } else if (openState == 1) {
            if (overlay != null) {
            }
        } else if (openState == 2) {
            if (overlay != null) {
                overlay.drawFrame(g, originX, originY, width, height);
            }
            if (itemRenderer != null && text != null) {
                itemRenderer.drawItem(g, text.toRenderable(), ticks, originX, originY);
            }
        }
        if (overlay != null) {
            overlay.paint(g);
        }
    }

    public final GameApp nextScreen() throws Exception {
        choice = inputHandler != null ? inputHandler.resolve(this) : setSoftKeyLabels(" ", " ");
        // phase becomes -7 when choice is -6, and -6 for any other choice.
        phase = choice == -6 ? -7 : -6;
        // restart does nothing when already open, so a second call keeps the current text and
        // position.
        // The key that opened the dialog must not also answer it.
        clearHitResult();
        // Blocks the caller until a handler calls dismiss and update then sees the closing time
        // run out; it always returns null.
        for (restart(); openState != 3; ) {
            // The first pass skips the 100 ms frame so the first update happens at once.
            if (started) {
                updateFrame(100L);
            }
            // update runs before input, so the key handler sees the text as advanced in this
            // frame.
            update();
            if (inputHandler != null && text != null) {
                inputHandler.handleKey(text.toRenderable(), this, GameApp.hitParam);
            }
            started = true;
            // Cleared after each pass so one press is handled only once.
            clearHitResult();
        }
        return null;
    }

    public void update() {
        if (openState == 3) return;
        if (openState == 0) {
            // The shown Overlay reports width 0, so the first update after restart (ticks 0) opens
            // at once; ticks rises only after this check.
            if (overlay == null || ticks >= overlay.getWidth()) {
                openState = 2;
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.elementAt(i);
                }
            }
        } else if (openState == 1) {
            if (overlay == null || ticks >= overlay.getHeight()) {
                openState = 3;
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.elementAt(i);
                }
            }
        }
        ticks++;
        if (text != null) {
            // Each update advances the label, which drives typing or marquee movement.
            text.tick();
        }
    }

    /**
     * Forwards a non-key action to the handler with the label's renderable; does nothing without a
     * handler or label.
     */
    public final void dispatch(int action) {
        if (inputHandler != null && text != null) {
            inputHandler.handleAction(action, text.toRenderable(), this);
        }
    }
}
