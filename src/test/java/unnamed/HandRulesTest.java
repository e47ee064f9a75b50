package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emu.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameplayScreen.Config;

/**
 * GameScreen's rules on tables set up by hand: the win check, the wait count, the 台 of a winning
 * hand and the money it moves. Tiles: suits 0-8, 10-18, 20-28; winds 30-33; dragons 34-36.
 */
public class HandRulesTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        // Starts the shared emulator once for all these tests.
        start();
    }

    @Before
    public void clearTable() {
        // Config and flowerTiles are static and scoring changes them, so each test starts from the
        // same table and money.
        for (int seat = 0; seat < 4; seat++) {
            GameScreen.flowerTiles[0][seat] = 0;
        }
        Config.currentSeat = 0;
        Config.repeatCount = 0;
        Config.roundWind = 0;
        Config.playerMoney = 5000;
        Config.rival1Money = Config.rival2Money = Config.rival3Money = 1000;
    }

    /** A table whose seat holds the given rows from row 0, the first exposed of them exposed. */
    private static GameScreen table(int seat, int exposed, int... rows) throws Exception {
        GameScreen g = new GameScreen();
        // Indexed [row][seat]; each seat's tiles run down one column.
        int[][] tiles = (int[][]) get(g, "seatTiles");
        for (int row = 0; row < rows.length; row++) {
            tiles[row][seat] = rows[row];
        }
        ((int[]) get(g, "handSizes"))[seat] = exposed;
        return g;
    }

    private static boolean winsWith(GameScreen g, int seat, int tile) throws Exception {
        return (Boolean) call(g, "canWinWith", seat, tile);
    }

    @Test
    public void winCheck() throws Exception {
        // Two runs 0 to 5, a pung of 10, the run 20 to 22 and a pung of 33 leave 35 alone, so only
        // 35 completes the pair.
        int[] hand = {0, 1, 2, 3, 4, 5, 10, 10, 10, 20, 21, 22, 33, 33, 33, 35};
        GameScreen g = table(1, 0, hand);
        assertTrue(winsWith(g, 1, 35));
        assertFalse(winsWith(g, 1, 34));
        // The win check must not reorder or consume the hand it tests.
        assertArrayEquals("the hand is left as it was", hand,
                Arrays.copyOf(column((int[][]) get(g, "seatTiles"), 1), 16));
        // Honours make no runs.
        assertFalse(winsWith(table(2, 0, 30, 31, 32, 0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 10, 10, 36), 2, 36));
        assertTrue(winsWith(table(2, 0, 30, 30, 30, 0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 10, 10, 36), 2, 36));
        // Exposed melds stand aside: only the concealed rows have to make the hand.
        assertTrue(winsWith(table(3, 3, 5, 5, 5, 0, 1, 2, 10, 11, 12, 20, 20, 20, 31, 31, 31, 36), 3, 36));
        // The exposed 5s are set aside, so a fourth 5 leaves 36 without a pair.
        assertFalse(winsWith(table(3, 3, 5, 5, 5, 0, 1, 2, 10, 11, 12, 20, 20, 20, 31, 31, 31, 36), 3, 5));

        // Eight flowers win; seven win while another seat holds the eighth; four kongs win.
        int[] nothing = {0, 3, 6, 10, 13, 16, 20, 23, 26, 30, 31, 32, 33, 34, 35, 36};
        g = table(0, 0, nothing);
        // The tile itself does not matter here; only the flower counts do.
        assertFalse(winsWith(g, 0, 8));
        GameScreen.flowerTiles[0][0] = 7;
        assertFalse(winsWith(g, 0, 8));
        // Seven flowers win only once another seat holds the eighth.
        GameScreen.flowerTiles[0][2] = 1;
        assertTrue(winsWith(g, 0, 8));
        GameScreen.flowerTiles[0][0] = 8;
        GameScreen.flowerTiles[0][2] = 0;
        assertTrue(winsWith(g, 0, 8));
        GameScreen.flowerTiles[0][0] = 0;
        assertTrue(winsWith(table(0, 12, 1, -10, 1, 2, -10, 2, -1, 3, -11, -1, 4, -11, 20, 23, 26, 30), 0, 8));
    }

    private static int[] column(int[][] tiles, int seat) {
        // All 17 rows of one seat, the last being the tile drawn or taken.
        int[] c = new int[17];
        for (int row = 0; row < 17; row++) {
            c[row] = tiles[row][seat];
        }
        return c;
    }

    @Test
    public void waitCountIsTheUnseenCopiesOfTheWinningTiles() throws Exception {
        // Waits on 1 and 4; one of each is discarded already.
        GameScreen g = table(1, 0, 2, 3, 10, 11, 12, 14, 15, 16, 20, 20, 20, 24, 25, 26, 33, 33, 36);
        int[] pile = (int[]) get(g, "discardPile");
        pile[0] = 3;
        pile[1] = 1;
        pile[2] = 4;
        pile[3] = 33;
        // Four copies of each tile: 1 and 4 each have one discarded, so 3 + 3 = 6; the discarded 3
        // and 33 are not waits and do not count.
        assertEquals(6, call(g, "countWaitsOf", 1));
        // Not ready: nothing to wait for.
        assertEquals(0, call(table(2, 0, 0, 3, 6, 10, 13, 16, 20, 23, 26, 30, 31, 32, 33, 34, 35, 36, 36), "countWaitsOf", 2));
    }

    /** Scores seat 0's win (winSource -1 for a self-draw) and returns its 台 as sorted "kind=value". */
    private static List<String> score(GameScreen g, int winSource, int total) throws Exception {
        set(g, "activeSeat", 0);
        set(g, "winSource", winSource);
        set(g, "currentTile", ((int[][]) get(g, "seatTiles"))[16][0]);
        set(g, "tilesLeft", 20);
        ((int[]) get(g, "discardPile"))[0] = 8;
        set(g, "baseScore", 500);
        set(g, "scoreUnit", 100);
        // Fixed inputs: the win tile is seat 0's row 16 and the stake is 500 plus 100 per 台.
        call(g, "scoreHand");
        // wallCount is read as the number of score rows, the last of which holds the total.
        int rows = getInt(g, "wallCount");
        int[] kinds = (int[]) get(g, "scoreKinds");
        int[] values = (int[]) get(g, "scoreValues");
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < rows - 1; i++) {
            found.add(kinds[i] + "=" + values[i]);
        }
        assertEquals("total row", total, values[rows - 1]);
        // Sorted as strings, so "12=5" comes before "2=16"; the order of scoring does not matter.
        Collections.sort(found);
        return found;
    }

    @Test
    public void fullFlushThreeConcealedPungsAndTheDealer() throws Exception {
        GameScreen g = table(0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 7, 7, 8, 8, 8, 2, 2);
        // full flush 8, three concealed pungs 2, concealed self-draw 2, dealer 1
        assertEquals(Arrays.asList("11=8", "16=2", "20=2", "33=1"), score(g, -1, 13));
        // Seat 0 deals here (currentSeat 0), so its win moves repeatCount from 0 to 1.
        assertEquals("the dealer's next win counts a repeat", 1, Config.repeatCount);
    }

    @Test
    public void allPungsOnADiscardAndNobodyPaysMoreThanTheyHave() throws Exception {
        Config.currentSeat = 1;
        Config.rival2Money = 700;
        // The first six rows, pungs of 5 and 34, are exposed.
        GameScreen g = table(0, 6, 5, 5, 5, 34, 34, 34, 12, 12, 12, 30, 30, 30, 25, 25, 36, 36, 25);
        set(g, "eastOffset", 1);
        // all pungs 4, one dragon pung 1, the round's wind (east) 1; the pung the discard makes is
        // not concealed, so two concealed pungs score nothing
        assertEquals(Arrays.asList("15=4", "28=1", "30=1"), score(g, 2, 6));
        // The stake is 500 + 6 x 100, but seat 2 has only 700; only the discarder pays.
        assertEquals(5700, Config.playerMoney);
        // 5700 is 5000 plus the 700 seat 2 could pay, not the full 1100.
        assertEquals(0, Config.rival2Money);
        assertEquals(1000, Config.rival1Money);
        assertEquals(1000, Config.rival3Money);
    }

    @Test
    public void bigFourWindsSelfDrawnAgainstTheDealer() throws Exception {
        Config.currentSeat = 1;
        Config.rival1Money = 10000;
        Config.rival2Money = 2000;
        Config.rival3Money = 10000;
        GameScreen g = table(0, 0, 30, 30, 30, 31, 31, 31, 32, 32, 32, 33, 33, 33, 0, 1, 2, 5, 5);
        set(g, "eastOffset", 2);
        // big four winds 16, four concealed pungs 5, half flush 4, concealed self-draw 2, round
        // wind 1, seat wind 1
        assertEquals(Arrays.asList("12=5", "13=4", "16=2", "2=16", "30=1", "30=1"), score(g, -1, 29));
        // Each pays the stake 3400; the dealer one unit more; seat 2 only what it has.
        assertEquals(6500, Config.rival1Money);
        assertEquals(0, Config.rival2Money);
        assertEquals(6600, Config.rival3Money);
        // The winner gains exactly what the three seats paid: 3500, 2000 and 3400.
        assertEquals(5000 + 3500 + 2000 + 3400, Config.playerMoney);
    }

    @Test
    public void bigDragonsOnTheDealersDiscardCountHisRepeats() throws Exception {
        Config.currentSeat = 3;
        Config.repeatCount = 1;
        GameScreen g = table(0, 0, 34, 34, 34, 35, 35, 35, 36, 36, 36, 10, 11, 12, 20, 20, 20, 7, 7);
        // big three dragons 8, four concealed pungs 5, concealed 1, dealer with one repeat 3
        assertEquals(Arrays.asList("12=5", "31=1", "33=3", "8=8"), score(g, 3, 17));
        // The count rises from 1 to 2 even though seat 0 wins on seat 3's discard.
        assertEquals(2, Config.repeatCount);
    }

    @Test
    public void theSeatWindIsTheWinnersOwn() throws Exception {
        // Seat 3 with eastOffset 2 and the dealer at seat 0 sits in the south (31).
        GameScreen g = new GameScreen();
        set(g, "activeSeat", 3);
        set(g, "eastOffset", 2);
        // Only the first three entries are set; hasSeatWindPung reads them as a pung.
        int[] counts = (int[]) get(g, "winningHand");
        counts[0] = counts[1] = counts[2] = 31;
        assertTrue((Boolean) call(g, "hasSeatWindPung"));
        counts[0] = counts[1] = counts[2] = 35;
        assertFalse("a dragon is no wind", (Boolean) call(g, "hasSeatWindPung"));
    }

    @Test
    public void sevenFlowersTakeTheEighthThatAComputerSeatDraws() throws Exception {
        GameScreen g = table(3, 0, 0, 3, 6, 10, 13, 16, 20, 23, 26, 30, 31, 32, 33, 34, 35, 36);
        GameScreen.flowerTiles[0][1] = 7;
        for (int i = 1; i <= 7; i++) {
            GameScreen.flowerTiles[i][1] = 39 + i;
        }
        // The flowers seat 1 holds are 40 to 46, so 47 in the deck is the eighth.
        int[] deck = (int[]) get(g, "tileDeck");
        deck[0] = 1;
        deck[1] = 47;
        set(g, "currentPlayer", 3);
        set(g, "tilesLeft", 20);
        set(g, "baseScore", 500);
        set(g, "scoreUnit", 100);
        call(g, "playComputerTurn");
        // Seat 3 plays the turn, but the win goes to seat 1, which held seven; seat 3 pays.
        assertEquals("seat 1 holds seven", 1, getInt(g, "activeSeat"));
        assertEquals(4, ((int[]) get(g, "scoreKinds"))[0]);
        assertTrue(Config.rival1Money > 1000);
        assertTrue(Config.rival3Money < 1000);

        // The seat that holds the eighth is the one that gives it.
        GameScreen.flowerTiles[0][1] = 0;
        GameScreen.flowerTiles[0][0] = 7;
        GameScreen.flowerTiles[0][2] = 1;
        // The check also records its result: activeSeat becomes the taker and winSource the giver.
        assertTrue((Boolean) call(g, "canTakeEighthFlower"));
        assertEquals(0, getInt(g, "activeSeat"));
        assertEquals(2, getInt(g, "winSource"));
    }

    @Test
    public void smallDragonsHalfFlushAndFlowers() throws Exception {
        Config.currentSeat = 2;
        GameScreen g = table(0, 0, 34, 34, 34, 35, 35, 35, 36, 36, 1, 2, 3, 4, 4, 4, 7, 8, 6);
        // Seat 0 with the dealer at seat 2 and eastOffset 0 owns flowers 42 and 46.
        int[][] flowers = GameScreen.flowerTiles;
        flowers[0][0] = 3;
        flowers[1][0] = 42;
        flowers[2][0] = 46;
        flowers[3][0] = 40;
        // small three dragons 4, three concealed pungs 2, half flush 4, concealed self-draw 2, two
        // own flowers 2
        assertEquals(Arrays.asList("13=4", "14=4", "16=2", "20=2", "29=2"), score(g, -1, 14));

        // Eight flowers are a hand of their own.
        flowers[0][0] = 8;
        // Flowers 40 to 47, all eight, with the same hand as above.
        for (int i = 1; i <= 8; i++) {
            flowers[i][0] = 39 + i;
        }
        assertEquals(Arrays.asList("5=8"), score(table(0, 0, 34, 34, 34, 35, 35, 35, 36, 36, 1, 2, 3, 4, 4, 4, 7, 8, 6), -1, 8));
    }
}
