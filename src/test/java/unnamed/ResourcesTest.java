/*
 * Starts the MIDlet once and then calls the resource layer directly: the save record's offset
 * streams, the save error path, and the loaders for strings, images, tile sheets, sprites and
 * layouts, checked against bundled files. The tests share one record store, and the damaged-store
 * test deletes it at its end.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emu.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record store behind the saves, the bundled resources and their binary formats. */
public class ResourcesTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        start();
    }

    @Test
    public void recordStoreKeepsWhatIsWrittenAtAnOffset() throws Exception {
        // The stream writes into the save record starting at byte 40, and the bytes reach the
        // store when it closes.
        DataOutputStream out = ResourceLoader.openOutput(40);
        out.writeInt(0x12345678);
        out.writeUTF("牌");
        out.close();
        // createTime comes from the record header, so an unchanged value shows that a write at an
        // offset leaves the header alone.
        long created = ResourceLoader.createTime;
        DataInputStream in = ResourceLoader.openInput(40);
        assertEquals(0x12345678, in.readInt());
        assertEquals("牌", in.readUTF());
        assertEquals("the header is kept", created, ResourceLoader.createTime);
        // This is the configured flag at byte 0, still false on a store that was never saved.
        assertFalse("the settings before it are untouched", ResourceLoader.openInput(0).readBoolean());

        // Past the 64 bytes the write fails at close and the store stays as it was.
        out = ResourceLoader.openOutput(60);
        out.writeLong(-1L);
        try {
            out.close();
            fail("a write past the record");
        } catch (RuntimeException expected) {
        }
        assertEquals(0x12345678, ResourceLoader.openInput(40).readInt());
        // Bytes 60 to 63 are still zero, so none of the failed write landed.
        assertEquals(0, ResourceLoader.openInput(60).readInt());
    }

    @Test
    public void aDamagedStoreShowsTheSaveErrorOfStrh() throws Exception {
        // Opening an input first makes sure the store exists before it is opened with create set
        // to false.
        ResourceLoader.openInput(0).close();
        RecordStore rs = RecordStore.openRecordStore("jms", false);
        // Too short for the settings: the save fails when its stream writes the record.
        rs.setRecord(2, new byte[10], 0, 10);
        rs.closeRecordStore();
        // The save runs on its own thread because it blocks until its error form is answered.
        Thread save = new Thread(() -> GameScreen2.saveLoadData(true));
        save.start();
        StringItem message = (StringItem) answerForm(Command.OK).get(0);
        assertEquals(GameScreen2.helpStrings[1], message.getText());
        save.join(5000);
        assertFalse("the save returns once the message is answered", save.isAlive());
        // The store is deleted so the next start begins on a fresh one.
        RecordStore.deleteRecordStore("jms");
    }

    @Test
    public void aMissingResourceThrowsOrLeavesItsSlotEmpty() throws Exception {
        try {
            ResourceLoader.readStringArray("missing", null);
            fail("strings");
        } catch (Exception expected) {
        }
        try {
            ResourceLoader.loadImage("missing");
            fail("image");
        } catch (Exception expected) {
        }
        try {
            TileSheet.load("missing", null);
            fail("tile sheet");
        } catch (Exception expected) {
        }
        // Unlike TileSheet.load, a null name or a missing file leaves its slot null instead of
        // throwing.
        TileSheet[] sheets = AnimatedSprite.loadFrames(new String[] {"tpa", null, "missing"}, null);
        assertNotNull(sheets[0]);
        assertNull(sheets[1]);
        assertNull(sheets[2]);
    }

    @Test
    public void tileSheetReadsItsGridAndImage() throws Exception {
        // tnpc_0: 40 x 48 cells, 2 columns, 4 rows.
        TileSheet sheet = TileSheet.load("tnpc_0", null);
        assertEquals(40, sheet.cellWidth);
        assertEquals(48, sheet.cellHeight);
        assertEquals(2, sheet.columns);
        assertEquals(4, sheet.rows);
        // Cells run row by row: cell i sits at x = (i % 2) * 40 and y = (i / 2) * 48, so cell 5 is
        // at (40, 96).
        assertArrayEquals(new int[] {0, 40, 0, 40, 0, 40, 0, 40}, sheet.offsetX);
        assertArrayEquals(new int[] {0, 0, 48, 48, 96, 96, 144, 144}, sheet.offsetY);
        // Two columns of 40 and four rows of 48 need at least 80 by 192.
        assertTrue(sheet.image.getWidth() >= 80 && sheet.image.getHeight() >= 192);
        Sprite cells = Sprite.load(sheet, "tnpc_0", null);
        // The sprite takes one frame per cell of the sheet, so 2 × 4 gives 8.
        assertEquals(8, cells.frameWidths.length);
        assertEquals(40, cells.frameWidth(7));
        assertEquals(48, cells.frameHeight(7));
        assertArrayEquals(sheet.offsetY, cells.frameY);
    }

    @Test
    public void spriteLayoutReadsPartsFramesAndAnchors() throws Exception {
        SpriteLayout l = SpriteLayout.load("a0_waiting");
        assertArrayEquals(new String[] {"inpc_0", "inpc_0s_1"}, l.names);
        assertEquals(7, l.types.length);
        // Part 0 takes the screen's size and part 1 is centred on it; parts from 3 on are placed
        // from their anchor part, here part 1 at (0, 40) on the 240 x 320 screen.
        assertEquals(240, l.widths[0]);
        assertEquals(320, l.heights[0]);
        assertEquals(0, l.xOffsets[1]);
        assertEquals(40, l.yOffsets[1]);
        assertEquals(-3, l.types[3]);
        assertEquals(96, l.xOffsets[3]);
        assertEquals(60, l.yOffsets[3]);
        assertEquals(48, l.widths[3]);
        assertEquals(108, l.xOffsets[6]);
        assertEquals(36, l.yOffsets[6]);
        assertEquals(1, l.types[6]);
        assertEquals(6, l.getFrameCount());
        assertArrayEquals(new int[] {3, 5, 6}, l.frames[1]);
        assertArrayEquals(new int[] {240, 240, 0, 0}, l.anchors[5]);
        assertEquals(240, l.frameWidth(0));
    }
}
