package unnamed;

import javax.microedition.lcdui.Graphics;

public interface ItemRenderer {
    /**
     * Draws one item offset from the dialog origin x, y using the given animation frame.
     */
    void drawItem(Graphics g, CharacterHolder item, int frame, int x, int y);
}
