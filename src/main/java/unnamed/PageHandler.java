/*
 * Handles input for a TypingText in a dialog. While text is still typing, the up and down keys do
 * nothing and key 8 jumps to the end; once typed, keys page the view or dismiss. Actions scroll or
 * advance without that typing check.
 */
package unnamed;

public final class PageHandler implements InputHandler {
    public final int resolve(GameApp screen) {
        if (screen == null) {
            return -1;
        }
        return screen.setSoftKeyLabels(" ", " ");
    }

    public final void handleKey(CharacterHolder holder, Dialog dialog, int key) {
        // The holder must be a TypingText, or the cast throws ClassCastException.
        TypingText t = (TypingText) holder;
        String[] lines = t.getLines();
        switch (key) {
            case 1:
                if (t.getLineIndex() < lines.length) {
                } else {
                    scrollUp(t);
                }
                break;
            case 8:
                advancePage(t, dialog);
                break;
            case 6:
                if (t.getLineIndex() < lines.length) {
                } else {
                    scrollDown(t);
                }
                break;
        }
    }

    public final void handleAction(int action, CharacterHolder holder, Dialog dialog) {
        TypingText t = (TypingText) holder;
        switch (action) {
            case 0:
                scrollUp(t);
                break;
            case 1:
                scrollDown(t);
                break;
            case 2:
                advancePage(t, dialog);
                break;
        }
    }

    private static void scrollUp(TypingText t) {
        // Scrolling applies only when all lines are taller than the view, and moves by whole
        // pages.
        if (t.getLines().length * t.getLineHeight() > t.getHeight()) {
            if (t.getScrollIndex() > 0) {
                t.setScrollIndex(t.getScrollIndex() - t.getPageCount());
            }
        }
    }

    private static void scrollDown(TypingText t) {
        if (t.getLines().length * t.getLineHeight() > t.getHeight()) {
            // Example: 10 lines, pageCount 3, scrollIndex 6 gives 9 < 10, so the view moves to 9;
            // from 9 it stays.
            if (t.getScrollIndex() + t.getPageCount() < t.getLines().length) {
                t.setScrollIndex(t.getScrollIndex() + t.getPageCount());
            }
        }
    }

    private static void advancePage(TypingText t, Dialog dialog) {
        String[] lines = t.getLines();
        // While typing, jump to the end and scroll to the last page: 7 lines, pageCount 3, from
        // index 0 adds 3 twice to reach 6; 6 lines reaches 6, then steps back to 3 so the last
        // page is full. TypingText.tick sends its finish notice only while lineIndex <
        // lines.length, so this jump sends none.
        if (t.getLineIndex() < lines.length) {
            t.setLineIndex(lines.length);
            for (int i = 0; i < lines.length / t.getPageCount(); i++) {
                t.setScrollIndex(t.getScrollIndex() + t.getPageCount());
            }
            if (lines.length % t.getPageCount() == 0) {
                t.setScrollIndex(t.getScrollIndex() - t.getPageCount());
            }
            return;
        }
        dialog.dismiss();
    }
}
