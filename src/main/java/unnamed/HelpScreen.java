/*
 * Draws a statistics page: five rows of word images, built from blocks by WordRenderer, with a
 * number drawn beside each row, all placed from the GameScreen2 origin. nextScreen sets up the
 * soft keys and then polls input every 200 ms until the page is left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Help page that shows the given record counts beside five text rows and returns on the back soft
 * key.
 */
public final class HelpScreen extends GameApp {
   // Row texts are built from indices into this list, so its order must not change. The menu
   // draws its words from it too.
   public static final String[] blocks = new String[]{"下", "主", "作", "動", "台", "啟", "單", "回", "多", "始", "定", "對", "戰", "排", "摸", "操", "放", "數", "明", "更", "榜", "槍", "樂", "法", "牌", "玩", "畫", "繼", "續", "胡", "自", "莊", "行", "衝", "設", "話", "說", "載", "返", "連", "遊", "選", "閉", "開", "關", "離", "音", "最", "高"};
   /**
    * Each row is a list of indices into blocks, drawn in order by the fixed-width renderer.
    */
   private int[][] formatBlocks;
   private int titleFrame;
   private int[] counts;
   private int back;
   private int paramOnReturn;
   private WordRenderer drawer;

   public HelpScreen(int titleFrame, int wins, int selfDraws, int dealIns, int streak, int bestHand) throws Exception {
      this.titleFrame = titleFrame;
      // Entry i is drawn level with formatBlocks row i, so the two arrays must stay in the same
      // order.
      this.counts = new int[]{wins, selfDraws, dealIns, streak, bestHand};
      this.formatBlocks = new int[][]{new int[]{29, 24, 17}, {30, 14, 17}, {16, 21, 17}, {39, 31, 17}, {47, 48, 4, 17}};
      this.drawer = WordRenderer.create(GameScreen.sprites[18], this.blocks, true);
   }

   public final void paint(Graphics g) {
      GameplayScreen.drawBackground(g);
      GameScreen.sprites[17].paint(g, this.titleFrame, GameScreen2.originX + 72, GameScreen2.originY + 12);
      GameScreen.sprites[17].paint(g, 3, GameScreen2.originX + 72, GameScreen2.originY + 36);

      for(int i = 0; i < this.formatBlocks.length; ++i) {
         // Rows are 30 pixels apart from originY + 54, and each is right-aligned at the top of a
         // 96 by 24 box (anchor 12). For example, three words 16 wide make 48, so drawing starts
         // at originX + 84.
         this.drawer.drawText(g, this.formatBlocks[i], GameScreen2.originX + 36, GameScreen2.originY + 54 + 30 * i, 96, 24, 12);
      }

      for(int i = 0; i < this.counts.length; ++i) {
         int anchor = 4;
         int offsetX = 0;
         // The last two counts use anchor 5 and sit 12 pixels further right, at x 162 instead of
         // 150.
         if (i > 2) {
            anchor = 5;
            offsetX = 12;
         }

         GameScreen.drawMoney(g, this.counts[i], 150 + offsetX, 54 + 30 * i, anchor);
      }

      GameScreen2.drawBorders(g);
   }

   public final GameApp nextScreen() throws Exception {
      setSoftKeyIcons(-1, 1, 16777215, 0, 6);
      this.paramOnReturn = super.setSoftKeyLabels(" ", "返回");
      // The back key is whichever of -6 and -7 setSoftKeyLabels did not return; a return of -6
      // makes back -7.
      this.back = this.paramOnReturn == -6 ? -7 : -6;

      while(true) {
         while(true) {
            updateFrame(200L);
            // The loop ends only when hitParam is 8 or the back key is hit; any other input is
            // cleared and polling goes on.
            if (hitParam == 8) {
               return null;
            }

            if (hitCode == this.back) {
               return null;
            }

            clearHitResult();
         }
      }
   }
}
