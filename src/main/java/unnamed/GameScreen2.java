/*
 * Bootstraps the game and keeps shared layout, settings and lookup tables as static state.
 * nextScreen runs once: it builds the splash, reads strings and the saved settings, checks the
 * licence, loads the first stage's sprites into GameScreen.sprites and returns a GameplayScreen.
 * loadStageAssets swaps the sprite set for each stage by clearing all slots through releaseSprite
 * and refilling the listed ids with loadSpriteWithRetry. saveLoadData persists sound, level and
 * GameplayScreen.Config fields in one record. The drawing helpers place everything relative to
 * originX, originY, clipLeft and clipTop, which updateLayout recomputes when the size changes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends GameApp {

    /**
     * Top-left corner of a 240-pixel area centred on the screen; on a 320 by 320 screen both are
     * 40.
     */
    public static int originX;
    public static int originY;
    /**
     * Corner of a 264 by 318 window that sits 12 pixels left of and 39 pixels above the play area;
     * drawBorders paints black everywhere outside it.
     */
    public static int clipLeft;
    public static int clipTop;
    /**
     * Screen centre shifted 7 pixels left and 10 up, for example 153 and 150 on a 320 by 320
     * screen.
     */
    public static int actionTileX;
    public static int actionTileY;

    /**
     * Default font height plus two pixels, fixed when the class is initialised.
     */
    public static int lineHeight = GameApp.defaultFont.getHeight() + 0 + 2;

    private SplashScreen progressScreen;
    public static String[] helpStrings;
    public static Image bg;

    /**
     * Created before anything else is loaded; initSprites, setSounds and loadStrings run on it
     * during startup.
     */
    public static GameScreen gameModel;

    private Image background;

    public static String[] characterStrings;
    public static String[] commonStrings;

    public static boolean paused = false;

    /**
     * Persisted by saveLoadData and copied into MidiPlayer's mute flag at startup and on each
     * toggle.
     */
    public static boolean soundOn = true;
    public static int reachedLevel;
    /**
     * Replaced by the stored value whenever a configured record is read.
     */
    public static int maxLv = 5;

    public static int maxStage = 6;

    /**
     * Six rows of five values, one row per stage counted by maxStage; only the second and last
     * columns change, rising by 1000 and by 100 per row.
     */
    public static final int[][] scoreTable = {
            {5000, 1000, 500, 100, 100}, {5000, 2000, 500, 100, 200},
            {5000, 3000, 500, 100, 300}, {5000, 4000, 500, 100, 400},
            {5000, 5000, 500, 100, 500}, {5000, 6000, 500, 100, 600}
    };

    /**
     * Three rows of ten x,y pairs, matching diceFrames row for row and entry for entry.
     */
    public static final short[][][] dicePositions = {
            {{222, 78}, {186, 90}, {162, 114}, {138, 96}, {114, 114}, {84, 102}, {66, 108}, {66, 108}, {66, 108}, {66, 108}},
            {{240, 84}, {240, 96}, {222, 114}, {204, 132}, {186, 156}, {162, 144}, {144, 156}, {120, 150}, {102, 156}, {102, 156}},
            {{240, 84}, {240, 96}, {240, 120}, {240, 102}, {228, 84}, {204, 90}, {192, 108}, {168, 96}, {150, 108}, {138, 168}}
    };

    /**
     * Each row cycles through 6, 7 and 8 from a different starting value.
     */
    public static final short[][] diceFrames = {
            {6, 7, 8, 6, 7, 8, 6, 7, 8, 6},
            {8, 6, 7, 8, 6, 7, 8, 6, 7, 8},
            {7, 8, 6, 7, 8, 6, 7, 8, 6, 7}
    };

    /**
     * These five id lists are loaded by loadStageAssets for stages 1 to 5 in order. Every id is
     * below 37, so releaseSprite(-1) clears all of them.
     */
    public static final int[] menuSpriteIds = {17, 16, 18, 19, 20, 0};
    public static final int[] selectSpriteIds = {22, 23, 24, 25, 26, 27, 31, 33, 36, 15, 21, 4};
    public static final int[] tableSpriteIds = {3, 4, 2, 5, 6, 8, 9, 11, 12, 13, 0, 1, 14, 15, 16, 20};
    public static final int[] scoringSpriteIds = {6, 3, 7, 10, 13, 0, 1, 14, 15, 16, 20};
    public static final int[] matchEndSpriteIds = {3, 9, 7, 4};

    public static final short[][] seatPanelPositions = {{78, 156}, {162, 96}, {78, 84}, {6, 96}};
    /**
     * Three rows of twelve x,y pairs. In each row the first entries barely move and the later ones
     * step by 12 to 18 pixels.
     */
    public static final short[][][] drawAnimPositions = {
            {{132, 144}, {132, 144}, {132, 144}, {132, 144}, {132, 144}, {132, 144}, {144, 150}, {156, 156}, {168, 162}, {186, 162}, {204, 162}, {222, 156}},
            {{154, 198}, {154, 198}, {154, 198}, {154, 198}, {154, 198}, {154, 198}, {166, 204}, {178, 210}, {190, 216}, {208, 216}, {226, 216}, {226, 216}},
            {{150, 174}, {150, 174}, {156, 174}, {156, 174}, {162, 174}, {162, 174}, {174, 180}, {186, 186}, {198, 192}, {216, 192}, {234, 192}, {234, 192}}
    };

    /**
     * Fifty pairs in five groups of ten. Every group ends in {35, 35}, and the fifth group repeats
     * it from its seventh entry on.
     */
    public static final short[][] actionFrames = {
		{4,15},{5,15},{6,15},{7,15},{8,15},{9,15},{10,15},{11,15},{12,15},{35,35},
		{4,13},{5,13},{6,13},{7,13},{8,13},{9,13},{10,13},{11,13},{12,13},{35,35},
		{4,14},{5,14},{6,14},{7,14},{8,14},{9,14},{10,14},{11,14},{12,14},{35,35},
		{22,23},{24,23},{25,23},{26,23},{16,17},{20,21},{18,19},{0,1},{2,3},{35,35},
		{29,35},{30,35},{3,35},{32,35},{31,35},{27,28},{35,35},{35,35},{35,35},{35,35},
	};

    /**
     * Fifty-two single-character strings, indexed 0 to 51.
     */
    public static final String[] charTable = {
		"\u4E00", "\u4E03", "\u4E09", "\u4E0A", "\u4E94",
		"\u4EBA", "\u4ED9", "\u5143", "\u5168", "\u516B",
		"\u523B", "\u534A", "\u53F0", "\u5408", "\u540A",
		"\u540C", "\u559C", "\u55AE", "\u56DB", "\u5730",
		"\u5927", "\u5929", "\u5BB6", "\u5C0F", "\u5C41",
		"\u5E73", "\u5E95", "\u6436", "\u6478", "\u6488",
		"\u6697", "\u6708", "\u69D3", "\u6C42", "\u6D77",
		"\u6DF7", "\u6E05", "\u724C", "\u78B0", "\u7D44",
		"\u807D", "\u80E1", "\u81EA", "\u8272", "\u82B1",
		"\u838A", "\u8A08", "\u904E", "\u9580", "\u958B",
		"\u98A8", "\u0020",
	};

	/**
	 * Thirty-six rows of one to four numbers, each between 0 and 51, which is the index range of
	 * charTable.
	 */
	public static int[][] scoreNames = {
		{13, 46}, {21, 41}, {20, 18, 16}, {21, 40}, {1, 27, 0}, {9, 6, 47, 34}, {19, 40},
		{23, 18, 16}, {20, 2, 7}, {4, 30, 10}, {18, 32, 37}, {36, 0, 43},
		{18, 30, 10}, {35, 0, 43}, {23, 2, 7}, {38, 38, 41}, {48, 36, 42, 28},
		{8, 33}, {11, 33}, {15, 39, 44}, {2, 30, 10}, {25, 41}, {27, 32},
		{32, 3, 49, 44}, {34, 26, 29, 31}, {17,14}, {51, 51, 51, 51},  {40, 37},
		{2, 7, 37}, {44,37}, {50, 37}, {48,36}, {42, 28}, {45, 22}, {24, 41}, { 12 },
	};

    static {
        // Tables built here but never referenced.
        int[] obs = {30, 37, 38, 39, 40};
        int[][] frameAnchors = {
                {0, 0, 0, 1, 1, 1},
                {1, 0, 0, 1, 1, 0},
                {2, 0, 0, 1, 0, 1},
                {3, 0, 0, 1, 0, 0},
                {4, 0, 0, 0, 1, 1},
                {5, 0, 0, 0, 1, 0},
                {6, 0, 0, 0, 0, 1},
                {7, 0, 0, 0, 0, 0},
                {8, 1, 1, 1, 1, 1}
        };
        short[][] frameProjectileTarget = {{108, 174}, {186, 114}, {108, 96}, {24, 114}};
        short[][] blendSteps = {{0, 20}, {5, 15}, {10, 10}, {15, 5}, {20, 0}, {20, 0}, {20, 0}, {20, 0}, {20, 0}, {20, 0}};
    }

    /**
     * Draws a centred background image when one is set, otherwise the splash while it exists; with
     * neither it draws nothing. Example: a 200-pixel-wide image on a 240-pixel screen is drawn
     * from x 20.
     */
    public final void paint(Graphics g) {
        if (this.background != null) {
            drawImage(g, this.background,
                    (screenWidth - background.getWidth()) / 2,
                    (screenHeight - background.getHeight()) / 2);
        } else if (this.progressScreen != null) {
            this.progressScreen.paint(g);
        }
    }

    /**
     * Runs the startup sequence and hands over to gameplay. Order matters: layout before the
     * splash is built, helpStrings before the settings (a failed read shows helpStrings[1]), settings loaded
     * before sound is configured, and the licence check before any sprite loading. Returns null
     * when unlicensed, so the caller must handle a null next screen.
     */
    public final GameApp nextScreen() throws Exception {
        updateLayout();
        gameModel = new GameScreen();
        // 55 is the splash's progress budget, the number of update ticks that fill its bar.
        this.progressScreen = new SplashScreen(this, 55);
        GameApp.sleep(300);
        this.progressScreen.loadImage("lg", "\u904a\u6232\u521d\u59CB\u5316...");
        helpStrings = ResourceLoader.readStringArray("strh", this.progressScreen);
        saveLoadData(false);
        // soundOn may have just been replaced by the saved value, so the mute state is applied
        // only after loading.
        MidiPlayer.setMuted(!soundOn);
        MidiPlayer.setVolume(100);
        if (!isLicensed()) {
            return null;
        }
        gameModel.initSprites();
        gameModel.setSounds(this.progressScreen);
        gameModel.loadStrings(this.progressScreen);
        loadStageAssets(1, this.progressScreen);
        bg = ResourceLoader.loadImage("bg");
        commonStrings = ResourceLoader.readStringArray("strc", this.progressScreen);
        characterStrings = ResourceLoader.readStringArray("guy", this.progressScreen);

        // Repeats updateLayout's arithmetic and also places the action tile at the screen centre,
        // which is done only here.
        originX = (screenWidth - 240) / 2;
        originY = (screenHeight - 240) / 2;
        clipLeft = originX - 12;
        clipTop = originY - 39;
        actionTileX = screenWidth / 2 - 7;
        actionTileY = screenHeight / 2 - 10;

        // Once the splash is dropped, paint has nothing left to draw unless a background is set.
        this.progressScreen = null;
        GameApp.sleep(1000L);
        return new GameplayScreen(50);
    }

    /**
     * Tries up to three times to fill sprites[i], collecting garbage before each attempt and after
     * each failure. A slot that is already filled ends the loop at once. Any Throwable, including
     * running out of memory, is swallowed, so after three failures the slot stays null and no
     * error reaches the caller.
     */
    private static void loadSpriteWithRetry(Sprite[] sprites, int i, String resName, short[][] frames, SplashScreen progress) throws Exception {
        for(int attempt = 0; attempt < 3; ++attempt) {
            if (sprites[i] != null) {
                return;
            }

            System.gc();

            try {
                sprites[i] = Sprite.create(resName, frames, progress);
            } catch (Throwable error) {
                System.gc();
            }
        }

    }

    /**
     * -1 clears slots 0 to 36 and then collects garbage once; any other value clears only that
     * slot and must be a valid index into GameScreen.sprites.
     */
    public static void releaseSprite(int spriteInx) {
        if (spriteInx == -1) {
            for(int i = 0; i < 37; ++i) {
                unnamed.GameScreen.sprites[i] = null;
            }

            System.gc();
        } else {
            unnamed.GameScreen.sprites[spriteInx] = null;
            System.gc();
        }

    }

    /**
     * Reads or writes the settings record in slot 0. The field order must match exactly between
     * the two branches, or older saves will misread. When the leading flag is false, every
     * remaining field keeps its current value. Any I/O failure shows helpStrings[1], so helpStrings must already
     * be loaded by the time of the call.
     */
    public static void saveLoadData(boolean save) {
        if (!save) {
            DataInputStream is = null;

            try {
                is = ResourceLoader.openInput(0);
                GameplayScreen.Config.configured = is.readBoolean();
                if (GameplayScreen.Config.configured) {
                    soundOn = is.readBoolean();
                    maxLv = is.readInt();
                    // Stored as a single byte, so only values from -128 to 127 survive a save and
                    // load unchanged.
                    GameplayScreen.Config.stageIndex = is.readByte();
                    GameplayScreen.Config.animationsOn = is.readBoolean();
                    GameplayScreen.Config.messagesOn = is.readBoolean();
                    GameplayScreen.Config.twoPlayerMode = is.readBoolean();
                    GameplayScreen.Config.winsTotal = is.readInt();
                    GameplayScreen.Config.selfDrawsTotal = is.readInt();
                    GameplayScreen.Config.dealInsTotal = is.readInt();
                    GameplayScreen.Config.bestStreak = is.readInt();
                    GameplayScreen.Config.bestHandTotal = is.readInt();
                    reachedLevel = is.readInt();
                }
            } catch (Exception error) {
                showMessage(helpStrings[1]);
            } finally {
                try {
                    is.close();
                } catch (Exception ignored) {
                }

            }
        } else {
            DataOutputStream os = null;

            try {
                os = ResourceLoader.openOutput(0);
                // Written as true on every save, so the next load reads all the fields that
                // follow.
                os.writeBoolean(true);
                os.writeBoolean(soundOn);
                os.writeInt(maxLv);
                os.writeByte(GameplayScreen.Config.stageIndex);
                os.writeBoolean(GameplayScreen.Config.animationsOn);
                os.writeBoolean(GameplayScreen.Config.messagesOn);
                os.writeBoolean(GameplayScreen.Config.twoPlayerMode);
                os.writeInt(GameplayScreen.Config.winsTotal);
                os.writeInt(GameplayScreen.Config.selfDrawsTotal);
                os.writeInt(GameplayScreen.Config.dealInsTotal);
                os.writeInt(GameplayScreen.Config.bestStreak);
                os.writeInt(GameplayScreen.Config.bestHandTotal);
                os.writeInt(reachedLevel);
                // The record is written when the stream closes, so a failure must surface here.
                os.close();
            } catch (Exception error) {
                showMessage(helpStrings[1]);
            } finally {
                try {
                    os.close();
                } catch (Exception ignored) {
                }

            }
        }

    }

    /**
     * Flips sound, the MIDI mute state and the paused flag together; two calls restore all three.
     */
    public static final void toggleSound() {
        soundOn = !soundOn;
        MidiPlayer.setMuted(!soundOn);
        paused = !paused;
    }

    /**
     * type sets the band: 0 draws 12 lines from y 108, 1 draws 18 lines from 102, and anything
     * above 1 draws 30 lines from 90, each 2 pixels apart, so type 2 covers rows 90 to 148.
     * Negative types draw no lines. Types 3 and up also paint frame 0 of sprite 10 at an x offset
     * between originX - 144 and originX + 72; types below 3 paint no sprite. The colour is left at
     * 16711680 for whatever is drawn next.
     */
    public static void drawFinalWin(Graphics g, int type) {
        setClipToScreen(g);
        setColor(g, 0);
        int lengths = 0;
        int linesY = 0;
        int lineYOffset = 0;
        if (type == 0) {
            lengths = 12;
            linesY = 108;
        } else if (type == 1) {
            lengths = 18;
            linesY = 102;
        } else if (type > 1) {
            lengths = 30;
            linesY = 90;
        }

        for(int line = 0; line < lengths; ++line) {
            // Each line runs from clipLeft to clipLeft + 264, the same span that drawBorders
            // leaves open.
            g.drawLine(originX - 12, originY + linesY + lineYOffset, originX + 252, originY + linesY + lineYOffset);
            lineYOffset += 2;
        }

        if (type == 3) {
            GameScreen.sprites[10].paint(g, 0, originX - 144, originY + 96);
        } else if (type == 4) {
            GameScreen.sprites[10].paint(g, 0, originX - 96, originY + 96);
        } else if (type == 5) {
            GameScreen.sprites[10].paint(g, 0, originX - 48, originY + 96);
        } else if (type == 6) {
            GameScreen.sprites[10].paint(g, 0, originX - 0, originY + 96);
        } else if (type == 7) {
            GameScreen.sprites[10].paint(g, 0, originX + 48, originY + 96);
        } else if (type == 8) {
            GameScreen.sprites[10].paint(g, 0, originX + 72, originY + 96);
        } else if (type == 9) {
            GameScreen.sprites[10].paint(g, 0, originX + 36, originY + 96);
        } else if (type >= 10) {
            GameScreen.sprites[10].paint(g, 0, originX + 48, originY + 96);
        }

        setColor(g, 16711680);
    }

    /**
     * Paints black bands above, below, left and right of the 264 by 318 window at clipLeft,
     * clipTop. Each band is as thick as clipTop or clipLeft. On a 320 by 320 screen clipLeft is 28
     * and clipTop is 1, so the right band starts at 292 and is 28 wide, and the bottom band starts
     * at 319.
     */
    public static void drawBorders(Graphics g) {
        setClipToScreen(g);
        setColor(g, 0);
        g.fillRect(0, 0, getScreenWidth(), clipTop);
        g.fillRect(0, clipTop + 318, getScreenWidth(), clipTop);
        g.fillRect(0, 0, clipLeft, getScreenHeight());
        g.fillRect(clipLeft + 264, 0, clipLeft, getScreenHeight());

    }

    /**
     * Clears every sprite slot first, so only the chosen stage's set remains loaded. Stages 1 to 5
     * map to the five id arrays, and any other value leaves all slots empty. Each id is also used
     * as the index into StageData for its resource name and frame table.
     */
    public static void loadStageAssets(int stage, SplashScreen progress) throws Exception {
        releaseSprite(-1);
        switch(stage) {
            case 1:
                for(int i = 0; i < menuSpriteIds.length; ++i) {
                    loadSpriteWithRetry(unnamed.GameScreen.sprites, menuSpriteIds[i], StageData.spriteNames[menuSpriteIds[i]], StageData.spriteFrames[menuSpriteIds[i]], progress);
                }

                return;
            case 2:
                for(int i = 0; i < selectSpriteIds.length; ++i) {
                    loadSpriteWithRetry(unnamed.GameScreen.sprites, selectSpriteIds[i], StageData.spriteNames[selectSpriteIds[i]], StageData.spriteFrames[selectSpriteIds[i]], progress);
                }

                return;
            case 3:
                for(int i = 0; i < tableSpriteIds.length; ++i) {
                    loadSpriteWithRetry(unnamed.GameScreen.sprites, tableSpriteIds[i], StageData.spriteNames[tableSpriteIds[i]], StageData.spriteFrames[tableSpriteIds[i]], progress);
                }

                return;
            case 4:
                for(int i = 0; i < scoringSpriteIds.length; ++i) {
                    loadSpriteWithRetry(unnamed.GameScreen.sprites, scoringSpriteIds[i], StageData.spriteNames[scoringSpriteIds[i]], StageData.spriteFrames[scoringSpriteIds[i]], progress);
                }

                return;
            case 5:
                for(int i = 0; i < matchEndSpriteIds.length; ++i) {
                    loadSpriteWithRetry(unnamed.GameScreen.sprites, matchEndSpriteIds[i], StageData.spriteNames[matchEndSpriteIds[i]], StageData.spriteFrames[matchEndSpriteIds[i]], progress);
                }

                return;
            default:
        }
    }

    @Override
    public final void onSizeChanged() {
        updateLayout();
    }

    /**
     * Refreshes the play-area origin and the clip origin; the action tile position keeps the values from
     * startup.
     */
    public static void updateLayout() {
        originX = (screenWidth - 240) / 2;
        originY = (screenHeight - 240) / 2;
        clipLeft = originX - 12;
        clipTop = originY - 39;
    }
}
