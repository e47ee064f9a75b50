/*
 * Draws a row of word images, where each id is a frame of one Sprite, either from a given point or
 * aligned inside a box. measure finds the row's width; drawText turns the anchor into a start
 * point and then calls draw, which places the frames left to right. The nested interface describes
 * a model that the splash screen asks for a title, sounds and strings.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WordRenderer {
   /**
    * The game model's title and the music and string tables it loads during the splash screen.
    */
   public interface ResourceLoader {
      String getTitle();

      void setSounds(SplashScreen screen) throws Exception;

      void loadStrings(SplashScreen screen) throws Exception;
   }

   private Sprite wordAni;
   private int spacing;
   private boolean fixedWidth;

   private WordRenderer(Sprite wordAni, String[] wordList, boolean fixedWidth) {
      Preconditions.requireNotNull(wordAni, "wordAni is null");
      // The word list is only checked for null and never stored; drawing depends only on frame
      // indices.
      Preconditions.requireNotNull(wordList, "wordList is null");
      this.wordAni = wordAni;
      this.fixedWidth = fixedWidth;
      this.spacing = 0;
   }

   public static WordRenderer create(Sprite wordAni, String[] wordList, boolean fixedWidth) {
      return new WordRenderer(wordAni, wordList, fixedWidth);
   }

   /**
    * In fixed-width mode the width is the first frame's width times the count; for example, three
    * ids at 16 pixels give 48. An empty array throws in that mode.
    */
   private int measure(int[] ids) {
      Preconditions.requireNotNull(ids, "str is null");
      int width = 0;

      int i;
      if (!this.fixedWidth) {
         for(i = 0; i < ids.length; ++i) {
            width += this.wordWidth(ids[i]);
         }
      } else {
         // Gaps are added between words only, so n words add n - 1 spacings.
         width = this.wordWidth(ids[0]) * ids.length;
      }

      width += this.spacing * (ids.length - 1);
      return width;
   }

   private int wordWidth(int id) {
      return this.wordAni.frameWidth(id);
   }

   /**
    * The height of frame 0 is used as the height of every word.
    */
   private int lineHeight() {
      return this.wordAni.frameHeight(0);
   }

   public final void draw(Graphics g, int[] ids, int x, int y) {
      Preconditions.requireNotNull(ids, "strid want to draw is null");
      int offset = 0;
      for(int i = 0; i < ids.length; ++i) {
         this.wordAni.paint(g, ids[i], x + offset, y);
         // The step uses each word's own width even in fixed-width mode, so draw matches measure
         // only when the frames are equally wide.
         offset += this.wordWidth(ids[i]) + this.spacing;
      }

   }

   public final void drawText(Graphics g, int[] ids, int x, int y, int width, int height, int anchor) {
      int drawX = -1;
      int drawY = -1;
      int textWidth = this.measure(ids);
      int textHeight = this.lineHeight();
      // Anchors 1 and 3 place text left and middle, 2 centre, 4 and 6 right; 8 and 10 centre top,
      // 9 left top, 12 right top; 16 and 18 centre bottom, 17 left bottom, 20 right bottom. Any
      // other value leaves the start at (-1, -1). For example, a 96-wide box at x 36 with 48-wide
      // text centres at 60.
      switch(anchor) {
         case 1:
         case 3:
            drawX = x;
            drawY = y + height / 2 - textHeight / 2;
            break;
         case 2:
            drawX = x + width / 2 - textWidth / 2;
            drawY = y + height / 2 - textHeight / 2;
            break;
         case 4:
         case 6:
            drawX = x + width - textWidth;
            drawY = y + height / 2 - textHeight / 2;
            break;
         case 5:
         case 7:
         case 11:
         case 13:
         case 14:
         case 15:
         case 19:
         default:
            break;
         case 8:
         case 10:
            drawX = x + width / 2 - textWidth / 2;
            drawY = y;
            break;
         case 9:
            drawX = x;
            drawY = y;
            break;
         case 12:
            drawX = x + width - textWidth;
            drawY = y;
            break;
         case 16:
         case 18:
            drawX = x + width / 2 - textWidth / 2;
            drawY = y + height - textHeight;
            break;
         case 17:
            drawX = x;
            drawY = y + height - textHeight;
            break;
         case 20:
            drawX = x + width - textWidth;
            drawY = y + height - textHeight;
      }

      this.draw(g, ids, drawX, drawY);
   }
}
