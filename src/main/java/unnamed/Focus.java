/*
 * Draws one page of a scrolling text list. It casts the target to Displayable2 and draws at most
 * getPageCount lines, starting at the scroll index. Each line is aligned and then drawn plain or
 * outlined. Scroll arrows come from the list's listener, cast to GameScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Focus implements ItemRenderer {
    public final void drawItem(Graphics g, CharacterHolder target, int frame, int originX, int originY) {
        Displayable2 list = (Displayable2)target;
        int x = originX + list.getPosX();
        int y = originY + list.getPosY();
        String[] items = list.getLines();

        int itemIndex;
        for(itemIndex = 0; itemIndex < list.getPageCount(); ++itemIndex) {
            if (list.getScrollIndex() + itemIndex < items.length) {
                drawLine(g, items[list.getScrollIndex() + itemIndex], list, x, y + itemIndex * list.getLineHeight());
            }
        }

        // The color is set to the text color here so the arrows drawn below use it.
        GameApp.setColor(g, list.getTextColor());
        GameScreen screen = (GameScreen)list.getListener();
        // The up arrow shows only when the list is scrolled past its first line and a listener
        // exists.
        if (list.getScrollIndex() > 0 && screen != null) {
            screen.drawUpArrow(g, frame, x, y, list.getWidth());
        }

        // The down arrow shows only while lines remain below the visible page.
        if (list.getScrollIndex() + list.getPageCount() < items.length && screen != null) {
            screen.drawDownArrow(g, frame, x, y, list.getWidth(), list.getHeight());
        }

    }

    private static void drawLine(Graphics g, String text, Displayable2 item, int x, int y) {
        // Alignment 2 centres the line and 4 right-aligns it; any other value keeps the left edge.
        // For width 100 and text width 40, x grows by 30 or by 60.
        switch(item.getAlignment()) {
            case 2:
                x += (item.getWidth() - GameApp.getStringWidth(GameApp.getDefaultFont(), text)) / 2;
                break;
            case 4:
                x += item.getWidth() - GameApp.getStringWidth(GameApp.getDefaultFont(), text);
        }

        // Style 0 draws plain text and style 1 draws outlined text. Any other style draws nothing.
        switch(item.getTextStyle()) {
            case 0:
                GameApp.setColor(g, item.getTextColor());
                GameApp.drawText(g, text, x, y);
                break;
            case 1:
                GameApp.drawOutlinedText(g, text, x, y, item.getBackColor(), item.getTextColor());
        }

    }
}
