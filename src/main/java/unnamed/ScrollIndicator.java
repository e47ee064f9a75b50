package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scroll bar beside a paged list: the owner's track, a thumb placed by page, and the end caps.
 */
public final class ScrollIndicator {
    private GameScreen owner;
    private int trackHeight;
    private int thumbHeight;
    private int pages;

    public ScrollIndicator(GameScreen owner, int trackHeight, int thumbHeight, int pages) {
        this.owner = owner;
        this.trackHeight = trackHeight;
        this.thumbHeight = thumbHeight;
        this.pages = pages;
    }

    /**
     * The thumb sits at the top on the first page and at the bottom on the last one.
     */
    public final void drawAt(Graphics g, int page, int x, int y) {
        owner.drawScrollTrack(g, x, y);
        // On the last page the thumb reaches the bottom of the track: with track 100, thumb 20 and
        // 5 pages, page 2 is at y + 2 * 80 / 4 = y + 40. One page keeps the thumb at y and avoids
        // dividing by zero.
        owner.drawScrollThumb(g, x, pages > 1 ? y + page * (trackHeight - thumbHeight) / (pages - 1) : y);
        // Ends are drawn after the thumb so they stay on top of it.
        owner.drawScrollEnds(g, x, y);
    }
}
