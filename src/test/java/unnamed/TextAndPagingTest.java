/*
 * Starts the MIDlet so the default font exists, then calls GameApp's wrapping and splitting
 * helpers directly and drives Dialogs by calling handleKey with raw key codes. In these tests 6
 * moves forward, 1 moves back and 8 fires. A label four font lines high reports 4 from
 * getPageCount, and scroll indexes count lines.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text wrapping and splitting, and how the dialogs' input handlers page through text. */
public class TextAndPagingTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        Emu.start();
    }

    @Test
    public void wrapTextBreaksAtWordsAndEachChineseCharacter() {
        // Measured rather than fixed, so a limit of 2 * cjk fits exactly two characters per line.
        int cjk = GameApp.getStringWidth(GameApp.getDefaultFont(), "一");
        assertArrayEquals(new String[] {"一二", "三四", "五"}, GameApp.wrapText("一二三四五", 2 * cjk));
        // The limit fits "hello " with its space, so "world" moves to the next line and the space
        // stays on the first.
        int hello = GameApp.getStringWidth(GameApp.getDefaultFont(), "hello ");
        assertArrayEquals(new String[] {"hello ", "world"}, GameApp.wrapText("hello world", hello));
        assertArrayEquals(new String[] {"hello world"}, GameApp.wrapText("hello world", 1000));
        // '*' breaks the line and is not shown; punctuation stays with its word.
        assertArrayEquals(new String[] {"ab", "c,d"}, GameApp.wrapText("ab*c,d", 1000));
        assertNull(GameApp.wrapText(null, 100));
    }

    @Test
    public void splitStringKeepsEmptyFields() {
        assertArrayEquals(new String[] {"a", "", "b"}, GameApp.splitString("a,,b", ','));
        assertArrayEquals(new String[] {"a", ""}, GameApp.splitString("a,", ','));
        assertArrayEquals(new String[] {"abc"}, GameApp.splitString("abc", ','));
        // An empty string gives null instead of one empty field.
        assertNull(GameApp.splitString("", ','));
        assertNull(GameApp.splitString(null, ','));
    }

    private static String[] lines(int n) {
        String[] lines = new String[n];
        for (int i = 0; i < n; i++) {
            lines[i] = "line " + i;
        }
        return lines;
    }

    /** A label four lines high holding n lines, in an open dialog with the given handler. */
    private static Dialog dialog(TextLabel label, int n, InputHandler handler) {
        // Four font lines high, so the label shows four lines per page.
        label.setSize(100, 4 * TextLabel.fontHeight);
        label.lines = lines(n);
        Dialog d = Dialog.create(null, label, null, handler, 0, 0, 100, 100);
        d.restart();
        d.update();
        assertEquals(4, label.getPageCount());
        return d;
    }

    @Test
    public void scrollHandlerPagesWholePagesWithinTheText() {
        TextLabel t = new TextLabel();
        Dialog d = dialog(t, 10, new ScrollHandler());
        // With 10 lines and 4 per page, forward goes 4 then 8 and stops at 8; back goes 4 then 0
        // and stops at 0.
        int[] keys = {6, 6, 6, 1, 1, 1};
        int[] offsets = {4, 8, 8, 4, 0, 0};
        for (int i = 0; i < keys.length; i++) {
            d.inputHandler.handleKey(t, d, keys[i]);
            assertEquals("after key " + i, offsets[i], t.getScrollIndex());
        }
        // dispatch goes through the dialog instead of the handler; from index 0 it moves to 4 and
        // leaves the dialog done.
        d.dispatch(1);
        assertEquals(4, t.getScrollIndex());
        assertTrue(d.isDone());
        d.inputHandler.handleKey(t, d, 8);
        // openState 1 is what fire leaves once the dialog is done.
        assertEquals("fire closes", 1, d.openState);

        TextLabel shortText = new TextLabel();
        Dialog s = dialog(shortText, 3, new ScrollHandler());
        // Three lines fit on one four-line page, so there is nothing to scroll to.
        s.inputHandler.handleKey(shortText, s, 6);
        assertEquals("a text within one page does not scroll", 0, shortText.getScrollIndex());
    }

    @Test
    public void pageHandlerFinishesTypingThenCloses() {
        TypingText t = new TypingText();
        Dialog d = dialog(t, 10, new PageHandler());
        d.inputHandler.handleKey(t, d, 6);
        assertEquals("no scrolling while typing", 0, t.getScrollIndex());
        // Fire while typing finishes all 10 lines and jumps to the last whole page, which starts
        // at 8.
        d.inputHandler.handleKey(t, d, 8);
        assertEquals("typed out", 10, t.getLineIndex());
        assertEquals("the last page", 8, t.getScrollIndex());
        assertTrue(d.isDone());
        d.inputHandler.handleKey(t, d, 1);
        assertEquals(4, t.getScrollIndex());
        d.inputHandler.handleKey(t, d, 8);
        assertEquals("the second fire closes", 1, d.openState);

        // With whole pages only, the last page starts one page before the end.
        TypingText even = new TypingText();
        Dialog e = dialog(even, 8, new PageHandler());
        e.inputHandler.handleKey(even, e, 8);
        assertEquals(4, even.getScrollIndex());

        // Typing one character a tick scrolls a line at a time to keep the typed line in view.
        TypingText typed = new TypingText();
        dialog(typed, 10, new PageHandler());
        // The tick cap keeps a typer that never finishes from hanging the test.
        for (int tick = 0; tick < 200 && typed.getLineIndex() < 10; tick++) {
            typed.tick();
        }
        assertEquals(10, typed.getLineIndex());
        // Scrolling one line at a time leaves the last line at the bottom: 10 lines − 4 gives 6,
        // not the whole-page start of 8.
        assertEquals(6, typed.getScrollIndex());
    }
}
