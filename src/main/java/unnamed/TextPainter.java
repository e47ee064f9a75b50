/*
 * drawItem casts the item to MarqueeText, so any other CharacterHolder throws ClassCastException.
 * drawText then picks plain or outlined drawing from the item's text style.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a scrolling text item into the label's off-screen image and then copies that image
 * to the target position.
 */
public final class TextPainter implements ItemRenderer {
    public final void drawItem(Graphics graphics, CharacterHolder item, int frame, int x, int y) {
        MarqueeText text = (MarqueeText) item;
        Graphics textGraphics = text.getImage().getGraphics();
        textGraphics.setFont(GameApp.getDefaultFont());
        Drawable background = (Drawable) text.getListener();
        if (background != null) {
            background.drawContent(textGraphics);
        }
        String[] parts = text.getLines();
        String full = "";
        for (int i = 0; i < parts.length; i++) {
            full = full + parts[i];
        }
        // The text starts at the image's right edge and moves left as the offset grows: width 100
        // and offset 30 give x 70. py centres one font height, so height 20 and fontHeight 12 give
        // 4.
        int px = text.getImage().getWidth() - text.getOffset();
        int py = (text.getImage().getHeight() - TextLabel.fontHeight) / 2;
        drawText(textGraphics, full, text, px, py);
        GameApp.drawImage(graphics, text.getImage(), x, y);
    }

    private static void drawText(Graphics graphics, String full, MarqueeText text, int x, int y) {
        // Style 0 draws in the back colour alone, style 1 outlines using both colours, and any
        // other style draws no text.
        switch (text.getTextStyle()) {
            case 0 -> {
                GameApp.setColor(graphics, text.getBackColor());
                GameApp.drawText(graphics, full, x, y);
            }
            case 1 -> {
                GameApp.drawOutlinedText(graphics, full, x, y,
                        text.getTextColor(), text.getBackColor());
            }
        }
    }
}
