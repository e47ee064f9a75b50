/*
 * Builds a yes/no style confirmation box on top of Dialog. create wires a message block, a Focus
 * renderer and a ScrollHandler. update flips the highlighted option, and paint draws the frame,
 * message and both option labels once openState is 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChoiceDialog extends Dialog {
    /**
     * Index of the highlighted option: 0 is the left label, 1 the right. It starts on the right,
     * and update keeps it at 0 or 1.
     */
    public int selected = 1;

    public static ChoiceDialog create(Overlay overlay, String message, int x, int y, int width, int height) {
        // The message block gets width/8 and height/8, then loses a quarter of each dimension plus
        // one font height: a 160 by 80 dialog gives 20, 10, 120 and 60 minus fontHeight.
        TextLabel block = TextLabel.create(message, null,
                width / 8, height / 8,
                width - width / 4, height - height / 4 - TextLabel.fontHeight);
        block.alignment = 2;
        block.setColors(0xFFFFFF, 0xFFFF00);
        block.textStyle = 0;
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.overlay = overlay;
        dialog.text = block;
        dialog.itemRenderer = new Focus();
        dialog.inputHandler = new ScrollHandler();
        dialog.setOrigin(x, y);
        dialog.setSize(width, height);
        dialog.bindListeners();
        return dialog;
    }

    public final void paint(Graphics graphics) {
        if (openState == 0) {
            if (overlay != null) {
            }
        } else if (openState == 1) {
            if (overlay != null) {
            }
        } else if (openState == 2) {
            if (overlay != null) {
                overlay.drawFrame(graphics, originX, originY, width, height);
            }
            if (itemRenderer != null && text != null) {
                itemRenderer.drawItem(graphics, text.toRenderable(), ticks, originX, originY);
            }
            // The selected label is red and the other white. Taking half a glyph width off places
            // the single character at the quarter and three-quarter marks, one and a quarter font
            // heights above the bottom.
            GameApp.setColor(graphics, selected == 0 ? 0xFF0000 : 0xFFFFFF);
            GameApp.drawText(graphics, "是",
                    originX + width / 4 - TextLabel.glyphWidth / 2,
                    originY + height - TextLabel.fontHeight - TextLabel.fontHeight / 4);
            GameApp.setColor(graphics, selected == 1 ? 0xFF0000 : 0xFFFFFF);
            GameApp.drawText(graphics, "否",
                    originX + width * 3 / 4 - TextLabel.glyphWidth / 2,
                    originY + height - TextLabel.fontHeight - TextLabel.fontHeight / 4);
        }
        // Painted after the state branches, so it lands over anything state 2 drew.
        if (overlay != null) {
            overlay.paint(graphics);
        }
    }

    public final void update() {
        super.update();
        // Runs after the parent update; either hit value toggles between 0 and 1.
        if (GameApp.hitParam == 2 || GameApp.hitParam == 5) {
            selected = (selected == 0) ? 1 : 0;
        }
    }
}
