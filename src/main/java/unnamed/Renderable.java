/*
 * Declares three drawing calls, each taking a Graphics target and x, y coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderable {
    void drawFrame(Graphics g, int x, int y);

    void drawShadow(Graphics g, int x, int y);

    void drawHighlight(Graphics g, int x, int y);
}
