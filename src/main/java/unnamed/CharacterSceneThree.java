/*
 * Shows a single character against the bg2 background, choosing among a still waiting frame, a
 * happy animation, and a said animation followed by a full-screen said_03 sequence. load fills the
 * image, texture and animation banks in that order, and frameFor maps the inherited column and row
 * to a mode code that both prepare and paintCurrent switch on. prepare sizes frameCount for the
 * chosen mode, and paintOverlay uses the playing flag that paintCurrent sets in mode 14.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CharacterSceneThree extends AnimatedSprite {
    private TileSheet[] imageBanks;
    private Sprite[] spriteBanks;
    private SpriteLayout[][] animations;

    private final String[] inpcNames = new String[] {
        "inpc_3",
        "inpc_3s_0",
        "inpc_3s_1"
    };

    private final String[] tnpcNames = new String[] {
        "tnpc_3",
        "tnpc_3s_0",
        "tnpc_3s_1"
    };

    /**
     * Rows 0 to 2 hold waiting, happy and said with one entry per state; row 3 has a single entry
     * and is always read as [3][0].
     */
    private final String[][] animationNames = new String[][] {
        {"a3_waiting02", "a3_waiting00", "a3_waiting01"},
        {"a3_happy_02", "a3_happy_00", "a3_happy_01"},
        {"a3_said_02", "a3_said_00", "a3_said_01"},
        {"a3_said_03"}
    };

    /**
     * Installed as flagTable on load; the leading 5 in each row equals the first argument passed
     * to super.
     */
    private int[][] triggerTable = new int[][] {
        {5, 0, 0, 0, 0, 0},
        {5, 0, 0, 0, 0, 0},
        {5, 0, 0, 1, 1, 1},
        {5, 0, 0, 0, 1, 0},
        {5, 0, 0, 0, 1, 0},
        {5, 0, 0, 0, 0, 0}
    };

    /**
     * Entry 5 is {-1, -1} in every row, so that row value makes paintCurrent draw nothing; only
     * element 0, the mode 13, 14 or 15, is read here.
     */
    private final int[][][] stateTable = new int[][][] {
        {{13, 36}, {13, 37}, {15, 38}, {13, 36}, {13, 39}, {-1, -1}, {13, 37}, {13, 39}, {15, 38}},
        {{13, 40}, {13, 41}, {13, 41}, {13, 42}, {13, 40}, {-1, -1}, {13, 41}, {13, 40}, {13, 30}},
        {{13, 42}, {13, 7}, {13, 42}, {13, 43}, {13, 43}, {-1, -1}, {13, 42}, {13, 43}, {13, 43}},
        {{14, 44}, {14, 44}, {14, 45}, {14, 44}, {14, 44}, {-1, -1}, {14, 45}, {14, 44}, {14, 44}},
        {{13, 46}, {13, 46}, {13, 46}, {13, 46}, {13, 46}, {-1, -1}, {13, 46}, {13, 46}, {13, 46}},
        {{13, -1}, {13, -1}, {13, -1}, {13, -1}, {13, -1}, {-1, -1}, {13, -1}, {13, -1}, {13, -1}}
    };

    public CharacterSceneThree(int stage, String[] names, SplashScreen splash) throws Exception {
        super(5, "bg2", stage, names);
        this.load(splash);
    }

    /**
     * stop runs first, then textures are built from the image banks and animations from the
     * textures, so this order matters.
     */
    public final void load(SplashScreen screen) throws Exception {
        this.stop();
        this.flagTable = this.triggerTable;
        this.imageBanks = loadFrames(this.tnpcNames, screen);
        this.spriteBanks = loadTextures(this.inpcNames, this.imageBanks, screen);
        this.animations = loadAnimations(this.animationNames, this.spriteBanks, this.inpcNames, screen);
    }

    /**
     * Painting and prepare need load again after this, because they index the nulled animations.
     */
    public final void unload() throws Exception {
        this.animations = null;
        this.spriteBanks = null;
        this.imageBanks = null;
    }

    public final void paint(Graphics graphics) {
    }

    public final void paintCurrent(Graphics g) {
        SpriteLayout animation;
        int frameId;
        if (super.column == -1) {
            animation = this.animations[0][state];
            frameId = 0;
        } else {
            switch (this.frameFor(super.column, super.row)[0]) {
                case 13:
                    animation = this.animations[0][state];
                    frameId = 0;
                    break;
                case 14:
                    super.playing = true;
                    // Holds the last said frame once frameIndex reaches it, so said stays visible
                    // while paintOverlay plays said_03 over it.
                    if (this.frameIndex < this.animations[2][state].getFrameCount() - 1) {
                        animation = this.animations[2][state];
                        frameId = this.frameIndex;
                    } else {
                        animation = this.animations[2][state];
                        frameId = this.animations[2][state].getFrameCount() - 1;
                    }
                    break;
                case 15:
                    animation = this.animations[1][state];
                    frameId = this.frameIndex;
                    break;
                default:
                    return;
            }
        }
        animation.paint(g, frameId, 0, 0);
    }

    /**
     * Example: a said animation of 4 frames and a said_03 of 3 frames give frameCount 7;
     * frameIndex 4 to 6 maps to said_03 frames 0 to 2, drawn over a screen filled with color 0,
     * and frames 0 to 3 get no overlay.
     */
    public final void paintOverlay(Graphics g) {
        try {
            if (super.playing) {
                int frameId = this.frameIndex - this.animations[2][state].getFrameCount();
                if (frameId >= 0 && frameId < this.animations[3][0].getFrameCount()) {
                    GameApp.setColor(g, 0);
                    g.fillRect(0, 0, GameApp.getScreenWidth(), GameApp.getScreenHeight());
                    this.animations[3][0].paint(g, frameId, 0, 0);
                }
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public final void prepare() {
        this.frameIndex = 0;
        switch (this.frameFor(super.column, super.row)[0]) {
            case 13:
                // The waiting pose is a still frame, so the fixed count of 5 only sets how many
                // ticks it is held.
                super.frameCount = 5;
                break;
            case 14:
                // Covers the said animation plus the overlay sequence that follows it.
                super.frameCount = this.animations[2][state].getFrameCount() + this.animations[3][0].getFrameCount();
                break;
            case 15:
                super.frameCount = this.animations[1][state].getFrameCount();
                break;
        }
    }

    /**
     * Emotions 0, 2 and 4 read row 0, and 1, 3 and 5 read row 1; 6 to 9 read rows 2 to 5, and any
     * other value reads row 0. expression must be 0 to 8.
     */
    public final int[] frameFor(int emotion, int expression) {
        int a = 0;
        switch (emotion) {
            case 0:
            case 2:
            case 4:
                a = 0;
                break;
            case 1:
            case 3:
            case 5:
                a = 1;
                break;
            case 6:
                a = 2;
                break;
            case 7:
                a = 3;
                break;
            case 8:
                a = 4;
                break;
            case 9:
                a = 5;
                break;
        }
        return this.stateTable[a][expression];
    }
}
