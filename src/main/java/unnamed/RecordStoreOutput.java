/*
 * Buffers DataOutputStream writes in memory; on close it copies those bytes into a caller-held
 * record image and stores the whole image as one record. Nothing reaches the store before close.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class RecordStoreOutput extends DataOutputStream {
    public int recordId;
    public ByteArrayOutputStream buffer;
    public byte[] recordData;
    public int offset;

    public static DataOutputStream create(int id, byte[] data, int offs) {
        return new RecordStoreOutput(new ByteArrayOutputStream(), id, data, offs);
    }

    public final void close() throws IOException {
        RecordStore rs = null;
        try {
            buffer.flush();
            byte[] data = buffer.toByteArray();
            // Writes into the caller's array: 8 bytes at offset 20 replace bytes 20 to 27, then
            // all of recordData is stored. arraycopy throws if offset plus length passes the array
            // end.
            System.arraycopy(data, 0, recordData, offset, data.length);
            // Opened without creating, so a missing store fails as RecordStoreException and
            // surfaces as IOException.
            rs = RecordStore.openRecordStore("jms", false);
            rs.setRecord(recordId, recordData, 0, recordData.length);
        } catch (RecordStoreFullException e) {
            throw new IOException("\u5132\u5b58\u7a7a\u9593\u5df2\u6eff");
        } catch (RecordStoreException e) {
            throw new IOException(e.getMessage());
        } finally {
            // Errors while closing are ignored; an exception from the try still propagates.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException ex) {
                }
            }
        }
    }

    private RecordStoreOutput(ByteArrayOutputStream out, int id, byte[] data, int offs) {
        super(out);
        buffer = out;
        recordId = id;
        recordData = data;
        offset = offs;
    }
}
