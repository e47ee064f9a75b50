package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The menu. The constructor's state picks the form: 50 the opening after loading (the title until
 * a key is pressed, then the main list), 0 the main list, 4 the in-game list shown from a match,
 * which leaves exitCode 14 when the match is to be quit.
 */
public final class GameplayScreen extends GameApp {
   /**
    * Values shared by the menu and the matches. GameScreen2.saveLoadData keeps configured,
    * stageIndex, the three switches and the five totals; the others belong to the running match.
    */
   public static class Config {
      public static boolean configured;
      // Unlocked opponents and challenge stage, 0..5.
      public static int stageIndex;
      public static boolean animationsOn = true;
      public static boolean messagesOn = true;
      public static boolean twoPlayerMode;
      public static int winsTotal;
      public static int selfDrawsTotal;
      public static int dealInsTotal;
      public static int bestStreak;
      public static int bestHandTotal;
      public static int currentSeat;
      public static int dealerWind;
      public static int roundWind;
      public static int repeatCount;
      public static int playerMoney;
      public static int rival1Money;
      public static int rival2Money;
      public static int rival3Money;
   }

   // Item codes, each an index into LABELS.
   private static final int NEW_MATCH = 0;
   private static final int RECORDS = 1;
   private static final int SETTINGS = 2;
   private static final int HELP = 3;
   private static final int MORE = 4;
   private static final int EXIT = 5;
   private static final int MUSIC = 6;
   private static final int ANIMATIONS = 7;
   private static final int MESSAGES = 8;
   private static final int BACK = 9;
   private static final int CONTINUE = 10;
   private static final int QUIT = 11;
   // Words as indices into HelpScreen.blocks: 開始對戰, 排行榜, 設定, 玩法說明, 更多下載, 離開, 音樂,
   // 動畫, 對話, 返回, 繼續, 回主選單.
   private static final int[][] LABELS = {{43, 9, 11, 12}, {13, 32, 20}, {34, 10}, {25, 23, 36, 18}, {19, 8, 0, 37}, {45, 43}, {46, 22}, {3, 26}, {11, 35}, {38, 7}, {27, 28}, {7, 1, 41, 6}};
   private static final int[] MAIN_ITEMS = {NEW_MATCH, RECORDS, SETTINGS, HELP, MORE, EXIT};
   private static final int[] SETTING_ITEMS = {MUSIC, ANIMATIONS, MESSAGES, BACK};
   private static final int[] IN_GAME_ITEMS = {CONTINUE, QUIT};

   /**
    * Stays 0 unless QUIT is chosen, which sets 14 before leaving; CONTINUE leaves it unchanged, so
    * it is the only way a caller can tell the two apart.
    */
   public int exitCode;
   // 50 opening, 0 main list, 1 settings, 2 help text, 4 in-game list.
   private int state;
   private int[] items;
   private int cursor;
   /**
    * Counts loop passes; paint takes tick % 7 as the cursor sprite's frame, so that animation
    * cycles through frames 0 to 6.
    */
   private int tick;
   /**
    * Key code of the soft key that chooses, as setSoftKeyLabels returns it; back is always the
    * other of -6 and -7.
    */
   private int select;
   private int back;
   private Dialog help;
   private WordRenderer words;
   /**
    * Draws the item under the cursor; it uses the same word blocks as words, with sprite 19 in
    * place of 18.
    */
   private WordRenderer focusWords;

   public GameplayScreen(int state) throws Exception {
      this.words = WordRenderer.create(GameScreen.sprites[18], HelpScreen.blocks, true);
      this.focusWords = WordRenderer.create(GameScreen.sprites[19], HelpScreen.blocks, true);
      this.showForm(state);
   }

   /**
    * Fills the whole screen with the shared background image, centred like the play area.
    */
   public static void drawBackground(Graphics g) {
      setClipToScreen(g);
      setColor(g, 0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      drawImage(g, GameScreen2.bg, (screenWidth - GameScreen2.bg.getWidth()) / 2, (screenHeight - GameScreen2.bg.getHeight()) / 2);
   }

   public final void paint(Graphics g) {
      drawBackground(g);
      String title = GameScreen2.gameModel.getTitle();
      // Centres the title; in state 50 it is also centred vertically, otherwise it sits 18 pixels
      // below originY.
      int titleX = (screenWidth - getStringWidth(defaultFont, title)) / 2;
      Dialog panel = this.help;
      if (this.state == 50) {
         drawOutlinedText(g, title, titleX, (screenHeight - defaultFont.getHeight()) / 2, 0, 16776960);
      } else if (this.state == 2 && panel != null) {
         panel.paint(g);
      } else {
         drawOutlinedText(g, title, titleX, GameScreen2.originY + 18, 0, 16776960);
         int[] shown = this.items;
         // Rows start at originY + 54 and are 30 pixels apart, so item 2 is at originY + 114 and
         // the cursor sprite uses the same formula.
         for(int i = 0; i < shown.length; ++i) {
            (i == this.cursor ? this.focusWords : this.words).drawText(g, label(shown[i]), GameScreen2.originX + 72, GameScreen2.originY + 54 + 30 * i, 96, 24, 2);
         }

         GameScreen.sprites[20].paint(g, this.tick % 7, GameScreen2.originX + 36, GameScreen2.originY + 54 + 30 * this.cursor);
      }

      // Drawn last so the borders cover whatever the form drew at the edges.
      GameScreen2.drawBorders(g);
   }

   public final GameApp nextScreen() throws Exception {
      GameScreen2.gameModel.playMenuMusic();

      while(true) {
         // One pass per frame; every branch below reads this frame's hit result.
         updateFrame(100L);
         ++this.tick;
         // -1 matches no case, so a frame without a choice falls through the switch untouched.
         int chosen = -1;
         if (this.state == 50) {
            // Any key or pointer result leaves the opening.
            if (hitParam != 0 || hitCode != 0) {
               this.showForm(0);
            }
         } else if (this.state == 2) {
            this.help.update();
            // In the help text the keys that move the list cursor scroll the dialog instead; the
            // help text has no select key.
            if (hitParam == 1) {
               this.help.dispatch(0);
            } else if (hitParam == 6) {
               this.help.dispatch(1);
            } else if (hitParam == 8 || hitCode == this.back) {
               this.showForm(0);
               // The dialog is dropped after leaving state 2; HELP builds a new one each time it
               // is chosen.
               this.help = null;
            }
         } else if (hitParam == 1) {
            this.cursor = (this.cursor + this.items.length - 1) % this.items.length;
         } else if (hitParam == 6) {
            this.cursor = (this.cursor + 1) % this.items.length;
         } else if (hitParam == 8 || hitCode == this.select) {
            chosen = this.items[this.cursor];
         } else if (hitCode == this.back && this.state != 0) {
            chosen = this.state == 4 ? CONTINUE : BACK;
         }

         // Cleared before acting, so a press handled here is not seen again on the next frame.
         clearHitResult();
         switch(chosen) {
            case NEW_MATCH:
               // Assets are loaded before the match screen is built and handed back.
               GameScreen2.loadStageAssets(2, null);
               return new BattleScene();
            case RECORDS:
               GameApp.startScreen(new HelpScreen(6, Config.winsTotal, Config.selfDrawsTotal, Config.dealInsTotal, Config.bestStreak, Config.bestHandTotal));
               // Rebuilds the main list, putting back its soft keys and moving the cursor to item
               // 0.
               this.showForm(0);
               break;
            case SETTINGS:
               this.showForm(1);
               break;
            case HELP:
               StringBuffer text = new StringBuffer();
               for(int i = 0; i < GameScreen2.helpStrings.length; ++i) {
                  // Entry 1 is the save-error message; the others are the help text, one
                  // paragraph each ('*' breaks the line).
                  if (i != 1) {
                     // Entries are joined with '*' and none goes before the first, so entries A,
                     // error, B give "A*B".
                     text.append(text.length() > 0 ? "*" : "").append(GameScreen2.helpStrings[i]);
                  }
               }

               // 192 pixels plus a 12-pixel margin on each side fills the 216-pixel dialog.
               TextLabel label = TextLabel.create(text.toString(), GameScreen2.gameModel, 12, 12, 192, 192);
               label.setColors(0, 16777215);
               this.help = Dialog.create(null, label, new Focus(), new ScrollHandler(), GameScreen2.originX + 12, GameScreen2.originY + 12, 216, 216);
               // The dialog restarts before state 2 is set, so paint never shows a panel that has
               // not restarted.
               this.help.restart();
               this.showForm(2);
               break;
            case MORE:
               GameApp.showLink(0, "是否連線至更多下載？");
               return null;
            case EXIT:
               GameApp.exitApp();
               return null;
            case MUSIC:
               GameScreen2.toggleSound();
               // Restarted after the toggle so the new sound setting takes effect on the menu.
               GameScreen2.gameModel.playMenuMusic();
               // Each switch is saved at once, so a setting survives leaving the game from this
               // list.
               GameScreen2.saveLoadData(true);
               break;
            case ANIMATIONS:
               Config.animationsOn = !Config.animationsOn;
               GameScreen2.saveLoadData(true);
               break;
            case MESSAGES:
               Config.messagesOn = !Config.messagesOn;
               GameScreen2.saveLoadData(true);
               break;
            case BACK:
               this.showForm(0);
               break;
            case QUIT:
               this.exitCode = 14;
               return null;
            case CONTINUE:
               return null;
         }
      }
   }

   /**
    * Switches to a form with the cursor on its first item. The left soft key chooses and the
    * right one goes back; the opening and the main list have no back, the help text no choice.
    */
   private void showForm(int state) {
      this.cursor = 0;
      // Any state but 1 and 4, including 50 and 2, gets the main items, so items is never null.
      this.items = state == 1 ? SETTING_ITEMS : state == 4 ? IN_GAME_ITEMS : MAIN_ITEMS;
      this.state = state;
      boolean choice = state != 50 && state != 2;
      // The opening and the main list have no back; in every other state the right soft key goes
      // back.
      boolean backward = state != 50 && state != 0;
      setSoftKeyIcons(choice ? 3 : -1, backward ? 1 : -1, 16777215, 0, 6);
      // A blank " " label leaves that key with no visible text.
      this.select = this.setSoftKeyLabels(choice ? "確定" : " ", backward ? "返回" : " ");
      // If choosing comes out on -7, back is -6, and otherwise back is -7.
      this.back = this.select == -6 ? -7 : -6;
   }

   /**
    * The words of an item; a switch is followed by 開啟 or 關閉.
    */
   private static int[] label(int item) {
      boolean on;
      switch(item) {
         case MUSIC:
            on = GameScreen2.soundOn;
            break;
         case ANIMATIONS:
            on = Config.animationsOn;
            break;
         case MESSAGES:
            on = Config.messagesOn;
            break;
         default:
            return LABELS[item];
      }

      // Keeps the item's first two words and appends the state, e.g. MUSIC while sound is on gives
      // {46, 22, 43, 5}.
      return new int[]{LABELS[item][0], LABELS[item][1], on ? 43 : 44, on ? 5 : 42};
   }
}
