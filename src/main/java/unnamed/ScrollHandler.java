/*
 * Handles input for any scrollable text in a dialog: up and down keys or actions 0 and 1 move the
 * view a page at a time, and key 8 dismisses at once, whether or not text has finished.
 */
package unnamed;

public final class ScrollHandler implements InputHandler {
    public final int resolve(GameApp screen) {
        // Returns -1 for a null screen, otherwise the soft-key call's result.
        if (screen == null) {
            return -1;
        }
        return screen.setSoftKeyLabels(" ", " ");
    }

    public final void handleKey(CharacterHolder holder, Dialog dialog, int key) {
        Displayable2 d = (Displayable2) holder;
        switch (key) {
            case 1:
                scrollUp(d);
                break;
            case 8:
                dialog.dismiss();
                break;
            case 6:
                scrollDown(d);
                break;
        }
    }

    public final void handleAction(int action, CharacterHolder holder, Dialog dialog) {
        Displayable2 d = (Displayable2) holder;
        switch (action) {
            case 0:
                scrollUp(d);
                break;
            case 1:
                scrollDown(d);
                break;
        }
    }

    private static void scrollUp(Displayable2 d) {
        // Applies only when lines overflow the height: 4 lines of height 12 make 48, so a 40-high
        // view scrolls and a 48-high one does not.
        if (d.getLines().length * d.getLineHeight() > d.getHeight()) {
            if (d.getScrollIndex() > 0) {
                d.setScrollIndex(d.getScrollIndex() - d.getPageCount());
            }
        }
    }

    private static void scrollDown(Displayable2 d) {
        if (d.getLines().length * d.getLineHeight() > d.getHeight()) {
            if (d.getScrollIndex() + d.getPageCount() < d.getLines().length) {
                d.setScrollIndex(d.getScrollIndex() + d.getPageCount());
            }
        }
    }
}
