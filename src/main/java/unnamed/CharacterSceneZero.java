/*
 * Shows a single character against the bg3 background, switching between a still waiting frame, a
 * happy animation and a cry animation. load builds the image, texture and animation banks in
 * sequence. frameFor turns the inherited column and row into a mode code, and prepare and
 * paintCurrent both switch on that code, so frameCount matches the animation being drawn. Mode 16
 * selects happy, 17 selects cry, and any other mode draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CharacterSceneZero extends AnimatedSprite {
    private TileSheet[] imageBanks;
    private Sprite[] spriteBanks;
    private SpriteLayout[][] animations;

    private String[] inpcNames = new String[] { "inpc_0", "inpc_0s_0", "inpc_0s_1" };

    private String[] tnpcNames = new String[] { "tnpc_0", "tnpc_0s_0", "tnpc_0s_1" };

    /**
     * Row 0 is drawn only as a still frame when column is -1; rows 1 and 2 play in modes 16 and
     * 17, with one entry per state.
     */
    private String[][] animationNames = new String[][] {
            { "a0_waiting02", "a0_waiting", "a0_waiting01" }, { "a0_happy02", "a0_happy00", "a0_happy01" },
            { "a0_cry02", "a0_cry00", "a0_cry01" }
    };

    /**
     * Installed as flagTable on load; each row begins with 6, the same value passed first to
     * super.
     */
    private int[][] triggerTable = new int[][] {
            { 6, 0, 0, 0, 0, 0 }, { 6, 0, 0, 0, 0, 0 }, { 6, 0, 0, 0, 0, 0 }, { 6, 0, 0, 0, 1, 0 },
            { 6, 0, 0, 0, 0, 0 }, { 6, 0, 0, 0, 0, 0 }
    };

    /**
     * Entry 6 is {-1, -1} in every row, so that row value draws nothing and prepare keeps the old
     * frameCount; only element 0 is read here.
     */
    private final int[][][] stateTable = new int[][][] {
            { { 16, 47 }, { 16, 47 }, { 16, 47 }, { 16, 47 }, { 16, 47 }, { 16, 47 }, { -1, -1 }, { 16, 47 }, { 16, 48 } },
            { { 17, 49 }, { 17, 54 }, { 17, 53 }, { 17, 53 }, { 17, 52 }, { 17, 52 }, { -1, -1 }, { 17, 51 }, { 17, 50 } },
            { { 16, 55 }, { 16, 58 }, { 16, 58 }, { 16, 57 }, { 16, 57 }, { 16, 58 }, { -1, -1 }, { 16, 57 }, { 16, 56 } },
            { { 17, 59 }, { 17, 63 }, { 17, 62 }, { 17, 64 }, { 17, 60 }, { 17, 62 }, { -1, -1 }, { 16, 61 }, { 17, 60 } },
            { { 16, 65 }, { 16, 65 }, { 16, 65 }, { 16, 65 }, { 16, 65 }, { 16, 65 }, { -1, -1 }, { 16, 65 }, { 16, 65 } },
            { { 17, -1 }, { 17, -1 }, { 17, -1 }, { 17, -1 }, { 17, -1 }, { 17, -1 }, { -1, -1 }, { 17, -1 }, { 17, -1 } }
    };

    public CharacterSceneZero(int stage, String[] names, SplashScreen splash) throws Exception {
        super(6, "bg3", stage, names);
        this.load(splash);
    }

    /**
     * Textures depend on the image banks and animations on the textures, so after stop these loads
     * keep this order.
     */
    public final void load(SplashScreen screen) throws Exception {
        super.stop();
        super.flagTable = this.triggerTable;
        this.imageBanks = loadFrames(this.tnpcNames, screen);
        this.spriteBanks = loadTextures(this.inpcNames, this.imageBanks, screen);
        this.animations = loadAnimations(this.animationNames, this.spriteBanks, this.inpcNames, screen);
    }

    /**
     * Painting and prepare index animations, so load must run again before they are used.
     */
    public final void unload() throws Exception {
        this.animations = null;
        this.spriteBanks = null;
        this.imageBanks = null;
    }

    public final void paint(Graphics g) {
    }

    public final void paintCurrent(Graphics g) {
        SpriteLayout animation;
        int frameId;
        // Column -1 shows frame 0 of the waiting animation for the current state.
        if (super.column == -1) {
            animation = this.animations[0][state];
            frameId = 0;
        } else {
            SpriteLayout[][] animationSet;
            int animationIndex;
            switch (this.frameFor(super.column, super.row)[0]) {
                case 16:
                    animationSet = this.animations;
                    animationIndex = 1;
                    break;
                case 17:
                    animationSet = this.animations;
                    animationIndex = 2;
                    break;
                default:
                    return;
            }
            animation = animationSet[animationIndex][state];
            frameId = this.frameIndex;
        }
        animation.paint(g, frameId, 0, 0);
    }

    public final void paintOverlay(Graphics g) {
    }

    /**
     * frameIndex is reset even when the mode matches no case and frameCount is left unchanged.
     */
    public final void prepare() {
        this.frameIndex = 0;
        SpriteLayout[][] animationSet;
        int animationIndex;
        switch (this.frameFor(super.column, super.row)[0]) {
            case 16:
                animationSet = this.animations;
                animationIndex = 1;
                break;
            case 17:
                animationSet = this.animations;
                animationIndex = 2;
                break;
            default:
                return;
        }
        super.frameCount = animationSet[animationIndex][state].getFrameCount();
    }

    /**
     * Emotion indexes 0, 2 and 4 read row 0, and 1, 3 and 5 read row 1; 6 to 9 read rows 2 to 5,
     * and others fall back to row 0. For example, emotion 7 with stateIndex 7 returns {16, 61}, so
     * paintCurrent plays happy.
     */
    public final int[] frameFor(int emotionIndex, int stateIndex) {
        int a = 0;
        switch (emotionIndex) {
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
        return this.stateTable[a][stateIndex];
    }
}
