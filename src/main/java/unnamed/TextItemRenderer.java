/*
 * Draws a TypingText item line by line: up to getPageCount lines from getScrollIndex are drawn,
 * lines past getLineIndex are skipped, and the line at getLineIndex is cut to getCharIndex
 * characters. Each line is aligned within getWidth and drawn plain or outlined by text style, and
 * when the item's listener is a GameScreen, arrows mark lines hidden above or below the page.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextItemRenderer implements ItemRenderer {

    public final void drawItem(Graphics g, CharacterHolder item,
            int frame, int x, int y) {
        // Any CharacterHolder other than a TypingText makes this cast throw ClassCastException.
        TypingText info = (TypingText) item;
        int totalOffsetX = x + info.getPosX();
        int totalOffsetY = y + info.getPosY();
        String[] lines = info.getLines();

        // Only pageCount rows starting at scrollIndex are drawn, each lineHeight below the one
        // before.
        for (int i = 0; i < info.getPageCount(); i++) {
            if (info.getScrollIndex() + i <= info.getLineIndex()
                    && info.getScrollIndex() + i < lines.length) {
                String currentLine = lines[info.getScrollIndex() + i];
                if ((info.getLineIndex() == info.getScrollIndex() + i)) {
                    // For example, charIndex 3 on "Hello" draws "Hel".
                    currentLine = currentLine.substring(0, info.getCharIndex());
                }
                drawItemText(g, currentLine,
                        info, totalOffsetX,
                        totalOffsetY + i * info.getLineHeight());
            }
        }
        GameApp.setColor(g, info.getTextColor());

        // Markers for indicating scrolling
        GameScreen screen = (GameScreen) info.getListener();
        // A null listener skips both arrows.
        if (info.getScrollIndex() > 0 && screen != null) {
            screen.drawUpArrow(g, frame, totalOffsetX, totalOffsetY, info.getWidth());
        }
        if (info.getScrollIndex() + info.getPageCount() < lines.length
                && screen != null) {
            screen.drawDownArrow(g, frame, totalOffsetX, totalOffsetY,
                    info.getWidth(), info.getHeight());
        }
    }

    private static void drawItemText(Graphics g, String str,
            TypingText info, int x, int y) {
        // Alignment 2 centres and 4 right-aligns by the default font's width, other values keep x;
        // width 100 with text 40 wide centres at x + 30.
        switch (info.getAlignment()) {
            case 2:
                x += (info.getWidth()
                        - GameApp.getStringWidth(GameApp.getDefaultFont(),
                        str)) / 2;
                break;
            case 4:
                x += (info.getWidth()
                        - GameApp.getStringWidth(GameApp.getDefaultFont(),
                        str));
                break;
        }
        // Style 0 draws plain text and 1 outlines it in the back color; other styles draw nothing.
        switch (info.getTextStyle()) {
            case 0:
                GameApp.setColor(g, info.getTextColor());
                GameApp.drawText(g, str, x, y);
                break;
            case 1:
                GameApp
                        .drawOutlinedText(g, str, x, y,
                        info.getBackColor(),
                        info.getTextColor());
                break;
        }
    }
}
