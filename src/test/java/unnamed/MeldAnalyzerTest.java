package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The computer seats' discard choice: the least useful tile goes, the ready (聽) and one-away flags
 * follow the shape of what is left, and with the seen-tile rule on, a tile a ready rival has
 * discarded is preferred.
 */
public class MeldAnalyzerTest {
    /** Three runs, a pung, a pair, the partial 6-7 and a lone red dragon. */
    private static final int[] READY = {0, 1, 2, 10, 11, 12, 20, 21, 22, 30, 30, 30, 15, 15, 6, 7, 36};
    /** Two runs, two pungs, the partial 6-7, the gap 13-15 and a lone red dragon. */
    private static final int[] ONE_AWAY = {0, 1, 2, 20, 21, 22, 30, 30, 30, 34, 34, 34, 6, 7, 13, 15, 36};

    /**
     * The hand fills the given seat's column, and every other seat's column stays 0.
     */
    private static int[][] table(int player, int[] tiles) {
        int[][] x = new int[17][4];
        for (int row = 0; row < 17; row++) {
            x[row][player] = tiles[row];
        }
        return x;
    }

    private static int discard(MeldAnalyzer a, int player, int[] tiles) {
        int[][] x = table(player, tiles);
        // evaluateHand returns the row of the tile to discard. No seat has anything exposed.
        return x[a.evaluateHand(player, x, new int[4])][player];
    }

    @Test
    public void discardsTheLoneTileAndFlagsTheShape() {
        MeldAnalyzer a = new MeldAnalyzer();
        assertEquals(36, discard(a, 1, READY));
        // playerStates[seat][1] is the ready flag, and [seat][2] is the one-away flag.
        assertEquals("ready", 1, a.playerStates[1][1]);
        assertEquals(0, a.playerStates[1][2]);

        assertEquals(36, discard(a, 2, ONE_AWAY));
        assertEquals(0, a.playerStates[2][1]);
        assertEquals("one away", 1, a.playerStates[2][2]);

        a.clearFlag(1);
        assertEquals(0, a.playerStates[1][1]);
        assertEquals("only column 1 is cleared", 1, a.playerStates[2][2]);
    }

    @Test
    public void theSeenTileRulePrefersWhatAReadyRivalDiscarded() {
        MeldAnalyzer a = new MeldAnalyzer();
        // These are the tiles seat 3 has discarded.
        a.addTile(3, 6);
        a.addTile(3, 30);
        a.playerStates[3][1] = 1;
        assertEquals("rule off", 36, discard(a, 1, READY));
        // This turns the seen-tile rule on for seat 1.
        a.playerStates[1][3] = 1;
        // 30 belongs to the pung, so 6 from the partial is given up.
        assertEquals("the least useful of the tiles seat 3 discarded", 6, discard(a, 1, READY));
        a.addTile(3, 36);
        assertEquals("the planned tile is seen already", 36, discard(a, 1, READY));
        a.playerStates[3][1] = 0;
        a.tileCounts[3] = 2;
        assertEquals("seat 3 not ready", 36, discard(a, 1, READY));
    }

    @Test
    public void discardRowLooksOnlyPastTheExposedRows() {
        // Seat 2 has a pung of 36 exposed; its lone 36 in hand is still the discard, at row 16.
        int[] tiles = {36, 36, 36, 0, 1, 2, 10, 11, 12, 20, 21, 22, 15, 15, 6, 7, 36};
        int[][] x = table(2, tiles);
        int[] exposed = {0, 0, 3, 0};
        // The three exposed rows are skipped, so the 36 chosen is the one in row 16, not row 0.
        assertEquals(16, new MeldAnalyzer().evaluateHand(2, x, exposed));
    }
}
