/*
 * Persists a header record (1) and a data record (2) in record store "jms", and loads packaged
 * resources. open creates or reads both records into byte arrays, then closes the store. Callers
 * then read or write the cached data array through streams at an offset. Images are rebuilt by
 * wrapping resource bytes, and sound lists are read from string tables.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ResourceLoader {
   /**
    * Cached copy of record 1, 22 bytes: int, two longs, a boolean and a byte.
    */
   public static byte[] headerBytes;
   /**
    * Cached copy of record 2; readers and writers work on this array.
    */
   public static byte[] dataBytes;
   /**
    * Null whenever the store is closed; ensureOpen reopens it lazily.
    */
   private static RecordStore recordStore = null;
   /**
    * Sets the readable length for readerAt; open takes it from its argument, not from the stored
    * record's length.
    */
   public static int dataSize;
   public static long createTime;
   public static long modifyTime;
   public static boolean dirty;
   public static int mode;

   /**
    * The write order here must match the read order in open. The leading int is always written as
    * 0.
    */
   private static void writeHeader() throws IOException {
      DataOutputStream output = RecordStoreOutput.create(1, headerBytes, 0);

      try {
         output.writeInt(0);
         output.writeLong(createTime);
         output.writeLong(modifyTime);
         output.writeBoolean(dirty);
         output.writeByte(mode);
         output.flush();
      } finally {
         output.close();
      }
   }

   public static void open(int size) throws IOException {
      new Hashtable();

      try {
         ensureOpen(true);
         // A store with fewer than two records is treated as new and gets fresh zero-filled
         // records.
         if (recordStore.getNumRecords() < 2) {
            headerBytes = new byte[22];
            recordStore.addRecord(headerBytes, 0, headerBytes.length);
            // A new store starts with equal creation and modification times.
            modifyTime = createTime = System.currentTimeMillis();
            dataSize = size;
            dataBytes = new byte[dataSize];
            recordStore.addRecord(dataBytes, 0, dataBytes.length);
            // Written last: its stream closes the store, which on some hosts is this same open
            // store.
            writeHeader();
         } else {
            headerBytes = recordStore.getRecord(1);
            dataBytes = recordStore.getRecord(2);
            dataSize = size;
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(headerBytes, 0, 22));

            try {
               // The leading int is read and discarded.
               stream.readInt();
               createTime = stream.readLong();
               modifyTime = stream.readLong();
               dirty = stream.readBoolean();
               // Read unsigned, so mode comes back as 0 to 255.
               mode = stream.readUnsignedByte();
            } finally {
               stream.close();
            }
         }
      } catch (RecordStoreException error) {
         throw new IOException(error.getMessage());
      } finally {
         // The store is closed after every open, even on failure, while the byte arrays stay
         // cached in memory.
         closeStore(false);
      }
   }

   public static DataOutputStream writerAt(int offset) throws IOException {
      // Bytes written from offset go into dataBytes and are targeted at record 2.
      return RecordStoreOutput.create(2, dataBytes, offset);
   }

   public static DataInputStream readerAt(int offset) throws IOException {
      // The stream is bounded by dataSize; with size 64 and offset 10 it yields 54 bytes.
      return new DataInputStream(new ByteArrayInputStream(dataBytes, offset, dataSize - offset));
   }

   /**
    * Opens the store and reads the data record from offset; a new store reads back as zeros. The
    * 64 bytes hold GameScreen2's settings record (34 bytes).
    */
   public static DataInputStream openInput(int offset) throws IOException {
      open(64);
      return readerAt(offset);
   }

   /**
    * Opens the store; closing the stream rewrites the data record.
    */
   public static DataOutputStream openOutput(int offset) throws IOException {
      open(64);
      return writerAt(offset);
   }

   public static DataInputStream openResource(String name) throws IOException {
      // The leading slash resolves the name from the root of the application's resources.
      return new DataInputStream(GameApp.midlet.getClass().getResourceAsStream("/" + name));
   }

   private static byte[] readResourceBytes(String name) throws IOException {
      InputStream input = openResource(name);
      ByteArrayOutputStream output = new ByteArrayOutputStream();

      try {
         int byteValue;
         // The resource is copied one byte at a time until end of stream, and both streams are
         // closed afterwards.
         while ((byteValue = input.read()) != -1) {
            output.write(byteValue);
         }

         output.flush();
         return output.toByteArray();
      } finally {
         input.close();
         output.close();
      }
   }

   public static String[] readStringArray(String name, SplashScreen screen) throws IOException {
      DataInputStream input = openResource(name);

      try {
         // The table format is an unsigned short count followed by that many UTF strings; a count
         // of 0 gives an empty array.
         int count = input.readUnsignedShort();
         String[] values = new String[count];

         for (int i = 0; i < count; i++) {
            values[i] = input.readUTF();
            if (screen != null) {
               // The screen is updated once per string read.
               screen.update();
            }
         }

         return values;
      } finally {
         input.close();
      }
   }

   public static Image loadImage(String name) throws IOException {
      // A name with no dot gets ".png" appended, so "hero" becomes "hero.png" and "a.bin" stays
      // unchanged.
      if (name.indexOf(".") == -1) {
         name = name + ".png";
      }

      return createImage(name);
   }

   private static Image createImage(String name) throws IOException {
      byte[] bytes = buildPngBytes(name);
      return Image.createImage(bytes, 0, bytes.length);
   }

   // Stored images lack the PNG signature and IEND chunk; both are added around the resource bytes.
   private static byte[] buildPngBytes(String name) throws IOException {
      byte[] contentBytes = readResourceBytes(name);
      byte[] signature = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};
      byte[] trailer = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
      // 8 bytes go before the content and 12 after, so the result is 20 bytes longer than the
      // resource.
      byte[] result = new byte[signature.length + contentBytes.length + trailer.length];

      int i;
      for (i = 0; i < signature.length; i++) {
         result[i] = signature[i];
      }

      for (i = 0; i < contentBytes.length; i++) {
         result[signature.length + i] = contentBytes[i];
      }

      for (i = 0; i < trailer.length; i++) {
         result[signature.length + contentBytes.length + i] = trailer[i];
      }

      return result;
   }

   public static MidiPlayer[] loadSounds(String name, SplashScreen screen) throws IOException {
      String[] names = readStringArray(name, screen);
      MidiPlayer[] items = new MidiPlayer[names.length];

      for (int i = 0; i < names.length; i++) {
         try {
            // A sound that fails to load leaves a null entry, and loading continues with the next
            // name.
            items[i] = MidiPlayer.create(names[i]);
            if (screen != null) {
               // Together with the updates in readStringArray, each loaded sound advances the
               // screen twice.
               screen.update();
            }
         } catch (Throwable ignored) {
         }
      }

      return items;
   }

   // Closes the store once when close is set, otherwise keeps closing until the store reports an error.
   private static void closeStore(boolean close) {
      try {
         // The store is opened here without creating it. If it does not exist, the exception is
         // swallowed and the reference is cleared.
         ensureOpen(false);
         do {
            try {
               recordStore.closeRecordStore();
            } catch (RecordStoreException error) {
               break;
            }
         } while (!close);
      } catch (RecordStoreException ignored) {
      }

      // Cleared so the next ensureOpen opens the store again.
      recordStore = null;
   }

   private static void ensureOpen(boolean create) throws RecordStoreException {
      if (recordStore == null) {
         // Only opens when no store is cached; create decides whether a missing store is made.
         recordStore = RecordStore.openRecordStore("jms", create);
      }
   }

   static {
      new Hashtable();
   }
}
