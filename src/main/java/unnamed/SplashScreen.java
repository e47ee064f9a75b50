/*
 * Draws a loading splash with an animated bar and expanding rings while resources load. loadImage
 * shows a centred message, loads the three-frame splash sprite and resets the bar counters. Each
 * update call adds one tick and fills the bar up to the matching width, and paint reads the same
 * counters to draw the rings, logo and bar. message and loadedImage are volatile so paint sees the
 * values that loadImage sets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SplashScreen  {

    public int originX;
    public int originY;
    /**
     * Six ring colours; each fades linearly toward black as its ring grows.
     */
    private static final short[][] colorTable = {{14, 114, 211}, {18, 49, 87}, {18, 49, 87}, {32, 86, 153}, {32, 86, 153}, {45, 121, 215}};
    private static final short[] ringGrowth = {78, 84, 68, 80, 76, 72};
    private static final short[] ringRise = {66, 72, 66, 70, 68, 66};
    public int maxSteps;
    public int frameCount;
    public static final short[][] splashFrames = {{168, 36, 0, 0}, {168, 24, 0, 36}, {6, 12, 168, 0}};
    public int maxProgress;
    public int elapsed;
    public int progress;
    public int drawnSteps = 0;
    public int barWidth;
    public int frame;
    public boolean animationDone;
    public volatile String message;
    public volatile Sprite loadedImage;
    public GameApp owner;
    public static boolean skipIntro;


    /**
     * Clamps elapsed to maxProgress, which must be positive, and maps it to a bar of 0 to 81
     * segments. The loop steps progress and adds a segment only once progress * 81 / maxSteps
     * catches up. With maxSteps 250 the second segment appears at progress 4, since 4 * 81 / 250 =
     * 1. Reaching maxSteps jumps straight to 81, which ends the loop.
     */
    private void advanceProgress() {
        if (++this.elapsed > this.maxProgress) {
            this.elapsed = this.maxProgress;
        }

        barWidth = this.elapsed * 81 / this.maxProgress;

        while(this.drawnSteps < this.barWidth) {
            if (++this.progress > this.maxSteps) {
                this.progress = this.maxSteps;
            }

            if (this.progress * 81 / this.maxSteps >= this.drawnSteps) {
                drawnSteps = this.progress == this.maxSteps ? 81 : this.drawnSteps + 1;
            }

            // Every fourth step advances the rings. The first wrap back to 0 sets animationDone,
            // which keeps all three ring phases drawn from then on.
            if (this.progress % 4 == 0 && ++this.frame == this.frameCount) {
                this.frame = 0;
                if (!this.animationDone) {
                    this.animationDone = true;
                }
            }

            GameApp.updateFrame(10L);
        }

    }

    public final void repaintScreen() {
        GameApp.repaintScreen();
    }

    public void paint(Graphics g) {
        if (this.loadedImage != null) {

            // After two segments only the area above the bar is cleared, so earlier segments stay
            // on screen and only the newest one is painted; skipIntro forces a full clear and a
            // redraw from segment 0.
            if (this.drawnSteps >= 2 && !skipIntro) {
                GameApp.setClipToScreen(g);
                GameApp.setColor(g, 0);
                g.fillRect(0, 0, GameApp.screenWidth, originY + 126);
            } else {
                GameApp.setClipToScreen(g);
                GameApp.setColor(g, 0);
                g.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
            }

            int e;
            int i;
            for(i = 0; i < 6; ++i) {
                GameApp.setColorRgb(g, colorTable[i][0] - this.frame * colorTable[i][0] / this.frameCount, colorTable[i][1] - this.frame * colorTable[i][1] / this.frameCount, colorTable[i][2] - this.frame * colorTable[i][2] / this.frameCount);
                // Size is 10 + frame * ringGrowth / frameCount; ring 0 at frame 10 of 25 is 10 +
                // 780 / 25 = 41 pixels wide.
                g.drawArc(this.originX + 83 - this.frame * ringGrowth[i] / this.frameCount / 2, this.originY + 88 - this.frame * ringRise[i] / this.frameCount, 10 + this.frame * ringGrowth[i] / this.frameCount, 10 + this.frame * ringGrowth[i] / this.frameCount, 0, 360);
                if (this.animationDone || this.frame > this.frameCount / 3) {
                    // Trails a third of a cycle behind: frame 10 gives (10 - 8 + 25) % 25 = 2.
                    e = (this.frame - this.frameCount / 3 + this.frameCount) % this.frameCount;
                    GameApp.setColorRgb(g, colorTable[i][0] - e * colorTable[i][0] / this.frameCount, colorTable[i][1] - e * colorTable[i][1] / this.frameCount, colorTable[i][2] - e * colorTable[i][2] / this.frameCount);
                    g.drawArc(this.originX + 83 - e * ringGrowth[i] / this.frameCount / 2, this.originY + 88 - e * ringRise[i] / this.frameCount, 10 + e * ringGrowth[i] / this.frameCount, 10 + e * ringGrowth[i] / this.frameCount, 0, 360);
                    if (this.animationDone || this.frame > this.frameCount * 2 / 3) {
                        e = (e - this.frameCount / 3 + this.frameCount) % this.frameCount;
                        GameApp.setColorRgb(g, colorTable[i][0] - e * colorTable[i][0] / this.frameCount, colorTable[i][1] - e * colorTable[i][1] / this.frameCount, colorTable[i][2] - e * colorTable[i][2] / this.frameCount);
                        g.drawArc(this.originX + 83 - e * ringGrowth[i] / this.frameCount / 2, this.originY + 88 - e * ringRise[i] / this.frameCount, 10 + e * ringGrowth[i] / this.frameCount, 10 + e * ringGrowth[i] / this.frameCount, 0, 360);
                    }
                }
            }

            this.loadedImage.paint(g, 0, this.originX + 36, this.originY + 90);

            if (this.drawnSteps < 2 || skipIntro)
                this.loadedImage.paint(g, 1, this.originX + 36, this.originY + 126);
            e = skipIntro ? 0 : this.drawnSteps - 1;

            for(i = e; i < this.drawnSteps; ++i) {
                // Segments sit 2 pixels apart, so 81 of them span 162 pixels starting at originX +
                // 39.
                this.loadedImage.paint(g, 2, this.originX + 36 + 3 + i * 2, this.originY + 126 + 1);
            }

            if (skipIntro) {
                skipIntro = false;
            }
        }

        if (this.message != null) {
            GameApp.setClipToScreen(g);
            GameApp.setColor(g, 0);
            g.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
            GameApp.setColor(g, 16777215);
            GameApp.drawText(g, this.message, (GameApp.screenWidth - GameApp.getStringWidth(
                    GameApp.getDefaultFont(), this.message)) / 2, (GameApp.screenHeight - GameApp.getDefaultFont().getHeight()) / 2);
        }

    }

    public void update() {
        advanceProgress();
    }

    /**
     * A null resName only waits. A failed load is ignored and leaves loadedImage as it was. The
     * budget then shrinks by the ticks already used: maxProgress 55 with elapsed 20 leaves 35.
     */
    public final void loadImage(String resName, String msg) {
        if (resName != null) {
            this.message = msg;
            GameApp.updateFrame(100L);

            try {
                this.loadedImage = Sprite.create(resName, splashFrames, null);
            } catch (Exception error) {

            }

            this.message = null;
            barWidth = 0;
            this.drawnSteps = 0;
            this.maxProgress = this.maxProgress > this.elapsed ? this.maxProgress - this.elapsed : this.maxProgress;
            this.elapsed = 0;
            this.progress = 0;
        }
        GameApp.updateFrame(100L);
    }

    public static void setSkipIntro(boolean b) {
        skipIntro = b;
    }

    public SplashScreen(GameApp owner, int steps) {
        this.owner = owner;
        this.maxProgress = steps;
        owner.frameCount = -1;
        this.originX = (GameApp.screenWidth - 240) / 2;
        this.originY = (GameApp.screenHeight - 240) / 2;
        this.maxSteps = 250;
        this.frameCount = 25;
    }
}
