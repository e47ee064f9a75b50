/*
 * Scrolls a label's text sideways: tick moves offset by speed and wraps it, and getImage and
 * getOffset expose an offscreen image and that offset for drawing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MarqueeText extends TextLabel implements MarqueeSource {
    public Image image;
    public int offset;
    public int speed;

    public MarqueeText() {
        image = null;
        offset = 0;
        speed = 3;
    }

    public static MarqueeText create(String str, Character character, int x, int y, int width, int height) {
        MarqueeText text = new MarqueeText();
        text.setPosition(x, y);
        text.setSize(width, height);
        text.setText(str);
        text.listener = character;
        return text;
    }

    public final void setSize(int w, int h) {
        super.setSize(w, h);
        // Replaced on every resize; MIDP rejects a zero or negative size here.
        image = Image.createImage(w, h);
    }

    public final void tick() {
        super.tick();
        String joined = "";
        for (int i = 0; i < lines.length; i++) {
            joined = joined + lines[i];
        }
        int textWidth = GameApp.getStringWidth(GameApp.getDefaultFont(), joined) + image.getWidth();
        offset += speed;
        // Example: text 60 wide plus an image 40 wide gives 100; at speed 3 the offset runs 0, 3 …
        // 99, then 102 exceeds 100 and wraps to 0.
        if (offset > textWidth) {
            offset = 0;
        } else if (offset < 0) {
            offset = textWidth;
        }
    }

    public final void reset() {
        super.reset();
        offset = 0;
    }

    public final Image getImage() {
        return image;
    }

    public final int getOffset() {
        return offset;
    }
}
