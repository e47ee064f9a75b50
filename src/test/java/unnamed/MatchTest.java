package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emu.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameplayScreen.Config;

/**
 * One MIDlet start, in order: the opponent select and back, a match with a random
 * fill played turn by turn into a drawn game and quit from the in-game menu, then a match of three
 * picked opponents won at once and scored to the end, then two matches whose first draw is a flower.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {
    /**
     * Runs once before the tests. They share this one MIDlet start, so each test begins where the
     * one before it left the app.
     */
    @BeforeClass
    public static void startMidlet() throws Exception {
        start();
        // The tests start from the main list, which is the GameplayScreen in state 0.
        press(FIRE, "the main list", () -> getInt(GameApp.currentScreen, "state") == 0);
    }

    private static BattleScene enterSelect() {
        // FIRE on the main list opens the opponent select.
        press(FIRE, "the opponent select", () -> on(BattleScene.class));
        return (BattleScene) GameApp.currentScreen;
    }

    private static int[] picks(BattleScene b) {
        return (int[]) get(b, "selectedSlots");
    }

    private static void scroll(BattleScene b, int key, int slot) {
        // The cursor can match the slot while the list is still moving; waiting for
        // scrollDirection 0 lets the next key act on a settled list.
        press(key, "slot " + slot, () -> getInt(b, "cursor") == slot && getInt(b, "scrollDirection") == 0);
    }

    private static ChoiceDialog dialog() {
        // A dialog takes keys only once started, so a FIRE sent before that would be lost.
        await("the confirm dialog", () -> on(ChoiceDialog.class) && ((Dialog) GameApp.currentScreen).started, 15000);
        return (ChoiceDialog) GameApp.currentScreen;
    }

    private static GameScreen game() {
        return (GameScreen) GameApp.currentScreen;
    }

    private static String panelText(GameScreen g, int i) {
        return String.join("", ((Dialog[]) get(g, "panels"))[i].text.getLines());
    }

    private static int sub() {
        return getInt(game(), "m_nSubState");
    }

    private static boolean offered(GameScreen g) {
        return is(g, "chowAvailable") || is(g, "pungAvailable") || is(g, "kongAvailable")
                || is(g, "readyAvailable") || is(g, "winAvailable");
    }

    /** The player's discards that took, counted by playUntil. */
    private static int discards;

    /** The player's turn to discard, nothing offered. */
    private static boolean playerToDiscard() {
        // Only screen state 5 counts as the table; states 6, 7 and 8 are the score, the money
        // table and the info pages.
        if (!on(GameScreen.class) || GameScreen.screenState != 5) {
            return false;
        }
        GameScreen g = game();
        // Every flag must be clear: a selected tile, an animation or the starting-round panel
        // would take the key as something other than a discard.
        return sub() == 5 && getInt(g, "currentPlayer") == 0 && getInt(g, "drawStage") == 1 && !offered(g)
                && !is(g, "animating")
                && getInt(g, "selectedIndex") == -1 && !is(g, "startingRound");
    }

    /** A key at the player's discard can meet a frame that clears input; it is given again. */
    private static void pressAtDiscard(int keyCode, String what, BooleanSupplier until) {
        // The key is sent only while the player is to discard, and 700 ms apart, so a key that
        // already took is not sent again.
        long end = System.currentTimeMillis() + 15000;
        while (!until.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            if (playerToDiscard()) {
                key(keyCode);
            }
            GameApp.sleep(700);
        }
    }

    private static void keyTaken(int keyCode) {
        key(keyCode);
        // Returns once GameApp's hit code and parameter are both back to 0, so the next key is not
        // sent while this one is pending.
        await("the key taken", () -> GameApp.hitCode == 0 && GameApp.hitParam == 0, 15000);
    }

    /**
     * Plays as a player until cond holds: takes a win, pungs and chows when offered, passes on
     * ready, discards the drawn tile and goes on through results. Counts its discards in discards.
     */
    private static void playUntil(String what, BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out playing until " + what, System.currentTimeMillis() < end);
            // Off the table, only a HelpScreen gets a key; any other screen is waited out.
            if (!on(GameScreen.class)) {
                if (on(HelpScreen.class)) {
                    keyTaken(SOFT_RIGHT);
                }
                GameApp.sleep(50);
                continue;
            }
            GameScreen g = game();
            int sub = sub();
            // The score, the money table and the info pages each move on with FIRE.
            if (GameScreen.screenState == 6 || GameScreen.screenState == 7 || GameScreen.screenState == 8) {
                key(FIRE);
                GameApp.sleep(300);
            } else if (GameScreen.screenState != 5 || sub == 2 || sub == 12) {
                GameApp.sleep(50);
            } else if (sub == 11) {
                key(FIRE);
                GameApp.sleep(300);
            } else if (offered(g)) {
                // LEFT moves the action cursor onto the claim. When ready is offered without a
                // win, LEFT is skipped and FIRE passes, even if a pung or chow is also offered.
                if (is(g, "winAvailable") || !is(g, "readyAvailable")) {
                    keyTaken(LEFT);
                }
                keyTaken(FIRE);
            } else if (getInt(g, "selectedIndex") != -1 || is(g, "startingRound") || is(g, "secondDialogOpen")) {
                keyTaken(FIRE);
            } else if (playerToDiscard()) {
                // A discard is counted only if the discard state ends within 2 s; a key lost to a
                // frame is tried again on the next loop.
                keyTaken(FIRE);
                long taken = System.currentTimeMillis() + 2000;
                while (playerToDiscard() && System.currentTimeMillis() < taken) {
                    GameApp.sleep(20);
                }
                discards += playerToDiscard() ? 0 : 1;
            } else {
                GameApp.sleep(30);
            }
        }
    }

    private static Set<Class<?>> opponentClasses(AnimatedSprite[] seats) {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        Set<Integer> states = new HashSet<Integer>();
        // Seats 1 to 3 are the opponents; seat 0 is the player.
        for (int i = 1; i < 4; i++) {
            classes.add(seats[i].getClass());
            states.add(seats[i].state);
        }
        // Each opponent has its own state, exactly 0, 1 and 2 in some order.
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2)), states);
        // Equal classes collapse in the set, so a size of 3 means three different opponents.
        return classes;
    }

    @Test
    public void a_opponentSelectKeepsLockedSlotsAndGoesBack() throws Exception {
        // At stage 0, slot 7 is locked.
        Config.stageIndex = 0;
        BattleScene b = enterSelect();
        await("the select track", () -> MidiPlayer.current == GameScreen.sounds[2], 5000);
        assertArrayEquals(new int[] {-1, -1, -1}, picks(b));
        scroll(b, LEFT, 7);
        key(FIRE);
        // A locked slot changes nothing there is to wait for, so a fixed sleep is used before the
        // check.
        GameApp.sleep(500);
        assertArrayEquals("slot 7 is locked at stage 0", new int[] {-1, -1, -1}, picks(b));

        // Picks stay packed at the front; a second toggle removes one; a fourth pick is ignored.
        call(b, "toggleSlot", 3);
        call(b, "toggleSlot", 5);
        call(b, "toggleSlot", 3);
        assertArrayEquals(new int[] {5, -1, -1}, picks(b));
        call(b, "toggleSlot", 1);
        call(b, "toggleSlot", 2);
        call(b, "toggleSlot", 4);
        assertArrayEquals(new int[] {5, 1, 2}, picks(b));
        assertEquals(3, call(b, "countSelectedSlots"));

        // The random fill draws only unlocked slots that are not picked yet.
        set(b, "selectedSlots", new int[] {0, 2, -1});
        for (int i = 0; i < 20; i++) {
            assertEquals(1, call(b, "pickRandomSlot"));
        }
        set(b, "selectedSlots", new int[] {1, -1, -1});
        Set<Object> drawn = new HashSet<Object>();
        // Sixty draws leave it near certain that both free slots, 0 and 2, come up.
        for (int i = 0; i < 60; i++) {
            drawn.add(call(b, "pickRandomSlot"));
        }
        assertEquals(new HashSet<Object>(Arrays.asList(0, 2)), drawn);
        // At stage 2, every draw stays within slots 0 to 4.
        Config.stageIndex = 2;
        set(b, "selectedSlots", new int[] {-1, -1, -1});
        for (int i = 0; i < 60; i++) {
            int slot = (Integer) call(b, "pickRandomSlot");
            assertTrue("slot " + slot, slot >= 0 && slot <= 4);
        }
        // Config is static, so the stage is put back for the steps that follow.
        Config.stageIndex = 0;

        press(SOFT_RIGHT, "back to the menu", () -> on(GameplayScreen.class));
        assertEquals(0, getInt(GameApp.currentScreen, "state"));
        await("the menu track", () -> MidiPlayer.current == GameScreen.sounds[0], 5000);
    }

    /** Every tile is somewhere: in a hand, among the flowers set aside or still in the wall. */
    private static void assertDealt(GameScreen g) {
        int[][] tiles = (int[][]) get(g, "seatTiles");
        int[] deck = (int[]) get(g, "tileDeck");
        // Tile codes run from 0 to 47. Codes 40 to 47 are flowers with one copy each. Codes below
        // 37 whose last digit is not 9 have four copies each: 34 kinds, or 136 tiles. Together
        // that makes 144.
        int[] count = new int[48];
        for (int seat = 0; seat < 4; seat++) {
            // seatTiles is indexed as [row][seat]; rows 0 to 15 hold each hand.
            for (int row = 0; row < 16; row++) {
                assertTrue("no flower stays in a hand", tiles[row][seat] < 40);
                count[tiles[row][seat]]++;
            }
            // flowerTiles[0][seat] holds the count; the flowers themselves are in rows 1 to count.
            for (int i = 1; i <= GameScreen.flowerTiles[0][seat]; i++) {
                assertTrue("flower", GameScreen.flowerTiles[i][seat] >= 40);
                count[GameScreen.flowerTiles[i][seat]]++;
            }
        }
        // Row 16 of seat 0 is the tile the player has drawn.
        count[tiles[16][0]]++;
        // deck[0] holds the number of tiles in the wall, stored from index 1.
        for (int i = 1; i <= deck[0]; i++) {
            count[deck[i]]++;
        }
        for (int tile = 0; tile < 48; tile++) {
            int expected = tile >= 40 ? 1 : tile < 37 && tile % 10 < 9 ? 4 : 0;
            assertEquals("copies of tile " + tile, expected, count[tile]);
        }
        // tilesLeft is always 16 below the wall count.
        assertEquals(deck[0] - 16, getInt(g, "tilesLeft"));
    }

    @Test
    public void b_randomFillPlaysToADrawnGameAndQuits() throws Exception {
        // Stage 5 unlocks slot 7.
        Config.stageIndex = 5;
        BattleScene b = enterSelect();
        scroll(b, LEFT, 7);
        press(FIRE, "slot 7 picked", () -> picks(b)[0] == 7);
        // The left soft key asks whether to fill the other seats at random.
        key(SOFT_LEFT);
        ChoiceDialog random = dialog();
        press(LEFT, "yes", () -> random.selected == 0);
        press(FIRE, "the match", () -> on(GameScreen.class));
        AnimatedSprite[] seats = (AnimatedSprite[]) get(GameScreen.class, "players");
        assertTrue(seats[0] instanceof PlayerUnit);
        Set<Class<?>> opponents = opponentClasses(seats);
        assertEquals("three different opponents", 3, opponents.size());
        assertTrue("slot 7 seats CharacterSceneMulti", opponents.contains(CharacterSceneMulti.class));

        // The dealt table, once the player has drawn and waits to discard or to answer an offer.
        await("the first draw", () -> GameScreen.screenState == 5 && (playerToDiscard() || sub() == 7), 30000);
        GameApp.sleep(300);
        assertDealt(game());
        assertSame(GameScreen.sounds[3], MidiPlayer.current);
        // Claims can skip the player's turn, so the player's own discards are counted.
        playUntil("three discards", () -> playerToDiscard() && discards >= 3, 120000);

        // The info pages: the right soft key, then three keys back to the table.
        pressAtDiscard(SOFT_RIGHT, "the info pages", () -> GameScreen.screenState == 8);
        press(FIRE, "info page 2", () -> getInt(game(), "infoPage") == 1);
        press(FIRE, "info page 3", () -> getInt(game(), "infoPage") == 2);
        press(FIRE, "the table", () -> GameScreen.screenState == 5 && getInt(game(), "infoPage") == 0);

        // The wall runs out after the next discard: a tile no opponent can use, one tile left.
        GameScreen g = game();
        int[][] tiles = (int[][]) get(g, "seatTiles");
        int[] sizes = (int[]) get(g, "handSizes");
        int safe = -1;
        // Codes ending in 9 have no tiles, so they are skipped.
        search: for (int tile = 0; tile < 37 && safe < 0; tile++) {
            if (tile % 10 == 9) {
                continue;
            }
            for (int seat = 1; seat < 4; seat++) {
                // Rows below handSizes[seat] hold the exposed melds, so only the concealed rows
                // are checked.
                for (int row = sizes[seat]; row < 16; row++) {
                    // A number tile within 2 of a rival's tile could make a pair or a chow, while
                    // an honour only matters on an exact match. For example, tile 5 is ruled out
                    // by any rival holding 3 to 7.
                    if (Math.abs(tiles[row][seat] - tile) <= (tile < 30 ? 2 : 0)) {
                        continue search;
                    }
                }
            }
            safe = tile;
        }
        assertTrue("a tile nobody can use", safe >= 0);
        // The safe tile goes in as the drawn tile, so FIRE discards it.
        tiles[16][0] = safe;
        set(g, "tilesLeft", 1);
        int repeats = Config.repeatCount;
        press(FIRE, "a drawn game", () -> sub() == 11);
        assertEquals("the dealer stays", repeats + 1, Config.repeatCount);
        assertEquals(0, Config.currentSeat);
        long end = System.currentTimeMillis() + 15000;
        // FIRE goes on until a new GameScreen replaces this one.
        while (GameApp.currentScreen == g) {
            assertTrue("the next hand", System.currentTimeMillis() < end);
            key(FIRE);
            GameApp.sleep(500);
        }
        assertEquals(5, GameScreen.screenState);
        assertEquals("the next hand keeps the match's stake", 500, getInt(game(), "baseScore"));

        // The in-game menu: continue, then quit the match.
        playUntil("the player's turn", MatchTest::playerToDiscard, 60000);
        pressAtDiscard(SOFT_LEFT, "the in-game menu", () -> on(GameplayScreen.class));
        GameplayScreen menu = (GameplayScreen) GameApp.currentScreen;
        // State 4 is the in-game menu.
        assertEquals(4, getInt(menu, "state"));
        press(SOFT_RIGHT, "back to the match", () -> on(GameScreen.class));
        await("the match track", () -> MidiPlayer.current == GameScreen.sounds[3], 5000);
        playUntil("the player's turn", MatchTest::playerToDiscard, 60000);
        pressAtDiscard(SOFT_LEFT, "the in-game menu", () -> on(GameplayScreen.class));
        GameplayScreen quit = (GameplayScreen) GameApp.currentScreen;
        // Cursor 1 is the quit entry.
        press(DOWN, "quit", () -> getInt(quit, "cursor") == 1);
        press(FIRE, "the main menu", () -> on(GameplayScreen.class) && GameApp.currentScreen != quit);
        assertEquals(14, quit.exitCode);
        assertEquals(0, getInt(GameApp.currentScreen, "state"));
        assertEquals(0, GameScreen.screenState);
    }

    @Test
    public void c_threePickedOpponentsAWinAndItsScore() throws Exception {
        Config.stageIndex = 0;
        int wins = Config.winsTotal;
        BattleScene b = enterSelect();
        // A second FIRE on a picked slot drops it.
        press(FIRE, "slot 0 picked", () -> picks(b)[0] == 0);
        press(FIRE, "slot 0 dropped", () -> picks(b)[0] == -1);
        press(FIRE, "slot 0 picked", () -> picks(b)[0] == 0);
        scroll(b, RIGHT, 1);
        press(FIRE, "slot 1 picked", () -> picks(b)[1] == 1);
        scroll(b, RIGHT, 2);
        // Picking a third slot opens the confirm dialog.
        key(FIRE);
        dialog();
        // 否 drops all three picks.
        press(FIRE, "declined", () -> on(BattleScene.class) && picks(b)[0] == -1);
        assertArrayEquals(new int[] {-1, -1, -1}, picks(b));
        press(FIRE, "slot 2 picked", () -> picks(b)[0] == 2);
        scroll(b, LEFT, 1);
        press(FIRE, "slot 1 picked", () -> picks(b)[1] == 1);
        scroll(b, LEFT, 0);
        key(FIRE);
        ChoiceDialog confirm = dialog();
        press(LEFT, "yes", () -> confirm.selected == 0);
        press(FIRE, "the match", () -> on(GameScreen.class));
        GameScreen g = game();
        // Slots 0, 1 and 2 seat these three, in a shuffled order.
        assertEquals(new HashSet<Class<?>>(Arrays.asList(SmallBattleStage.class, LargeBattleStage.class, SlotTwoOpponent.class)),
                opponentClasses((AnimatedSprite[]) get(GameScreen.class, "players")));

        // The stage challenge shows before the first draw; meanwhile the hand and the wall are set
        // so that the dealer's first draw wins: five honour pungs waiting on the north wind.
        await("the challenge", () -> sub() == 5 && is(g, "startingRound"), 30000);
        assertEquals(GameScreen2.commonStrings[71], panelText(g, 1));
        int[][] tiles = (int[][]) get(g, "seatTiles");
        // Sixteen tiles: the pungs of 30, 31, 32, 34 and 35, plus a lone 33.
        int[] hand = {30, 30, 30, 31, 31, 31, 32, 32, 32, 34, 34, 34, 35, 35, 35, 33};
        for (int row = 0; row < 16; row++) {
            tiles[row][0] = hand[row];
        }
        int[] deck = (int[]) get(g, "tileDeck");
        // The whole wall holds 33, so the first draw is 33 wherever it comes from.
        Arrays.fill(deck, 1, deck[0] + 1, 33);
        press(FIRE, "the win offered", () -> is(g, "winAvailable") && sub() == 7);
        // Action cursor 4 is the win.
        press(LEFT, "win chosen", () -> getInt(g, "actionCursor") == 4);
        key(FIRE);
        await("the score", () -> GameScreen.screenState == 6, 40000);
        await("the win track", () -> MidiPlayer.current == GameScreen.sounds[1], 5000);

        // The 台 list: its last row is the total of the others; it pages by four.
        int rows = getInt(g, "wallCount");
        int[] kinds = (int[]) get(g, "scoreKinds");
        int[] values = (int[]) get(g, "scoreValues");
        int total = 0;
        Set<Integer> found = new HashSet<Integer>();
        // The last row holds the total, so it is left out of the sum.
        for (int i = 0; i < rows - 1; i++) {
            total += values[i];
            found.add(kinds[i]);
            if (kinds[i] == 33) {
                assertEquals("a new match's dealer has no repeats yet", 1, values[i]);
            }
        }
        assertEquals(total, values[rows - 1]);
        // heavenly hand, small four winds, five concealed pungs, concealed self-draw, dealer
        assertTrue(found.toString(), found.containsAll(Arrays.asList(1, 7, 9, 16, 33)));
        // There are rows - 1 entries in pages of four, so the last page index is (rows - 2) / 4.
        // For example, 6 rows give page 1.
        int lastPage = (rows - 2) / 4;
        for (int page = 1; page <= lastPage; page++) {
            int p = page;
            press(DOWN, "page " + p, () -> getInt(g, "pageOffset") == p);
        }
        // DOWN on the last page leaves the offset where it is.
        key(DOWN);
        GameApp.sleep(400);
        assertEquals(lastPage, getInt(g, "pageOffset"));
        if (lastPage > 0) {
            press(UP, "page back", () -> getInt(g, "pageOffset") == lastPage - 1);
        }

        // The money table counts down; each rival pays what they have, the winner takes it all.
        press(FIRE, "the money table", () -> GameScreen.screenState == 7);
        // The panel is opened before its text is set: wait for both.
        await("the challenge met", () -> g.endDialogOpen && GameScreen2.commonStrings[77].equals(panelText(g, 1)), 15000);
        // Meeting the challenge moves the stage on from 0 to 1.
        assertEquals(1, Config.stageIndex);
        assertEquals(8000, Config.playerMoney);
        assertEquals(0, Config.rival1Money + Config.rival2Money + Config.rival3Money);
        assertEquals(wins + 1, Config.winsTotal);
        long end = System.currentTimeMillis() + 10000;
        // Each FIRE may close only part of the message, so keys are sent until the panel is shut.
        while (g.endDialogOpen) {
            assertTrue("the message closes", System.currentTimeMillis() < end);
            key(FIRE);
            GameApp.sleep(300);
        }
        // The match ends: its stats, then the menu.
        key(FIRE);
        await("the stats", () -> on(HelpScreen.class), 30000);
        assertArrayEquals(new int[] {1, 1, 0, 1, total}, (int[]) get(GameApp.currentScreen, "counts"));
        end = System.currentTimeMillis() + 10000;
        while (!on(GameplayScreen.class)) {
            assertTrue("the menu", System.currentTimeMillis() < end);
            key(SOFT_RIGHT);
            GameApp.sleep(300);
        }
        // The saved data is read back from the resource store.
        java.io.DataInputStream in = ResourceLoader.openInput(6);
        assertEquals("progress saved", 1, in.readByte());
    }

    /** A new match of slot 0 and a random fill, at the stage challenge before the first draw. */
    private static GameScreen matchAtTheChallenge() {
        // Slot 0 is unlocked at stage 0.
        Config.stageIndex = 0;
        BattleScene b = enterSelect();
        press(FIRE, "slot 0 picked", () -> picks(b)[0] == 0);
        key(SOFT_LEFT);
        ChoiceDialog random = dialog();
        press(LEFT, "yes", () -> random.selected == 0);
        press(FIRE, "the match", () -> on(GameScreen.class));
        GameScreen g = game();
        await("the challenge", () -> sub() == 5 && is(g, "startingRound"), 30000);
        return g;
    }

    /** Seat holds seven flowers, the others none, and the wall only the last one for the player to draw. */
    private static void sevenFlowersAtSeat(GameScreen g, int seat) {
        for (int s = 0; s < 4; s++) {
            // Every seat's flower count is reset first, so only the given seat holds flowers.
            GameScreen.flowerTiles[0][s] = 0;
        }
        GameScreen.flowerTiles[0][seat] = 7;
        for (int i = 1; i <= 7; i++) {
            // This gives codes 40 to 46, leaving 47 as the eighth.
            GameScreen.flowerTiles[i][seat] = 39 + i;
        }
        int[] deck = (int[]) get(g, "tileDeck");
        // The whole wall is 47, so the player's first draw is the eighth flower.
        Arrays.fill(deck, 1, deck[0] + 1, 47);
    }

    @Test
    public void d_theFlowerThePlayerDrawsEndsTheHand() throws Exception {
        // Seat 2 holds seven: it takes the eighth from the player, who pays the stake of 8 台 and
        // with that all he has, so the match ends.
        GameScreen g = matchAtTheChallenge();
        sevenFlowersAtSeat(g, 2);
        // This is less than the stake, so the payment takes all of it.
        Config.playerMoney = 1300;
        press(FIRE, "the win", () -> sub() == 12);
        assertEquals(2, getInt(g, "activeSeat"));
        assertEquals(4, ((int[]) get(g, "scoreKinds"))[0]);
        assertEquals(0, Config.playerMoney);
        // The player's 1300 goes to seat 2.
        assertEquals(2300, Config.rival2Money);
        // The player has nothing left, so play goes on until the match returns to the menu.
        playUntil("the menu", () -> on(GameplayScreen.class), 60000);

        // The player holds seven and draws the eighth: a self-drawn win, each rival pays all he has.
        g = matchAtTheChallenge();
        sevenFlowersAtSeat(g, 0);
        press(FIRE, "the win", () -> sub() == 12);
        assertEquals(0, getInt(g, "activeSeat"));
        assertEquals(5, ((int[]) get(g, "scoreKinds"))[0]);
        // As in the test above, the rivals' money all ends with the player.
        assertEquals(8000, Config.playerMoney);
    }
}
