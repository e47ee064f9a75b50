/*
 * NPC of type 7 with key "bg4". tnpcNames give the tile sheets, inpcNames give the textures at the
 * same indices, and actionNames give layouts whose sprite names are resolved against inpcNames.
 * The current column and row select a stateTable entry whose action code picks the layout row;
 * prepare sizes playback from that row and paintCurrent draws it. Row 4 is drawn separately by
 * paint while playing is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NpcSprite extends AnimatedSprite {
    private TileSheet[] tileSets;
    private Sprite[] textures;
    private SpriteLayout[][] animations;
    private String[] inpcNames;
    private String[] tnpcNames;
    private String[][] actionNames;

    private int[][] triggerTable;
    private final int[][][] stateTable;

    public NpcSprite(int stage, String[] names, SplashScreen splash) throws Exception {
        super(7, "bg4", stage, names);
        this.inpcNames = new String[]{"inpc_1", "inpc_1s_0", "inpc_1s_1", "ipa", "inpc_1s_3", "inpc_1s_4", "inpc_1s_5"};
        // Entry i here supplies the sheet that texture i in inpcNames is cut from, so both arrays
        // must keep the same order.
        this.tnpcNames = new String[]{"tnpc_1", "tnpc_1s_0", "tnpc_1s_1", "tpa", "tnpc_1s_3", "tnpc_1s_4", "tnpc_1s_5"};

        // Each row holds one action's three layouts, and the column is chosen by state. Row 0 is
        // drawn when there is no current cell, rows 1 to 3 serve codes 18 to 20, and row 4 is
        // drawn by paint.
        this.actionNames = new String[][]{{"a1_waiting02", "a1_waiting00", "a1_waiting01"}, {"a1_happy02", "a1_happy00", "a1_happy01"}, {"a1_angry02", "a1_angry00", "a1_angry01"}, {"a1_flap02_a", "a1_flap00_a", "a1_flap01_a"}, {"a1_flap02_b", "a1_flap00_b", "a1_flap01_b"}};

        this.triggerTable = new int[][]{{7, 0, 0, 0, 0, 0}, {7, 0, 0, 0, 0, 0}, {7, 0, 0, 0, 0, 0}, {7, 0, 0, 0, 0, 0}, {7, 0, 0, 0, 1, 0}, {7, 0, 0, 0, 0, 0}};
        // Entries are {action code, message index}; codes 18 to 20 pick an action, -1 means nothing
        // for that row.
        this.stateTable = new int[][][]{{{18, 66}, {18, 67}, {18, 68}, {18, 67}, {18, 68}, {18, 67}, {18, 67}, {-1, -1}, {18, 68}}, {{18, 69}, {18, 71}, {18, 72}, {19, 73}, {18, 70}, {18, 71}, {18, 69}, {-1, -1}, {18, 70}}, {{18, 66}, {18, 74}, {18, 74}, {18, 74}, {18, 74}, {18, 74}, {18, 74}, {-1, -1}, {18, 74}}, {{20, 75}, {20, 75}, {20, 76}, {20, 73}, {20, 75}, {20, 75}, {20, 75}, {-1, -1}, {20, 75}}, {{18, 77}, {18, 77}, {18, 77}, {18, 77}, {18, 77}, {18, 77}, {18, 77}, {-1, -1}, {18, 77}}, {{19, -1}, {19, -1}, {19, -1}, {19, -1}, {19, -1}, {19, -1}, {19, -1}, {-1, -1}, {19, -1}}};

        this.load(splash);
    }

    public final void load(SplashScreen splash) throws Exception {
        // Clears playback before the arrays it indexes into are replaced.
        this.stop();
        this.flagTable = this.triggerTable;
        this.tileSets = AnimatedSprite.loadFrames(this.tnpcNames, splash);
        this.textures = AnimatedSprite.loadTextures(this.inpcNames, this.tileSets, splash);
        this.animations = AnimatedSprite.loadAnimations(this.actionNames, this.textures, this.inpcNames, splash);
    }

    public final void unload() throws Exception {
        this.animations = null;
        this.textures = null;
        this.tileSets = null;
    }

    public final void paint(Graphics g) {
        if (this.playing) {
            // playing is set by paintCurrent on code 20, and this layout shares frameIndex with
            // that animation.
            this.animations[4][this.state].paint(g, this.frameIndex, 0, 0);
        }

    }

    public final void paintCurrent(Graphics g) {
        int animation;
        int frame;
        // With no current cell, frame 0 of the first action row is drawn.
        if (super.column == -1) {
            animation = 0;
            frame = 0;
        } else {
            switch (this.frameFor(super.column, super.row)[0]) {
                case 18:
                    animation = 1;
                    break;
                case 19:
                    animation = 2;
                    break;
                case 20:
                    this.playing = true;
                    animation = 3;
                    break;
                // Code -1, or any other code, draws nothing for this cell.
                default:
                    return;
            }
            frame = this.frameIndex;
        }

        this.animations[animation][this.state].paint(g, frame, 0, 0);
    }

    public final void paintOverlay(Graphics g) {
    }

    public final void prepare() {
        // Restarts at frame 0 and takes frameCount from the chosen row; any other code leaves
        // frameCount as it was. Row must be within 0..8.
        this.frameIndex = 0;
        switch (this.frameFor(super.column, super.row)[0]) {
            case 18:
                super.frameCount = this.animations[1][this.state].getFrameCount();
                break;
            case 19:
                super.frameCount = this.animations[2][this.state].getFrameCount();
                break;
            case 20:
                super.frameCount = this.animations[3][this.state].getFrameCount();
                break;
            default:
                break;
        }

    }

    public final int[] frameFor(int column, int row) {
        int group = 0;
        // Even columns 0 to 4 share group 0 and odd columns 1 to 5 share group 1; any column
        // outside 0 to 9 also falls to group 0. For example, column 3 with row 3 gives {19, 73}.
        switch (column) {
            case 0:
            case 2:
            case 4:
                group = 0;
                break;
            case 1:
            case 3:
            case 5:
                group = 1;
                break;
            case 6:
                group = 2;
                break;
            case 7:
                group = 3;
                break;
            case 8:
                group = 4;
                break;
            case 9:
                group = 5;
        }

        return this.stateTable[group][row];
    }
}
