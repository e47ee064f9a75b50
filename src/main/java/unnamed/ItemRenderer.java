package unnamed;

import javax.microedition.lcdui.Graphics;

public interface ItemRenderer {
    /**
     * Draws one item centred at cx, cy using the given animation frame.
     */
    void drawItem(Graphics g, CharacterHolder item, int cx, int cy, int frame);
}
