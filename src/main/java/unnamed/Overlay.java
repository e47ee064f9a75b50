/*
 * Supplies the dialog frame and borders; zero width and height make Dialog's opening and closing
 * finish on the first update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Overlay {
    public final int getWidth() {
        return 0;
    }

    public final int getHeight() {
        return 0;
    }

    public final void drawFrame(Graphics g, int x, int y, int w, int h) {
        GameApp.drawTiled(g, GameScreen.sprites[4], 0, x, y, w, h);
    }

    public final void paint(Graphics g) {
        GameScreen2.drawBorders(g);
    }
}
