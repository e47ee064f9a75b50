/*
 * Base for animated characters. Art is loaded through a chain of static helpers: loadFrames, then
 * loadTextures, then loadAnimations, each using the previous step's arrays index by index. A
 * subclass maps a column and row to an {action code, message index} pair through frameFor;
 * getMessage uses the message half, and getFlags reads flagTable by the stage fixed at
 * construction. Playback works through frameCount and frameIndex, which prepare, advanceFrame and
 * stop set, step and clear.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class AnimatedSprite {
   /**
    * Shared by all instances and set by the first constructed one only; names passed to later
    * constructors are ignored.
    */
   public static String[] messages;
   public int[][] flagTable;
   public int type;
   public int state;
   public int row;
   public int column;
   public String key;
   public int frameCount;
   public int frameIndex;
   public boolean playing = false;
   private int stage;

   public AnimatedSprite(int type, String key, int stage, String[] names) throws Exception {
      this.type = type;
      this.key = key;
      this.stage = stage;
      if (messages == null) {
         messages = names;
      }

      // A column and row of -1 mean no current cell; subclasses test for this before looking up a
      // frame.
      this.reset();
   }


   /**
    * A null name leaves a null slot. A failed attempt does not overwrite the slot, so it ends up
    * holding the last successful load, or null if all three attempts fail.
    */
   public static final TileSheet[] loadFrames(String[] names, SplashScreen splash) throws IOException {
      TileSheet[] sheets = new TileSheet[names.length];

      for(int i = 0; i < sheets.length; ++i) {
         if (names[i] != null) {
            // every entry is loaded three times, failures are ignored
            for(int attempt = 0; attempt < 3; ++attempt) {
               try {
                  sheets[i] = TileSheet.load(names[i], splash);
               } catch (Exception e) {
               }
            }
         }
      }

      return sheets;
   }

   /**
    * names and sheets must line up by index, because texture i is cut from sheet i. When the third
    * attempt still gives null, the exception is caught outside the loop, so loading stops there
    * and the remaining slots stay null.
    */
   public static final Sprite[] loadTextures(String[] names, TileSheet[] sheets, SplashScreen splash) throws Exception {
      Sprite[] textures = new Sprite[names.length];

      try {
         for(int i = 0; i < textures.length; ++i) {
            if (sheets[i] != null) {
               for(int attempt = 0; attempt < 3; ++attempt) {
                  try {
                     textures[i] = Sprite.load(sheets[i], names[i], splash);
                  } catch (Exception e) {
                  }

                  if (attempt == 2 && textures[i] == null) {
                     throw new IOException("fail key name is " + names[i]);
                  }
               }
            }
         }
      } catch (Exception e) {
      }

      return textures;
   }

   /**
    * Each wanted name is found by a linear search, and a later match overwrites an earlier one.
    * For example, wanted {"ipa"} against names whose index 3 is "ipa" gives {textures[3]}; a name
    * with no match stays null.
    */
   public static final Sprite[] matchTextures(String[] wanted, Sprite[] textures, String[] names) {
      Sprite[] matched = new Sprite[wanted.length];

      for(int i = 0; i < wanted.length; ++i) {
         if (wanted[i] != null) {
            for(int j = 0; j < names.length; ++j) {
               if (names[j] != null && wanted[i].equals(names[j])) {
                  matched[i] = textures[j];
               }
            }
         }
      }

      return matched;
   }

   /**
    * Rows may have different lengths. Each loaded layout has its sprite names resolved to textures
    * through matchTextures, and any exception that escapes ends loading, leaving later entries
    * null.
    */
   public static final SpriteLayout[][] loadAnimations(String[][] names, Sprite[] textures, String[] textureNames, SplashScreen splash) throws Exception {
      SpriteLayout[][] layouts = new SpriteLayout[names.length][];

      try {
         for(int i = 0; i < names.length; ++i) {
            layouts[i] = new SpriteLayout[names[i].length];

            for(int j = 0; j < names[i].length; ++j) {
               if (names[i][j] != null) {
                  for(int attempt = 0; attempt < 3; ++attempt) {
                     try {
                        layouts[i][j] = SpriteLayout.load(names[i][j]);
                        layouts[i][j].sprites = matchTextures(layouts[i][j].names, textures, textureNames);
                     } catch (Exception e) {
                     }

                     if (attempt == 2 && layouts[i] == null) {
                        throw new IOException("fail key name is " + names[i]);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
      }

      return layouts;
   }

   public abstract void load(SplashScreen splash) throws Exception;

   public abstract void unload() throws Exception;

   public abstract void prepare();

   public abstract void paint(Graphics g);

   public abstract void paintCurrent(Graphics g);

   public abstract void paintOverlay(Graphics g);

   public abstract int[] frameFor(int column, int row);

   public final int[] getFlags() {
      return this.flagTable[this.stage];
   }

   public final String getMessage() {
      int messageIndex;
      // Index 1 of the frame pair is a message index, and -1 means no message.
      return (messageIndex = this.frameFor(this.column, this.row)[1]) == -1 ? null : message(messageIndex);
   }

   public static String message(int index) {
      return messages[index];
   }

   /**
    * With frameCount 3, calls step 0→1 and 1→2 returning true, then return false at 2. An index
    * that has run past the end is pulled back to the last frame, and a frameCount of 0 leaves it
    * unchanged.
    */
   public boolean advanceFrame() {
      if (this.frameIndex < this.frameCount - 1) {
         ++this.frameIndex;
         return true;
      } else {
         if (this.frameCount != 0 && this.frameIndex >= this.frameCount) {
            this.frameIndex = this.frameCount - 1;
         }

         return false;
      }
   }

   public void stop() {
      this.playing = false;
      this.frameCount = 0;
      this.frameIndex = 0;
   }

   public final void reset() {
      this.column = this.row = -1;
   }
}
