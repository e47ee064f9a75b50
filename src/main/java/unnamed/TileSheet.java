/*
 * Reads a grid of equal cells from a binary resource. readHeader takes the cell size and grid
 * shape, load reads the rest of the stream, and the image is loaded from the same path once the
 * stream is closed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class TileSheet extends Element {
    public int[] offsetX;
    public int[] offsetY;
    public int cellWidth;
    public int cellHeight;
    public int columns;
    public int rows;
    public Image image;

    // 讀取圖塊表頭
    private static TileSheet readHeader(DataInputStream in) throws IOException {
        TileSheet sheet = new TileSheet();
        // Two unsigned bytes, then two unsigned shorts. pixelWidth is one row of cells: 16 wide by
        // 4 columns gives 64.
        sheet.cellWidth = in.readUnsignedByte();
        sheet.cellHeight = in.readUnsignedByte();
        sheet.columns = in.readUnsignedShort();
        sheet.rows = in.readUnsignedShort();
        sheet.pixelWidth = sheet.cellWidth * sheet.columns;
        return sheet;
    }

    // 讀取圖塊資料及圖片，完成後通知screen
    public static TileSheet load(String path, SplashScreen screen) throws IOException {
        DataInputStream in = ResourceLoader.openResource(path);
        TileSheet sheet;
        // The finally block closes the stream even when a read throws, and in that case no image
        // is loaded.
        try {
            sheet = readHeader(in);
            in.readUTF();
            int total = sheet.columns * sheet.rows;
            // Without a table, offsetX and offsetY stay null.
            boolean hasTable = in.readBoolean();
            if (hasTable) {
                sheet.offsetX = new int[total];
                sheet.offsetY = new int[total];
                int x = 0;
                int y = 0;
                // Offsets run row by row: with cellWidth 16 and pixelWidth 64, cells 0..3 sit at x
                // 0, 16, 32 and 48, and cell 4 wraps to x 0, y cellHeight. Each cell's byte is
                // read only to advance the stream.
                for (int i = 0; i < total; i++) {
                    in.readUnsignedByte();
                    sheet.offsetX[i] = x;
                    sheet.offsetY[i] = y;
                    x += sheet.cellWidth;
                    if (x >= sheet.pixelWidth) {
                        x = 0;
                        y += sheet.cellHeight;
                    }
                }
            }
        } finally {
            in.close();
        }
        sheet.image = ResourceLoader.loadImage(path);
        if (screen != null) {
            screen.update();
        }
        return sheet;
    }
}
