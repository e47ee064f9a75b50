package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into frames; frame i is the frameWidths[i] by frameHeights[i] region at frameX[i],
 * frameY[i].
 */
public final class Sprite extends ImageLayer {
    public Image image;
    public int[] frameWidths;
    public int[] frameHeights;
    public int[] frameX;
    public int[] frameY;

    /**
     * Loads the image name and cuts it by frames, four shorts {w, h, x, y} each; steps the
     * progress screen once when one is given.
     */
    public static Sprite create(String name, short[][] frames, SplashScreen screen) throws IOException {
        // One frame per row of frames; each row needs at least four entries.
        Sprite sprite = new Sprite(ResourceLoader.loadImage(name), frames.length);
        for (int i = 0; i < frames.length; i++) {
            sprite.frameWidths[i] = frames[i][0];
            sprite.frameHeights[i] = frames[i][1];
            sprite.frameX[i] = frames[i][2];
            sprite.frameY[i] = frames[i][3];
        }
        if (screen != null) {
            screen.update();
        }
        return sprite;
    }

    /**
     * Takes the sheet's image with one frame per cell at the cell offsets the sheet read.
     */
    public static Sprite load(TileSheet sheet, String name, SplashScreen screen) {
        // Every cell is one frame, so a sheet of 4 columns and 3 rows gives 12 frames; offsetX and
        // offsetY need at least that many entries.
        int total = sheet.columns * sheet.rows;
        // The sheet's image object itself is used, so the sprite and the sheet share it.
        Sprite sprite = new Sprite(sheet.image, total);
        for (int i = 0; i < total; i++) {
            sprite.frameWidths[i] = sheet.cellWidth;
            sprite.frameHeights[i] = sheet.cellHeight;
            sprite.frameX[i] = sheet.offsetX[i];
            sprite.frameY[i] = sheet.offsetY[i];
        }
        if (screen != null) {
            screen.update();
        }
        return sprite;
    }

    /**
     * All four arrays get the same length, so a frame index valid for one is valid for all.
     */
    private Sprite(Image image, int count) {
        this.image = image;
        frameWidths = new int[count];
        frameHeights = new int[count];
        frameX = new int[count];
        frameY = new int[count];
    }

    public final void paint(Graphics g, int frame, int x, int y) {
        paintFlipped(g, frame, x, y, 0);
    }

    /**
     * The flip values 0, 1 and 2 are the MIDP transforms none, mirror-rotate-180 (top to bottom)
     * and mirror (left to right).
     */
    public final void paintFlipped(Graphics g, int frame, int x, int y, int flip) {
        // With a TOP | LEFT anchor, x and y are the frame's top-left corner after the transform as
        // well.
        g.drawRegion(image, frameX[frame], frameY[frame], frameWidths[frame], frameHeights[frame], flip, x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    public final int frameWidth(int frame) {
        return frameWidths[frame];
    }

    public final int frameHeight(int frame) {
        return frameHeights[frame];
    }
}
