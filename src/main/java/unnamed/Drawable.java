/*
 * A Character that paints its content onto a supplied Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable extends Character {
    void drawContent(Graphics graphics);
}
