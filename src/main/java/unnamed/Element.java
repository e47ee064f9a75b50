/*
 * Base type carrying a pixel width, which TileSheet sets from its header.
 */
package unnamed;

import java.util.Vector;

public class Element {
    public int pixelWidth;

    public Element() {
        new Vector<>();
    }
}
