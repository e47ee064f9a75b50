/*
 * Chooses one image, by resource key, from the keys of every sprite except the first, and draws it
 * at a position that is either set directly or centred in an area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BannerDrawer {
   private AnimatedSprite[] src;
   private Image result;
   private int x;
   private int y;

   public BannerDrawer(AnimatedSprite[] sprites) throws Exception {
      this.src = sprites;
      this.result = build(this.src);
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   // Centres the banner in an area of the given size.
   public final void setArea(int w, int h) {
      // For example, an area 176 wide and an image 100 wide give x = 38.
      this.setPosition((w - this.result.getWidth()) / 2, (h - this.result.getHeight()) / 2);
   }

   private static Image build(AnimatedSprite[] sprites) throws Exception {
      // Index 0 of sprites is skipped, so at least two sprites are needed for there to be any key
      // to pick.
      String[] keys = new String[sprites.length - 1];

      boolean sameKey;
      int i;
      for(i = 1; i < sprites.length; ++i) {
         keys[i - 1] = sprites[i].key;
      }

      sameKey = true;

      // Each key is compared with the next one, wrapping at the end, so sameKey stays true only
      // when all the keys are equal.
      for(i = 0; i < keys.length; ++i) {
         sameKey &= keys[i].equals(keys[(i + 1) % keys.length]);
      }

      if (sameKey) {
         return ResourceLoader.loadImage(keys[0]);
      } else {
         // When the keys differ, the image comes from the key chosen by GameApp.randomInt(0, 3).
         return ResourceLoader.loadImage(keys[GameApp.randomInt(0, 3)]);
      }
   }

   public final void paint(Graphics g) {
      if (this.result != null) {
         GameApp.drawImage(g, this.result, this.x, this.y);
      }

   }
}
