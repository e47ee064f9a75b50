/*
 * Reveals text one character per qualifying tick, line by line, scrolling as typing passes the
 * page and notifying each listed screen when the last line ends. reset rewinds, and setLineIndex
 * lets a handler jump to the end.
 */
package unnamed;

public final class TypingText extends TextLabel implements Revealable {
    public int charIndex;
    public int lineIndex;
    public int speed;

    public TypingText() {
        speed = 1;
    }

    public static TypingText create(String str, Character character, int x, int y, int width, int height) {
        TypingText text = new TypingText();
        text.setPosition(x, y);
        text.setSize(width, height);
        text.setText(str);
        text.listener = character;
        return text;
    }

    public final void tick() {
        super.tick();
        // Only ticks where scrollTicks is a multiple of speed advance. A 3-character line takes
        // four advances: charIndex 1, 2, 3, then 4 moves on.
        if (lineIndex < lines.length && scrollTicks % speed == 0) {
            charIndex++;
            if (charIndex > lines[lineIndex].length()) {
                lineIndex++;
                charIndex = 0;
                if (lineIndex >= lines.length) {
                    lineIndex = lines.length;
                    // Each entry is cast, so all must be GameScreen objects.
                    for (int i = 0; i < entries.size(); i++) {
                        GameScreen screen = (GameScreen) entries.elementAt(i);
                        screen.onMessageFinished();
                    }
                }
                if (lineIndex - scrollIndex >= pageCount && scrollIndex + pageCount < lines.length) {
                    scrollIndex++;
                }
            }
        }
    }

    public final void reset() {
        super.reset();
        charIndex = 0;
        lineIndex = 0;
    }

    public final int getLineIndex() {
        return lineIndex;
    }

    public final int getCharIndex() {
        return charIndex;
    }

    public final void setLineIndex(int index) {
        lineIndex = index;
    }
}
