/*
 * Runs one hand of four-seat mahjong per instance. nextScreen draws tiles at random from a
 * 144-tile set and steps frame by frame through the draws, discards and claims of the player and
 * three computer seats. It then scores a win, counts the money changes down, and either returns a
 * fresh GameScreen for the next hand or leaves for another screen. seatTiles holds every hand, one
 * column per seat. Input lands in GameApp.hitParam and hitCode, and updateInput and handleMenuKeys
 * turn it into flags such as pungAvailable and pendingAction, which the nextScreen loop acts on.
 * paint reads the same fields and also moves animStep and lastSource forward, so drawing and turn
 * logic depend on each other.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import unnamed.GameplayScreen.Config;

/**
 * Main gameplay screen of the mahjong table: deals the wall, runs the turns of
 * the four seats, scores finished hands and draws the board and result pages.
 */
public final class GameScreen extends GameApp implements UIConstants,
        FiveWayEventListener, WordRenderer.ResourceLoader
{

    /**
     * Filled by setSounds. Index 3 plays at each deal, index 1 when the win page opens and index 0
     * from playMenuMusic.
     */
    public static MidiPlayer[] sounds;
    /**
     * Filled by loadStrings. Entry 0 is returned as the title.
     */
    public static String[] strings;
    /**
     * Sprite sheets by fixed slot; initSprites allocates 37 slots. drawTileSlot paints from slot
     * 5, drawTileFace and the discard pile from slot 6, digits come from slot 0 and the action
     * menu from slot 2.
     */
    public static Sprite[] sprites;
    /**
     * Top-level state shared by nextScreen, paint and updateInput: 0 resets the match, 1 and 2
     * load assets, 3 opens the help screen, 5 is play, 6 the win page, 7 money settlement, 8 the
     * info pages and 10 leaves. It is static, so it carries over into the instance returned for
     * the next hand.
     */
    public static short screenState = 0;
    /**
     * Built lazily by drawActionPanel and set back to null on confirm by handleMenuKeys. Row 0
     * holds each offered action code, which is also its normal sprite frame, and row 1 its
     * highlighted frame; actionCount columns are in use.
     */
    private int[][] actionMenu;
    private int actionCount = 0;
    /**
     * Sub state inside screen state 5: 2 is the dealing intro, 5 normal play, 6 to 9 are set when
     * the player may claim or act, 11 is a drawn hand waiting for a key, 12 a win being announced
     * and 13 leaves for the next hand.
     */
    private int m_nSubState = 2;
    /**
     * Money change per seat for a won hand, filled by scoreHand; only the winner's entry is
     * positive, and drawScoreTable picks the sign style from it.
     */
    private int[] seatChanges = new int[4];
    /**
     * Slot 0 is the number of tiles still in slots 1 onward; drawTile removes from any position
     * and closes the gap.
     */
    private int[] tileDeck = new int[145];
    /**
     * Wall count shown on the table. dealInitialTiles starts it 16 below the deck size and every
     * drawTile lowers it, so 0 marks the last tile and drawTile ends the hand once it is 1 or
     * less.
     */
    private int tilesLeft;
    /**
     * Rows are tile slots, columns are seats. Rows below handSizes[seat] are exposed melds of
     * three, where -1 and -11 bracket a concealed kong and -10 marks the middle of an exposed or
     * added kong; rows up to 15 are concealed and row 16 holds a drawn or claimed tile.
     */
    private int[][] seatTiles = new int[17][4];
    /**
     * Row 0 counts the flowers per seat and rows 1 to 8 hold them. Static, so checkWin and the
     * info pages read it directly and state 10 clears the counts on leaving.
     */
    public static int[][] flowerTiles = new int[9][4];
    /**
     * Set by countSeatFlowers and read again when a flower set adjusts the seat-flower score line.
     */
    private int seatFlowerCount = 0;
    /**
     * Winning arrangement used by the pattern tests: slots 0 to 14 hold five sets of three and
     * slots 15 and 16 the pair. scoreHand copies the exposed rows in first and checkWin writes the
     * concealed part.
     */
    private int[] winningHand = new int[17];
    /**
     * Slot 0 counts the discards, slots 1 onward hold them in order. A claim takes the top discard
     * by lowering the count, leaving the old value in place.
     */
    private int[] discardPile = new int[90];
    /**
     * Exposed rows per seat; every meld adds three, so group counts and set positions can step by
     * three.
     */
    private int[] handSizes = new int[4];
    /**
     * The five option flags for the player. drawActionPanel builds its menu from them,
     * handleMenuKeys clears all of them on confirm, and while any is set the player's discard keys
     * are not read.
     */
    private boolean chowAvailable;
    private boolean readyAvailable;
    private boolean kongAvailable;
    private boolean pungAvailable;
    private boolean winAvailable;
    /**
     * Set when a computer seat draws a flower, so the next playComputerTurn call only resets
     * drawStage and the call after that draws the replacement.
     */
    private boolean skipDraw;
    /**
     * Computer claim waiting for nextScreen: 1 pung, 2 exposed kong, 3 own kong, 4 run. declareWin
     * stores 5 for a computer winner, which nextScreen clears without acting.
     */
    private int pendingAction;
    /**
     * Seat that supplied the winning tile, or -1 for a self-drawn win; scoreHand decides from it
     * who pays.
     */
    private int winSource;
    /**
     * Seat whose win is being scored and shown.
     */
    private int activeSeat;
    /**
     * Frame count of the dealing intro: at 31 the dealt flowers are replaced and after 44 frames
     * play starts.
     */
    private int introFrame;
    /**
     * Seat whose turn it is; 0 is the player.
     */
    private int currentPlayer;
    /**
     * Row of the player's hand under the cursor, from handSizes[0] to 16, where 16 is the drawn
     * tile.
     */
    private int tileCursor;
    /**
     * 0 before the current seat draws, 1 while it holds a drawn or claimed tile and owes a
     * discard.
     */
    private int drawStage;
    /**
     * Highlighted menu entry: 0 to 4 match the action codes in actionMenu and 5 means pass.
     */
    private int actionCursor;
    /**
     * Seat picked for a computer claim, set back to -1 once nextScreen hands it the turn.
     */
    private int targetSeat;
    /**
     * Position in chowOptions while the player picks a run, -1 otherwise.
     */
    private int selectedIndex = -1;
    /**
     * Tile the current options are about: the drawn tile or the top discard. Several claim checks
     * overwrite it.
     */
    private int currentTile;
    /**
     * Slot 0 counts the possible partner tiles for the player's run and slots 1 onward list them
     * in rising order; each neighbouring pair is one choice.
     */
    private int[] chowOptions = new int[5];
    /**
     * Slot 0 counts the tiles found by findKongOptions, the slots after it list them.
     */
    private int[] kongOptions = new int[6];
    /**
     * Sum of the three dice; only eastOffset is derived from it.
     */
    private int diceTotal = 0;
    /**
     * Equal to (diceTotal - 1) % 4: dice 1, 2 and 3 give (6 - 1) % 4 = 1. Seat winds, seat flowers
     * and the east marker on the info page all start from it.
     */
    private int eastOffset = 0;
    /**
     * baseScore plus points times scoreUnit; each paying seat pays one such stake.
     */
    private int stakeTotal;
    /**
     * Number of lines in scoreKinds and scoreValues. After scoreHand the last line, at wallCount -
     * 1, is the total and wallCount - 2 is the last pattern.
     */
    private int wallCount;
    /**
     * Pattern index into GameScreen2.scoreNames per line, parallel to scoreValues.
     */
    private int[] scoreKinds = new int[20];
    private int[] scoreValues = new int[20];
    /**
     * Point total of the won hand; stage 2's goal checks it.
     */
    private int roundScore;
    /**
     * Score page shown in state 6; each page shows four lines.
     */
    private int pageOffset = 0;
    /**
     * Per seat, [0] is set when the dealer is flagged ready at the first discard and [1] when a
     * seat without melds is flagged ready within the first eight discards; scoreHand pays them as
     * patterns 3 and 6.
     */
    private int[][] specialFlags = new int[4][2];
    /**
     * Six flags per seat copied from each seat sprite. Index 1 is the ready flag the analyzer sets
     * and readyAvailable follows, index 2 is the analyzer's other state, and indices 4 and 5
     * change how computer seats claim.
     */
    public static int[][] playerFlags = { { 0, 0, 0, 0, 0, 0 }, { 1, 0, 0, 0, 0, 0 }, { 2, 0, 0, 0, 0, 0 },
            { 3, 0, 0, 0, 0, 0 } };
    /**
     * Set when leaving the win page so state 7 pauses one second before counting.
     */
    private boolean resultReady = false;
    /**
     * General frame counter; blinking cursors, the intro and the drawn-tile animation read it.
     */
    private int frameCounter = 0;
    /**
     * Steps left in the action panel's slide-in; each confirm resets it to 5.
     */
    private int menuSlide = 5;
    /**
     * Per seat, 1 once that seat has declared ready; such seats no longer claim pungs, kongs or
     * runs.
     */
    private int[] declaredFlags = { 0, 0, 0, 0 };
    /**
     * Info page shown in state 8, 0 to 2.
     */
    private int infoPage = 0;
    /**
     * Money shown in state 7; scoreHand seeds it from Config and the count-down moves it toward
     * the new amounts.
     */
    private int[] scores = new int[5];
    /**
     * Change still to be added to scores; state 7 moves it to zero step by step.
     */
    private int[] scoreDeltas = new int[5];
    /**
     * Set when state 7 finds the match has ended.
     */
    private boolean matchOver = false;
    /**
     * Counts frames after the match ends in state 7.
     */
    private int resultTimer = 0;
    private int firstDie = 0;
    private int secondDie = 0;
    private int thirdDie = 0;
    /**
     * Base stake of the stage, read by resetMatch from column 2 of the stage table.
     */
    private static int baseScore;
    /**
     * Money per point, column 3 of the stage table; in two-player mode each deal adds to it.
     */
    private static int scoreUnit;
    /**
     * Slot 0 is read by several computer win checks: 0 and 1 make the win wait on randomInt(0, 1)
     * returning 0, other values take it. The constructor sets 2.
     */
    public static int[] difficulty = new int[3];
    /**
     * True while an action announcement plays; playActionAnimation loops until it clears.
     */
    private boolean animating;
    /**
     * Actor, source seat and action of the announcement. Action codes follow the declare methods:
     * 0 run, 1 pung, 2 exposed kong, 4 win on a discard, 7 own kong and 8 self-drawn win.
     */
    private int lastActor;
    private int lastSource;
    private int lastAction;
    /**
     * Announcement phase: 0 to 3 caption, 4 to 13 the actor, 14 switches the speech, 15 to 24 the
     * source seat, 25 and above finished.
     */
    private int animStep;
    /**
     * Set to 1 on each player discard and raised once per frame while the player holds a drawn
     * tile.
     */
    private int turnCount;
    /**
     * True while the player picks the discard that completes a ready declaration; cursor moves
     * then skip tiles that would leave no wait.
     */
    private boolean pickMode;
    /**
     * Indexed by the tile that would be discarded: [t][0] counts the waits that discard leaves and
     * [t][1] onward list them. countWaitsOf fills an entry only while it is still empty.
     */
    private int[][] waitTiles;
    /**
     * Tile whose waits countWaitsOf writes into waitTiles during a ready pick.
     */
    private int probedTile;
    /**
     * Set once the player's ready declaration is made: the cursor is fixed and every drawn tile is
     * discarded automatically unless it wins.
     */
    private boolean discardLocked;
    /**
     * Lets state 7 decide the final result once per match end; leaving the win page sets it again.
     */
    private boolean resultPending;
    /**
     * True during animateDraw, which blocks discard keys and hides the drawn tile slot.
     */
    private boolean drawAnimating;
    /**
     * Upper bound on rounds before the match ends; resetMatch sets 9999.
     */
    private int roundLimit;
    /**
     * Dealer rotations completed; advanceDealer adds one each time the dealer passes seat 3.
     */
    private int roundsPlayed;
    /**
     * Ready and discard analysis; evaluateHand returns the row a computer seat should discard and
     * fills playerStates.
     */
    private static MeldAnalyzer analyzer;
    /**
     * Final outcome flags chosen once when the match ends; they select the animation shown before
     * leaving.
     */
    private boolean finalLoss;
    private boolean finalWin;
    /**
     * True while that final animation runs; resultFrame counts its frames.
     */
    private boolean showingDetail;
    private int resultFrame;
    /**
     * While true, paint shows discardShown over the current seat; pauseFrames clears it.
     */
    private boolean showingDiscard;
    private int discardShown;
    /**
     * Raised once per paint while the player is ready, driving the banner's blink.
     */
    private int flashTimer;
    /**
     * Frames state 7 has waited since counting ended, and the minimum before a key continues;
     * endDelay becomes 40 at match end.
     */
    private int endTimer;
    private int endDelay;
    /**
     * Raised per scored hand in two-player mode and multiplied into the score unit increase at
     * each deal; resetMatch clears it.
     */
    private static int bonusMultiplier;
    /**
     * True while the two-player score unit notice is shown.
     */
    private boolean secondDialogOpen;
    /**
     * True while the stage goal is still open; stages from 5 on have none.
     */
    private static boolean challengeActive;
    /**
     * True while the stage intro panel is shown before play.
     */
    private boolean startingRound;
    /**
     * True while the stage-cleared message blocks state 7.
     */
    public boolean endDialogOpen;
    /**
     * Match statistics passed to HelpScreen and cleared by resetMatch.
     */
    private static int winCount = 0;
    private static int selfDrawCount = 0;
    private static int dealInCount = 0;
    private static int dealerStreak = 0;
    private static int bestHand = 0;
    /**
     * Static so the table backdrop and seats carry over to the instance built for the next hand.
     * Index 0 of players is the player's seat, which is never animated.
     */
    private static BannerDrawer background;
    private static AnimatedSprite[] players;
    /**
     * [0] speech bubble, [1] stage messages, [2] the two-player score unit notice.
     */
    private Dialog[] panels;
    private TypingText messagePanel;
    private TextLabel dialogPanel;
    private TextLabel dialogPanel2;
    /**
     * Speech lines read from the actor and the source seat before their animations start.
     */
    private String firstMessage;
    private String secondMessage;
    public WordRenderer textRenderer;
    private ScrollIndicator scoreScrollBar;
    /**
     * Stage index when the seat constructor ran; single-player mode takes its score unit from that
     * row.
     */
    private static int stageAtStart;
    /**
     * Non-null only while loadPlayers runs; paint then draws it instead of the table.
     */
    private LoadingProgressScreen loadingScreen;
    /**
     * Handshake with the speech panel: onMessageFinished clears messageRunning, isActionFinished
     * then counts messageLinger to 5 before setting messageDone, and spriteDone tracks the seat
     * animation.
     */
    public boolean messageRunning;
    public int messageLinger;
    public boolean spriteDone;
    public boolean messageDone;

    public GameScreen() throws Exception {
        // This constructor is used for each new hand as well as through the seat constructor.
        // Since players is static, applyPlayerFlags reloads the stored seats' flags, and copies
        // nothing before any seats exist.
        animating = false;
        lastActor = 0;
        lastSource = 0;
        lastAction = 0;
        animStep = 0;
        turnCount = 1;
        pickMode = false;
        waitTiles = new int[37][10];
        probedTile = 0;
        discardLocked = false;
        resultPending = true;
        drawAnimating = false;
        roundLimit = 9999;
        roundsPlayed = 0;
        finalLoss = false;
        finalWin = false;
        showingDetail = false;
        resultFrame = 0;
        showingDiscard = false;
        discardShown = 0;
        flashTimer = 0;
        endTimer = 0;
        endDelay = 10;
        panels = new Dialog[3];
        messageRunning = true;
        messageLinger = 0;
        spriteDone = false;
        messageDone = false;
        // A fresh analyzer replaces the static one on every construction.
        analyzer = new MeldAnalyzer();
        // With difficulty 2 computer seats take every self-drawn win they find.
        difficulty[0] = 2;
        applyPlayerFlags(players);
        buildPanels();
    }

    /**
     * Creates the screen for the given seat characters.
     */
    public GameScreen(AnimatedSprite[] seatPlayers) throws Exception {
        // The plain constructor runs first; the seats, their backdrop and the starting stage are
        // stored after it, and their flags are copied again.
        this();
        buildPanels();
        stageAtStart = Config.stageIndex;
        players = seatPlayers;
        background = new BannerDrawer(players);
        background.setArea(GameScreen2.screenWidth, GameScreen2.screenHeight);
        applyPlayerFlags(players);
    }

    private void buildPanels() {
        // Stage messages share the 144 by 72 box the speech panel uses.
        this.dialogPanel = TextLabel.create(null, this, 12, 12, 114, 48);
        this.dialogPanel.alignment = 2;
        this.dialogPanel.setColors(0, 16776960);
        this.dialogPanel.textStyle = 0;
        this.panels[1] = Dialog.create(null, this.dialogPanel, new Focus(), new ScrollHandler(),
                GameScreen2.originX + 48, GameScreen2.originY + 84, 144, 72);
        // The second panel exists only in two-player mode, where each deal shows the raised score
        // unit in it.
        if (Config.twoPlayerMode) {
            this.dialogPanel2 = TextLabel.create(null, this, 12, 12, 114, 48);
            this.dialogPanel2.alignment = 2;
            this.dialogPanel2.setColors(0, 16776960);
            this.dialogPanel2.textStyle = 0;
            this.panels[2] = Dialog.create(null, this.dialogPanel2, new Focus(), new ScrollHandler(),
                    GameScreen2.originX + 48, GameScreen2.originY + 84, 144, 72);
        }
    }

    private void showSpeech(String text) {
        // Drops any previous speech first, so a null text leaves no panel and drawSpeechPanel
        // draws nothing.
        if (this.panels[0] != null) {
            this.panels[0] = null;
        }
        if (this.messagePanel != null) {
            this.messagePanel = null;
        }
        if (text == null) {
            return;
        }
        // The typed panel reports to this screen; when typing ends, onMessageFinished clears
        // messageRunning, which isActionFinished waits for.
        this.messagePanel = TypingText.create(text, this, 12, 12, 114, 48);
        this.messagePanel.setColors(0, 16777215);
        this.messagePanel.textStyle = 0;
        this.messagePanel.speed = 1;
        this.panels[0] = Dialog.create(null, this.messagePanel, new TextItemRenderer(), new PageHandler(),
                GameScreen2.originX + 48, GameScreen2.originY + 84, 144, 72);
        this.panels[0].addListener(this);
        this.panels[0].restart();
        this.messageRunning = true;
    }

    /**
     * Runs the screen's state machine until another screen takes over.
     */
    @Override
    public final GameApp nextScreen() throws Exception {
        // Each case either changes screenState and continues the loop or returns the screen to run
        // next.
        System.gc();
        while (true) {
            switch (screenState) {
                case 0:
                    // State 0 starts a whole match: resetMatch sets money, stakes, winds and the
                    // stage goal.
                    resetMatch();
                    screenState = 1;
                    if (this.startingRound) {
                        // Stage intro text is commonStrings entry 71 plus the stage index.
                        panels[1].text.setText(GameScreen2.commonStrings[71 + Config.stageIndex]);
                        panels[1].text.reset();
                        panels[1].restart();
                    }
                    continue;
                case 1:
                    // States 1 and 2 load assets and then fall into play at state 5.
                    this.frameCounter = 0;
                    this.m_nSubState = 2;
                    screenState = 5;
                    GameScreen2.releaseSprite(-1);
                    GameScreen2.loadStageAssets(3, null);
                    // The analyzer receives the seat flags before the first deal.
                    analyzer.copyStates(playerFlags);
                    continue;
                case 2:
                    GameScreen2.releaseSprite(-1);
                    GameScreen2.loadStageAssets(2, null);
                    GameApp.clearHitResult();
                    this.frameCounter = 0;
                    screenState = 5;
                    GameScreen2.loadStageAssets(3, null);
                    continue;
                case 3:
                    // Seat animations are unloaded while the help screen runs; state 10 then saves
                    // and leaves.
                    stopPlayers();
                    GameScreen2.loadStageAssets(1, null);
                    GameApp.startScreen(new HelpScreen(7, winCount, selfDrawCount, dealInCount, dealerStreak, bestHand));
                    screenState = 10;
                    continue;
                case 5: {
                    // Two-player mode raises the score unit by bonusMultiplier times column 4 of
                    // the stage row and shows it: unit 20, multiplier 2 and column value 5 give
                    // 30. Otherwise the unit is reset from the starting stage.
                    if (Config.twoPlayerMode) {
                        this.secondDialogOpen = true;
                        this.scoreUnit += bonusMultiplier * GameScreen2.scoreTable[Config.stageIndex][4];
                        this.panels[2].text.setText(GameScreen2.commonStrings[82] + " " + this.scoreUnit);
                        this.panels[2].text.reset();
                        this.panels[2].restart();
                    } else {
                        this.scoreUnit = GameScreen2.scoreTable[stageAtStart][3];
                    }
                    sounds[3].play(0);
                    GameApp.setSoftKeyIcons(0, 6, 16777215, 0, 6);
                    this.setLabels("選單", "資訊");
                    // The three dice set eastOffset for the seat winds.
                    this.firstDie = GameApp.randomInt(0, 6);
                    this.secondDie = GameApp.randomInt(0, 6);
                    this.thirdDie = GameApp.randomInt(0, 6);
                    this.diceTotal = firstDie + secondDie + thirdDie;
                    this.eastOffset = (diceTotal - 1) % 4;

                    // 136 suit and honour tiles (four of each), then the eight flowers 40..47
                    tileDeck[0] = 144;
                    // Each i shares k = i / 4 with three others and becomes (k / 9) * 10 + k % 9:
                    // i = 40 gives k = 10 and tile 11, i = 120 gives k = 30 and honour 33.
                    for (int i = 0; i < 136; i++) {
                        tileDeck[i + 1] = i / 4 / 9 * 10 + (i / 4 - i / 4 / 9 * 9);
                    }
                    // Slots 137 to 144 take i - 97, the flowers 40 to 47.
                    for (int i = 137; i < 145; i++) {
                        tileDeck[i] = i - 97;
                    }
                    // Hand sizes and flower counts start at zero for every seat; the flower tiles
                    // themselves are overwritten as new ones arrive.
                    for (int i = 0; i < 4; i++) {
                        this.handSizes[i] = 0;
                        flowerTiles[0][i] = 0;
                    }
                    this.readyAvailable = false;
                    this.skipDraw = false;
                    this.pungAvailable = false;
                    this.kongAvailable = false;
                    this.winAvailable = false;
                    this.chowAvailable = false;
                    this.targetSeat = 0;
                    this.drawStage = 0;
                    this.discardPile[0] = 0;
                    this.actionCursor = 5;
                    this.tileCursor = 16;
                    // Play starts with the dealer seat kept in Config.
                    this.currentPlayer = Config.currentSeat;
                    this.chowOptions[0] = 0;
                    this.activeSeat = 0;
                    this.winSource = 0;
                    this.targetSeat = 0;
                    // Deals 16 tiles to every seat; dealt flowers stay in the hands until the
                    // intro reaches frame 31.
                    this.dealInitialTiles();
                    // One pass per frame: run the sub state, then read input. States 6 and 7 break
                    // out to the outer switch and state 10 ends the loop.
                    do {
                        switch (this.m_nSubState) {
                            case 1:
                                GameApp.updateFrame(400L);
                                break;
                            case 2:
                                // The walls finish at frame 30 of drawWallStep, so flowers are
                                // swapped out at 31; after 44 frames play begins.
                                if (this.introFrame < 44) {
                                    this.introFrame++;
                                    if (this.introFrame == 31) {
                                        this.replaceDealtFlowers();
                                    }
                                } else {
                                    this.m_nSubState = 5;
                                    this.frameCounter = 0;
                                }
                                this.frameCounter++;
                                GameApp.updateFrame(100L);
                                break;
                            case 3:
                                GameApp.updateFrame(100L);
                                break;
                            case 5:
                                // One thing happens per frame, in this priority: stage intro,
                                // two-player notice, announcement, pending computer claim,
                                // computer turn, player's draw.
                                if (this.startingRound) {
                                    this.panels[1].update();
                                } else if (this.secondDialogOpen) {
                                    this.panels[2].update();
                                } else if (this.animating) {
                                    playActionAnimation();
                                } else if (this.pendingAction != 0) {
                                    // A run, pung or exposed kong hands the turn to targetSeat and
                                    // starts an announcement; an own kong (3) keeps the current
                                    // seat and shows none.
                                    GameApp.updateFrame(400L);
                                    switch (this.pendingAction) {
                                        case 1:
                                            this.currentPlayer = this.targetSeat;
                                            this.targetSeat = -1;
                                            declarePung(this.currentPlayer);
                                            this.lastAction = 1;
                                            this.lastActor = this.currentPlayer;
                                            this.animating = true;
                                            break;
                                        case 2:
                                            this.currentPlayer = this.targetSeat;
                                            this.targetSeat = -1;
                                            declareExposedKong(this.currentPlayer);
                                            this.lastAction = 2;
                                            this.lastActor = this.currentPlayer;
                                            this.animating = true;
                                            break;
                                        case 3:
                                            this.declareKong(this.currentPlayer);
                                            this.lastAction = 7;
                                            this.lastActor = this.currentPlayer;
                                            break;
                                        case 4:
                                            this.currentPlayer = this.targetSeat;
                                            this.targetSeat = -1;
                                            this.declareSequence(this.currentPlayer);
                                            this.lastAction = 0;
                                            this.lastActor = this.currentPlayer;
                                            this.animating = true;
                                            break;
                                        default:
                                            break;
                                    }
                                    // Cleared whatever the code, so declareWin's 5 is dropped
                                    // without action.
                                    this.pendingAction = 0;
                                } else if (this.currentPlayer != 0) {
                                    this.playComputerTurn();
                                } else if (this.drawStage == 0) {
                                    // The player's draw goes to row 16, and drawStage 1 marks that
                                    // a discard is now owed.
                                    this.drawStage = 1;
                                    this.seatTiles[16][0] = this.drawTile();
                                    // A flower (40 and above) is shown, stored in flowerTiles, and
                                    // drawStage returns to 0 so the next frame draws a
                                    // replacement.
                                    if (this.seatTiles[16][0] > 39) {
                                        this.discardShown = this.seatTiles[16][this.currentPlayer];
                                        this.showingDiscard = true;
                                        this.pauseFrames();
                                        flowerTiles[0][0]++;
                                        flowerTiles[flowerTiles[0][0]][0] = this.seatTiles[16][0];
                                        this.drawStage = 0;
                                        // Eight flowers win at once as self-drawn; seven in one
                                        // hand while another seat holds exactly one win for the
                                        // seat canTakeEighthFlower reports.
                                        if (flowerTiles[0][0] == 8) {
                                            this.winSource = -1;
                                            this.declareWin(0);
                                        } else if (this.canTakeEighthFlower()) {
                                            this.declareWin(this.activeSeat);
                                        }
                                        // A flower drawn as the last tile ends the hand as a draw.
                                        if (this.tilesLeft == 0) {
                                            this.m_nSubState = 11;
                                            this.frameCounter = 0;
                                        }
                                    }
                                    this.currentTile = this.seatTiles[16][this.currentPlayer];
                                    // After a ready declaration the new tile is animated in and,
                                    // unless it wins, hitParam 8 is set so updateInput discards it
                                    // this frame.
                                    if (this.discardLocked) {
                                        this.drawAnimating = true;
                                        this.animateDraw();
                                        this.drawAnimating = false;
                                        this.winAvailable = this.isWinningHand();
                                        GameApp.clearHitResult();
                                        if (!this.winAvailable) {
                                            GameApp.hitParam = 8;
                                        }
                                    } else {
                                        // Otherwise offer kongs and a win and, unless the hand is
                                        // already flagged ready, ask the analyzer whether it now
                                        // is.
                                        this.kongAvailable = this.findKongOptions();
                                        this.winAvailable = this.isWinningHand();
                                        if (playerFlags[this.currentPlayer][1] != 1) {
                                            analyzer.clearFlag(this.currentPlayer);
                                            analyzer.evaluateHand(this.currentPlayer, this.seatTiles, this.handSizes);
                                            if (analyzer.playerStates[this.currentPlayer][1] == 1) {
                                                playerFlags[this.currentPlayer][1] = 1;
                                            } else if (analyzer.playerStates[this.currentPlayer][2] == 1) {
                                                playerFlags[this.currentPlayer][2] = 1;
                                            }
                                        }
                                        if (playerFlags[this.currentPlayer][1] == 1) {
                                            this.readyAvailable = true;
                                        }
                                    }
                                    // The option menu (sub state 7) opens only for a suit or
                                    // honour tile and not while a win is being announced.
                                    if (this.m_nSubState != 12 && this.currentTile < 40 && (this.kongAvailable || this.winAvailable || this.readyAvailable)) {
                                        this.m_nSubState = 7;
                                    }
                                }
                                if (this.currentPlayer == 0 && this.drawStage == 1) {
                                    this.turnCount++;
                                }
                                this.frameCounter++;
                                // Within the first eight discards, early ready hands are recorded
                                // for scoreHand: the dealer's at the first discard as [0], any
                                // seat without melds as [1].
                                if (this.discardPile[0] <= 8) {
                                    if (this.discardPile[0] == 1 && playerFlags[Config.currentSeat][1] == 1) {
                                        this.specialFlags[Config.currentSeat][0] = 1;
                                    } else {
                                        for (int seat = 0; seat <= 3; seat++) {
                                            if (this.handSizes[seat] == 0 && playerFlags[seat][1] == 1 && this.specialFlags[seat][0] != 1) {
                                                this.specialFlags[seat][1] = 1;
                                            }
                                        }
                                    }
                                }
                                // Leaving for state 10 skips the frame delay.
                                if (screenState == 10) {
                                    break;
                                }
                                GameApp.updateFrame(100L);
                                break;
                            case 11:
                                // Drawn hand: wait for any key, letting a running announcement
                                // stop after ten frames, then leave through sub state 13.
                                this.frameCounter = 0;
                                GameApp.clearHitResult();
                                do {
                                    GameApp.updateFrame(100L);
                                    this.frameCounter++;
                                    if (this.animating && this.frameCounter > 10) {
                                        this.animating = false;
                                    }
                                } while (GameApp.hitParam == 0 && GameApp.hitCode == 0);
                                this.m_nSubState = 13;
                                break;
                            case 13:
                                // The next hand runs in a fresh instance; the static seats, flags
                                // and Config money keep the match going.
                                this.resetGameState();
                                return new GameScreen();
                            case 15:
                                break;
                            default:
                                this.frameCounter++;
                                if (this.animating) {
                                    this.playActionAnimation();
                                }
                                GameApp.updateFrame(100L);
                                break;
                        }
                        // State 6 also switches the soft keys before the outer switch takes over.
                        if (screenState == 7) {
                            break;
                        }
                        if (screenState == 6) {
                            GameApp.setSoftKeyIcons(5, -1, 16777215, 0, 6);
                            this.setLabels("確定", " ");
                            break;
                        }
                        this.updateInput();
                    } while (screenState != 10);
                    continue;
                }
                case 6:
                    GameApp.updateFrame(100L);
                    this.updateInput();
                    continue;
                case 7: {
                    // One-second pause on arrival from the win page.
                    if (this.resultReady) {
                        GameApp.updateFrame(1000L);
                        this.resultTimer = 0;
                        this.resultReady = false;
                        this.endTimer = 0;
                    }
                    int bankruptCount = 0;
                    // count the score changes down in steps of 10000, 1000 and 100
                    for (int seat = 0; seat <= 4; seat++) {
                        if (this.scoreDeltas[seat] < 0) {
                            if (this.scoreDeltas[seat] <= -10000) {
                                this.scoreDeltas[seat] += 10000;
                                this.scores[seat] -= 10000;
                            } else if (this.scoreDeltas[seat] <= -1000) {
                                this.scoreDeltas[seat] += 1000;
                                this.scores[seat] -= 1000;
                            } else if (this.scoreDeltas[seat] <= -100) {
                                this.scoreDeltas[seat] += 100;
                                this.scores[seat] -= 100;
                            }
                        } else {
                            if (this.scoreDeltas[seat] >= 10000) {
                                this.scoreDeltas[seat] -= 10000;
                                this.scores[seat] += 10000;
                            } else if (this.scoreDeltas[seat] >= 1000) {
                                this.scoreDeltas[seat] -= 1000;
                                this.scores[seat] += 1000;
                            } else if (this.scoreDeltas[seat] >= 100) {
                                this.scoreDeltas[seat] -= 100;
                                this.scores[seat] += 100;
                            }
                        }
                        // Displayed money never drops below zero.
                        if (this.scores[seat] < 0) {
                            this.scores[seat] = 0;
                        }
                    }
                    // Bankrupt rivals are counted for stage 4's goal.
                    if (Config.rival1Money <= 0) {
                        bankruptCount++;
                    }
                    if (Config.rival2Money <= 0) {
                        bankruptCount++;
                    }
                    if (Config.rival3Money <= 0) {
                        bankruptCount++;
                    }
                    // The goal, match-end and key checks wait until every shown delta has reached
                    // zero.
                    if (this.scoreDeltas[0] == 0 && this.scoreDeltas[1] == 0 && this.scoreDeltas[2] == 0 && this.scoreDeltas[3] == 0) {
                        // Stage goals: 0 a rival bankrupt while the player has money, 1 player
                        // money above 9000, 2 a player win worth more than 10 points, 3 a bankrupt
                        // rival whose sprite type is 6, 4 at least two rivals bankrupt.
                        if (challengeActive) {
                            switch (Config.stageIndex) {
                                case 0:
                                    if (Config.playerMoney > 0 && (Config.rival1Money <= 0 || Config.rival2Money <= 0 || Config.rival3Money <= 0)) {
                                        Config.stageIndex++;
                                        challengeActive = false;
                                    }
                                    break;
                                case 1:
                                    if (Config.playerMoney > 9000) {
                                        Config.stageIndex++;
                                        challengeActive = false;
                                    }
                                    break;
                                case 2:
                                    if (this.activeSeat == 0 && this.roundScore > 10) {
                                        Config.stageIndex++;
                                        challengeActive = false;
                                    }
                                    break;
                                case 3: {
                                    boolean knockedOut = false;
                                    if (Config.rival1Money <= 0 && players[1].type == 6) {
                                        knockedOut = true;
                                    }
                                    if (Config.rival2Money <= 0 && players[2].type == 6) {
                                        knockedOut = true;
                                    }
                                    if (Config.rival3Money <= 0 && players[3].type == 6) {
                                        knockedOut = true;
                                    }
                                    if (knockedOut) {
                                        Config.stageIndex++;
                                        challengeActive = false;
                                    }
                                    break;
                                }
                                case 4:
                                    if (bankruptCount >= 2) {
                                        Config.stageIndex++;
                                        challengeActive = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Clearing a goal has already raised Config.stageIndex, so entry 77 +
                            // stageIndex - 1 is the message for the stage just cleared; the game
                            // is saved at once.
                            if (!challengeActive) {
                                this.endDialogOpen = true;
                                this.panels[1].text.setText(GameScreen2.commonStrings[77 + Config.stageIndex - 1]);
                                this.panels[1].text.reset();
                                this.panels[1].restart();
                                GameScreen2.saveLoadData(true);
                            }
                        }
                        if (this.endDialogOpen) {
                            GameApp.clearHitResult();
                            // Settlement waits here until key 8 dismisses the message; keys 1 and
                            // 6 are passed to the panel.
                            while (this.endDialogOpen) {
                                this.panels[1].update();
                                if (GameApp.hitParam == 1) {
                                    this.panels[1].dispatch(0);
                                }
                                if (GameApp.hitParam == 6) {
                                    this.panels[1].dispatch(1);
                                }
                                if (GameApp.hitParam == 8) {
                                    this.panels[1].fadeOut();
                                    this.endDialogOpen = false;
                                }
                                GameApp.updateFrame(100L);
                            }
                        }
                        // The match ends when anyone is bankrupt, or when a non-dealer wins while
                        // seat 3 deals in the round before roundLimit.
                        if (this.activeSeat != Config.currentSeat && Config.currentSeat == 3 && this.roundsPlayed == this.roundLimit - 1
                                || Config.playerMoney <= 0 || Config.rival1Money <= 0
                                || Config.rival2Money <= 0 || Config.rival3Money <= 0) {
                            this.matchOver = true;
                        }
                        if (this.matchOver) {
                            // Decided once per match end: more money than every rival is a final
                            // win, anything else a final loss.
                            if (this.resultPending) {
                                this.endDelay = 40;
                                if (Config.playerMoney > Config.rival1Money && Config.playerMoney > Config.rival2Money
                                        && Config.playerMoney > Config.rival3Money) {
                                    this.finalWin = true;
                                } else {
                                    this.finalLoss = true;
                                }
                                Config.repeatCount = 0;
                                this.resultPending = false;
                            }
                            this.resultTimer++;
                        }
                        // After endDelay frames any key continues; a final result first plays 46
                        // frames of its animation.
                        if (this.endTimer > this.endDelay && (GameApp.hitParam != 0 || GameApp.hitCode != 0)) {
                            if (this.finalLoss || this.finalWin) {
                                this.showingDetail = true;
                                for (int frame = 0; frame < 46; frame++) {
                                    GameApp.updateFrame(100L);
                                    this.resultFrame++;
                                }
                            }
                            this.resultFrame = 0;
                            this.showingDetail = false;
                            this.finalLoss = false;
                            this.finalWin = false;
                            this.resetGameState();
                            screenState = 5;
                            // Another hand follows while everyone has money and the match-end
                            // condition above does not hold; the dealer only moves on when someone
                            // else won.
                            if (Config.playerMoney > 0 && Config.rival1Money > 0 && Config.rival2Money > 0 && Config.rival3Money > 0
                                    && (this.activeSeat == Config.currentSeat || Config.currentSeat != 3 || this.roundsPlayed != this.roundLimit - 1)) {
                                if (this.activeSeat != Config.currentSeat) {
                                    this.advanceDealer();
                                }
                                GameScreen2.loadStageAssets(3, null);
                                return new GameScreen();
                            }
                            // Otherwise the rounds are marked used up and the help screen follows.
                            this.roundsPlayed = this.roundLimit;
                            this.resetGameState();
                            screenState = 3;
                            GameScreen2.loadStageAssets(5, null);
                        }
                        this.endTimer++;
                    }
                    GameApp.updateFrame(100L);
                    continue;
                }
                case 8:
                    GameApp.updateFrame(100L);
                    this.updateInput();
                    continue;
                case 10:
                    // Leaving the match: save, free the seats and clear the flower counts and
                    // static seats before returning to the GameplayScreen.
                    GameScreen2.saveLoadData(true);
                    this.releasePlayers();
                    this.roundsPlayed = 0;
                    screenState = 0;
                    this.resetGameState();
                    for (int seat = 0; seat < 4; seat++) {
                        flowerTiles[0][seat] = 0;
                    }
                    players = null;
                    background = null;
                    return new GameplayScreen(0);
                default:
                    continue;
            }
        }
    }

    /**
     * Draws the screen for the current state.
     */
    @Override
    public final void paint(Graphics graphics) {
        // While loadPlayers runs only its progress screen is drawn.
        if (loadingScreen != null) {
            loadingScreen.paint(graphics);
            return;
        }
        switch (screenState) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                GameScreen2.drawBorders(graphics);
                return;
            case 3:
                GameScreen2.drawBorders(graphics);
                return;
            case 5:
                try {
                    // Layering: backdrop, seats, table, then either the dealing intro or the
                    // discards, hands and one overlay chosen in priority order.
                    drawBackdrop(graphics);
                    paintCurrentPlayers(graphics, players);
                    drawTableGrid(graphics);
                    if (this.m_nSubState == 2) {
                        drawWallStep(graphics, this.frameCounter);
                    } else {
                        drawDiscardPile(graphics);
                        drawHandArea(graphics);
                        paintPlayers(graphics, players);
                        if (this.startingRound) {
                            drawPanel(graphics, this.panels[1]);
                        } else if (this.secondDialogOpen) {
                            drawPanel(graphics, this.panels[2]);
                        } else if (this.m_nSubState == 12) {
                            // A win shows caption 4 when won on a discard and 8 when self-drawn.
                            if (this.animating) {
                                if (this.winSource != -1) {
                                    drawActionAnnouncement(graphics, 4, this.activeSeat, this.winSource, this.animStep);
                                } else {
                                    drawActionAnnouncement(graphics, 8, this.activeSeat, 0, this.animStep);
                                }
                            }
                        } else if (this.drawAnimating) {
                            drawDrawnTile(graphics, this.frameCounter);
                        } else if (this.showingDiscard) {
                            drawTileAt(graphics, this.currentPlayer, this.discardShown);
                        } else if (this.animating) {
                            drawActionAnnouncement(graphics, this.lastAction, this.lastActor, this.lastSource, this.animStep);
                        } else if (this.pickMode) {
                            drawWaitTiles(graphics, this.tileCursor);
                        } else if (this.m_nSubState == 11) {
                            drawActionIcon(graphics, this.frameCounter);
                        } else if (this.kongAvailable || this.winAvailable || this.pungAvailable
                                || this.chowAvailable || this.readyAvailable) {
                            drawActionPanel(graphics);
                        }
                        // While a claim is pending, currentPlayer is still the discarder, so it is
                        // stored as lastSource before nextScreen passes the turn to the claimer.
                        if (this.pendingAction != 0) {
                            this.lastSource = this.currentPlayer;
                        }
                        GameApp.setClipToScreen(graphics);
                        GameApp.setColor(graphics, 16711680);
                    }
                    // flashTimer rises once per paint while the player is ready, blinking the
                    // banner.
                    if (this.declaredFlags[0] == 1) {
                        this.flashTimer++;
                    }
                    paintOverlayPlayers(graphics, players);
                    GameScreen2.drawBorders(graphics);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 6:
                try {
                    GameplayScreen.drawBackground(graphics);
                    // Win page: the winner's portrait box, their hand 24 pixels higher, the
                    // current score page and its scroll bar.
                    sprites[16].paint(graphics, 4, GameScreen2.originX, GameScreen2.originY);
                    for (int i = 0; i < 3; i++) {
                        sprites[16].paint(graphics, 5, GameScreen2.originX, GameScreen2.originY + 12 + 12 * i);
                    }
                    sprites[16].paint(graphics, 6, GameScreen2.originX, GameScreen2.originY + 48);
                    sprites[14].paint(graphics, players[activeSeat].type, GameScreen2.originX, GameScreen2.originY);
                    // Computer winners get a second picture at frame type - 1.
                    if (activeSeat != 0) {
                        sprites[15].paint(graphics, players[activeSeat].type - 1, GameScreen2.originX + 48,
                                GameScreen2.originY);
                    }
                    drawSeatHand(graphics, activeSeat, -24, 0);
                    drawScorePage(graphics, pageOffset);
                    if (scoreScrollBar != null) {
                        scoreScrollBar.drawAt(graphics, pageOffset, GameScreen2.originX + 210, GameScreen2.originY + 84);
                    }
                    GameScreen2.drawBorders(graphics);
                    return;
                } catch (Exception e) {
                    System.out.println("paint  CONST_CUSTOMIZE.GAME_STATUS_WIN Exception");
                    System.out.println(e.toString());
                    return;
                }
            case 7:
                try {
                    drawScoreTable(graphics);
                    // The stage-cleared message overrides the final-result animation.
                    if (this.endDialogOpen) {
                        drawPanel(graphics, this.panels[1]);
                    } else if (this.showingDetail) {
                        if (this.finalLoss) {
                            drawResultBadge(graphics, this.resultFrame);
                        } else if (this.finalWin) {
                            GameScreen2.drawFinalWin(graphics, this.resultFrame);
                        }
                    }
                    GameScreen2.drawBorders(graphics);
                    return;
                } catch (Exception e) {
                    System.out.println("paint  CONST_CUSTOMIZE.GAME_STATUS_SHOW_RESULT ==> Exception");
                    System.out.println("Exception e == > " + e);
                    return;
                }
            case 8:
                drawInfoPage(graphics);
                GameScreen2.drawBorders(graphics);
                break;
            default:
                break;
        }
    }

    private void updateInput() throws Exception {
        // Info pages: any key turns to the next of three pages and a key on the third closes them.
        if (screenState == 8) {
            if (GameApp.hitParam != 0 || GameApp.hitCode != 0) {
                if (this.infoPage < 2) {
                    this.infoPage++;
                } else {
                    GameApp.setSoftKeyIcons(0, 6, 16777215, 0, 6);
                    this.setLabels("選單", "資訊");
                    this.closeInfoPages();
                }
            }
            GameApp.clearHitResult();
        }
        // Soft keys -6 and -7 are read only during play.
        if (GameApp.hitCode == -6 || GameApp.hitCode == -7) {
            switch (screenState) {
                case 5:
                    // -6 in normal play opens the in-game menu; exit code 14 leaves the match,
                    // otherwise seats and assets are reloaded and play resumes.
                    if (GameApp.hitCode == -6 && this.m_nSubState == 5) {
                        GameScreen2.loadStageAssets(1, null);
                        GameplayScreen menu = new GameplayScreen(4);
                        stopPlayers();
                        GameApp.startScreen(menu);
                        if (menu.exitCode == 14) {
                            screenState = 10;
                            return;
                        }
                        loadPlayers();
                        GameScreen2.loadStageAssets(3, null);
                        sounds[3].play(0);
                        GameApp.setSoftKeyIcons(0, 6, 16777215, 0, 6);
                        if (this.winAvailable) {
                            return;
                        }
                        // A locked ready hand still owes its discard, so hitParam 8 is set and
                        // handled at once.
                        if (this.discardLocked) {
                            GameApp.hitParam = 8;
                            this.updateInput();
                        }
                        return;
                    }
                    // -7 opens the info pages only on the player's discard turn with no run or
                    // pung offer open.
                    if (GameApp.hitCode == -7 && this.m_nSubState == 5 && !this.chowAvailable && !this.pungAvailable
                            && this.drawStage == 1 && this.currentPlayer == 0) {
                        screenState = 8;
                        GameApp.setSoftKeyIcons(-1, -1, 16777215, 0, 6);
                        this.setLabels("", "資訊");
                    }
                    GameApp.clearHitResult();
                    break;
                default:
                    break;
            }
        }
        switch (screenState) {
            case 0:
                return;
            case 1:
                return;
            case 5:
                // No input is read during the intro or while a drawn hand waits for its key.
                if (this.m_nSubState != 2 && this.m_nSubState != 11) {
                    // Once the win announcement ends, the win page (state 6) opens and its text
                    // renderer is built.
                    if (this.m_nSubState == 12) {
                        if (!this.animating) {
                            GameApp.updateFrame(1000L);
                            GameScreen2.loadStageAssets(4, null);
                            screenState = 6;
                            this.textRenderer = WordRenderer.create(sprites[7], GameScreen2.charTable, true);
                            sounds[1].play(0);
                        }
                    } else if (this.m_nSubState == 1) {
                        this.introFrame = 0;
                    } else if (!this.chowAvailable && !this.winAvailable && !this.pungAvailable
                            && !this.kongAvailable && !this.readyAvailable) {
                        // With no options open, keys go first to the intro and notice panels, then
                        // to the player's discard turn.
                        if (this.drawAnimating) {
                            GameApp.clearHitResult();
                        } else if (this.m_nSubState == 5) {
                            if (this.startingRound) {
                                this.panels[1].update();
                                if (GameApp.hitParam == 1) {
                                    this.panels[1].dispatch(0);
                                }
                                if (GameApp.hitParam == 6) {
                                    this.panels[1].dispatch(1);
                                }
                                if (GameApp.hitParam == 8) {
                                    this.panels[1].fadeOut();
                                    this.startingRound = false;
                                }
                            } else if (this.secondDialogOpen) {
                                this.panels[2].update();
                                if (GameApp.hitParam == 1) {
                                    this.panels[2].dispatch(0);
                                }
                                if (GameApp.hitParam == 6) {
                                    this.panels[2].dispatch(1);
                                }
                                if (GameApp.hitParam == 8) {
                                    this.panels[2].fadeOut();
                                    this.secondDialogOpen = false;
                                    this.panels[2] = null;
                                }
                            } else if (this.currentPlayer == 0 && this.drawStage == 1) {
                                // after a ready declaration the drawn tile is discarded automatically
                                if (this.discardLocked && !this.winAvailable) {
                                    GameApp.hitParam = 8;
                                }
                                // Keys 2 and 5 move the cursor over rows handSizes[0] to 16 and
                                // wrap at both ends; key 8 discards the tile under it.
                                switch (GameApp.hitParam) {
                                    case 2:
                                        if (this.pickMode) {
                                            // In a ready pick the cursor skips tiles whose discard
                                            // leaves no wait, trying at most 17 rows; with
                                            // handSizes 3 and the cursor on row 3, key 2 wraps to
                                            // row 16.
                                            for (int step = 0; step <= 16; step++) {
                                                this.tileCursor = this.tileCursor > this.handSizes[0] ? this.tileCursor - 1 : 16;
                                                if (this.waitTiles[this.seatTiles[this.tileCursor][0]][0] > 0) {
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        if (this.discardLocked) {
                                            break;
                                        }
                                        this.tileCursor = this.tileCursor > this.handSizes[0] ? this.tileCursor - 1 : 16;
                                        break;
                                    case 5:
                                        if (this.pickMode) {
                                            for (int step = 0; step <= 16; step++) {
                                                this.tileCursor = this.tileCursor < 16 ? this.tileCursor + 1 : this.handSizes[0];
                                                if (this.waitTiles[this.seatTiles[this.tileCursor][0]][0] > 0) {
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        if (this.discardLocked) {
                                            break;
                                        }
                                        this.tileCursor = this.tileCursor < 16 ? this.tileCursor + 1 : this.handSizes[0];
                                        break;
                                    case 8: {
                                        // The chosen tile goes on the pile and row 16's drawn tile
                                        // fills its row; discarding row 16 leaves it in place.
                                        this.winSource = 0;
                                        this.discardPile[0]++;
                                        this.discardPile[this.discardPile[0]] = this.seatTiles[this.tileCursor][0];
                                        this.turnCount = 1;
                                        // Discarding during a ready pick completes the declaration
                                        // and locks the hand.
                                        if (this.pickMode) {
                                            this.pickMode = false;
                                            this.discardLocked = true;
                                            this.declaredFlags[0] = 1;
                                        }
                                        analyzer.addTile(this.currentPlayer, this.seatTiles[this.tileCursor][this.currentPlayer]);
                                        this.seatTiles[this.tileCursor][0] = this.seatTiles[16][0];
                                        this.drawStage = 0;
                                        // Sorting rows handSizes[0] to 15 keeps the concealed hand
                                        // ordered for drawing and win checks.
                                        MeldAnalyzer.sortColumnRange(this.seatTiles, 0, this.handSizes[0], 15);
                                        this.discardShown = this.discardPile[this.discardPile[0]];
                                        this.showingDiscard = true;
                                        this.pauseFrames();
                                        // A hand flagged ready that waits on no unseen tile loses
                                        // the flag, unless ready is already locked.
                                        if (playerFlags[this.currentPlayer][1] == 1 && !this.discardLocked
                                                && this.countWaitsOf(this.currentPlayer) < 1) {
                                            playerFlags[this.currentPlayer][1] = 0;
                                        }
                                        this.tileCursor = 16;
                                        int claimer;
                                        // A computer seat that can win on this discard: a seat
                                        // with flags 5 and 1 never takes it with six or more
                                        // unseen winners, takes it on an even randomInt(0, 10)
                                        // with exactly five, and otherwise follows difficulty[0];
                                        // a seat without both flags also follows difficulty[0].
                                        if ((claimer = this.findClaimingPlayer()) != -1) {
                                            if (playerFlags[claimer][5] == 1 && playerFlags[claimer][1] == 1) {
                                                if (this.countWaitsOf(claimer) < 6) {
                                                    if (this.countWaitsOf(claimer) == 5) {
                                                        if (GameApp.randomInt(0, 10) % 2 == 0) {
                                                            this.declareWin(claimer);
                                                        }
                                                    } else if (difficulty[0] == 0) {
                                                        if (GameApp.randomInt(0, 1) == 0) {
                                                            this.declareWin(claimer);
                                                        }
                                                    } else if (difficulty[0] != 1) {
                                                        this.declareWin(claimer);
                                                    } else if (GameApp.randomInt(0, 1) == 0) {
                                                        this.declareWin(claimer);
                                                    }
                                                }
                                            } else if (difficulty[0] == 0 ? GameApp.randomInt(0, 1) == 0
                                                    : difficulty[0] != 1 || GameApp.randomInt(0, 1) == 0) {
                                                this.declareWin(claimer);
                                            }
                                        }
                                        // If nobody won and no claim check fires, the turn passes
                                        // to seat 1; the claim checks themselves open the player's
                                        // options or a pending computer claim.
                                        if (this.m_nSubState != 12 && !this.canClaimKong(-1) && !this.canClaimPung(-1) && !this.canChow()) {
                                            this.currentPlayer++;
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        } else if (this.selectedIndex != -1) {
                            // Keys 2 and 5 keep selectedIndex between 1 and chowOptions[0] - 1, so
                            // selectedIndex and selectedIndex + 1 name the partners: with options
                            // 13, 14, 16 the choices are (13, 14) at 1 and (14, 16) at 2.
                            if (GameApp.hitParam == 2) {
                                this.selectedIndex = this.selectedIndex == 1 ? 1 : this.selectedIndex - 1;
                            } else if (GameApp.hitParam == 5) {
                                this.selectedIndex = this.selectedIndex == this.chowOptions[0] - 1 ? this.selectedIndex : this.selectedIndex + 1;
                            } else if (GameApp.hitParam == 8) {
                                // The partners are swapped into the first two free rows, the third
                                // free row's tile moves to row 16, and the meld is written with
                                // the discard in the middle.
                                int selectedTile = this.discardPile[this.discardPile[0]];
                                for (int row = this.handSizes[0]; row < 16; row++) {
                                    if (this.seatTiles[row][0] == this.chowOptions[this.selectedIndex]) {
                                        this.seatTiles[row][0] = this.seatTiles[this.handSizes[0]][0];
                                        break;
                                    }
                                }
                                for (int row = this.handSizes[0] + 1; row < 16; row++) {
                                    if (this.seatTiles[row][0] == this.chowOptions[this.selectedIndex + 1]) {
                                        this.seatTiles[row][0] = this.seatTiles[this.handSizes[0] + 1][0];
                                        break;
                                    }
                                }
                                this.seatTiles[16][0] = this.seatTiles[this.handSizes[0] + 2][0];
                                this.seatTiles[this.handSizes[0]][0] = this.chowOptions[this.selectedIndex];
                                this.seatTiles[this.handSizes[0] + 1][0] = selectedTile;
                                this.seatTiles[this.handSizes[0] + 2][0] = this.chowOptions[this.selectedIndex + 1];
                                this.handSizes[0] += 3;
                                // The claimed tile leaves the pile and the player now owes a
                                // discard.
                                this.discardPile[0]--;
                                this.drawStage = 1;
                                this.currentPlayer = 0;
                                this.selectedIndex = -1;
                                this.chowOptions[0] = 0;
                                this.m_nSubState = 5;
                                MeldAnalyzer.sortColumnRange(this.seatTiles, 0, this.handSizes[0], 16);
                                // The new shape may make the hand ready, which offers ready on the
                                // menu.
                                analyzer.clearFlag(this.currentPlayer);
                                analyzer.evaluateHand(this.currentPlayer, this.seatTiles, this.handSizes);
                                if (playerFlags[this.currentPlayer][1] != 1) {
                                    if (analyzer.playerStates[this.currentPlayer][1] == 1) {
                                        playerFlags[this.currentPlayer][1] = 1;
                                    } else if (analyzer.playerStates[this.currentPlayer][2] == 1) {
                                        playerFlags[this.currentPlayer][2] = 1;
                                    }
                                }
                                if (playerFlags[this.currentPlayer][1] == 1) {
                                    this.readyAvailable = true;
                                    GameApp.updateFrame(100L);
                                }
                            }
                        }
                    } else {
                        // Option menu keys go to handleMenuKeys.
                        handleMenuKeys();
                    }
                }
                GameApp.clearHitResult();
                return;
            case 6:
                // On the win page -6 acts as key 8, and keys 1 and 6 page the score list.
                if (GameApp.hitCode == -6) {
                    GameApp.hitParam = 8;
                }
                switch (GameApp.hitParam) {
                    case 1:
                        if (this.pageOffset >= 1) {
                            this.pageOffset--;
                        }
                        break;
                    case 6:
                        if (this.wallCount - 2 >= 4 * (this.pageOffset + 1)) {
                            this.pageOffset++;
                        }
                        break;
                    case 8:
                        // Leaving the win page arms state 7's pause and its one-time match-end
                        // check.
                        this.pageOffset = 0;
                        this.resultTimer = 0;
                        screenState = 7;
                        this.resultPending = true;
                        this.resultReady = true;
                        break;
                    default:
                        break;
                }
                GameApp.clearHitResult();
                break;
            default:
                break;
        }
    }

    private void closeInfoPages() throws Exception {
        // Returning to play also sends a locked ready hand's pending discard.
        screenState = 5;
        this.infoPage = 0;
        if (this.winAvailable) {
            return;
        }
        if (this.discardLocked) {
            GameApp.hitParam = 8;
            this.updateInput();
        }
    }

    public final void initSprites() throws Exception {
        sprites = new Sprite[37];
    }

    private void releasePlayers() throws Exception {
        // Unloads the computer seats, then drops every seat and the static array itself.
        stopPlayers();
        for (int i = 0; i < players.length; i++) {
            players[i] = null;
        }
        players = null;
    }

    private static void stopPlayers() throws Exception {
        // Seat 0 is skipped; only the computer seats are unloaded.
        for (int i = 1; i < players.length; i++) {
            players[i].unload();
        }
    }

    private void loadPlayers() throws Exception {
        // paint shows this loading screen until every computer seat is loaded.
        this.loadingScreen = new LoadingProgressScreen(this, 100, "Loading...");
        for (int i = 1; i < players.length; i++) {
            players[i].load(this.loadingScreen);
        }
        this.loadingScreen.completeProgress();
        this.loadingScreen = null;
    }

    @Override
    public final String getTitle() {
        return strings[0];
    }

    @Override
    public final void setSounds(SplashScreen screen) throws Exception {
        sounds = ResourceLoader.loadSounds("mid", screen);
    }

    @Override
    public final void loadStrings(SplashScreen screen) throws Exception {
        strings = ResourceLoader.readStringArray("strc", screen);
    }

    public final void playMenuMusic() {
        sounds[0].play(0);
    }

    private static void paintCurrentPlayers(Graphics g, AnimatedSprite[] seatPlayers) throws Exception {
        // Seat 2 is painted first so seats 1 and 3 overlap it; paintPlayers keeps the same order.
        seatPlayers[2].paintCurrent(g);
        seatPlayers[1].paintCurrent(g);
        seatPlayers[3].paintCurrent(g);
    }

    private static void paintOverlayPlayers(Graphics g, AnimatedSprite[] seatPlayers) {
        seatPlayers[1].paintOverlay(g);
        seatPlayers[2].paintOverlay(g);
        seatPlayers[3].paintOverlay(g);
    }

    private static void paintPlayers(Graphics g, AnimatedSprite[] seatPlayers) throws Exception {
        seatPlayers[2].paint(g);
        seatPlayers[1].paint(g);
        seatPlayers[3].paint(g);
    }

    /**
     * Shows the tiles the hand would wait on when the tile at the given slot is discarded.
     */
    private void drawWaitTiles(Graphics graphics, int slot) throws Exception {
        GameApp.drawTiled(graphics, sprites[4], 0, GameScreen2.originX, GameScreen2.originY + 60, 240, 72);
        sprites[4].paint(graphics, 9, GameScreen2.originX + 6, GameScreen2.originY + 60);
        sprites[4].paint(graphics, 10, GameScreen2.originX + 84, GameScreen2.originY + 60);
        // offsetX = 84 - 14 * (count - 1) centres the row on x 112: one wait sits at 84 + 28 =
        // 112, three at 84, 112 and 140. Counts outside 1 to 9 keep 0.
        int offsetX = 0;
        if (waitTiles[this.seatTiles[slot][0]][0] == 1) {
            offsetX = 84;
        } else if (waitTiles[this.seatTiles[slot][0]][0] == 2) {
            offsetX = 70;
        } else if (waitTiles[this.seatTiles[slot][0]][0] == 3) {
            offsetX = 56;
        } else if (waitTiles[this.seatTiles[slot][0]][0] == 4) {
            offsetX = 42;
        } else if (waitTiles[this.seatTiles[slot][0]][0] == 5) {
            offsetX = 28;
        } else if (waitTiles[this.seatTiles[slot][0]][0] == 6) {
            offsetX = 14;
        } else if (waitTiles[this.seatTiles[slot][0]][0] == 7) {
            offsetX = 0;
        } else if (waitTiles[this.seatTiles[slot][0]][0] == 8) {
            offsetX = -14;
        } else if (waitTiles[this.seatTiles[slot][0]][0] == 9) {
            offsetX = -28;
        }
        for (int i = 1; i <= waitTiles[this.seatTiles[slot][0]][0]; i++) {
            drawTileSlot(graphics, waitTiles[this.seatTiles[slot][0]][i],
                    GameScreen2.originX + offsetX + i * 14 * 2 + 0, GameScreen2.originY + 96, 10);
        }
    }

    private void drawBackdrop(Graphics graphics) throws Exception {
        GameApp.setClipToScreen(graphics);
        background.paint(graphics);
        // Eleven strips 24 pixels apart from originX - 12 span 264 pixels.
        for (int i = 0; i <= 10; i++) {
            sprites[9].paint(graphics, 0, GameScreen2.originX - 12 + 24 * i, GameScreen2.originY + 90);
        }
    }

    private static void drawTableGrid(Graphics graphics) throws Exception {
        sprites[8].paint(graphics, 0, GameScreen2.originX - 12, GameScreen2.originY + 96);
        for (int i = 1; i <= 3; i++) {
            sprites[8].paint(graphics, 1, GameScreen2.originX + 48 * i, GameScreen2.originY + 96);
        }
        sprites[8].paint(graphics, 2, GameScreen2.originX + 192, GameScreen2.originY + 96);
        for (int i = 0; i <= 10; i++) {
            sprites[8].paint(graphics, 3, GameScreen2.originX - 12 + 24 * i, GameScreen2.originY + 192);
        }
    }

    private void drawHandArea(Graphics graphics) {
        // Exposed melds are drawn small, 11 pixels apart, with 6 more pixels before each new group
        // of three.
        int groupGap = 6;
        // The ready banner switches frame every two paints: flashTimer % 4 of 0 or 1 gives frame
        // 0, 2 or 3 gives frame 1.
        if (this.declaredFlags[0] == 1) {
            sprites[12].paint(graphics, this.flashTimer % 4 != 0 && this.flashTimer % 4 != 1 ? 1 : 0,
                    GameScreen2.originX - 12, GameScreen2.originY + 198 - 4);
        }
        for (int i = 0; i < this.handSizes[0]; i++) {
            if (i != 0 && i % 3 == 0) {
                groupGap += 6;
            }
            // The row after a -1 shows a back with the tile raised 5 pixels on top of it, a -10
            // row stacks the previous row's tile the same way, and the -1 and -11 rows fall
            // through to drawTileFace, which draws backs for markers.
            if (i != 0 && this.seatTiles[i - 1][0] == -1) {
                drawTileFace(graphics, -1, GameScreen2.originX + groupGap + i * 11, GameScreen2.originY + 240 - 19 - 2);
                drawTileFace(graphics, this.seatTiles[i][0], GameScreen2.originX + groupGap + i * 11,
                        GameScreen2.originY - 5 + 240 - 19 - 2);
            } else if (this.seatTiles[i][0] == -10) {
                drawTileFace(graphics, this.seatTiles[i - 1][0], GameScreen2.originX + groupGap + i * 11,
                        GameScreen2.originY + 240 - 19 - 2);
                drawTileFace(graphics, this.seatTiles[i - 1][0], GameScreen2.originX + groupGap + i * 11,
                        GameScreen2.originY - 5 + 240 - 19 - 2);
            } else {
                drawTileFace(graphics, this.seatTiles[i][0], GameScreen2.originX + groupGap + i * 11,
                        GameScreen2.originY + 240 - 19 - 2);
            }
        }
        boolean firstFree = true;
        boolean secondFree = true;
        // Concealed rows use the large slots 14 pixels apart; the cursor marker blinks between
        // frames 44 and 45 every two frames.
        for (int i = this.handSizes[0]; i < 16; i++) {
            drawTileSlot(graphics, this.seatTiles[i][0], GameScreen2.originX + i * 14, GameScreen2.originY + 218, 0);
            if (this.tileCursor == i && this.currentPlayer == 0 && this.drawStage == 1) {
                sprites[5].paint(graphics, this.frameCounter % 4 != 0 && this.frameCounter % 4 != 1 ? 45 : 44,
                        GameScreen2.originX + i * 14, GameScreen2.originY + 213);
            }
            // During run selection the first concealed copy of each chosen partner is marked;
            // firstFree and secondFree stop a second copy being marked.
            if (this.selectedIndex > 0 && firstFree && this.chowOptions[this.selectedIndex] == this.seatTiles[i][0]) {
                sprites[5].paint(graphics, this.frameCounter % 4 != 0 && this.frameCounter % 4 != 1 ? 45 : 44,
                        GameScreen2.originX + i * 14, GameScreen2.originY + 213);
                firstFree = false;
            } else if (this.selectedIndex > 0 && secondFree
                    && this.chowOptions[this.selectedIndex + 1] == this.seatTiles[i][0]) {
                sprites[5].paint(graphics, this.frameCounter % 4 != 0 && this.frameCounter % 4 != 1 ? 45 : 44,
                        GameScreen2.originX + i * 14, GameScreen2.originY + 213);
                secondFree = false;
            }
        }
        // The drawn tile sits apart at x 226 once the draw animation is over.
        if (this.currentPlayer == 0 && this.drawStage == 1 && !this.drawAnimating) {
            drawTileSlot(graphics, this.seatTiles[16][0], GameScreen2.originX + 226, GameScreen2.originY + 218, 0);
            if (this.tileCursor == 16 && !this.drawAnimating) {
                sprites[5].paint(graphics, this.frameCounter % 4 != 0 && this.frameCounter % 4 != 1 ? 45 : 44,
                        GameScreen2.originX + 226, GameScreen2.originY + 213);
            }
        }
        drawRightTiles(graphics);
        drawSeatMelds(graphics, 1);
        drawTopTiles(graphics);
        drawSeatMelds(graphics, 2);
        drawSeatMelds(graphics, 3);
        drawLeftTiles(graphics);
        sprites[5].paint(graphics, 48, GameScreen2.originX + 6 - 1, GameScreen2.originY + 198);
        if (Config.currentSeat == 0) {
            sprites[3].paint(graphics, 16, GameScreen2.originX + 36, GameScreen2.originY + 192);
        }
        // The wall count is drawn as two digits after clamping to zero: 64 shows 6 and 4.
        if (this.tilesLeft < 0) {
            this.tilesLeft = 0;
        }
        int tens = this.tilesLeft / 10;
        int ones = this.tilesLeft % 10;
        sprites[3].paint(graphics, tens, GameScreen2.originX + 12, GameScreen2.originY + 198);
        sprites[3].paint(graphics, ones, GameScreen2.originX + 24, GameScreen2.originY + 198);
        if (this.declaredFlags[0] == 1) {
            sprites[3].paint(graphics, 18, GameScreen2.originX + 60, GameScreen2.originY + 204);
        }
        // Computer seats' ready markers sit beside their walls.
        if (this.declaredFlags[1] == 1) {
            sprites[5].paint(graphics, 62, GameScreen2.originX + 179, GameScreen2.originY + 101);
        }
        if (this.declaredFlags[2] == 1) {
            sprites[5].paint(graphics, 60, GameScreen2.originX + 60, GameScreen2.originY + 99);
        }
        if (this.declaredFlags[3] == 1) {
            sprites[5].paint(graphics, 61, GameScreen2.originX + 5, GameScreen2.originY + 180);
        }
    }

    private void drawSeatMelds(Graphics graphics, int seat) {
        // Groups = (handSizes + 1) / 3, so 6 exposed rows give 2. Each group is marked -1 for a
        // concealed kong, -10 for another kong or 1 for a set, and each kind has its own sprite
        // per seat.
        int groups = (this.handSizes[seat] + 1) / 3;
        int[] marks = new int[] { 0, 0, 0, 0, 0 };
        int row = 0;
        for (int i = 0; i < groups; i++) {
            if (MeldAnalyzer.findRow(this.seatTiles, seat, -1, row, row + 2) != -1) {
                marks[i] = -1;
            } else if (MeldAnalyzer.findRow(this.seatTiles, seat, -10, row, row + 2) != -1) {
                marks[i] = -10;
            } else {
                marks[i] = 1;
            }
            row += 3;
        }
        // Seat 1's groups are drawn from last to first so nearer markers overlap farther ones.
        if (seat == 1) {
            for (int i = groups - 1; i >= 0; i--) {
                if (marks[i] == -1) {
                    sprites[5].paint(graphics, 59, GameScreen2.originX + 225 - 8 * i, GameScreen2.originY + 171 - 13 * i);
                } else if (marks[i] == -10) {
                    sprites[5].paint(graphics, 58, GameScreen2.originX + 225 - 8 * i, GameScreen2.originY + 171 - 13 * i);
                } else if (marks[i] == 1) {
                    sprites[5].paint(graphics, 57, GameScreen2.originX + 225 - 8 * i, GameScreen2.originY + 171 - 13 * i);
                }
            }
        }
        if (seat == 2) {
            for (int i = 0; i < groups; i++) {
                if (marks[i] == -1) {
                    sprites[5].paint(graphics, 51, GameScreen2.originX + 159 - 21 * i, GameScreen2.originY + 93 - 6);
                } else if (marks[i] == -10) {
                    sprites[5].paint(graphics, 50, GameScreen2.originX + 159 - 21 * i, GameScreen2.originY + 93 - 6);
                } else if (marks[i] == 1) {
                    sprites[5].paint(graphics, 49, GameScreen2.originX + 159 - 21 * i, GameScreen2.originY + 93);
                }
            }
        }
        if (seat == 3) {
            for (int i = 0; i < groups; i++) {
                if (marks[i] == -1) {
                    sprites[5].paint(graphics, 55, GameScreen2.originX + 36 - 8 * i, GameScreen2.originY + 101 + 13 * i);
                } else if (marks[i] == -10) {
                    sprites[5].paint(graphics, 54, GameScreen2.originX + 36 - 8 * i, GameScreen2.originY + 101 + 13 * i);
                } else if (marks[i] == 1) {
                    sprites[5].paint(graphics, 53, GameScreen2.originX + 36 - 8 * i, GameScreen2.originY + 101 + 13 * i);
                }
            }
        }
    }

    /**
     * Draws one frame of the opening sequence: rolling dice, building the walls and showing flowers.
     */
    private void drawWallStep(Graphics graphics, int frame) {
        // frame comes from nextScreen's frameCounter. Each die tumbles through diceFrames until
        // frame 5, 7 or 8, shows its face until frame 20, and the walls grow four rows every three
        // frames from 21 until all 16 stand at 30.
        short diceFrame = 0;
        int wallRows = 0;
        if (frame <= 9) {
            diceFrame = GameScreen2.diceFrames[0][frame];
        }
        if (frame <= 5) {
            sprites[11].paint(graphics, diceFrame, GameScreen2.originX + GameScreen2.dicePositions[0][frame][0],
                    GameScreen2.originY + GameScreen2.dicePositions[0][frame][1]);
        } else if (frame <= 20) {
            sprites[11].paint(graphics, this.firstDie, GameScreen2.originX + 66, GameScreen2.originY + 108);
        }
        if (frame <= 7) {
            sprites[11].paint(graphics, diceFrame, GameScreen2.originX + GameScreen2.dicePositions[1][frame][0],
                    GameScreen2.originY + GameScreen2.dicePositions[1][frame][1]);
        } else if (frame <= 20) {
            sprites[11].paint(graphics, this.secondDie, GameScreen2.originX + 102, GameScreen2.originY + 156);
        }
        if (frame <= 8) {
            sprites[11].paint(graphics, diceFrame, GameScreen2.originX + GameScreen2.dicePositions[2][frame][0],
                    GameScreen2.originY + GameScreen2.dicePositions[2][frame][1]);
        } else if (frame <= 20) {
            sprites[11].paint(graphics, this.thirdDie, GameScreen2.originX + 138, GameScreen2.originY + 114);
        }
        if (frame >= 21 && frame <= 23) {
            wallRows = 4;
        } else if (frame >= 24 && frame <= 26) {
            wallRows = 8;
        } else if (frame >= 27 && frame <= 29) {
            wallRows = 12;
        } else if (frame >= 30) {
            wallRows = 16;
        }
        if (frame >= 21 && frame <= 100) {
            for (int i = 0; i < wallRows; i++) {
                drawTileSlot(graphics, this.seatTiles[i][0], GameScreen2.originX + i * 14, GameScreen2.originY + 218, 0);
            }
            for (int i = wallRows - 1; i >= 0; i--) {
                sprites[5].paint(graphics, 56, GameScreen2.originX + 232 + -3 * i, GameScreen2.originY + 173 + -5 * i);
            }
            for (int i = 0; i < wallRows; i++) {
                sprites[5].paint(graphics, 48, GameScreen2.originX + 173 + -7 * i, GameScreen2.originY + 87 + 0 * i);
            }
            for (int i = 0; i < wallRows; i++) {
                sprites[5].paint(graphics, 52, GameScreen2.originX + 48 + -3 * i, GameScreen2.originY + 93 + 5 * i);
            }
        }
        // Frames 31 to 42 give each seat three frames, seat 0 first, to announce its flowers;
        // seats without flowers show nothing.
        int seat;
        if (frame >= 31 && frame <= 33) {
            if (flowerTiles[0][0] <= 0) {
                return;
            }
            seat = 0;
        } else if (frame >= 34 && frame <= 36) {
            if (flowerTiles[0][1] <= 0) {
                return;
            }
            seat = 1;
        } else if (frame >= 37 && frame <= 39) {
            if (flowerTiles[0][2] <= 0) {
                return;
            }
            seat = 2;
        } else {
            if (frame < 40 || frame > 42 || flowerTiles[0][3] <= 0) {
                return;
            }
            seat = 3;
        }
        this.drawActionAnnouncement(graphics, 6, seat, 0, this.animStep);
    }

    private void drawDiscardPile(Graphics graphics) {
        // Rows hold 9, 11, 13 and 15 discards, then the rest; each row starts 11 pixels further
        // left and 19 lower. Discard 10 opens row two at x = 60 + (10 - 1 - 9) * 11 = 60.
        int rowStart = 0;
        for (int i = 1; i <= this.discardPile[0]; i++) {
            int x;
            int y;
            if (i <= 9) {
                x = 71;
                y = 102;
            } else if (i <= 20) {
                x = 60;
                y = 121;
                rowStart = 9;
            } else if (i <= 33) {
                x = 49;
                y = 140;
                rowStart = 20;
            } else if (i <= 48) {
                x = 38;
                y = 159;
                rowStart = 33;
            } else {
                x = 27;
                y = 178;
                rowStart = 48;
            }
            // Frame by tile value: suits start at frames 0, 9 and 18, honours 30 to 36 use 27 to
            // 33 and flowers 40 to 47 use 34 to 41; tile 15 is frame 9 + 5 = 14.
            if (this.discardPile[i] < 10) {
                sprites[6].paint(graphics, 0 + this.discardPile[i],
                        GameScreen2.originX + x + (i - 1 - rowStart) * 11, GameScreen2.originY + y);
            } else if (this.discardPile[i] < 20) {
                sprites[6].paint(graphics, 9 + this.discardPile[i] - 10,
                        GameScreen2.originX + x + (i - 1 - rowStart) * 11, GameScreen2.originY + y);
            } else if (this.discardPile[i] < 30) {
                sprites[6].paint(graphics, 18 + this.discardPile[i] - 20,
                        GameScreen2.originX + x + (i - 1 - rowStart) * 11, GameScreen2.originY + y);
            } else if (this.discardPile[i] < 40) {
                sprites[6].paint(graphics, 27 + this.discardPile[i] - 30,
                        GameScreen2.originX + x + (i - 1 - rowStart) * 11, GameScreen2.originY + y);
            } else if (this.discardPile[i] < 50) {
                sprites[6].paint(graphics, 34 + this.discardPile[i] - 40,
                        GameScreen2.originX + x + (i - 1 - rowStart) * 11, GameScreen2.originY + y);
            }
        }
    }

    private static void drawTileSlot(Graphics g, int tile, int x, int y, int style) {
        // Style 10 draws the shadow just below the tile; other styles put it on the fixed hand
        // row. -1 draws frame 42 and other tiles use the discard pile's frame mapping.
        if (style != 10) {
            sprites[5].paint(g, 47, x, GameScreen2.originY + 213);
        } else {
            sprites[5].paint(g, 46, x, y + 20);
        }
        if (tile == -1) {
            sprites[5].paint(g, 42, x, y + 0);
        } else if (tile < 10) {
            sprites[5].paint(g, 0 + tile, x, y + 0);
        } else if (tile < 20) {
            sprites[5].paint(g, 9 + tile - 10, x, y + 0);
        } else if (tile < 30) {
            sprites[5].paint(g, 18 + tile - 20, x, y + 0);
        } else if (tile < 40) {
            sprites[5].paint(g, 27 + tile - 30, x, y + 0);
        } else if (tile < 50) {
            sprites[5].paint(g, 34 + tile - 40, x, y + 0);
        }
    }

    private static void drawTileFace(Graphics g, int tile, int x, int y) {
        // The three marker values -1, -10 and -11 all draw frame 42.
        if (tile != -1 && tile != -11 && tile != -10) {
            if (tile < 10) {
                sprites[6].paint(g, 0 + tile, x, y + 0);
            } else if (tile < 20) {
                sprites[6].paint(g, 9 + tile - 10, x, y + 0);
            } else if (tile < 30) {
                sprites[6].paint(g, 18 + tile - 20, x, y + 0);
            } else if (tile < 40) {
                sprites[6].paint(g, 27 + tile - 30, x, y + 0);
            } else if (tile < 50) {
                sprites[6].paint(g, 34 + tile - 40, x, y + 0);
            }
        } else {
            sprites[6].paint(g, 42, x, y + 0);
        }
    }

    private void drawLeftTiles(Graphics graphics) {
        // Backs for seat 3's concealed rows, one more while it holds a drawn tile and no run or
        // pung offer is open.
        int end = this.currentPlayer == 3 && this.drawStage == 1 && !this.chowAvailable && !this.pungAvailable ? 17 : 16;
        for (int i = this.handSizes[3]; i < end; i++) {
            sprites[5].paint(graphics, 52, GameScreen2.originX + 48 + -3 * i, GameScreen2.originY + 93 + 5 * i);
        }
    }

    private void drawRightTiles(Graphics graphics) {
        // Counts down from the far end so nearer backs overlap; starts at row 16 while seat 1
        // holds a drawn tile.
        int start = this.currentPlayer == 1 && this.drawStage == 1 && !this.chowAvailable && !this.pungAvailable ? 16 : 15;
        for (int i = start; i >= this.handSizes[1]; i--) {
            sprites[5].paint(graphics, 56, GameScreen2.originX + 232 + -3 * i, GameScreen2.originY + 173 + -5 * i);
        }
    }

    private void drawTopTiles(Graphics graphics) {
        // Seat 2's backs, extended to row 16 while it holds a drawn tile.
        int end = this.currentPlayer == 2 && this.drawStage == 1 && !this.chowAvailable && !this.pungAvailable ? 17 : 16;
        for (int i = this.handSizes[2]; i < end; i++) {
            sprites[5].paint(graphics, 48, GameScreen2.originX + 173 + -7 * i, GameScreen2.originY + 87 + 0 * i);
        }
    }

    private static void drawActionIcon(Graphics graphics, int frame) {
        // Two icons bounce by offsets 2, 0, -1, 0, the first over frames 0 to 3 and the second
        // over 4 to 7; each offset unit is 6 pixels and the second icon appears from frame 3.
        int firstOffset = 0;
        int secondOffset = 0;
        if (frame == 0) {
            firstOffset = 2;
        } else if (frame == 1) {
            firstOffset = 0;
        } else if (frame == 2) {
            firstOffset = -1;
        } else if (frame == 3) {
            firstOffset = 0;
            secondOffset = 0;
        } else if (frame == 4) {
            secondOffset = 2;
        } else if (frame == 5) {
            secondOffset = 0;
        } else if (frame == 6) {
            secondOffset = -1;
        } else if (frame == 7) {
            secondOffset = 0;
        }
        sprites[2].paint(graphics, 14, GameScreen2.originX + 72, GameScreen2.originY + 96 + 6 * firstOffset);
        if (frame >= 3) {
            sprites[2].paint(graphics, 15, GameScreen2.originX + 120, GameScreen2.originY + 96 + 6 * secondOffset);
        }
    }

    /**
     * Draws the menu of actions the player may take on the current tile.
     */
    private void drawActionPanel(Graphics graphics) {
        // The offered tile is shown for claims, or on the player's own turn while the cursor is on
        // the win option.
        if (this.currentTile <= 39 && (this.drawStage == 0 || this.actionCursor == 4)) {
            sprites[4].paint(graphics, 11, GameScreen2.originX + 84, GameScreen2.originY + 84);
            drawTileSlot(graphics, this.currentTile, GameScreen2.actionTileX, GameScreen2.actionTileY, 10);
        }
        // The menu is built once per offer; handleMenuKeys drops it on confirm so the next offer
        // rebuilds it.
        if (this.actionMenu == null) {
            this.actionCount = 0;
            this.actionMenu = new int[2][5];
            for (int i = 0; i < this.actionMenu.length; i++) {
                for (int j = 0; j < this.actionMenu[i].length; j++) {
                    this.actionMenu[i][j] = -1;
                }
            }
            if (this.chowAvailable) {
                this.actionMenu[0][this.actionCount] = 0;
                this.actionMenu[1][this.actionCount] = 6;
                this.actionCount++;
            }
            if (this.pungAvailable) {
                this.actionMenu[0][this.actionCount] = 1;
                this.actionMenu[1][this.actionCount] = 7;
                this.actionCount++;
            }
            if (this.kongAvailable) {
                this.actionMenu[0][this.actionCount] = 2;
                this.actionMenu[1][this.actionCount] = 8;
                this.actionCount++;
            }
            // Ready is offered only on the player's own turn, while the hand is flagged ready and
            // not yet locked.
            if (playerFlags[0][1] == 1 && this.currentPlayer == 0 && this.drawStage == 1 && !this.discardLocked) {
                this.actionMenu[0][this.actionCount] = 3;
                this.actionMenu[1][this.actionCount] = 9;
                this.actionCount++;
            }
            if (this.winAvailable) {
                this.actionMenu[0][this.actionCount] = 4;
                this.actionMenu[1][this.actionCount] = 10;
                this.actionCount++;
            }
        }
        int y = GameScreen2.originY + 156;
        // the panel slides in from the right
        if (this.menuSlide > 0) {
            this.menuSlide--;
        }
        // One option: the panel sits 18 pixels right per remaining slide step, so after the first
        // decrement it starts 72 pixels right.
        if (this.actionCount == 1) {
            int slide = 18 * this.menuSlide;
            sprites[2].paint(graphics, 12, GameScreen2.originX + 78 + 90 + slide, y);
            // The pass icon is highlighted (frame 11) while the cursor is 5.
            sprites[2].paint(graphics, this.actionCursor == 5 ? 11 : 5, GameScreen2.originX + 78 + 36 + 90 + slide, y + 6);
            // An option draws its row-1 frame when the cursor equals its code, otherwise its code
            // doubles as the frame.
            sprites[2].paint(graphics,
                    this.actionMenu[this.actionCursor == this.actionMenu[0][this.actionCount - 1] ? 1 : 0][this.actionCount - 1],
                    GameScreen2.originX + 78 + 12 + 90 + slide, y + 6);
            return;
        }
        // Each extra option moves the panel 24 pixels left and widens the slide step by 6 pixels.
        if (this.actionCount == 2) {
            int slide = 24 * this.menuSlide;
            sprites[2].paint(graphics, 12, GameScreen2.originX + 78 + 66 + slide, y);
            sprites[2].paint(graphics, 13, GameScreen2.originX + 78 + 78 + 66 + slide, y);
            sprites[2].paint(graphics, this.actionCursor == 5 ? 11 : 5, GameScreen2.originX + 78 + 24 + 36 + 66 + slide, y + 6);
            for (int i = 0; i < this.actionCount; i++) {
                sprites[2].paint(graphics, this.actionMenu[this.actionCursor == this.actionMenu[0][i] ? 1 : 0][i],
                        GameScreen2.originX + 78 + 12 + 24 * i + 66 + slide, y + 6);
            }
            return;
        }
        if (this.actionCount == 3) {
            int slide = 30 * this.menuSlide;
            sprites[2].paint(graphics, 12, GameScreen2.originX + 78 + 42 + slide, y);
            for (int i = 0; i <= 1; i++) {
                sprites[2].paint(graphics, 13, GameScreen2.originX + 78 + 78 + 24 * i + 42 + slide, y);
            }
            sprites[2].paint(graphics, this.actionCursor == 5 ? 11 : 5, GameScreen2.originX + 78 + 48 + 36 + 42 + slide, y + 6);
            for (int i = 0; i < this.actionCount; i++) {
                sprites[2].paint(graphics, this.actionMenu[this.actionCursor == this.actionMenu[0][i] ? 1 : 0][i],
                        GameScreen2.originX + 78 + 12 + 24 * i + 42 + slide, y + 6);
            }
            return;
        }
        if (this.actionCount == 4) {
            int slide = 36 * this.menuSlide;
            sprites[2].paint(graphics, 12, GameScreen2.originX + 78 + 18 + slide, y);
            for (int i = 0; i <= 2; i++) {
                sprites[2].paint(graphics, 13, GameScreen2.originX + 78 + 78 + 24 * i + 18 + slide, y);
            }
            sprites[2].paint(graphics, this.actionCursor == 5 ? 11 : 5, GameScreen2.originX + 78 + 72 + 36 + 18 + slide, y + 6);
            for (int i = 0; i < this.actionCount; i++) {
                sprites[2].paint(graphics, this.actionMenu[this.actionCursor == this.actionMenu[0][i] ? 1 : 0][i],
                        GameScreen2.originX + 78 + 12 + 24 * i + 18 + slide, y + 6);
            }
        }
    }

    private void dealInitialTiles() {
        // tilesLeft starts at 144 - 16 = 128, and the 64 dealt tiles bring it to 64. Seats 1 to 3
        // are dealt before the player.
        this.tilesLeft = this.tileDeck[0] - 16;
        for (int seat = 1; seat < 4; seat++) {
            for (int i = 0; i < 16; i++) {
                this.seatTiles[i][seat] = drawTile();
            }
        }
        for (int i = 0; i < 16; i++) {
            this.seatTiles[i][0] = drawTile();
        }
    }

    /**
     * Lays down three copies of the last discard for the given seat.
     */
    private void declarePung(int seat) {
        // Two copies are swapped into rows handSizes and handSizes + 1, the third row's tile moves
        // to row 16, and three copies are written. With handSizes 0 and copies at rows 4 and 9,
        // rows 0 and 1 take them and row 2's tile goes to row 16.
        this.currentTile = this.discardPile[this.discardPile[0]];
        for (int i = this.handSizes[seat]; i < 16; i++) {
            if (this.seatTiles[i][seat] == this.currentTile) {
                this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat]][seat];
                break;
            }
        }
        for (int i = this.handSizes[seat] + 1; i < 16; i++) {
            if (this.seatTiles[i][seat] == this.currentTile) {
                this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 1][seat];
                break;
            }
        }
        this.seatTiles[16][seat] = this.seatTiles[this.handSizes[seat] + 2][seat];
        this.seatTiles[this.handSizes[seat] + 2][seat] = this.currentTile;
        this.seatTiles[this.handSizes[seat] + 1][seat] = this.currentTile;
        this.seatTiles[this.handSizes[seat]][seat] = this.currentTile;
        // Sorting rows handSizes to 16 puts the displaced tile back among the concealed ones; the
        // seat then owes a discard and the claimed tile leaves the pile.
        this.handSizes[seat] += 3;
        MeldAnalyzer.sortColumnRange(this.seatTiles, seat, this.handSizes[seat], 16);
        this.drawStage = 1;
        this.discardPile[0]--;
        this.currentPlayer = seat;
    }

    /**
     * Lays down four copies of the last discard for the given seat.
     */
    private void declareExposedKong(int seat) {
        // Three copies are pulled into the next three rows and written as tile, -10, tile.
        this.currentTile = this.discardPile[this.discardPile[0]];
        for (int i = this.handSizes[seat]; i <= 15; i++) {
            if (this.seatTiles[i][seat] == this.currentTile) {
                this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat]][seat];
                break;
            }
        }
        for (int i = this.handSizes[seat] + 1; i <= 15; i++) {
            if (this.seatTiles[i][seat] == this.currentTile) {
                this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 1][seat];
                break;
            }
        }
        for (int i = this.handSizes[seat] + 2; i <= 15; i++) {
            if (this.seatTiles[i][seat] == this.currentTile) {
                this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 2][seat];
                break;
            }
        }
        this.seatTiles[this.handSizes[seat]][seat] = this.seatTiles[this.handSizes[seat] + 2][seat] = this.currentTile;
        this.seatTiles[this.handSizes[seat] + 1][seat] = -10;
        this.handSizes[seat] += 3;
        MeldAnalyzer.sortColumnRange(this.seatTiles, seat, this.handSizes[seat], 15);
        // The seat has no spare tile after a kong, so drawStage 0 makes it draw a replacement.
        this.drawStage = 0;
        // Four kongs in this seat store currentPlayer as winSource; four across the table end the
        // hand as a draw and raise Config.repeatCount.
        if (MeldAnalyzer.countInColumn(this.seatTiles, seat, -10, 0, this.handSizes[seat])
                + MeldAnalyzer.countInColumn(this.seatTiles, seat, -11, 0, this.handSizes[seat]) == 4) {
            this.winSource = this.currentPlayer;
        } else if (fourKongsDeclared()) {
            Config.repeatCount++;
            this.m_nSubState = 11;
            this.frameCounter = 0;
        }
        this.discardPile[0]--;
        this.currentPlayer = seat;
    }

    /**
     * Declares a concealed set of four, or adds a tile to an exposed set of three.
     */
    private void declareKong(int seat) {
        // A concealed kong is tried first: a tile with four copies among the concealed rows and
        // row 16, searched from the first concealed row below 14.
        int tile = -1;
        boolean found = false;
        for (int i = this.handSizes[seat]; i < 14; i++) {
            if (MeldAnalyzer.countInColumn(this.seatTiles, seat, this.seatTiles[i][seat], this.handSizes[seat], 16) == 4) {
                tile = this.seatTiles[i][seat];
                found = true;
                break;
            }
        }
        if (found) {
            // Three copies are pulled into the next three rows and the fourth copy's row takes row
            // 16's tile; the rows then become -1, tile, -11.
            for (int i = this.handSizes[seat]; i < 16; i++) {
                if (this.seatTiles[i][seat] == tile) {
                    this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat]][seat];
                    break;
                }
            }
            for (int i = this.handSizes[seat] + 1; i < 16; i++) {
                if (this.seatTiles[i][seat] == tile) {
                    this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 1][seat];
                    break;
                }
            }
            for (int i = this.handSizes[seat] + 2; i < 16; i++) {
                if (this.seatTiles[i][seat] == tile) {
                    this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 2][seat];
                    break;
                }
            }
            for (int i = this.handSizes[seat] + 3; i < 16; i++) {
                if (this.seatTiles[i][seat] == tile) {
                    this.seatTiles[i][seat] = this.seatTiles[16][seat];
                    break;
                }
            }
            this.seatTiles[this.handSizes[seat]][seat] = -1;
            this.seatTiles[this.handSizes[seat] + 1][seat] = tile;
            this.seatTiles[this.handSizes[seat] + 2][seat] = -11;
            this.handSizes[seat] += 3;
        } else {
            // Otherwise an added kong: an exposed group of three equal tiles whose fourth copy is
            // in hand gets -10 in its middle row, and the copy in hand is replaced by row 16's
            // tile.
            for (int i = 0; i <= this.handSizes[seat]; i += 3) {
                if (this.seatTiles[i][seat] == this.seatTiles[i + 1][seat] && this.seatTiles[i][seat] == this.seatTiles[i + 2][seat]
                        && MeldAnalyzer.countInColumn(this.seatTiles, seat, this.seatTiles[i][seat], this.handSizes[seat], 16) == 1) {
                    tile = this.seatTiles[i][seat];
                    found = true;
                    break;
                }
            }
            if (found) {
                this.seatTiles[MeldAnalyzer.findRow(this.seatTiles, seat, tile, 0, this.handSizes[seat] - 2) + 1][seat] = -10;
                for (int i = this.handSizes[seat]; i <= 15; i++) {
                    if (this.seatTiles[i][seat] == tile) {
                        this.seatTiles[i][seat] = this.seatTiles[16][seat];
                        break;
                    }
                }
            }
        }
        MeldAnalyzer.sortColumnRange(this.seatTiles, seat, this.handSizes[seat], 15);
        this.drawStage = 0;
        // Each kong lowers the wall count by one.
        this.tilesLeft--;
        // Four kongs in this seat set winSource to -1, the self-drawn mark; checkWin itself counts
        // four kongs as a win.
        if (MeldAnalyzer.countInColumn(this.seatTiles, seat, -10, 0, this.handSizes[seat])
                + MeldAnalyzer.countInColumn(this.seatTiles, seat, -11, 0, this.handSizes[seat]) == 4) {
            this.winSource = -1;
            return;
        }
        if (fourKongsDeclared()) {
            Config.repeatCount++;
            this.m_nSubState = 11;
            this.frameCounter = 0;
        }
    }

    /**
     * Takes a random tile from the deck; the round ends in a draw when the deck runs out.
     */
    private int drawTile() {
        // The tile is still handed out when the end is reached; sub state 11 makes nextScreen end
        // the hand as a draw, and Config.repeatCount rises.
        if (this.tilesLeft <= 1) {
            Config.repeatCount++;
            this.m_nSubState = 11;
            this.frameCounter = 0;
            this.drawStage = 0;
        }
        // Picks a slot from 1 upward with GameApp.randomInt, then shifts the later slots down so
        // slots 1 to tileDeck[0] stay filled.
        int index = GameApp.randomInt(0, this.tileDeck[0]) + 1;
        int tile = this.tileDeck[index];
        this.tileDeck[0]--;
        this.tilesLeft--;
        for (int i = index; i <= this.tileDeck[0]; i++) {
            this.tileDeck[i] = this.tileDeck[i + 1];
        }
        return tile;
    }

    private void drawInfoPage(Graphics graphics) {
        GameplayScreen.drawBackground(graphics);
        drawSeatPortraits(graphics);
        // Page 0 shows seat winds and the dealer and east markers, page 1 flowers, melds and
        // hidden hands of the computer seats plus the player's hand, page 2 money.
        if (this.infoPage == 0) {
            for (int i = 0; i < 3; i++) {
                sprites[15].paint(graphics, players[i + 1].type - 1, GameScreen2.originX + 60,
                        GameScreen2.originY + 6 + 60 * i);
            }
            // Wind frame per row is 10 + (eastOffset + seat + 4 - dealer) % 4, with rows ordered
            // seats 1, 2, 3, 0; eastOffset 1 and dealer 0 give seat 1 frame 12.
            sprites[3].paint(graphics, 10 + (this.eastOffset + 5 - Config.currentSeat) % 4, GameScreen2.originX + 78, GameScreen2.originY + 30 + 3);
            sprites[3].paint(graphics, 10 + (this.eastOffset + 6 - Config.currentSeat) % 4, GameScreen2.originX + 78, GameScreen2.originY + 90 + 3);
            sprites[3].paint(graphics, 10 + (this.eastOffset + 7 - Config.currentSeat) % 4, GameScreen2.originX + 78, GameScreen2.originY + 150 + 3);
            sprites[3].paint(graphics, 10 + (this.eastOffset + 4 - Config.currentSeat) % 4, GameScreen2.originX + 78, GameScreen2.originY + 210 + 3);
            // The dealer marker goes on the dealer's row, with the player on the bottom row.
            switch (Config.currentSeat) {
                case 0:
                    sprites[3].paint(graphics, 16, GameScreen2.originX + 102, GameScreen2.originY + 210 + 3);
                    break;
                case 1:
                    sprites[3].paint(graphics, 16, GameScreen2.originX + 102, GameScreen2.originY + 30 + 3);
                    break;
                case 2:
                    sprites[3].paint(graphics, 16, GameScreen2.originX + 102, GameScreen2.originY + 90 + 3);
                    break;
                case 3:
                    sprites[3].paint(graphics, 16, GameScreen2.originX + 102, GameScreen2.originY + 150 + 3);
                    break;
                default:
                    break;
            }
            // The east marker goes on the row picked by eastOffset.
            switch (this.eastOffset) {
                case 0:
                    sprites[3].paint(graphics, 17, GameScreen2.originX + 126, GameScreen2.originY + 210 + 3);
                    break;
                case 1:
                    sprites[3].paint(graphics, 17, GameScreen2.originX + 126, GameScreen2.originY + 30 + 3);
                    break;
                case 2:
                    sprites[3].paint(graphics, 17, GameScreen2.originX + 126, GameScreen2.originY + 90 + 3);
                    break;
                case 3:
                    sprites[3].paint(graphics, 17, GameScreen2.originX + 126, GameScreen2.originY + 150 + 3);
                    break;
                default:
                    return;
            }
            return;
        }
        if (this.infoPage == 1) {
            if (this.declaredFlags[1] == 1) {
                sprites[3].paint(graphics, 18, GameScreen2.originX + 192, GameScreen2.originY + 30);
            }
            if (this.declaredFlags[2] == 1) {
                sprites[3].paint(graphics, 18, GameScreen2.originX + 192, GameScreen2.originY + 90);
            }
            if (this.declaredFlags[3] == 1) {
                sprites[3].paint(graphics, 18, GameScreen2.originX + 192, GameScreen2.originY + 150);
            }
            if (this.declaredFlags[0] == 1) {
                sprites[3].paint(graphics, 18, GameScreen2.originX + 192, GameScreen2.originY + 210);
            }
            // Computer hands show exposed melds face up with the same kong stacking as the
            // player's, and each concealed row as a back.
            for (int seat = 1; seat < 4; seat++) {
                for (int i = 1; i <= flowerTiles[0][seat]; i++) {
                    drawTileFace(graphics, flowerTiles[i][seat], GameScreen2.originX + 150 + (i - 1) * 11,
                            GameScreen2.originY + 12 + (seat - 1) * 6 * 10);
                }
                for (int i = 0; i < this.handSizes[seat]; i++) {
                    if (i != 0 && this.seatTiles[i - 1][seat] == -1) {
                        drawTileFace(graphics, -1, GameScreen2.originX + 60 + 0 + (i - 1) * 11,
                                GameScreen2.originY + 60 - 19 + (seat - 1) * 6 * 10);
                        drawTileFace(graphics, -1, GameScreen2.originX + 60 + 0 + (i - 1) * 11,
                                GameScreen2.originY - 5 + 60 - 19 + (seat - 1) * 6 * 10);
                    } else if (this.seatTiles[i][seat] == -10) {
                        drawTileFace(graphics, this.seatTiles[i - 1][seat], GameScreen2.originX + 60 + 0 + (i - 1) * 11,
                                GameScreen2.originY + 60 - 19 + (seat - 1) * 6 * 10);
                        drawTileFace(graphics, this.seatTiles[i - 1][seat], GameScreen2.originX + 60 + 0 + (i - 1) * 11,
                                GameScreen2.originY - 5 + 60 - 19 + (seat - 1) * 6 * 10);
                    } else {
                        drawTileFace(graphics, this.seatTiles[i][seat], GameScreen2.originX + 60 + 0 + (i - 1) * 11,
                                GameScreen2.originY + 60 - 19 + (seat - 1) * 6 * 10);
                    }
                }
                for (int i = this.handSizes[seat]; i < 16; i++) {
                    drawTileFace(graphics, -1, GameScreen2.originX + 60 + 0 + (i - 1) * 11,
                            GameScreen2.originY + 60 - 19 + (seat - 1) * 6 * 10);
                }
            }
            // The player's own hand fills the fourth row, 162 pixels down.
            drawSeatHand(graphics, 0, 162, 0);
            return;
        }
        if (this.infoPage == 2) {
            drawMoney(graphics, Config.rival1Money, 60, 12, 1);
            drawMoney(graphics, Config.rival2Money, 60, 72, 1);
            drawMoney(graphics, Config.rival3Money, 60, 132, 1);
            drawMoney(graphics, Config.playerMoney, 60, 192, 1);
        }
    }

    private void drawSeatPortraits(Graphics graphics) {
        // Rows 60 pixels apart show seats 1, 2, 3 and then the player, the order drawScoreTable
        // and drawInfoPage also use.
        int[] order = { 1, 2, 3, 0 };
        for (int i = 0; i < 4; i++) {
            sprites[16].paint(graphics, 4, GameScreen2.originX, GameScreen2.originY + 60 * i);
            for (int j = 0; j < 3; j++) {
                sprites[16].paint(graphics, 5, GameScreen2.originX, GameScreen2.originY + 60 * i + 12 + 12 * j);
            }
            sprites[16].paint(graphics, 6, GameScreen2.originX, GameScreen2.originY + 60 * i + 48);
            sprites[14].paint(graphics, players[order[i]].type, GameScreen2.originX, GameScreen2.originY + 60 * i);
        }
    }

    private void drawSeatHand(Graphics graphics, int seat, int dy, int dx) {
        // Shows a seat's flowers, exposed melds and every concealed row up to 16 face up, moved by
        // dx and dy; the win page and info page 1 use it.
        for (int i = 1; i <= flowerTiles[0][seat]; i++) {
            drawTileFace(graphics, flowerTiles[i][seat], GameScreen2.originX + dx + 150 + (i - 1) * 11,
                    GameScreen2.originY + dy + 30 - 1);
        }
        for (int i = 0; i < this.handSizes[seat]; i++) {
            if (i != 0 && this.seatTiles[i - 1][seat] == -1) {
                drawTileFace(graphics, -1, GameScreen2.originX + dx + 54 + 0 + (i - 1) * 11, GameScreen2.originY + dy + 78 - 19);
                drawTileFace(graphics, this.seatTiles[i][seat], GameScreen2.originX + dx + 54 + (i - 1) * 11,
                        GameScreen2.originY - 5 + dy + 78 - 19);
            } else if (this.seatTiles[i][seat] == -10) {
                drawTileFace(graphics, this.seatTiles[i - 1][seat], GameScreen2.originX + dx + 54 + 0 + (i - 1) * 11,
                        GameScreen2.originY + dy + 78 - 19);
                drawTileFace(graphics, this.seatTiles[i - 1][seat], GameScreen2.originX + dx + 54 + 0 + (i - 1) * 11,
                        GameScreen2.originY - 5 + dy + 78 - 19);
            } else {
                drawTileFace(graphics, this.seatTiles[i][seat], GameScreen2.originX + dx + 54 + 0 + (i - 1) * 11,
                        GameScreen2.originY + dy + 78 - 19);
            }
        }
        for (int i = this.handSizes[seat]; i < 17; i++) {
            drawTileFace(graphics, this.seatTiles[i][seat], GameScreen2.originX + dx + 60 + 0 + (i - 1) * 11,
                    GameScreen2.originY + dy + 78 - 19);
        }
        if (this.declaredFlags[seat] == 1) {
            sprites[3].paint(graphics, 18, GameScreen2.originX + dx + 192, GameScreen2.originY + dy + 48);
        }
        // On the win page the dealer marker is added above the dealer's hand.
        if (this.m_nSubState == 14 || screenState == 6) {
            if (seat == Config.currentSeat) {
                sprites[3].paint(graphics, 16, GameScreen2.originX + dx + 84, GameScreen2.originY);
            }
            if (this.declaredFlags[seat] == 1) {
                sprites[3].paint(graphics, 18, GameScreen2.originX + dx + 192, GameScreen2.originY + dy + 48);
            }
        }
    }

    /**
     * Draws one page (four lines) of the scoring list and the total.
     */
    private void drawScorePage(Graphics graphics, int page) {
        // Line n of the page is entry page * 4 + n and shows only while it is at most wallCount -
        // 2, the last pattern; the total at wallCount - 1 is always drawn under the rule. With
        // wallCount 6, page 1 shows only entry 4.
        sprites[16].paint(graphics, 4, GameScreen2.originX, GameScreen2.originY + 60);
        for (int i = 0; i < 13; i++) {
            sprites[16].paint(graphics, 5, GameScreen2.originX, GameScreen2.originY + 60 + 12 + 12 * i);
        }
        sprites[16].paint(graphics, 6, GameScreen2.originX, GameScreen2.originY + 168);
        if (page * 4 <= this.wallCount - 2) {
            this.textRenderer.drawText(graphics, GameScreen2.scoreNames[this.scoreKinds[page * 4]], GameScreen2.originX + 24, GameScreen2.originY + 72, 0, 0, 9);
            this.textRenderer.drawText(graphics, GameScreen2.scoreNames[35], GameScreen2.originX + 174, GameScreen2.originY + 72, 0, 0, 9);
            drawNumber(graphics, this.scoreValues[page * 4], 138, 72);
        }
        if (page * 4 + 1 <= this.wallCount - 2) {
            this.textRenderer.drawText(graphics, GameScreen2.scoreNames[this.scoreKinds[page * 4 + 1]], GameScreen2.originX + 24, GameScreen2.originY + 102, 0, 0, 9);
            this.textRenderer.drawText(graphics, GameScreen2.scoreNames[35], GameScreen2.originX + 174, GameScreen2.originY + 102, 0, 0, 9);
            drawNumber(graphics, this.scoreValues[page * 4 + 1], 138, 102);
        }
        if (page * 4 + 2 <= this.wallCount - 2) {
            this.textRenderer.drawText(graphics, GameScreen2.scoreNames[this.scoreKinds[page * 4 + 2]], GameScreen2.originX + 24, GameScreen2.originY + 132, 0, 0, 9);
            this.textRenderer.drawText(graphics, GameScreen2.scoreNames[35], GameScreen2.originX + 174, GameScreen2.originY + 132, 0, 0, 9);
            drawNumber(graphics, this.scoreValues[page * 4 + 2], 138, 132);
        }
        if (page * 4 + 3 <= this.wallCount - 2) {
            this.textRenderer.drawText(graphics, GameScreen2.scoreNames[this.scoreKinds[page * 4 + 3]], GameScreen2.originX + 24, GameScreen2.originY + 162, 0, 0, 9);
            this.textRenderer.drawText(graphics, GameScreen2.scoreNames[35], GameScreen2.originX + 174, GameScreen2.originY + 162, 0, 0, 9);
            drawNumber(graphics, this.scoreValues[page * 4 + 3], 138, 162);
        }
        GameApp.setColor(graphics, 16777215);
        graphics.fillRect(GameScreen2.originX + 24, GameScreen2.originY + 192 + 3, 192, 3);
        this.textRenderer.drawText(graphics, GameScreen2.scoreNames[0], GameScreen2.originX + 24, GameScreen2.originY + 204, 0, 0, 9);
        drawNumber(graphics, this.scoreValues[this.wallCount - 1], 138, 204);
        this.textRenderer.drawText(graphics, GameScreen2.scoreNames[35], GameScreen2.originX + 174, GameScreen2.originY + 204, 0, 0, 9);
    }

    private static void drawNumber(Graphics graphics, int value, int x, int y) {
        // Two-digit display: 16 draws 1 and 6, and values below 10 leave the tens place empty.
        if (value >= 10) {
            sprites[0].paint(graphics, value / 10, GameScreen2.originX + x, GameScreen2.originY + y);
        }
        sprites[0].paint(graphics, value % 10, GameScreen2.originX + x + 24, GameScreen2.originY + y);
    }

    private void drawScoreTable(Graphics graphics) {
        // Money per seat in rows for seats 1, 2, 3 and 0, with the change still to come beside it
        // in the style picked by the sign of seatChanges.
        GameplayScreen.drawBackground(graphics);
        drawSeatPortraits(graphics);
        drawMoney(graphics, this.scores[1], 66, 12, 0);
        drawMoney(graphics, this.scores[2], 66, 72, 0);
        drawMoney(graphics, this.scores[3], 66, 132, 0);
        drawMoney(graphics, this.scores[0], 66, 192, 0);
        if (this.scoreDeltas[1] != 0) {
            drawMoney(graphics, this.scoreDeltas[1], 144, 12, this.seatChanges[1] > 0 ? 2 : 3);
        }
        if (this.scoreDeltas[2] != 0) {
            drawMoney(graphics, this.scoreDeltas[2], 144, 72, this.seatChanges[2] > 0 ? 2 : 3);
        }
        if (this.scoreDeltas[3] != 0) {
            drawMoney(graphics, this.scoreDeltas[3], 144, 132, this.seatChanges[3] > 0 ? 2 : 3);
        }
        if (this.scoreDeltas[0] != 0) {
            drawMoney(graphics, this.scoreDeltas[0], 144, 192, this.seatChanges[0] > 0 ? 2 : 3);
        }
    }

    /**
     * Draws the speech bubble, action captions and seat animations of a claimed action.
     */
    private void drawActionAnnouncement(Graphics graphics, int action, int seat, int other, int step) {
        // Besides painting, this moves animStep: it jumps to 14, 25 or 26 when a phase may end,
        // and playActionAnimation's loop reacts to those values.
        if (step <= 3 && action != 9) {
            sprites[13].paint(graphics, 4, GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0],
                    GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1]);
        }
        // Action 6 (flower announcement) and action 8 (self-drawn win) draw two caption frames.
        if (action == 6 || action == 8) {
            if (action == 6) {
                sprites[1].paint(graphics, GameScreen2.actionFrames[37][0],
                        GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
                sprites[1].paint(graphics, GameScreen2.actionFrames[37][1],
                        GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 30 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            } else if (this.animStep <= 3) {
                sprites[1].paint(graphics, GameScreen2.actionFrames[45][0],
                        GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
                sprites[1].paint(graphics, GameScreen2.actionFrames[45][1],
                        GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 30 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            }
        }
        if (step <= 3) {
            if (action == 0) {
                sprites[1].paint(graphics, GameScreen2.actionFrames[40][0],
                        GameScreen2.originX + 15 + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            } else if (action == 1) {
                sprites[1].paint(graphics, GameScreen2.actionFrames[41][0],
                        GameScreen2.originX + 15 + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            } else if (action == 2) {
                sprites[1].paint(graphics, GameScreen2.actionFrames[42][0],
                        GameScreen2.originX + 15 + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            } else if (action == 4) {
                sprites[1].paint(graphics, GameScreen2.actionFrames[44][0],
                        GameScreen2.originX + 15 + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            } else if (action == 7) {
                sprites[1].paint(graphics, GameScreen2.actionFrames[42][0],
                        GameScreen2.originX + 15 + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            } else if (action == 8) {
                sprites[1].paint(graphics, GameScreen2.actionFrames[45][0],
                        GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
                sprites[1].paint(graphics, GameScreen2.actionFrames[45][1],
                        GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 30 + 6,
                        GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            }
        }
        // Phase skips: the player's seat has no animation, so steps 4 to 13 are skipped for it;
        // without a source seat everything after the actor is skipped; with both messages and
        // animations off everything after the caption is skipped.
        if (seat == 0 && step >= 3 && this.animStep < 14) {
            this.animStep = 14;
        }
        if (other == 0 && step >= 14) {
            this.animStep = 26;
        }
        if (!Config.messagesOn && !Config.animationsOn && step >= 3) {
            this.animStep = 26;
        }
        // Actions below 5 animate and voice the actor during steps 4 to 13 and the source seat
        // during steps 15 to 24, moving on when isActionFinished reports the seat done.
        if (action < 5) {
            if (step > 3 && step <= 13) {
                if (Config.animationsOn) {
                    setClaimAnimation(action, seat, other);
                }
                if (Config.messagesOn) {
                    drawSpeechPanel(graphics, seat, this.panels[0]);
                }
                if (isActionFinished(seat)) {
                    this.animStep = 14;
                }
            }
            if (step > 14 && step < 25 && other != 0) {
                if (Config.animationsOn) {
                    setVictimAnimation(action, other, seat);
                }
                if (Config.messagesOn) {
                    drawSpeechPanel(graphics, other, this.panels[0]);
                }
                if (isActionFinished(other)) {
                    this.animStep = 25;
                }
            }
        }
        // Own kongs end right after the caption.
        if (action == 7) {
            this.animStep = 25;
        }
        // Self-drawn win: a computer winner animates and speaks; a player win blinks two markers
        // during the caption instead.
        if (action == 8) {
            if (this.activeSeat != 0 && step > 3 && step <= 13) {
                if (Config.animationsOn) {
                    setClaimAnimation(action, seat, other);
                }
                if (Config.messagesOn) {
                    drawSpeechPanel(graphics, seat, this.panels[0]);
                }
                if (isActionFinished(seat)) {
                    this.animStep = 14;
                }
            }
            if (step > 13) {
                this.animStep = 25;
            }
            if (step <= 3 && this.activeSeat == 0) {
                sprites[13].paint(graphics, this.animStep % 2 == 0 ? 2 : 3, GameScreen2.originX + 210, GameScreen2.originY - 72);
                sprites[13].paint(graphics, this.animStep % 2 == 0 ? 2 : 3, GameScreen2.originX + 210, GameScreen2.originY);
            }
        }
    }

    private void drawDrawnTile(Graphics graphics, int step) {
        // Twelve steps along drawAnimPositions move two sprites and the drawn tile; steps 12 and
        // above draw nothing.
        if (step < 12) {
            sprites[13].paint(graphics, 0, GameScreen2.originX + GameScreen2.drawAnimPositions[0][step][0],
                    GameScreen2.originY + GameScreen2.drawAnimPositions[0][step][1]);
            drawTileSlot(graphics, this.seatTiles[16][0], GameScreen2.originX + GameScreen2.drawAnimPositions[1][step][0],
                    GameScreen2.originY + GameScreen2.drawAnimPositions[1][step][1], 0);
            sprites[13].paint(graphics, 1, GameScreen2.originX + GameScreen2.drawAnimPositions[2][step][0],
                    GameScreen2.originY + GameScreen2.drawAnimPositions[2][step][1]);
        }
    }

    private void drawSpeechPanel(Graphics graphics, int seat, Dialog panel) {
        // Nothing is drawn without a panel or once messageDone is set; the tail sprite points at
        // seat 1, 2 or 3.
        if (panel == null) {
            return;
        }
        if (this.messageDone) {
            return;
        }
        GameApp.drawTiled(graphics, sprites[13], 8, GameScreen2.originX + 48, GameScreen2.originY + 84, 144, 72);
        panel.paint(graphics);
        if (seat == 1) {
            sprites[13].paint(graphics, 5, GameScreen2.originX + 186, GameScreen2.originY + 108);
        } else if (seat == 2) {
            sprites[13].paint(graphics, 6, GameScreen2.originX + 72, GameScreen2.originY + 78);
        } else if (seat == 3) {
            sprites[13].paint(graphics, 7, GameScreen2.originX + 42, GameScreen2.originY + 108);
        }
    }

    private void startActionAnimation(int action, int seat, int other) {
        // Seat 0 has no animation, so only computer actors and sources are prepared, and their
        // speech is read before each animation is reset.
        if (seat != 0) {
            setClaimAnimation(action, seat, other);
            players[seat].prepare();
            this.firstMessage = getMessage(seat);
            resetAnimation(seat);
        }
        if (other != 0) {
            setVictimAnimation(action, other, seat);
            players[other].prepare();
            this.secondMessage = getMessage(other);
            resetAnimation(other);
        }
    }

    private void setClaimAnimation(int action, int seat, int other) {
        // Column picks the animation by action: 0, 2, 4, 6 and 8 for codes 0, 1, 2, 4 and 8,
        // otherwise 0. Row is the other seat's sprite type.
        int animation = 0;
        switch (action) {
            case 0:
                animation = 0;
                break;
            case 1:
                animation = 2;
                break;
            case 2:
                animation = 4;
                break;
            case 4:
                animation = 6;
                break;
            case 8:
                animation = 8;
                break;
            default:
                break;
        }
        players[seat].column = animation;
        players[seat].row = players[other].type;
    }

    private void setVictimAnimation(int action, int seat, int other) {
        // The source seat uses the odd columns 1, 3, 5, 7 and 9 for the same codes.
        int animation = 0;
        switch (action) {
            case 0:
                animation = 1;
                break;
            case 1:
                animation = 3;
                break;
            case 2:
                animation = 5;
                break;
            case 4:
                animation = 7;
                break;
            case 8:
                animation = 9;
                break;
            default:
                break;
        }
        players[seat].column = animation;
        players[seat].row = players[other].type;
    }

    private void resetAnimations() {
        for (int i = 0; i < players.length; i++) {
            resetAnimation(i);
        }
    }

    private void resetAnimation(int seat) {
        // Column -1 means no animation selected.
        players[seat].column = -1;
    }

    private void stopAnimation(int seat) {
        players[seat].stop();
    }

    private void stopAnimations() {
        for (int i = 0; i < players.length; i++) {
            stopAnimation(i);
        }
    }

    private boolean isAnimating(int seat) {
        // advanceFrame returning false is read as the animation having finished.
        return players[seat].advanceFrame();
    }

    private String getMessage(int seat) {
        return players[seat].getMessage();
    }

    /**
     * Plays the animation and speech of the pending action until both are finished.
     */
    private void playActionAnimation() throws Exception {
        // For a win the announcement is rebuilt from activeSeat and winSource; for a run the
        // source is the seat before the actor, so actor 0 gives (0 - 1 + 4) % 4 = 3.
        this.animating = true;
        if (this.m_nSubState == 12) {
            this.lastActor = this.activeSeat;
            this.lastSource = this.winSource;
            this.lastAction = 4;
            if (this.winSource == -1) {
                this.lastAction = 8;
                this.lastSource = 0;
            }
        } else if (this.lastAction == 0) {
            this.lastSource = (this.lastActor - 1 + 4) % 4;
        }
        // Own kongs (7) start no animation or speech.
        if (this.lastAction != 7) {
            startActionAnimation(this.lastAction, this.lastActor, this.lastSource);
            showSpeech(this.firstMessage);
            this.messageDone = false;
        }
        // Steps 0 to 3 advance here; later steps only move when drawActionAnnouncement, run from
        // paint, jumps them, except that step 14 swaps in the second seat's speech here.
        while (this.animating) {
            if (this.animStep < 25) {
                if (this.animStep <= 3) {
                    this.animStep++;
                } else if (this.animStep == 14) {
                    if (this.panels[0] != null) {
                        this.panels[0].fadeOut();
                    }
                    showSpeech(this.secondMessage);
                    this.messageDone = false;
                    this.animStep++;
                }
            } else {
                // Finished: reset and stop the seats, close the speech, and after a self-drawn win
                // let each other computer seat react.
                this.animStep = 0;
                this.animating = false;
                resetAnimations();
                stopAnimations();
                if (this.panels[0] != null) {
                    this.panels[0].fadeOut();
                }
                if (this.m_nSubState == 12 && this.winSource == -1) {
                    GameApp.updateFrame(200L);
                    playLossAnimations();
                }
            }
            GameApp.updateFrame(100L);
            if (this.panels[0] != null) {
                this.panels[0].update();
            }
        }
        GameApp.clearHitResult();
    }

    private void playLossAnimations() throws Exception {
        // Each computer seat other than the winner plays reaction column 9 in turn, waiting frame
        // by frame until isActionFinished reports it done.
        if (this.activeSeat == 0) {
            for (int seat = 1; seat < 4; seat++) {
                setVictimAnimation(8, seat, this.activeSeat);
                players[seat].prepare();
                while (!isActionFinished(seat)) {
                    GameApp.updateFrame(100L);
                }
                resetAnimation(seat);
                stopAnimation(seat);
            }
        } else {
            for (int seat = 1; seat < 4; seat++) {
                if (this.activeSeat != seat) {
                    setVictimAnimation(8, seat, this.activeSeat);
                    players[seat].prepare();
                    while (!isActionFinished(seat)) {
                        GameApp.updateFrame(100L);
                    }
                    resetAnimation(seat);
                    stopAnimation(seat);
                }
            }
        }
        GameApp.clearHitResult();
        this.animStep = 0;
    }

    private boolean isActionFinished(int seat) {
        // The sprite side is done when animations are off or advanceFrame returns false.
        if (Config.animationsOn) {
            this.spriteDone = !isAnimating(seat);
        } else {
            this.spriteDone = true;
        }
        // The message side is not done while typing; after typing it takes five more calls before
        // it counts as done.
        if (this.animating && Config.messagesOn) {
            if (this.messageRunning) {
                this.messageDone = false;
            } else if (this.messageLinger < 5) {
                this.messageLinger++;
                this.messageDone = false;
            } else if (this.messageLinger >= 5) {
                this.messageDone = true;
            }
        } else {
            this.messageDone = true;
        }
        boolean finished;
        // When both sides are done the handshake resets for the next speaker.
        if (finished = this.spriteDone && this.messageDone) {
            this.spriteDone = false;
            this.messageDone = false;
            this.messageRunning = true;
            this.messageLinger = 0;
        }
        return finished;
    }

    public final void onMessageFinished() {
        this.messageRunning = false;
    }

    private static void drawPanel(Graphics graphics, Dialog panel) {
        GameApp.drawTiled(graphics, sprites[13], 8, GameScreen2.originX + 48, GameScreen2.originY + 84, 144, 72);
        panel.paint(graphics);
    }

    public final void drawUpArrow(Graphics graphics, int frame, int x, int y, int offset) {
        // Blinks: visible while frame / 3 is even, so frames 0 to 2 show and 3 to 5 hide.
        if (frame / 3 % 2 == 0) {
            graphics.fillTriangle(x + offset + 6, y, x + offset, y + 6, x + offset + 12, y + 6);
        }
    }

    public final void drawDownArrow(Graphics graphics, int frame, int x, int y, int offset, int height) {
        // Same blink as drawUpArrow, with the point at the bottom of the given height.
        if (frame / 3 % 2 == 0) {
            graphics.fillTriangle(x + offset + 6, y + height, x + offset, y + height - 6, x + offset + 12, y + height - 6);
        }
    }

    public final void paintForeground(Graphics graphics) {}

    private static void drawTileAt(Graphics graphics, int seat, int tile) {
        sprites[13].paint(graphics, 4, GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0],
                GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1]);
        // Tiles below 37 use their own caption frames from actionFrames; flowers share entry 37.
        if (tile < 37) {
            sprites[1].paint(graphics, GameScreen2.actionFrames[tile][0],
                    GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                    GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            sprites[1].paint(graphics, GameScreen2.actionFrames[tile][1],
                    GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 30 + 6,
                    GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
        } else {
            sprites[1].paint(graphics, GameScreen2.actionFrames[37][0],
                    GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 6,
                    GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
            sprites[1].paint(graphics, GameScreen2.actionFrames[37][1],
                    GameScreen2.originX + GameScreen2.seatPanelPositions[seat][0] + 6 + 30 + 6,
                    GameScreen2.originY + GameScreen2.seatPanelPositions[seat][1] + 6 + 6);
        }
    }

    private void pauseFrames() {
        // Keeps showingDiscard set across six updateFrame(100) calls so the tile stays visible,
        // then clears it.
        for (int i = 0; i < 6; i++) {
            GameApp.updateFrame(100L);
        }
        this.showingDiscard = false;
    }

    private void animateDraw() {
        // Runs 14 frames of the draw animation, clearing any key on each so nothing is acted on
        // meanwhile.
        this.frameCounter = 0;
        for (int i = 0; i <= 13; i++) {
            GameApp.clearHitResult();
            GameApp.updateFrame(100L);
            this.frameCounter++;
        }
    }

    /**
     * Plays one step of a computer seat's turn: draw, win, kong or discard.
     */
    private void playComputerTurn() {
        // Called once per frame for a computer seat. After a flower, skipDraw makes the next call
        // only reset drawStage, and the call after draws the replacement.
        if (this.skipDraw) {
            this.skipDraw = false;
        } else {
            // Drawing ends the call; the win, kong and discard checks run on the next call.
            if (this.drawStage == 0) {
                this.drawStage = 1;
                this.seatTiles[16][this.currentPlayer] = drawTile();
                this.currentTile = this.seatTiles[16][this.currentPlayer];
                if (this.seatTiles[16][this.currentPlayer] > 39) {
                    this.discardShown = this.seatTiles[16][this.currentPlayer];
                    this.showingDiscard = true;
                    pauseFrames();
                    flowerTiles[0][this.currentPlayer]++;
                    flowerTiles[flowerTiles[0][this.currentPlayer]][this.currentPlayer] = this.seatTiles[16][this.currentPlayer];
                    this.skipDraw = true;
                    if (flowerTiles[0][this.currentPlayer] == 8) {
                        declareWin(this.currentPlayer);
                        this.winSource = -1;
                    } else if (canTakeEighthFlower()) {
                        declareWin(this.activeSeat);
                    }
                    if (this.tilesLeft == 0) {
                        this.m_nSubState = 11;
                        this.frameCounter = 0;
                        return;
                    }
                }
                return;
            }
            // On its own win a seat with difficulty 0 or 1 needs randomInt(0, 1) to return 0; if
            // it does not, the call returns without discarding and the check repeats next frame.
            if (isWinningHand()) {
                if (difficulty[0] == 0) {
                    if (GameApp.randomInt(0, 1) == 0) {
                        declareWin(this.currentPlayer);
                        this.winSource = -1;
                    }
                    return;
                }
                if (difficulty[0] == 1) {
                    if (GameApp.randomInt(0, 1) == 0) {
                        declareWin(this.currentPlayer);
                        this.winSource = -1;
                    }
                    return;
                }
                declareWin(this.currentPlayer);
                this.winSource = -1;
                return;
            }
            // Own kongs are handed to nextScreen through pendingAction 3.
            if (hasKongOption()) {
                this.pendingAction = 3;
                return;
            }
            // The seat that discarded is stored as both lastSource and winSource.
            discardForAi();
            this.lastSource = this.currentPlayer;
            this.winSource = this.currentPlayer;
            // A win by another computer seat follows the rule used after the player's discard,
            // except that a seat without both flags 5 and 1 takes it only when randomInt(0, 1)
            // returns 0, whatever the difficulty.
            int claimer = findClaimingPlayer();
            boolean chowPossible = false;
            if (claimer != -1 && claimer != 0) {
                if (playerFlags[claimer][5] == 1 && playerFlags[claimer][1] == 1) {
                    if (countWaitsOf(claimer) < 6) {
                        if (countWaitsOf(claimer) == 5) {
                            if (GameApp.randomInt(0, 10) % 2 == 0) {
                                declareWin(claimer);
                            }
                        } else if (difficulty[0] == 0) {
                            if (GameApp.randomInt(0, 1) == 0) {
                                declareWin(claimer);
                            }
                        } else if (difficulty[0] != 1) {
                            declareWin(claimer);
                        } else if (GameApp.randomInt(0, 1) == 0) {
                            declareWin(claimer);
                        }
                    }
                } else if (GameApp.randomInt(0, 1) == 0) {
                    declareWin(claimer);
                }
            }
            if (this.m_nSubState == 12) {
                return;
            }
            // Runs are checked when no pung claim fires, or when seat 3 discarded and the player
            // has a pung offer. Any offer or claim keeps the turn until it is resolved.
            boolean pungClaim = canClaimPung(claimer);
            boolean kongClaim = canClaimKong(claimer);
            if (this.currentPlayer == 3 && this.pungAvailable || !pungClaim) {
                chowPossible = canChow();
            }
            if (this.chowAvailable || this.kongAvailable || this.pungAvailable || this.winAvailable) {
                return;
            }
            if (this.readyAvailable) {
                return;
            }
            if (pungClaim || kongClaim || chowPossible) {
                return;
            }
            // Nobody acts: the next seat plays, with % 4 wrapping seat 3 to seat 0.
            this.currentPlayer = ++this.currentPlayer % 4;
            this.targetSeat = -1;
        }
        this.drawStage = 0;
    }

    /**
     * Ends the hand with a win for the given seat and settles the scores.
     */
    private void declareWin(int seat) {
        // A computer winner gets pendingAction 5; sub state 12 and animating start the win
        // announcement.
        int[] savedColumn = new int[17];
        if (seat != 0) {
            this.pendingAction = 5;
        }
        this.m_nSubState = 12;
        this.animating = true;
        // On a discard win the discard joins row 16; a win while holding a drawn tile is
        // self-drawn.
        if (this.drawStage == 0) {
            this.seatTiles[16][seat] = this.discardPile[this.discardPile[0]];
            this.currentTile = this.seatTiles[16][seat];
        } else {
            this.winSource = -1;
        }
        // scoreHand runs checkWin, which reorders the column, so the column is saved here and
        // restored after scoring.
        for (int i = 0; i < 17; i++) {
            savedColumn[i] = this.seatTiles[i][seat];
        }
        this.activeSeat = seat;
        this.currentPlayer = seat;
        this.drawStage = 1;
        scoreHand();
        // Player wins and self-draws, and deal-ins when the player discarded to a computer winner,
        // go into the match and saved totals.
        if (this.activeSeat == 0) {
            winCount++;
            Config.winsTotal++;
            if (this.winSource == -1) {
                selfDrawCount++;
                Config.selfDrawsTotal++;
            }
        } else if (this.winSource == 0) {
            dealInCount++;
            Config.dealInsTotal++;
        }
        for (int i = 0; i < 17; i++) {
            this.seatTiles[i][seat] = savedColumn[i];
        }
        GameScreen2.saveLoadData(true);
    }

    private void advanceDealer() {
        // The dealer moves to the next seat and its repeat count resets; passing seat 3 wraps to
        // 0, moves the round wind on (3 back to 0) and counts a round.
        Config.currentSeat++;
        Config.repeatCount = 0;
        Config.dealerWind = (Config.dealerWind + 1) % 4;
        if (Config.currentSeat >= 4) {
            Config.currentSeat = 0;
            Config.roundWind = Config.roundWind >= 3 ? 0 : Config.roundWind + 1;
            this.roundsPlayed++;
        }
    }

    private void discardForAi() {
        // A seat not flagged ready sorts its concealed rows and asks the analyzer for the row to
        // discard; a ready seat, or a negative answer, discards row 16, the drawn tile.
        this.currentTile = this.seatTiles[16][this.currentPlayer];
        int row = -1;
        if (playerFlags[this.currentPlayer][1] != 1) {
            MeldAnalyzer.sortColumnRange(this.seatTiles, this.currentPlayer, this.handSizes[this.currentPlayer], 16);
            row = analyzer.evaluateHand(this.currentPlayer, this.seatTiles, this.handSizes);
            if (analyzer.playerStates[this.currentPlayer][1] == 1) {
                playerFlags[this.currentPlayer][1] = 1;
            } else if (analyzer.playerStates[this.currentPlayer][2] == 1) {
                playerFlags[this.currentPlayer][2] = 1;
            }
        }
        if (row < 0) {
            row = 16;
        }
        analyzer.addTile(this.currentPlayer, this.seatTiles[row][this.currentPlayer]);
        this.discardPile[0]++;
        this.discardPile[this.discardPile[0]] = this.seatTiles[row][this.currentPlayer];
        // Row 16's tile fills the gap, then rows up to 15 are sorted.
        this.seatTiles[row][this.currentPlayer] = this.seatTiles[16][this.currentPlayer];
        this.drawStage = 0;
        MeldAnalyzer.sortColumnRange(this.seatTiles, this.currentPlayer, this.handSizes[this.currentPlayer], 15);
        this.discardShown = this.discardPile[this.discardPile[0]];
        this.showingDiscard = true;
        pauseFrames();
        // The first discard after being flagged ready declares ready if unseen winners remain;
        // with none the flag is dropped.
        if (playerFlags[this.currentPlayer][1] == 1 && this.declaredFlags[this.currentPlayer] == 0) {
            if (countWaitsOf(this.currentPlayer) >= 1) {
                this.declaredFlags[this.currentPlayer] = 1;
            } else {
                playerFlags[this.currentPlayer][1] = 0;
            }
        }
    }

    /**
     * Lays down a run built from the last discard for a computer seat.
     */
    private void declareSequence(int seat) {
        // With tile - 1 in hand the run uses tile - 2 when present, else tile + 1; without tile -
        // 1 it uses tile + 1 and tile + 2. Discard 15 with 13 and 14 gives rows 13, 15, 14; with
        // 14 and 16 only, rows 14, 15, 16.
        int tile = this.discardPile[this.discardPile[0]];
        boolean twoBelow = false;
        boolean oneBelow = false;
        for (int i = this.handSizes[seat]; i < 16; i++) {
            int other = this.seatTiles[i][seat];
            // Ranks run 0 to 8 within a suit, so tile % 10 > 1 keeps tile - 2 in the suit and > 0
            // keeps tile - 1.
            if (tile % 10 > 1 && tile - other == 2) {
                twoBelow = true;
            }
            if (tile % 10 > 0 && tile - other == 1) {
                oneBelow = true;
            }
        }
        if (oneBelow) {
            if (twoBelow) {
                for (int i = this.handSizes[seat]; i < 16; i++) {
                    if (this.seatTiles[i][seat] == tile - 2) {
                        this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat]][seat];
                        break;
                    }
                }
                for (int i = this.handSizes[seat] + 1; i < 16; i++) {
                    if (this.seatTiles[i][seat] == tile - 1) {
                        this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 1][seat];
                        break;
                    }
                }
                this.seatTiles[16][seat] = this.seatTiles[this.handSizes[seat] + 2][seat];
                this.seatTiles[this.handSizes[seat]][seat] = tile - 2;
                this.seatTiles[this.handSizes[seat] + 1][seat] = tile;
                this.seatTiles[this.handSizes[seat] + 2][seat] = tile - 1;
            } else {
                for (int i = this.handSizes[seat]; i < 16; i++) {
                    if (this.seatTiles[i][seat] == tile - 1) {
                        this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat]][seat];
                        break;
                    }
                }
                for (int i = this.handSizes[seat] + 1; i < 16; i++) {
                    if (this.seatTiles[i][seat] == tile + 1) {
                        this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 1][seat];
                        break;
                    }
                }
                this.seatTiles[16][seat] = this.seatTiles[this.handSizes[seat] + 2][seat];
                this.seatTiles[this.handSizes[seat]][seat] = tile - 1;
                this.seatTiles[this.handSizes[seat] + 1][seat] = tile;
                this.seatTiles[this.handSizes[seat] + 2][seat] = tile + 1;
            }
        } else {
            for (int i = this.handSizes[seat]; i < 16; i++) {
                if (this.seatTiles[i][seat] == tile + 1) {
                    this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat]][seat];
                    break;
                }
            }
            for (int i = this.handSizes[seat] + 1; i < 16; i++) {
                if (this.seatTiles[i][seat] == tile + 2) {
                    this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 1][seat];
                    break;
                }
            }
            this.seatTiles[16][seat] = this.seatTiles[this.handSizes[seat] + 2][seat];
            this.seatTiles[this.handSizes[seat]][seat] = tile + 1;
            this.seatTiles[this.handSizes[seat] + 1][seat] = tile;
            this.seatTiles[this.handSizes[seat] + 2][seat] = tile + 2;
        }
        // The displaced tile in row 16 makes the seat owe a discard.
        this.handSizes[seat] += 3;
        MeldAnalyzer.sortColumnRange(this.seatTiles, seat, this.handSizes[seat], 16);
        this.drawStage = 1;
        this.discardPile[0]--;
        this.currentPlayer = seat;
    }

    /**
     * Builds the player's run from the last discard; when several runs are possible
     * they are stored in chowOptions for the player to choose from.
     */
    private void prepareChow(int seat) {
        boolean done = true;
        int tile;
        // Honours (30 and up) skip the run search.
        if ((tile = this.discardPile[this.discardPile[0]]) < 30) {
            boolean twoBelow = false;
            boolean oneBelow = false;
            boolean oneAbove = false;
            boolean twoAbove = false;
            for (int i = this.handSizes[seat]; i < 16; i++) {
                int other = this.seatTiles[i][seat];
                if (tile % 10 > 1 && tile - other == 2) {
                    twoBelow = true;
                }
                if (tile % 10 > 0 && tile - other == 1) {
                    oneBelow = true;
                }
                if (tile % 10 < 8 && other - tile == 1) {
                    oneAbove = true;
                }
                if (tile % 10 < 7 && other - tile == 2) {
                    twoAbove = true;
                }
            }
            // Discard 15 with 13, 14, 16 and 17 in hand stores count 4 and options 13, 14, 16, 17,
            // offering the pairs (13, 14), (14, 16) and (16, 17). When only one run fits it is
            // written directly.
            if (twoBelow && oneBelow) {
                if (oneAbove) {
                    this.chowOptions[0] = 3;
                    this.chowOptions[1] = tile - 2;
                    this.chowOptions[2] = tile - 1;
                    this.chowOptions[3] = tile + 1;
                    if (twoAbove) {
                        this.chowOptions[0]++;
                        this.chowOptions[4] = tile + 2;
                    }
                    done = false;
                } else {
                    moveChowTiles(seat, tile - 2, tile - 1);
                    this.seatTiles[this.handSizes[seat]][seat] = tile - 2;
                    this.seatTiles[this.handSizes[seat] + 1][seat] = tile - 1;
                    this.seatTiles[this.handSizes[seat] + 2][seat] = tile;
                }
            } else if (oneBelow && oneAbove) {
                // Below and above with tile + 2 also present gives options tile - 1, tile + 1,
                // tile + 2.
                if (twoAbove) {
                    this.chowOptions[0] = 3;
                    this.chowOptions[1] = tile - 1;
                    this.chowOptions[2] = tile + 1;
                    this.chowOptions[3] = tile + 2;
                    done = false;
                } else {
                    moveChowTiles(seat, tile - 1, tile + 1);
                    this.seatTiles[this.handSizes[seat]][seat] = tile - 1;
                    this.seatTiles[this.handSizes[seat] + 1][seat] = tile;
                    this.seatTiles[this.handSizes[seat] + 2][seat] = tile + 1;
                }
            } else if (oneAbove && twoAbove) {
                // Only the two tiles above fit, so that run is written directly.
                moveChowTiles(seat, tile + 1, tile + 2);
                this.seatTiles[this.handSizes[seat]][seat] = tile;
                this.seatTiles[this.handSizes[seat] + 1][seat] = tile + 1;
                this.seatTiles[this.handSizes[seat] + 2][seat] = tile + 2;
            }
        }
        // Runs written directly finish here; when options were stored, the player's choice in
        // updateInput finishes the claim.
        if (done) {
            this.handSizes[seat] += 3;
            analyzer.sortColumnFrom(this.seatTiles, seat, this.handSizes[seat]);
            this.drawStage = 1;
            this.discardPile[0]--;
            this.currentPlayer = seat;
            this.m_nSubState = 5;
        }
    }

    private void moveChowTiles(int seat, int first, int second) {
        // Shifts rows handSizes to 15 down by one into row 16, then swaps the first copy of each
        // partner into rows handSizes + 1 and handSizes + 2; setting i to 100 ends each search.
        // The caller then overwrites the three meld rows.
        for (int i = 16; i > this.handSizes[seat]; i--) {
            this.seatTiles[i][seat] = this.seatTiles[i - 1][seat];
        }
        for (int i = this.handSizes[seat] + 1; i < 17; i++) {
            if (this.seatTiles[i][seat] == first) {
                this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 1][seat];
                i = 100;
            }
        }
        for (int i = this.handSizes[seat] + 2; i < 17; i++) {
            if (this.seatTiles[i][seat] == second) {
                this.seatTiles[i][seat] = this.seatTiles[this.handSizes[seat] + 2][seat];
                i = 100;
            }
        }
    }

    /**
     * Moves dealt flowers aside and replaces them until no hand holds a flower.
     */
    private void replaceDealtFlowers() {
        // Each flower in a dealt hand goes to flowerTiles and a drawn tile takes its place; the
        // method calls itself until a pass finds none, then sorts rows 0 to 15 of all four hands.
        boolean clean = true;
        for (int seat = 0; seat < 4; seat++) {
            for (int i = 0; i < 16; i++) {
                if (this.seatTiles[i][seat] > 39) {
                    flowerTiles[0][seat]++;
                    flowerTiles[flowerTiles[0][seat]][seat] = this.seatTiles[i][seat];
                    this.seatTiles[i][seat] = drawTile();
                    clean = false;
                }
            }
        }
        if (clean) {
            MeldAnalyzer.sortColumnRange(this.seatTiles, 0, 0, 15);
            MeldAnalyzer.sortColumnRange(this.seatTiles, 1, 0, 15);
            MeldAnalyzer.sortColumnRange(this.seatTiles, 2, 0, 15);
            MeldAnalyzer.sortColumnRange(this.seatTiles, 3, 0, 15);
            return;
        }
        replaceDealtFlowers();
    }

    private void handleMenuKeys() {
        // Key 2 walks the cursor down from 5 to 0, skipping options not on offer and wrapping
        // below 0 to 5; landing on 0 without a run offer ends at 5. With only pung offered, 5
        // steps through 4, 3 and 2 to 1.
        switch (GameApp.hitParam) {
            case 2:
                this.actionCursor--;
                if (this.actionCursor < 0) {
                    this.actionCursor = 5;
                }
                if (this.actionCursor == 4 && !this.winAvailable) {
                    this.actionCursor--;
                }
                if (this.actionCursor == 3 && !this.readyAvailable) {
                    this.actionCursor--;
                }
                if (this.actionCursor == 2 && !this.kongAvailable) {
                    this.actionCursor--;
                }
                if (this.actionCursor == 1 && !this.pungAvailable) {
                    this.actionCursor--;
                }
                if (this.actionCursor == 0 && !this.chowAvailable) {
                    break;
                }
                return;
            // Key 5 walks up the same way, wrapping above 5 to 0; landing on 4 without a win offer
            // ends at 5.
            case 5:
                this.actionCursor++;
                if (this.actionCursor > 5) {
                    this.actionCursor = 0;
                }
                if (this.actionCursor == 0 && !this.chowAvailable) {
                    this.actionCursor++;
                }
                if (this.actionCursor == 1 && !this.pungAvailable) {
                    this.actionCursor++;
                }
                if (this.actionCursor == 2 && !this.kongAvailable) {
                    this.actionCursor++;
                }
                if (this.actionCursor == 3 && !this.readyAvailable) {
                    this.actionCursor++;
                }
                if (this.actionCursor == 4 && !this.winAvailable) {
                    break;
                }
                return;
            // Key 8 confirms. All option flags are cleared first, so any new offer must come from
            // the chosen action.
            case 8: {
                if (this.actionMenu != null) {
                    this.actionMenu = null;
                }
                this.lastActor = 0;
                // Every choice except pass and ready plays an announcement.
                if (this.actionCursor != 5 && this.actionCursor != 3) {
                    this.animating = true;
                }
                boolean wasReady = this.readyAvailable;
                this.readyAvailable = false;
                this.kongAvailable = false;
                this.chowAvailable = false;
                this.pungAvailable = false;
                this.winAvailable = false;
                // Run: with several choices selectedIndex 1 starts the pick, otherwise the run is
                // already laid and the ready check runs.
                if (this.actionCursor == 0) {
                    prepareChow(0);
                    if (this.chowOptions[0] != 0) {
                        this.selectedIndex = 1;
                    } else {
                        this.selectedIndex = -1;
                    }
                    this.lastAction = 0;
                    if (this.selectedIndex == -1) {
                        analyzer.clearFlag(this.currentPlayer);
                        analyzer.evaluateHand(this.currentPlayer, this.seatTiles, this.handSizes);
                        if (playerFlags[this.currentPlayer][1] != 1) {
                            if (analyzer.playerStates[this.currentPlayer][1] == 1) {
                                playerFlags[this.currentPlayer][1] = 1;
                            } else if (analyzer.playerStates[this.currentPlayer][2] == 1) {
                                playerFlags[this.currentPlayer][2] = 1;
                            }
                        }
                        if (playerFlags[this.currentPlayer][1] == 1) {
                            this.readyAvailable = true;
                            GameApp.updateFrame(100L);
                        }
                    }
                } else {
                    // Passing on a discard hands the turn to the next seat.
                    if (this.actionCursor == 5 && this.drawStage == 0) {
                        this.currentPlayer = this.currentPlayer >= 3 ? 0 : this.currentPlayer + 1;
                    } else if (this.actionCursor == 1) {
                        declarePung(0);
                        this.lastAction = 1;
                        analyzer.clearFlag(this.currentPlayer);
                        analyzer.evaluateHand(this.currentPlayer, this.seatTiles, this.handSizes);
                        if (playerFlags[this.currentPlayer][1] != 1) {
                            if (analyzer.playerStates[this.currentPlayer][1] == 1) {
                                playerFlags[this.currentPlayer][1] = 1;
                            } else if (analyzer.playerStates[this.currentPlayer][2] == 1) {
                                playerFlags[this.currentPlayer][2] = 1;
                            }
                        }
                        if (playerFlags[this.currentPlayer][1] == 1) {
                            this.readyAvailable = true;
                            GameApp.updateFrame(100L);
                        }
                    } else if (this.actionCursor == 2 && this.drawStage == 0) {
                        // On a discard, kong claims the tile; on the player's own turn it declares
                        // a concealed or added kong.
                        declareExposedKong(0);
                        this.lastAction = 2;
                    } else if (this.actionCursor == 2 && this.drawStage == 1) {
                        declareKong(0);
                        this.lastAction = 7;
                    } else if (this.actionCursor == 3 && this.drawStage == 1) {
                        // Ready: collect the waits for every possible discard, then move the
                        // cursor left to the first tile that leaves any.
                        this.pickMode = true;
                        collectWaits();
                        if (this.waitTiles[this.seatTiles[this.tileCursor][0]][0] == 0) {
                            for (int step = 0; step <= 16; step++) {
                                this.tileCursor = this.tileCursor > this.handSizes[0] ? this.tileCursor - 1 : 16;
                                if (this.waitTiles[this.seatTiles[this.tileCursor][0]][0] > 0) {
                                    break;
                                }
                            }
                        }
                    } else if (this.actionCursor == 5 && this.drawStage == 1 && wasReady) {
                        // Passing on the player's own turn while ready was on offer drops the
                        // ready flag.
                        playerFlags[0][1] = 0;
                        analyzer.clearFlag(0);
                    }
                    // Sub state 11 (drawn hand) survives the confirm, for example after a fourth
                    // kong.
                    if (this.m_nSubState != 11) {
                        this.m_nSubState = 5;
                    }
                    // Win: code 8 while holding a drawn tile, 4 on a discard.
                    if (this.actionCursor == 4) {
                        if (this.drawStage == 1) {
                            this.lastAction = 8;
                        } else {
                            this.lastAction = 4;
                        }
                        declareWin(0);
                    }
                }
                this.actionCursor = 5;
                this.menuSlide = 5;
                return;
            }
            default:
                return;
        }
        // Reached when the cursor landed on an option not on offer; it falls back to pass.
        this.actionCursor = 5;
    }

    /**
     * Checks whether another seat holds a pair of the last discard.
     */
    private boolean canClaimPung(int claimer) {
        // Picks the lowest-numbered seat other than the discarder with exactly two copies among
        // its concealed rows.
        int seat = -1;
        this.currentTile = this.discardPile[this.discardPile[0]];
        for (int i = 0; i <= 3; i++) {
            if (i != this.currentPlayer && MeldAnalyzer.countInColumn(this.seatTiles, i, this.currentTile, this.handSizes[i], 15) == 2) {
                seat = i;
                break;
            }
        }
        if (seat != -1 && this.declaredFlags[seat] == 1) {
            return false;
        }
        // The player gets a menu (sub state 6). A computer seat claims only when no win is on
        // offer and no claimer was found, and a seat without melds that has flags 2 and 4
        // declines.
        if (seat == 0) {
            this.m_nSubState = 6;
            this.pungAvailable = true;
            return true;
        }
        if (!this.winAvailable && seat != -1 && claimer == -1) {
            if (this.handSizes[seat] == 0 && playerFlags[seat][2] == 1 && playerFlags[seat][4] == 1) {
                return false;
            }
            this.pendingAction = 1;
            this.targetSeat = seat;
            return true;
        }
        return false;
    }

    /**
     * Checks whether another seat holds three copies of the last discard.
     */
    private boolean canClaimKong(int claimer) {
        // No kong claims once the wall is empty. Unlike canClaimPung the loop does not stop, so
        // the highest seat with three copies is chosen.
        if (this.tilesLeft == 0) {
            return false;
        }
        int seat = -1;
        this.currentTile = this.discardPile[this.discardPile[0]];
        for (int i = 0; i <= 3; i++) {
            if (i != this.currentPlayer && MeldAnalyzer.countInColumn(this.seatTiles, i, this.currentTile, this.handSizes[i], 15) == 3) {
                seat = i;
            }
        }
        if (seat != -1 && this.declaredFlags[seat] == 1) {
            return false;
        }
        // The player is offered both kong and pung.
        if (seat == 0) {
            this.m_nSubState = 7;
            this.kongAvailable = true;
            this.pungAvailable = true;
            return true;
        }
        if (!this.winAvailable && seat != -1 && claimer == -1) {
            if (this.handSizes[seat] == 0 && playerFlags[seat][2] == 1 && playerFlags[seat][4] == 1) {
                return false;
            }
            this.pendingAction = 2;
            this.targetSeat = seat;
            return true;
        }
        return false;
    }

    /**
     * Returns the first seat that can win on the last discard, or -1.
     */
    private int findClaimingPlayer() {
        // Seats are tried from 0 to 3, skipping the discarder, so the player comes first; the
        // player's offer opens sub state 9.
        this.winAvailable = false;
        this.currentTile = this.discardPile[this.discardPile[0]];
        if (this.currentPlayer != 0 && canWinWith(0, this.currentTile)) {
            this.m_nSubState = 9;
            this.winAvailable = true;
            return 0;
        }
        if (this.currentPlayer != 1 && canWinWith(1, this.currentTile)) {
            return 1;
        }
        if (this.currentPlayer != 2 && canWinWith(2, this.currentTile)) {
            return 2;
        }
        if (this.currentPlayer != 3 && canWinWith(3, this.currentTile)) {
            return 3;
        }
        return -1;
    }

    private boolean canWinWith(int seat, int tile) {
        // The tile is put in row 16 before the column is saved, so row 16 keeps it after the
        // reordering by checkWin is undone.
        this.seatTiles[16][seat] = tile;
        int[] savedColumn = new int[17];
        for (int i = 0; i <= 16; i++) {
            savedColumn[i] = this.seatTiles[i][seat];
        }
        boolean result = checkWin(seat, this.handSizes[seat], false);
        for (int i = 0; i <= 16; i++) {
            this.seatTiles[i][seat] = savedColumn[i];
        }
        return result;
    }

    private boolean findKongOptions() {
        if (this.tilesLeft == 0) {
            return false;
        }
        this.kongOptions[0] = 0;
        boolean found = false;
        // Counting from row i to 16 means only the first copy of a four sees all four, so each
        // concealed kong is listed once.
        for (int i = this.handSizes[this.currentPlayer]; i <= 14; i++) {
            if (MeldAnalyzer.countInColumn(this.seatTiles, this.currentPlayer, this.seatTiles[i][this.currentPlayer], i, 16) == 4) {
                found = true;
                this.kongOptions[0]++;
                this.kongOptions[this.kongOptions[0]] = this.seatTiles[i][this.currentPlayer];
            }
        }
        // Added kongs: an exposed group of three equal tiles with exactly one more copy among the
        // concealed rows or row 16.
        for (int i = 0; i < this.handSizes[this.currentPlayer]; i += 3) {
            if (this.seatTiles[i][this.currentPlayer] == this.seatTiles[i + 1][this.currentPlayer]
                    && this.seatTiles[i][this.currentPlayer] == this.seatTiles[i + 2][this.currentPlayer]
                    && MeldAnalyzer.countInColumn(this.seatTiles, this.currentPlayer, this.seatTiles[i][this.currentPlayer],
                            this.handSizes[this.currentPlayer], 16) == 1) {
                found = true;
                this.kongOptions[0]++;
                this.kongOptions[this.kongOptions[0]] = this.seatTiles[i][this.currentPlayer];
            }
        }
        return found;
    }

    private boolean hasKongOption() {
        if (this.tilesLeft == 0) {
            return false;
        }
        // Same tests as findKongOptions, stopping at the first match and recording nothing.
        for (int i = this.handSizes[this.currentPlayer]; i <= 14; i++) {
            if (MeldAnalyzer.countInColumn(this.seatTiles, this.currentPlayer, this.seatTiles[i][this.currentPlayer],
                    this.handSizes[this.currentPlayer], 16) == 4) {
                return true;
            }
        }
        for (int i = 0; i < this.handSizes[this.currentPlayer]; i += 3) {
            if (this.seatTiles[i][this.currentPlayer] == this.seatTiles[i + 1][this.currentPlayer]
                    && this.seatTiles[i][this.currentPlayer] == this.seatTiles[i + 2][this.currentPlayer]
                    && MeldAnalyzer.countInColumn(this.seatTiles, this.currentPlayer, this.seatTiles[i][this.currentPlayer],
                            this.handSizes[this.currentPlayer], 16) == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean isWinningHand() {
        // checkWin reorders the column, so it is copied before the check and restored afterwards.
        int[] savedColumn = new int[17];
        for (int i = 0; i <= 16; i++) {
            savedColumn[i] = this.seatTiles[i][this.currentPlayer];
        }
        boolean result = checkWin(this.currentPlayer, this.handSizes[this.currentPlayer], false);
        for (int i = 0; i <= 16; i++) {
            this.seatTiles[i][this.currentPlayer] = savedColumn[i];
        }
        return result;
    }

    /**
     * Checks whether the next seat can build a run with the last discard.
     */
    private boolean canChow() {
        int tile;
        // Only the next seat may take a run, and honours never form one.
        if ((tile = this.discardPile[this.discardPile[0]]) >= 30) {
            return false;
        }
        int next = this.currentPlayer >= 3 ? 0 : this.currentPlayer + 1;
        boolean twoBelow = false;
        boolean oneBelow = false;
        boolean oneAbove = false;
        boolean twoAbove = false;
        boolean hasSame = false;
        for (int i = this.handSizes[next]; i < 16; i++) {
            int other = this.seatTiles[i][next];
            if (tile % 10 > 1 && tile - other == 2) {
                twoBelow = true;
            }
            if (tile % 10 > 0 && tile - other == 1) {
                oneBelow = true;
            }
            if (tile % 10 < 8 && other - tile == 1) {
                oneAbove = true;
            }
            if (tile % 10 < 7 && other - tile == 2) {
                twoAbove = true;
            }
            if (tile == other) {
                hasSame = true;
            }
        }
        // Any of the three runs around the tile qualifies: two below, one on each side, or two
        // above. Discard 15 with 14 and 16 in hand matches the middle case.
        if (twoBelow && oneBelow || oneBelow && oneAbove || oneAbove && twoAbove) {
            // When the next seat is the player the run is offered (sub state 8) unless ready is
            // locked.
            if (this.currentPlayer == 3) {
                if (this.discardLocked) {
                    return false;
                }
                this.m_nSubState = 8;
                this.chowAvailable = true;
                return true;
            }
            // A computer seat holding the same tile does not take the run; seats with flags 2 and
            // 4 or a ready declaration decline as well.
            if (!hasSame) {
                if (this.currentPlayer != 3 && playerFlags[(this.currentPlayer + 1) % 4][2] == 1
                        && playerFlags[(this.currentPlayer + 1) % 4][4] == 1) {
                    return false;
                }
                if (this.declaredFlags[(this.currentPlayer + 1) % 4] == 1) {
                    return false;
                }
                this.pendingAction = 4;
                this.targetSeat = (this.currentPlayer + 1) % 4;
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether one seat holds seven flowers while another holds the eighth.
     */
    private boolean canTakeEighthFlower() {
        // Both the seven-flower seat and its partner are searched from seat 0; the first match
        // sets activeSeat and winSource.
        for (int seat = 0; seat < 4; seat++) {
            if (flowerTiles[0][seat] == 7) {
                for (int other = 0; other < 4; other++) {
                    if (flowerTiles[0][other] == 1) {
                        this.activeSeat = seat;
                        this.winSource = other;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean fourKongsDeclared() {
        // Each kong leaves exactly one -10 or -11 marker in the exposed rows, so the marker count
        // is the kong count.
        int kongs = 0;
        for (int seat = 0; seat < 4; seat++) {
            kongs += MeldAnalyzer.countInColumn(this.seatTiles, seat, -10, 0, this.handSizes[seat])
                    + MeldAnalyzer.countInColumn(this.seatTiles, seat, -11, 0, this.handSizes[seat]);
        }
        if (kongs >= 4) {
            return true;
        }
        return false;
    }

    /**
     * Recursively checks whether the concealed tiles from the given row form a winning
     * hand, recording the arrangement in winningHand.
     */
    private boolean checkWin(int seat, int start, boolean pairTaken) {
        // Special wins come first: eight flowers, seven while any seat holds exactly one, or four
        // kongs in this seat.
        if (flowerTiles[0][seat] == 8) {
            return true;
        }
        if (flowerTiles[0][seat] == 7 && (flowerTiles[0][0] == 1 || flowerTiles[0][1] == 1 || flowerTiles[0][2] == 1 || flowerTiles[0][3] == 1)) {
            return true;
        }
        if (MeldAnalyzer.countInColumn(this.seatTiles, seat, -10, 0, this.handSizes[seat])
                + MeldAnalyzer.countInColumn(this.seatTiles, seat, -11, 0, this.handSizes[seat]) == 4) {
            return true;
        }
        // Sorting from start lets each step look only at the lowest tile still unplaced.
        analyzer.sortColumnFrom(this.seatTiles, seat, start);
        // The pair is tried once per path; start + 2 == 17 means the pair is the last two rows. It
        // is always stored in slots 15 and 16.
        if (!pairTaken && this.seatTiles[start][seat] == this.seatTiles[start + 1][seat]
                && (start + 2 == 17 || checkWin(seat, start + 2, true))) {
            this.winningHand[15] = this.seatTiles[start][seat];
            this.winningHand[16] = this.seatTiles[start][seat];
            return true;
        }
        // A pung at rows start to start + 2.
        if (start < 15 && this.seatTiles[start][seat] == this.seatTiles[start + 1][seat]
                && this.seatTiles[start][seat] == this.seatTiles[start + 2][seat]) {
            // Exposed rows and sets come in threes, so start reaches 14 only after the pair has
            // been taken; the last set then goes to slots 12 to 14.
            if (start == 14) {
                int tile = this.seatTiles[start][seat];
                this.winningHand[14] = tile;
                this.winningHand[13] = tile;
                this.winningHand[12] = tile;
                return true;
            }
            if (checkWin(seat, start + 3, pairTaken)) {
                int tile = this.seatTiles[start][seat];
                // After the pair every set lies two rows past its slot, so it is stored at start -
                // 2 to start; before the pair it is stored at start to start + 2. With the pair at
                // rows 0 and 1, the set at rows 2 to 4 goes to slots 0 to 2.
                if (pairTaken) {
                    this.winningHand[start] = tile;
                    this.winningHand[start - 1] = tile;
                    this.winningHand[start - 2] = tile;
                } else {
                    this.winningHand[start + 2] = tile;
                    this.winningHand[start + 1] = tile;
                    this.winningHand[start] = tile;
                }
                return true;
            }
        }
        // Runs use suited tiles only: the tiles one and two higher are found anywhere later and
        // swapped into the next two rows before recursing.
        if (this.seatTiles[start][seat] < 30) {
            int second = MeldAnalyzer.findRow(this.seatTiles, seat, this.seatTiles[start][seat] + 1, start + 1, 16);
            int third = MeldAnalyzer.findRow(this.seatTiles, seat, this.seatTiles[start][seat] + 2, start + 1, 16);
            if (second != -1 && third != -1) {
                if (start == 14) {
                    this.winningHand[12] = this.seatTiles[start][seat];
                    this.winningHand[13] = this.seatTiles[start][seat] + 1;
                    this.winningHand[14] = this.seatTiles[start][seat] + 2;
                    return true;
                }
                // These swaps change the column, which is why callers restore a saved copy
                // afterwards.
                this.seatTiles[second][seat] = this.seatTiles[start + 1][seat];
                this.seatTiles[start + 1][seat] = this.seatTiles[start][seat] + 1;
                this.seatTiles[third][seat] = this.seatTiles[start + 2][seat];
                this.seatTiles[start + 2][seat] = this.seatTiles[start][seat] + 2;
                if (checkWin(seat, start + 3, pairTaken)) {
                    if (pairTaken) {
                        this.winningHand[start - 2] = this.seatTiles[start][seat];
                        this.winningHand[start - 1] = this.seatTiles[start][seat] + 1;
                        this.winningHand[start] = this.seatTiles[start][seat] + 2;
                    } else {
                        this.winningHand[start] = this.seatTiles[start][seat];
                        this.winningHand[start + 1] = this.seatTiles[start][seat] + 1;
                        this.winningHand[start + 2] = this.seatTiles[start][seat] + 2;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns how many copies of the seat's winning tiles are still unseen.
     */
    private int countWaitsOf(int seat) {
        // Candidates are tiles 0 to 36 with rank 0 to 8 that lie within one of some concealed
        // tile. Each candidate is placed in row 16 of a fresh copy of the column and checked with
        // checkWin.
        int[] waits = new int[15];
        int waitCount = 0;
        int remaining = 0;
        int[] candidates = new int[43];
        int candidateCount = 0;
        for (int tile = 0; tile < 37; tile++) {
            if (tile % 10 < 9) {
                for (int row = this.handSizes[seat]; row < 16; row++) {
                    if (this.seatTiles[row][seat] + 1 == tile || this.seatTiles[row][seat] == tile || this.seatTiles[row][seat] - 1 == tile) {
                        candidates[candidateCount] = tile;
                        candidateCount++;
                        break;
                    }
                }
            }
        }
        int[] savedColumn = new int[17];
        for (int i = 0; i < 17; i++) {
            savedColumn[i] = this.seatTiles[i][seat];
        }
        for (int i = 0; i < candidateCount; i++) {
            for (int row = 0; row < 17; row++) {
                this.seatTiles[row][seat] = savedColumn[row];
            }
            this.seatTiles[16][seat] = candidates[i];
            if (checkWin(seat, this.handSizes[seat], false)) {
                waits[waitCount] = candidates[i];
                waitCount++;
            }
        }
        for (int i = 0; i < 17; i++) {
            this.seatTiles[i][seat] = savedColumn[i];
        }
        // During a ready pick the first result for the probed discard is stored in waitTiles.
        if (this.pickMode && this.waitTiles[this.probedTile][0] == 0) {
            for (int i = 0; i < waitCount; i++) {
                this.waitTiles[this.probedTile][i + 1] = waits[i];
                this.waitTiles[this.probedTile][0]++;
            }
        }
        // Unseen copies are 4 minus those in the discards and in this column: waiting on 15 with
        // one 15 discarded and one in hand leaves 2.
        for (int i = 0; i < waitCount; i++) {
            remaining = remaining + 4 - MeldAnalyzer.countInRange(this.discardPile, waits[i], 1, this.discardPile[0])
                    - MeldAnalyzer.countInRange(savedColumn, waits[i], 0, 16);
        }
        return remaining;
    }

    /**
     * Records, for every tile the player could discard, the tiles the hand would then wait on.
     */
    private void collectWaits() {
        // Each concealed row and row 16 in turn is replaced by row 16's tile to simulate
        // discarding it; after sorting, countWaitsOf records the waits under that tile.
        int[] savedColumn = new int[17];
        for (int i = 0; i < 17; i++) {
            savedColumn[i] = this.seatTiles[i][0];
        }
        for (int i = this.handSizes[0]; i < 17; i++) {
            for (int row = 0; row < 17; row++) {
                this.seatTiles[row][0] = savedColumn[row];
            }
            this.probedTile = this.seatTiles[i][0];
            this.seatTiles[i][0] = this.seatTiles[16][0];
            MeldAnalyzer.sortColumnRange(this.seatTiles, 0, this.handSizes[0], 15);
            countWaitsOf(0);
        }
        for (int i = 0; i < 17; i++) {
            this.seatTiles[i][0] = savedColumn[i];
        }
    }

    /**
     * Lists the scoring patterns of the winning hand and settles the money of all seats.
     */
    private void scoreHand() {
        // Exposed rows are copied into winningHand with markers replaced by real tiles: -1 and -10
        // take the next row's tile, -11 the previous row's.
        for (int i = 0; i < this.handSizes[this.activeSeat]; i++) {
            if (this.seatTiles[i][this.activeSeat] != -1 && this.seatTiles[i][this.activeSeat] != -10) {
                if (this.seatTiles[i][this.activeSeat] == -11) {
                    this.winningHand[i] = this.seatTiles[i - 1][this.activeSeat];
                } else {
                    this.winningHand[i] = this.seatTiles[i][this.activeSeat];
                }
            } else {
                this.winningHand[i] = this.seatTiles[i + 1][this.activeSeat];
            }
        }
        // checkWin then fills the concealed slots from handSizes onward and the pair in slots 15
        // and 16.
        checkWin(this.activeSeat, this.handSizes[this.activeSeat], false);
        this.wallCount = 0;
        this.roundScore = 0;
        // A special win scores 8 points alone; otherwise patterns are added in a fixed order.
        if (flowerTiles[0][this.activeSeat] == 8) {
            this.scoreKinds[this.wallCount] = 5;
            this.scoreValues[this.wallCount] = 8;
            this.wallCount++;
        } else if (flowerTiles[0][this.activeSeat] == 7
                && (flowerTiles[0][0] == 1 || flowerTiles[0][1] == 1 || flowerTiles[0][2] == 1 || flowerTiles[0][3] == 1)) {
            this.scoreKinds[this.wallCount] = 4;
            this.scoreValues[this.wallCount] = 8;
            this.wallCount++;
        } else if (MeldAnalyzer.countInColumn(this.seatTiles, this.activeSeat, -10, 0, this.handSizes[this.activeSeat])
                + MeldAnalyzer.countInColumn(this.seatTiles, this.activeSeat, -11, 0, this.handSizes[this.activeSeat]) == 4) {
            this.scoreKinds[this.wallCount] = 10;
            this.scoreValues[this.wallCount] = 8;
            this.wallCount++;
        } else {
            if (isHeavenlyHand()) {
                this.scoreKinds[this.wallCount] = 1;
                this.scoreValues[this.wallCount] = 24;
                this.wallCount++;
            }
            // Early ready pays 16 or 8; otherwise a ready hand pays 1, counted for the player when
            // ready was locked and for a computer seat when flagged.
            if (this.specialFlags[this.activeSeat][0] == 1) {
                this.scoreKinds[this.wallCount] = 3;
                this.scoreValues[this.wallCount] = 16;
                this.wallCount++;
            } else if (this.specialFlags[this.activeSeat][1] == 1) {
                this.scoreKinds[this.wallCount] = 6;
                this.scoreValues[this.wallCount] = 8;
                this.wallCount++;
            } else if (this.activeSeat != 0 ? playerFlags[this.activeSeat][1] == 1 : this.discardLocked) {
                this.scoreKinds[this.wallCount] = 27;
                this.scoreValues[this.wallCount] = 1;
                this.wallCount++;
            }
            // Big four winds 16, otherwise small four winds 8.
            if (hasBigFourWinds()) {
                this.scoreKinds[this.wallCount] = 2;
                this.scoreValues[this.wallCount] = 16;
                this.wallCount++;
            } else if (hasSmallFourWinds()) {
                this.scoreKinds[this.wallCount] = 7;
                this.scoreValues[this.wallCount] = 8;
                this.wallCount++;
            }
            // Big dragons 8, small dragons 4, otherwise one point per dragon pung.
            if (hasBigDragons()) {
                this.scoreKinds[this.wallCount] = 8;
                this.scoreValues[this.wallCount] = 8;
                this.wallCount++;
            } else if (hasSmallDragons()) {
                this.scoreKinds[this.wallCount] = 14;
                this.scoreValues[this.wallCount] = 4;
                this.wallCount++;
            } else {
                int dragonPungs;
                if ((dragonPungs = countDragonPungs()) > 0) {
                    this.scoreKinds[this.wallCount] = 28;
                    this.scoreValues[this.wallCount] = dragonPungs;
                    this.wallCount++;
                }
            }
            // Five concealed pungs pay 8 alone; otherwise four pay 5 and three pay 2, and all
            // pungs adds 4.
            int concealedPungs;
            if ((concealedPungs = countConcealedPungs()) == 5) {
                this.scoreKinds[this.wallCount] = 9;
                this.scoreValues[this.wallCount] = 8;
                this.wallCount++;
            } else {
                if (concealedPungs == 4) {
                    this.scoreKinds[this.wallCount] = 12;
                    this.scoreValues[this.wallCount] = 5;
                    this.wallCount++;
                } else if (concealedPungs == 3) {
                    this.scoreKinds[this.wallCount] = 20;
                    this.scoreValues[this.wallCount] = 2;
                    this.wallCount++;
                }
                if (isAllPungs()) {
                    this.scoreKinds[this.wallCount] = 15;
                    this.scoreValues[this.wallCount] = 4;
                    this.wallCount++;
                }
            }
            // Full flush 8, otherwise half flush 4.
            if (isFullFlush()) {
                this.scoreKinds[this.wallCount] = 11;
                this.scoreValues[this.wallCount] = 8;
                this.wallCount++;
            } else if (isHalfFlush()) {
                this.scoreKinds[this.wallCount] = 13;
                this.scoreValues[this.wallCount] = 4;
                this.wallCount++;
            }
            if (isAllChows()) {
                this.scoreKinds[this.wallCount] = 21;
                this.scoreValues[this.wallCount] = 2;
                this.wallCount++;
            }
            if (isLastTile()) {
                this.scoreKinds[this.wallCount] = 24;
                this.scoreValues[this.wallCount] = 1;
                this.wallCount++;
            }
            // All sets exposed: 1 point when self-drawn, 2 on a discard.
            if (isAllExposed()) {
                if (this.winSource == -1) {
                    this.scoreKinds[this.wallCount] = 18;
                    this.scoreValues[this.wallCount] = 1;
                } else {
                    this.scoreKinds[this.wallCount] = 17;
                    this.scoreValues[this.wallCount] = 2;
                }
                this.wallCount++;
            }
            // Concealed and self-drawn 2, concealed on a discard 1, exposed but self-drawn 1.
            if (isConcealedHand() && this.winSource == -1) {
                this.scoreKinds[this.wallCount] = 16;
                this.scoreValues[this.wallCount] = 2;
                this.wallCount++;
            } else if (isConcealedHand()) {
                this.scoreKinds[this.wallCount] = 31;
                this.scoreValues[this.wallCount] = 1;
                this.wallCount++;
            } else if (this.winSource == -1) {
                this.scoreKinds[this.wallCount] = 32;
                this.scoreValues[this.wallCount] = 1;
                this.wallCount++;
            }
            // One point per seat flower.
            if (countSeatFlowers() > 0) {
                this.scoreKinds[this.wallCount] = 29;
                this.scoreValues[this.wallCount] = this.seatFlowerCount;
                this.wallCount++;
            }
            // A full flower set takes one point from the seat-flower line, or removes that line
            // when it held 1, and adds its own line worth 1.
            if (this.seatFlowerCount > 0 && hasFlowerSet()) {
                if (this.seatFlowerCount > 1) {
                    this.scoreValues[this.wallCount - 1]--;
                } else {
                    this.wallCount--;
                }
                this.scoreKinds[this.wallCount] = 19;
                this.scoreValues[this.wallCount] = 1;
                this.wallCount++;
            }
            // When the dealer wins or pays, 1 point on a first deal or 2 × repeatCount + 1 after
            // repeats, so repeatCount 2 gives 5; the repeat count then grows. The player's dealer
            // streak grows only when the player deals and wins.
            if (this.activeSeat == Config.currentSeat || this.winSource == Config.currentSeat) {
                if (Config.repeatCount == 0) {
                    this.scoreKinds[this.wallCount] = 33;
                    this.scoreValues[this.wallCount] = 1;
                } else {
                    this.scoreKinds[this.wallCount] = 33;
                    this.scoreValues[this.wallCount] = Config.repeatCount * 2 + 1;
                }
                if (Config.currentSeat == 0 && this.activeSeat == Config.currentSeat) {
                    dealerStreak++;
                    if (dealerStreak > Config.bestStreak) {
                        Config.bestStreak = dealerStreak;
                    }
                } else {
                    dealerStreak = 0;
                }
                this.wallCount++;
                Config.repeatCount++;
            }
            // One point each for a pung of the round wind and of the seat wind.
            if (hasRoundWindPung()) {
                this.scoreKinds[this.wallCount] = 30;
                this.scoreValues[this.wallCount] = 1;
                this.wallCount++;
            }
            if (hasSeatWindPung()) {
                this.scoreKinds[this.wallCount] = 30;
                this.scoreValues[this.wallCount] = 1;
                this.wallCount++;
            }
        }
        int total = 0;
        if (this.wallCount == 0) {
            this.scoreKinds[this.wallCount] = 34;
            this.scoreValues[this.wallCount] = 0;
        } else {
            for (int i = 0; i <= this.wallCount; i++) {
                total += this.scoreValues[i];
            }
            this.scoreValues[this.wallCount] = total;
        }
        this.wallCount++;
        if (this.scoreScrollBar != null) {
            this.scoreScrollBar = null;
        }
        // Scroll pages are the pattern lines divided by four, rounded up: 5 lines give 2 pages.
        this.scoreScrollBar = new ScrollIndicator(this, 90, sprites[20].frameHeight(9),
                (this.wallCount - 1) % 4 == 0 ? (this.wallCount - 1) / 4 : (this.wallCount - 1) / 4 + 1);
        if (Config.twoPlayerMode) {
            bonusMultiplier++;
        }
        this.roundScore = total;
        // stakeTotal = baseScore + total × scoreUnit; base 100, unit 20 and 10 points give 300.
        this.stakeTotal = this.baseScore;
        this.stakeTotal += total * this.scoreUnit;
        // Self-drawn: the winner is owed three stakes and every other seat pays one, with the
        // dealer paying 2 × repeatCount + 1 units more; on a discard only the discarder pays and
        // the others pay nothing.
        for (int seat = 0; seat < 4; seat++) {
            if (seat == this.activeSeat) {
                this.seatChanges[seat] = this.winSource == -1 ? this.stakeTotal * 3 : this.stakeTotal;
                if (this.winSource == -1 && this.activeSeat != Config.currentSeat) {
                    this.seatChanges[seat] = this.seatChanges[seat] + (Config.repeatCount * 2 + 1) * this.scoreUnit;
                }
            } else if (this.winSource != -1 && this.winSource != seat) {
                this.seatChanges[seat] = 0;
            } else {
                this.seatChanges[seat] -= this.stakeTotal;
                if (this.winSource == -1 && seat == Config.currentSeat) {
                    this.seatChanges[seat] = this.seatChanges[seat] - (Config.repeatCount * 2 + 1) * this.scoreUnit;
                }
            }
        }
        this.scores[0] = Config.playerMoney;
        this.scores[1] = Config.rival1Money;
        this.scores[2] = Config.rival2Money;
        this.scores[3] = Config.rival3Money;
        // nobody pays more than they have
        if (this.seatChanges[0] < 0 && Config.playerMoney + this.seatChanges[0] < 0) {
            this.seatChanges[0] = -Config.playerMoney;
        }
        if (this.seatChanges[1] < 0 && Config.rival1Money + this.seatChanges[1] < 0) {
            this.seatChanges[1] = -Config.rival1Money;
        }
        if (this.seatChanges[2] < 0 && Config.rival2Money + this.seatChanges[2] < 0) {
            this.seatChanges[2] = -Config.rival2Money;
        }
        if (this.seatChanges[3] < 0 && Config.rival3Money + this.seatChanges[3] < 0) {
            this.seatChanges[3] = -Config.rival3Money;
        }
        // The winner then receives what the losers actually pay after the cap; x - 2x is -x, so
        // losers at -300, -300 and -340 give the winner 940.
        int pot = 0;
        for (int seat = 0; seat < 4; seat++) {
            if (this.seatChanges[seat] > 0) {
                for (int other = 0; other < 4; other++) {
                    if (other != seat && this.seatChanges[other] < 0) {
                        pot += this.seatChanges[other] - this.seatChanges[other] * 2;
                    }
                }
                this.seatChanges[seat] = pot;
            }
        }
        // The deltas drive state 7's count-down, while Config money changes at once and is floored
        // at zero.
        this.scoreDeltas[0] = this.seatChanges[0];
        this.scoreDeltas[1] = this.seatChanges[1];
        this.scoreDeltas[2] = this.seatChanges[2];
        this.scoreDeltas[3] = this.seatChanges[3];
        Config.playerMoney += this.seatChanges[0];
        Config.rival1Money += this.seatChanges[1];
        Config.rival2Money += this.seatChanges[2];
        Config.rival3Money += this.seatChanges[3];
        if (Config.playerMoney < 0) {
            Config.playerMoney = 0;
        }
        if (Config.rival1Money < 0) {
            Config.rival1Money = 0;
        }
        if (Config.rival2Money < 0) {
            Config.rival2Money = 0;
        }
        if (Config.rival3Money < 0) {
            Config.rival3Money = 0;
        }
        // Only the player's wins update the best-hand records.
        if (this.activeSeat == 0 && total > Config.bestHandTotal) {
            Config.bestHandTotal = total;
        }
        if (this.activeSeat == 0 && total > bestHand) {
            bestHand = total;
        }
    }

    private boolean isHeavenlyHand() {
        // The dealer wins before any discard or meld at the table.
        if (this.activeSeat == Config.currentSeat && this.discardPile[0] <= 0 && this.handSizes[0] <= 0
                && this.handSizes[1] <= 0 && this.handSizes[2] <= 0 && this.handSizes[3] <= 0) {
            return true;
        }
        return false;
    }

    private boolean hasBigFourWinds() {
        // Three of each wind tile 30 to 33 in the arrangement.
        if (MeldAnalyzer.countValue(this.winningHand, 30, 0, 16) != 3) {
            return false;
        }
        if (MeldAnalyzer.countValue(this.winningHand, 31, 0, 16) != 3) {
            return false;
        }
        if (MeldAnalyzer.countValue(this.winningHand, 32, 0, 16) != 3) {
            return false;
        }
        if (MeldAnalyzer.countValue(this.winningHand, 33, 0, 16) != 3) {
            return false;
        }
        return true;
    }

    private boolean hasSmallFourWinds() {
        // At least one of each wind; scoreHand asks only after the big version failed.
        if (MeldAnalyzer.firstIndexOf(this.winningHand, 30, 0, 16) == -1) {
            return false;
        }
        if (MeldAnalyzer.firstIndexOf(this.winningHand, 31, 0, 16) == -1) {
            return false;
        }
        if (MeldAnalyzer.firstIndexOf(this.winningHand, 32, 0, 16) == -1) {
            return false;
        }
        if (MeldAnalyzer.firstIndexOf(this.winningHand, 33, 0, 16) == -1) {
            return false;
        }
        return true;
    }

    private boolean hasBigDragons() {
        // Three each of tiles 34, 35 and 36.
        if (MeldAnalyzer.countValue(this.winningHand, 34, 0, 16) == 3 && MeldAnalyzer.countValue(this.winningHand, 35, 0, 16) == 3
                && MeldAnalyzer.countValue(this.winningHand, 36, 0, 16) == 3) {
            return true;
        }
        return false;
    }

    private boolean hasSmallDragons() {
        // At least one each of tiles 34, 35 and 36; asked only after the big version failed.
        if (MeldAnalyzer.countValue(this.winningHand, 34, 0, 16) != 0 && MeldAnalyzer.countValue(this.winningHand, 35, 0, 16) != 0
                && MeldAnalyzer.countValue(this.winningHand, 36, 0, 16) != 0) {
            return true;
        }
        return false;
    }

    private int countDragonPungs() {
        int count = 0;
        if (MeldAnalyzer.countValue(this.winningHand, 34, 0, 16) == 3) {
            count++;
        }
        if (MeldAnalyzer.countValue(this.winningHand, 35, 0, 16) == 3) {
            count++;
        }
        if (MeldAnalyzer.countValue(this.winningHand, 36, 0, 16) == 3) {
            count++;
        }
        return count;
    }

    private int countConcealedPungs() {
        int count = 0;
        // Concealed sets from handSizes that are pungs, leaving out one that holds the discard
        // taken to win, plus one per -11 concealed-kong marker.
        for (int i = this.handSizes[this.activeSeat]; i < 15; i += 3) {
            if (this.winningHand[i] == this.winningHand[i + 1] && this.winningHand[i] == this.winningHand[i + 2]
                    && (this.winSource == -1 || this.currentTile != this.winningHand[i])) {
                count++;
            }
        }
        for (int i = 0; i < this.handSizes[this.activeSeat]; i++) {
            if (this.seatTiles[i][this.activeSeat] == -11) {
                count++;
            }
        }
        return count;
    }

    private boolean isAllPungs() {
        // Every set in slots 0 to 14 must be three equal tiles, exposed or concealed.
        for (int i = 0; i < 15; i += 3) {
            if (this.winningHand[i] != this.winningHand[i + 1] || this.winningHand[i] != this.winningHand[i + 2]) {
                return false;
            }
        }
        return true;
    }

    private boolean isFullFlush() {
        int suit;
        // The suit of slot 0 (value / 10) must not be 3, the honours, and must equal the suit at
        // each odd slot from 1 to 15.
        if ((suit = this.winningHand[0] / 10) == 3) {
            return false;
        }
        for (int i = 1; i < 17; i += 2) {
            if (this.winningHand[i] / 10 != suit) {
                return false;
            }
        }
        return true;
    }

    private boolean isHalfFlush() {
        // The suit is taken from the last suited tile; every tile must then be that suit or an
        // honour, so 11, 13 and 32 pass with suit 1.
        int suit = -1;
        for (int i = 0; i < 17; i++) {
            if (this.winningHand[i] < 30 && this.winningHand[i] >= 0) {
                suit = this.winningHand[i] / 10;
            }
        }
        if (suit == -1) {
            return false;
        }
        for (int i = 0; i < 17; i++) {
            if (this.winningHand[i] / 10 != suit && this.winningHand[i] / 10 != 3) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllChows() {
        // Every set must be three different suited tiles.
        for (int i = 0; i < 15; i += 3) {
            if (this.winningHand[i] > 29 || this.winningHand[i + 1] > 29 || this.winningHand[i + 2] > 29
                    || this.winningHand[i] == this.winningHand[i + 1] || this.winningHand[i] == this.winningHand[i + 2]
                    || this.winningHand[i + 1] == this.winningHand[i + 2]) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllExposed() {
        // 15 exposed rows means all five sets are melded and only the pair is concealed.
        if (this.handSizes[this.activeSeat] == 15) {
            return true;
        }
        return false;
    }

    private boolean isConcealedHand() {
        // No melds, or only concealed kongs: each -11 covers three rows, so two of them with
        // handSizes 6 still count.
        if (this.handSizes[this.activeSeat] == 0) {
            return true;
        }
        int concealedKongs = 0;
        for (int i = 0; i <= this.handSizes[this.activeSeat]; i++) {
            if (this.seatTiles[i][this.activeSeat] == -11) {
                concealedKongs++;
            }
        }
        if (concealedKongs * 3 == this.handSizes[this.activeSeat]) {
            return true;
        }
        return false;
    }

    private int countSeatFlowers() {
        int count = 0;
        // The seat flower is (eastOffset + 4 + seat - dealer) % 4 + 40, along with the tile four
        // higher; eastOffset 1, seat 2 and dealer 0 give 43 and 47.
        int seatFlower = (this.eastOffset + 4 + this.activeSeat - Config.currentSeat) % 4 + 40;
        for (int i = 0; i < flowerTiles[0][this.activeSeat]; i++) {
            if (seatFlower == flowerTiles[i + 1][this.activeSeat] || seatFlower + 4 == flowerTiles[i + 1][this.activeSeat]) {
                count++;
            }
        }
        this.seatFlowerCount = count;
        return count;
    }

    private boolean hasFlowerSet() {
        boolean has40 = false;
        boolean has41 = false;
        boolean has42 = false;
        boolean has43 = false;
        boolean has44 = false;
        boolean has45 = false;
        boolean has46 = false;
        boolean has47 = false;
        for (int i = 0; i < flowerTiles[0][this.activeSeat]; i++) {
            if (40 == flowerTiles[i + 1][this.activeSeat]) {
                has40 = true;
            } else if (41 == flowerTiles[i + 1][this.activeSeat]) {
                has41 = true;
            } else if (42 == flowerTiles[i + 1][this.activeSeat]) {
                has42 = true;
            } else if (43 == flowerTiles[i + 1][this.activeSeat]) {
                has43 = true;
            } else if (44 == flowerTiles[i + 1][this.activeSeat]) {
                has44 = true;
            } else if (45 == flowerTiles[i + 1][this.activeSeat]) {
                has45 = true;
            } else if (46 == flowerTiles[i + 1][this.activeSeat]) {
                has46 = true;
            } else if (47 == flowerTiles[i + 1][this.activeSeat]) {
                has47 = true;
            }
        }
        // A set is all of 40 to 43 or all of 44 to 47.
        if (has40 && has41 && has42 && has43) {
            return true;
        }
        if (has44 && has45 && has46 && has47) {
            return true;
        }
        return false;
    }

    private boolean isLastTile() {
        // Won with the wall count at zero.
        if (this.tilesLeft == 0) {
            return true;
        }
        return false;
    }

    private boolean hasRoundWindPung() {
        // Round wind 0 to 3 maps to tile 30 to 33.
        if (MeldAnalyzer.countValue(this.winningHand, 30 + Config.roundWind, 0, 16) == 3) {
            return true;
        }
        return false;
    }

    private boolean hasSeatWindPung() {
        // Seat wind tile is 30 + (eastOffset + seat) % 4.
        if (MeldAnalyzer.countValue(this.winningHand, 30 + (this.eastOffset + this.activeSeat) % 4, 0, 16) == 3) {
            return true;
        }
        return false;
    }

    private void resetMatch() {
        // Stage table columns: 0 player money, 1 each rival's money, 2 base stake, 3 money per
        // point.
        bonusMultiplier = 0;
        this.baseScore = GameScreen2.scoreTable[Config.stageIndex][2];
        this.scoreUnit = GameScreen2.scoreTable[Config.stageIndex][3];
        Config.playerMoney = GameScreen2.scoreTable[Config.stageIndex][0];
        int startMoney = GameScreen2.scoreTable[Config.stageIndex][1];
        Config.rival3Money = startMoney;
        Config.rival2Money = startMoney;
        Config.rival1Money = startMoney;
        Config.dealerWind = 0;
        Config.roundWind = 0;
        Config.currentSeat = 0;
        Config.repeatCount = 0;
        this.roundLimit = 9999;
        this.roundsPlayed = 0;
        bestHand = 0;
        dealerStreak = 0;
        dealInCount = 0;
        selfDrawCount = 0;
        winCount = 0;
        // Stages from 5 on have no goal and no intro panel.
        if (Config.stageIndex >= 5) {
            challengeActive = false;
            this.endDialogOpen = false;
            this.startingRound = false;
        } else {
            challengeActive = true;
            this.startingRound = true;
        }
    }

    /**
     * Draws an amount of money; the style selects the digit set and the sign shown.
     */
    public static void drawMoney(Graphics graphics, int amount, int x, int y, int style) {
        // Style 3 or 8 negates the amount first, so a negative change is drawn with positive
        // digits.
        int[] digits = new int[6];
        int column = 0;
        if (style == 3 || style == 8) {
            amount -= amount * 2;
        }
        // Digits are split least significant first: 12345 gives 5, 4, 3, 2, 1 in slots 0 to 4;
        // slot 5 is filled only for styles 1 and below.
        if (style <= 1) {
            digits[5] = amount / 100000;
        }
        int rest = amount % 100000;
        digits[4] = rest / 10000;
        rest = rest % 10000;
        digits[3] = rest / 1000;
        rest = rest % 1000;
        digits[2] = rest / 100;
        rest = rest % 100;
        digits[1] = rest / 10;
        digits[0] = rest % 10;
        // Style 0 draws six digits, 1 an icon and five, 2 and 3 a sign frame and five digits from
        // sets offset by 10 and 21, 4 three digits and 5 two.
        if (style == 0) {
            for (int i = 5; i >= 0; i--) {
                sprites[0].paint(graphics, digits[i], GameScreen2.originX + x + 12 * column, GameScreen2.originY + y + 6);
                column++;
            }
            return;
        }
        if (style == 1) {
            sprites[3].paint(graphics, 28, GameScreen2.originX + x, GameScreen2.originY + 6 + y);
            for (int i = 4; i >= 0; i--) {
                sprites[0].paint(graphics, digits[i], GameScreen2.originX + x + 18 + 12 * column, GameScreen2.originY + y + 6);
                column++;
            }
            return;
        }
        if (style == 2) {
            sprites[0].paint(graphics, 20, GameScreen2.originX + x, GameScreen2.originY + y + 6);
            for (int i = 4; i >= 0; i--) {
                sprites[0].paint(graphics, digits[i] + 10, GameScreen2.originX + x + 18 + 12 * column, GameScreen2.originY + y + 6);
                column++;
            }
            return;
        }
        if (style == 3) {
            sprites[0].paint(graphics, 31, GameScreen2.originX + x, GameScreen2.originY + y + 6);
            for (int i = 4; i >= 0; i--) {
                sprites[0].paint(graphics, digits[i] + 21, GameScreen2.originX + x + 18 + 12 * column, GameScreen2.originY + y + 6);
                column++;
            }
            return;
        }
        if (style == 4) {
            for (int i = 2; i >= 0; i--) {
                sprites[0].paint(graphics, digits[i], GameScreen2.originX + x + 12 * column, GameScreen2.originY + y);
                column++;
            }
            return;
        }
        if (style == 5) {
            for (int i = 1; i >= 0; i--) {
                sprites[0].paint(graphics, digits[i], GameScreen2.originX + x + 12 * column, GameScreen2.originY + y);
                column++;
            }
        }
    }

    private void resetGameState() {
        // Clears the analyzer flags 1 and 2 and every ready declaration; flags 0 and 3 to 5 keep
        // their sprite values.
        for (int seat = 0; seat <= 3; seat++) {
            for (int flag = 1; flag <= 2; flag++) {
                playerFlags[seat][flag] = 0;
            }
        }
        for (int seat = 0; seat <= 3; seat++) {
            this.declaredFlags[seat] = 0;
        }
        this.infoPage = 0;
        this.resultTimer = 0;
    }

    public final void onStateChange() {
        // When GameApp reports state 2 during play, hitCode -6 is set so the in-game menu opens at
        // the next input check.
        if (GameApp.getState() == 2 && screenState == 5) {
            GameApp.hitCode = -6;
        }
    }

    private void applyPlayerFlags(AnimatedSprite[] seatPlayers) {
        // Checks the static players rather than the parameter, so nothing is copied before any
        // seats exist.
        if (players == null) {
            return;
        }
        for (int seat = 0; seat < 4; seat++) {
            for (int flag = 0; flag < 6; flag++) {
                playerFlags[seat][flag] = seatPlayers[seat].getFlags()[flag];
            }
        }
    }

    private void drawResultBadge(Graphics graphics, int frame) {
        // From frame 6 the badge drops by offsets × 6 pixels and rests at 96 from frame 14 onward:
        // frame 8 uses offsets[2] = 2, so y is 12.
        int[] offsets = { -8, -2, 2, 6, 10, 14, 18, 15, 16, 16, 16 };
        if (this.finalLoss && frame >= 6) {
            sprites[10].paint(graphics, 1, GameScreen2.originX + 48,
                    GameScreen2.originY + 6 * offsets[frame - 6 <= 8 ? frame - 6 : 8]);
        }
    }

    public final void drawScrollTrack(Graphics graphics, int x, int y) {
        // 90 pixels tall, the same height scoreHand passes to the ScrollIndicator.
        GameApp.setColor(graphics, 5944);
        graphics.fillRect(x, y, 6, 90);
    }

    public final void drawScrollThumb(Graphics graphics, int x, int y) {
        sprites[20].paint(graphics, 9, x, y);
    }

    public final void drawScrollEnds(Graphics graphics, int x, int y) {
        // End caps sit 6 pixels left of the track, one at the top and one at the bottom of its 90
        // pixels.
        sprites[20].paint(graphics, 7, x - 6, y - sprites[20].frameHeight(7) + 6);
        sprites[20].paint(graphics, 8, x - 6, y + 90 - 6);
    }
}
