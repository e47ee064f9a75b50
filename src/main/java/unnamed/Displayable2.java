package unnamed;

/**
 * The layout, colours and scroll state of a text label, as the renderers and input handlers read
 * them.
 */
public interface Displayable2 extends CharacterHolder {
    /**
     * The text as lines; the renderers take them from here rather than from the label's own text.
     */
    String[] getLines();

    int getPosX();

    int getPosY();

    int getWidth();

    int getHeight();

    int getAlignment();

    int getTextStyle();

    int getTextColor();

    int getBackColor();

    int getScrollIndex();

    int getPageCount();

    int getLineHeight();

    /**
     * The only setter here, so the scroll position is the one value a caller changes through this
     * view.
     */
    void setScrollIndex(int offset);
}
