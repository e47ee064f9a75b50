/*
 * Holds a block of text wrapped into lines, together with its placement, colours and scroll state,
 * and exposes them through getters for drawing. create sets the position, then the size, then the
 * text. That order matters because setText wraps at the current width and setSize derives the page
 * count from the line height, which is fixed in the constructor.
 */
package unnamed;

import java.util.Vector;

public class TextLabel implements Displayable2 {

    /**
     * Width of one sample character in the default font, measured when the class loads.
     */
    public static final int glyphWidth = GameApp.getStringWidth(
            GameApp.getDefaultFont(), "\u5B57");
    public static final int fontHeight;
    public String[] lines;

    public int alignment;
    public int textStyle;
    public int textColor;
    public int backColor;
    public int scrollTicks;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int scrollIndex;
    public int pageCount;
    public int lineSpacing;
    public int lineHeightTotal;

	public Vector entries;
	public Character listener;

    static {
        GameApp.getDefaultFont().charWidth('W');
        fontHeight = GameApp.getFontHeight(true);
    }

    public TextLabel() {
        this.lines = null;
        this.alignment = 1;
        this.textStyle = 1;
        this.textColor = 4539717;
        this.backColor = 16777215;
        this.scrollTicks = 0;
        this.posX = 0;
        this.posY = 0;
        this.width = 0;
        this.height = 0;
        this.scrollIndex = 0;
        this.pageCount = 0;
        this.lineSpacing = 0;
        // lineSpacing is 0 at this point, and changing it later does not update this total.
        this.lineHeightTotal = fontHeight + this.lineSpacing;
        this.entries = null;
        this.listener = null;
    }

    public static TextLabel create(String text, Character listener, int x, int y, int width, int height) {
        TextLabel label = new TextLabel();
        label.setPosition(x, y);
        label.setSize(width, height);
        label.setText(text);
        label.listener = listener;
        return label;
    }

    public final void setEntries(Vector entries) {
        this.entries = entries;
    }

    public final void setPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Counts the whole lines that fit: a height of 100 with 20-pixel lines gives 5, and a
        // height below one line gives 0.
        this.pageCount = this.height / this.lineHeightTotal;
    }

    /**
     * A null text becomes a single space before wrapping. The text is wrapped at the current
     * width, a later setSize does not rewrap it, and scrolling restarts at the top.
     */
    public final void setText(String text) {
        String string = " ";
        if (text != null) {
            string = text;
        }
        this.lines = GameApp.wrapText(string, this.width);
        this.reset();
    }

    public final void setColors(int backColor, int textColor) {
        this.backColor = backColor;
        this.textColor = textColor;
    }

    public void tick() {
        ++this.scrollTicks;
    }

    public void reset() {
        this.scrollIndex = 0;
    }


    /**
     * TextLabel is itself the CharacterHolder, so the same object is returned.
     */
    public final CharacterHolder toRenderable() {
        return this;
    }

    public final String[] getLines() {
        return this.lines;
    }

    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Returns alignment, not a position.
     */
    public final int getAlignment() {
        return this.alignment;
    }

    public final int getTextStyle() {
        return this.textStyle;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final int getBackColor() {
        return this.backColor;
    }

    public final int getScrollIndex() {
        return this.scrollIndex;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final int getLineHeight() {
        return this.lineHeightTotal;
    }

    public final void setScrollIndex(int scrollIndex) {
        this.scrollIndex = scrollIndex;
    }

    public final Character getListener() {
        return this.listener;
    }


}
