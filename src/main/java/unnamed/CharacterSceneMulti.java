/*
 * Plays one of three rotating animation groups against the bg4 background, choosing what to draw
 * from a column/row lookup. load builds the image banks, then textures from them, then the 18
 * named animations, and it must run before any paint or prepare call. prepare sets the inherited
 * frameCount for the mode that frameFor returns, and paintCurrent and paint then draw frameIndex
 * for that same mode. The shared layerPhase counter selects which six-row animation group is
 * active, and only a mode-23 transition advances it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CharacterSceneMulti extends AnimatedSprite {
    private TileSheet[] imageBanks;
    private Sprite[] spriteBanks;
    private SpriteLayout[][] animations;
    /**
     * Starting row of each six-row group in animations; layerPhase walks indexes 0, 1, 2, so the
     * groups play in the order a11, a13, a12.
     */
    private int[] layerIndexes = new int[] { 0, 12, 6 };
    private int layerPhase = 0;
    /**
     * Frame at which a mode-23 sequence leaves the current group's chang_a animation and moves to
     * the next group; prepare sets it.
     */
    private int switchFrame = 0;
    /**
     * Frame count of the next group's chang_b animation, which prepare adds to switchFrame to form
     * frameCount in mode 23.
     */
    private int remaining = 0;

    private final String[] inpcNames = new String[] {
        "inpc_11",
        "inpc_11s_0",
        "inpc_11s_1",
        "inpc_11s_2",
        "inpc_12",
        "inpc_12s_0",
        "inpc_12s_1",
        "inpc_12s_2",
        "inpc_13",
        "inpc_13s_0",
        "inpc_13s_1",
        "inpc_13s_2",
        "ipa"
    };

    private final String[] tnpcNames = new String[] {
        "tnpc_11",
        "tnpc_11s_0",
        "tnpc_11s_1",
        "tnpc_11s_2",
        "tnpc_12",
        "tnpc_12s_0",
        "tnpc_12s_1",
        "tnpc_12s_2",
        "tnpc_13",
        "tnpc_13s_0",
        "tnpc_13s_1",
        "tnpc_13s_2",
        "tpa"
    };

    /**
     * Each six-row group is laid out as waiting (+0), happy (+1), angry_a (+2), angry_b (+3),
     * chang_a (+4) and chang_b (+5); the inherited state picks one of the three columns.
     */
    private final String[][] animationNames = new String[][] {
        {"a11_waiting02", "a11_waiting00", "a11_waiting01"},
        {"a11_happy02", "a11_happy00", "a11_happy01"},
        {"a11_angry02_a", "a11_angry00_a", "a11_angry01_a"},
        {"a11_angry02_b", "a11_angry00_b", "a11_angry01_b"},
        {"a11_chang02_a", "a11_chang00_a", "a11_chang01_a"},
        {"a11_chang02_b", "a11_chang00_b", "a11_chang01_b"},
        {"a12_waiting02", "a12_waiting00", "a12_waiting01"},
        {"a12_happy02", "a12_happy00", "a12_happy01"},
        {"a12_angry02_a", "a12_angry00_a", "a12_angry01_a"},
        {"a12_angry02_b", "a12_angry00_b", "a12_angry01_b"},
        {"a12_chang02_a", "a12_chang00_a", "a12_chang01_a"},
        {"a12_chang02_b", "a12_chang00_b", "a12_chang01_b"},
        {"a13_waiting02", "a13_waiting00", "a13_waiting01"},
        {"a13_happy02", "a13_happy00", "a13_happy01"},
        {"a13_angry02_a", "a13_angry00_a", "a13_angry01_a"},
        {"a13_angry02_b", "a13_angry00_b", "a13_angry01_b"},
        {"a13_chang02_a", "a13_chang00_a", "a13_chang01_a"},
        {"a13_chang02_b", "a13_chang00_b", "a13_chang01_b"}
    };

    /**
     * Installed as the inherited flagTable on every load; the leading 8 in each row equals the
     * first argument passed to super.
     */
    private int[][] triggerTable = new int[][] {
        {8, 0, 0, 0, 0, 0},
        {8, 0, 0, 0, 0, 0},
        {8, 0, 0, 0, 0, 0},
        {8, 0, 0, 0, 0, 0},
        {8, 0, 0, 0, 0, 0},
        {8, 0, 0, 0, 0, 0}
    };

    /**
     * frameFor picks the row from the column and the entry from the row; only element 0, the draw
     * mode (21, 22 or 23), is read here, and the last entry's -1 mode makes paintCurrent draw
     * nothing.
     */
    private final int[][][] stateTable = new int[][][] {
        {{21, 78}, {21, 80}, {21, 80}, {21, 80}, {21, 81}, {21, 81}, {21, 79}, {21, 80}, {-1, -1}},
        {{21, 82}, {23, 85}, {23, 85}, {23, 85}, {23, 85}, {23, 86}, {23, 83}, {23, 84}, {-1, -1}},
        {{21, 87}, {21, 87}, {21, 87}, {21, 87}, {21, 87}, {21, 87}, {21, 87}, {21, 87}, {-1, -1}},
        {{22, 88}, {22, 90}, {22, 90}, {22, 89}, {22, 89}, {22, 90}, {22, 89}, {22, 89}, {-1, -1}},
        {{21, 91}, {21, 91}, {21, 91}, {21, 91}, {21, 91}, {21, 91}, {21, 91}, {21, 91}, {-1, -1}},
        {{22, -1}, {22, -1}, {22, -1}, {22, -1}, {22, -1}, {22, -1}, {22, -1}, {22, -1}, {-1, -1}}
    };

    public CharacterSceneMulti(int stage, String[] names, SplashScreen splash) throws Exception {
        super(8, "bg4", stage, names);
        this.load(splash);
    }

    /**
     * stop runs first, and the three loads keep this order because textures are built from the
     * image banks and animations from the textures.
     */
    public final void load(SplashScreen splash) throws Exception {
        this.stop();
        this.flagTable = this.triggerTable;
        this.imageBanks = loadFrames(this.tnpcNames, splash);
        this.spriteBanks = loadTextures(this.inpcNames, this.imageBanks, splash);
        this.animations = loadAnimations(this.animationNames, this.spriteBanks, this.inpcNames, splash);
    }

    /**
     * After this, paint, paintCurrent and prepare would index null animations, so load must run
     * again before any of them.
     */
    public final void unload() throws Exception {
        this.animations = null;
        this.spriteBanks = null;
        this.imageBanks = null;
    }

    public final void paint(Graphics g) {
        if (super.column != -1) {
            // In mode 22, angry_b is drawn here as an extra layer over the angry_a frame that
            // paintCurrent draws at the same frameIndex.
            if (this.frameFor(super.column, super.row)[0] == 22) {
                this.animations[this.layerIndexes[this.layerPhase] + 3][state]
                    .paint(g, this.frameIndex, 0, 0);
            }
        }
    }

    public final void paintCurrent(Graphics g) {
        SpriteLayout animation;
        int frameId;
        // Column -1 shows the still first frame of the active group's waiting animation.
        if (super.column == -1) {
            animation = this.animations[this.layerIndexes[this.layerPhase]][state];
            frameId = 0;
        } else {
            switch (this.frameFor(super.column, super.row)[0]) {
                case 21:
                    animation = this.animations[this.layerIndexes[this.layerPhase] + 1][state];
                    frameId = this.frameIndex;
                    break;
                case 22:
                    animation = this.animations[this.layerIndexes[this.layerPhase] + 2][state];
                    frameId = this.frameIndex;
                    break;
                case 23:
                    if (this.frameIndex < this.animations[this.layerIndexes[this.layerPhase] + 4][state].getFrameCount()) {
                        animation = this.animations[this.layerIndexes[this.layerPhase] + 4][state];
                        frameId = this.frameIndex;
                    } else if (this.frameIndex == this.switchFrame) {
                        this.layerPhase = ++this.layerPhase % this.layerIndexes.length;
                        animation = this.animations[this.layerIndexes[this.layerPhase] + 5][state];
                        frameId = this.frameIndex - this.switchFrame;
                    } else {
                        // Past frameCount nothing is drawn.
                        if (this.frameIndex < super.frameCount) {
                            animation = this.animations[this.layerIndexes[this.layerPhase] + 5][state];
                            frameId = this.frameIndex - this.switchFrame;
                        } else {
                            return;
                        }
                    }
                    break;
                default:
                    return;
            }
        }
        animation.paint(g, frameId, 0, 0);
    }

    public final void paintOverlay(Graphics g) {
    }

    /**
     * Example for mode 23: a chang_a of 10 frames and a next-group chang_b of 6 frames give
     * switchFrame 10 and frameCount 16, so frames 0 to 9 play chang_a and frames 10 to 15 play
     * chang_b frames 0 to 5. A -1 mode matches no case and leaves frameCount unchanged.
     */
    public final void prepare() {
        this.frameIndex = 0;
        this.switchFrame = 0;
        this.remaining = 0;
        switch (this.frameFor(super.column, super.row)[0]) {
            case 21:
                super.frameCount = this.animations[this.layerIndexes[this.layerPhase] + 1][state].getFrameCount();
                break;
            case 22:
                super.frameCount = this.animations[this.layerIndexes[this.layerPhase] + 2][state].getFrameCount();
                break;
            case 23:
                this.switchFrame = this.animations[this.layerIndexes[this.layerPhase] + 4][state].getFrameCount();
                // Reads the group after layerPhase because paintCurrent advances layerPhase before
                // it plays chang_b.
                this.remaining = this.animations[this.layerIndexes[(1 + this.layerPhase) % this.layerIndexes.length] + 5][state].getFrameCount();
                super.frameCount = this.switchFrame + this.remaining;
                break;
        }
    }

    /**
     * Columns 0, 2 and 4 share row 0, and 1, 3 and 5 share row 1; columns 6 to 9 map to rows 2 to
     * 5, and any other column, including -1, falls back to row 0. y must be 0 to 8, or the lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    public final int[] frameFor(int x, int y) {
        int a = 0;
        switch (x) {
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
        return this.stateTable[a][y];
    }
}
