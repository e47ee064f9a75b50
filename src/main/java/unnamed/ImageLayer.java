package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A picture made of numbered frames that can be painted, mirrored, and measured frame by frame.
 */
public abstract class ImageLayer {
    public abstract void paint(Graphics g, int frame, int x, int y);

    /**
     * flip 0 paints as is, 1 mirrors top to bottom, 2 mirrors left to right.
     */
    public abstract void paintFlipped(Graphics g, int frame, int x, int y, int flip);

    /**
     * Sizes are per frame, since frames of one layer need not share a size.
     */
    public abstract int frameWidth(int frame);

    public abstract int frameHeight(int frame);
}
