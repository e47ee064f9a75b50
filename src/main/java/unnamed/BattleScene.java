/*
 * Runs an opponent-selection screen: eight slots sit on a scrolling carousel, the player marks up
 * to three of them, and on confirmation the chosen opponents are built and passed to a new
 * GameScreen. nextScreen owns the frame loop. On each pass it finishes any running scroll,
 * advances tick, and calls handleInput only while no scroll runs; handleInput moves the cursor and
 * edits selectedSlots through toggleSlot. paint reads the same cursor, tick and selection state to
 * draw the carousel, the title marquee and the selection pips. Slot s from 3 up is unlocked only
 * while s - 3 < Config.stageIndex, while slots 0 to 2 pass that test for any non-negative
 * stageIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import unnamed.GameplayScreen.Config;

public final class BattleScene extends GameApp implements Drawable {
	/**
	 * Frame counter, reset to 0 when a scroll starts. It drives the scroll offset (scrollStep *
	 * tick) and the arrow blink.
	 */
	private int tick;
	private int startKey;
	private int cancelKey;
	private int cursor;
	private int[] slotPositions;
	/**
	 * Up to three chosen slot indices, filled from the front and padded with -1.
	 * countSelectedSlots and toggleSlot rely on there being no gaps.
	 */
	private int[] selectedSlots;
	/**
	 * 0 when idle, 1 while units slide right toward the previous slot, -1 while they slide left
	 * toward the next slot.
	 */
	private int scrollDirection;
	private int scrollStep;
	private int scrollDistance;
	/**
	 * Non-null only while opponents are being built; paint then draws nothing else.
	 */
	private LoadingProgressScreen loadingScreen;
	private int loadingSteps;
	private Dialog menuPanel;
	public int bottomY;
	/**
	 * Element 0 is the centre x of the carousel and element 1 is the baseline y that drawUnit
	 * anchors sprites to.
	 */
	private int[] unitBaseX;
	private int bottomPosY;
	private boolean finished;
	private boolean exitRequested;
	private int[][] unitSpriteIds;

	public BattleScene() throws Exception {
		// A scroll lasts scrollDistance / scrollStep = 96 / 24 = 4 frames, moving units 24 px per
		// frame until they have shifted one 96 px spacing.
		scrollStep = 24;
		scrollDistance = 96;
		loadingSteps = 110;
		unitBaseX = new int[]{
				GameScreen2.clipLeft + 132, 
				GameScreen2.clipTop + 258};
		bottomPosY = GameScreen2.clipTop + 318;
		unitSpriteIds = new int[][]{{26}, {31}, {27}, {24}, {25}, {22}, {23}, {33}};
		// On screens shorter than 318 px the bottom edge is clamped to the screen height.
		if(GameApp.getScreenHeight() < 318){
			bottomPosY = GameApp.getScreenHeight();
			System.out.println("是53 bottom_pos_y=" + bottomPosY);
		}
		
		tick = 0;
		cursor = 0;
		// Only the length of 8 is read, by previousIndex and nextIndex, to set where the carousel
		// wraps.
		slotPositions = new int[8];
		selectedSlots = new int[3];
		scrollDirection = 0;
		for (int i = 0; i < selectedSlots.length; i++) {
			selectedSlots[i] = -1;
		}
		// The marquee gets this scene as its Drawable, so drawContent supplies its background
		// strip.
		MarqueeText marquee = MarqueeText.create(null, this, 0, 0, 264, GameScreen.sprites[21].frameHeight(8));
		marquee.setColors(16777215, 0);
		marquee.speed = 6;
		// When originY < 12 the panel sits flush on bottomPosY (y = bottomPosY - height);
		// otherwise it is raised a further 13 px (12 + 1).
		menuPanel = Dialog.create(null, marquee, new TextPainter(),new ScrollHandler(), GameScreen2.clipLeft,(GameScreen2.originY < 12 ? bottomPosY : (bottomPosY - GameScreen.sprites[21].frameHeight(8) - 12)) - (GameScreen2.originY < 12 ? GameScreen.sprites[21].frameHeight(8) : 1), 264, GameScreen.sprites[21].frameHeight(8));
		finished = false;
		exitRequested = false;
		// Same formula as the panel's y, using the panel's own height. paint anchors the footer
		// strip, arrows and slot icon to this value.
		bottomY = (GameScreen2.originY < 12 ? bottomPosY : (bottomPosY - menuPanel.height - 12 )) - (GameScreen2.originY < 12 ? menuPanel.height : 1);
	}

	/**
	 * Tiles frame 8 of sprite 21 forty-four times from x = 0, one frame width apart.
	 */
	public final void drawContent(Graphics g) {
		for (int i = 0; i < 44; i++) {
			GameScreen.sprites[21].paint(g, 8, i * GameScreen.sprites[21].frameWidth(8), 0);
		}
	}

	public final void paint(Graphics g) {
		if (loadingScreen != null) {
			loadingScreen.paint(g);
			return;
		}
		GameScreen.sprites[21].paint(g, 0, GameScreen2.clipLeft, GameScreen2.originY - 12 - GameScreen.sprites[21].frameHeight(0));
		for (int i = 0; i < 22; i++) {
			GameScreen.sprites[21].paint(g, 2, GameScreen2.originX - 6 + 12 * i, GameScreen2.originY);
		}
		GameScreen.sprites[21].paint(g, 15, GameScreen2.originX + 6, GameScreen2.originY - 6);
		for (int i = 0; i <= 5; i++) {
			GameScreen.sprites[21].paint(g, 7, GameScreen2.originX - 0 + 48 * i, GameScreen2.originY - 12);
		}
		GameScreen.sprites[21].paint(g, 1, GameScreen2.originX - 12, GameScreen2.originY + 156);
		for (int i = 0; i <= 5; i++) {
			GameScreen.sprites[21].paint(g, 5, GameScreen2.originX - 12, GameScreen2.originY - 12 + 48 *  i);
			GameScreen.sprites[21].paint(g, 6, GameScreen2.originX + 216, GameScreen2.originY - 12 + 48 * i);
		}
		GameScreen.sprites[21].paint(g, 3, GameScreen2.originX - 12, GameScreen2.originY - 12);
		GameScreen.sprites[21].paint(g, 4, GameScreen2.originX + 192, GameScreen2.originY - 12);

		
		// Units are drawn after the frame, and the clip is reset to the full screen before the
		// panel and footer are drawn over them.
		drawUnits(g);
		GameApp.setClipToScreen(g);
		menuPanel.paint(g);
		GameScreen.sprites[21].paint(g, 12, GameScreen2.originX + 60, bottomY - GameScreen.sprites[21].frameHeight(12) + 6);
		for (int i = 0; i < 6; i++) {
			GameScreen.sprites[21].paint(g, 13, GameScreen2.originX + 60 + GameScreen.sprites[21].frameWidth(12) + GameScreen.sprites[21].frameWidth(13) * i, bottomY - GameScreen.sprites[21].frameHeight(13) + 6);
		}
		GameScreen.sprites[21].paint(g, 14, GameScreen2.originX + 60 + GameScreen.sprites[21].frameWidth(12) + GameScreen.sprites[21].frameWidth(13) * 6, bottomY - GameScreen.sprites[21].frameHeight(14) + 6);
		int v = cursor;
		// Slots 3 and up are unlocked only while slotIndex - 3 < Config.stageIndex; a locked slot under
		// the cursor shows icon frame 8 instead of its own index.
		if(cursor - 3 >= Config.stageIndex){
			v = 8;
		}
		GameScreen.sprites[15].paint(g, v, GameScreen2.originX + 72, bottomY - 24);
		// The arrows shift 0 or 6 px, switching every two frames: tick / 2 % 2 is 0 for ticks 0
		// and 1 and 1 for ticks 2 and 3.
		GameScreen.sprites[21].paint(g, 10, GameScreen2.originX + 42 - tick / 2 % 2 * 6, bottomY - GameScreen.sprites[21].frameHeight(10));
		GameScreen.sprites[21].paint(g, 11, GameScreen2.originX + 168 + tick / 2 % 2 * 6, bottomY - GameScreen.sprites[21].frameHeight(11));
		// One pip is drawn per selected slot, at most three.
		for (int i = 0; i < 3; i++) {
			if (i < countSelectedSlots()) {
				GameScreen.sprites[21].paint(g, 9, GameScreen2.originX + 96 + (GameScreen.sprites[21].frameWidth(9) + 6) * i, GameScreen2.originY + 36);
			}
		}

		GameScreen2.drawBorders(g);
	}

	/**
	 * Starts a scroll, toggles the slot under the cursor, or acts on the soft keys. It sets flags
	 * that nextScreen acts on at the top of its next pass.
	 */
	private void handleInput() throws Exception {
		switch (GameApp.hitParam) {
		case 2:
			scrollDirection = 1;
			tick = 0;
			break;
		case 5:
			scrollDirection = -1;
			tick = 0;
			break;
		case 8:
			// A locked slot cannot be toggled.
			if(cursor - 3 < Config.stageIndex) {
				toggleSlot(cursor);
				// The third selection opens a confirmation, and selected is read right after
				// startScreen. Choice 0 ends selection; any other choice clears all three so the
				// player starts over.
				if (countSelectedSlots() >= 3) {
					ChoiceDialog dialog = ChoiceDialog.create(new Overlay(), "是否開戰",GameScreen2.originX + 48, GameScreen2.originY + 60, 144, 96);
					dialog.parent = this;
					GameApp.startScreen(dialog);
					if (dialog.selected == 0) {
						finished = true;
						break;
					}
					for (int i = 0; i < selectedSlots.length; i++) {
						selectedSlots[i] = -1;
					}
				} 
			}
			break;
		}
		//出击
		if (GameApp.hitCode == startKey) {
			int count = countSelectedSlots();
			if (count < 3) {
				ChoiceDialog dialog = ChoiceDialog.create(new Overlay(), "是否開戰(隨機選擇對手)",GameScreen2.originX + 48, GameScreen2.originY + 60, 144, 96);
				dialog.parent = this;
				GameApp.startScreen(dialog);
				if(dialog.selected != 0){
					for (int i = 0; i < selectedSlots.length; i++) {
						selectedSlots[i] = -1;
					}
					return;
				}
				for (int i = 0; i < 3 - count; i++) {
					toggleSlot(pickRandomSlot());
				}
			}
			finished = true;
		}
		// 取消
		else if (GameApp.hitCode == cancelKey) {
			exitRequested = true;
		}
	}

	/**
	 * Called only while fewer than three slots are selected, so at least one of the three or more
	 * candidates remains. For example, with stageIndex 1 the candidates are 0..3, and with {3, 0}
	 * selected the draw is from {1, 2}.
	 */
	private int pickRandomSlot() {
		// Candidates cover slots 0..Config.stageIndex+2, meaning the three base slots plus the unlocked
		// ones. Locked slots can never be drawn at random.
		int[] candidates = new int[Config.stageIndex + 3];
		for (int i = 0; i < candidates.length; i++) {
			candidates[i] = i;
		}
		for (int i = 0; i < selectedSlots.length; i++) {
			if (selectedSlots[i] != -1) {
				// Selected slots passed the unlock test when chosen, so their indices fall inside
				// candidates.
				candidates[selectedSlots[i]] = -1;
			}
		}
		int validCount = 0;
		for (int i = 0; i < candidates.length; i++) {
			if (candidates[i] != -1) {
				validCount++;
			}
		}
		int[] validCandidates = new int[validCount];
		int index = 0;
		for (int i = 0; i < candidates.length; i++) {
			if (candidates[i] != -1) {
				validCandidates[index] = candidates[i];
				index++;
			}
		}
		return validCandidates[GameApp.randomInt(0, validCandidates.length)];
	}

	/**
	 * Because entries are kept compacted, reaching a -1 means the slot is absent, so it is added
	 * there. When all three entries are filled and the slot is absent, nothing changes. For
	 * example, toggling 2 in [2,5,-1] gives [-1,5,-1], which compacts to [5,-1,-1].
	 */
	private void toggleSlot(int slotIndex) {
		for (int i = 0; i < selectedSlots.length; i++) {
			if (slotIndex == selectedSlots[i]) {
				selectedSlots[i] = -1;
				compactSlots();
				return;
			}
			if (selectedSlots[i] == -1) {
				selectedSlots[i] = slotIndex;
				return;
			}
		}
	}

	/**
	 * Stops at the first -1, which gives the right count only because toggleSlot keeps the array
	 * compacted.
	 */
	private int countSelectedSlots() {
		int count = 0;
		for (int i = 0; i < selectedSlots.length && selectedSlots[i] != -1; i++) {
			count++;
		}
		return count;
	}

	/**
	 * Builds a new array with the non-empty entries moved to the front in their old order, then
	 * replaces the field with it.
	 */
	private void compactSlots() {
		int[] compacted = new int[selectedSlots.length];
		for (int i = 0; i < compacted.length; i++) {
			compacted[i] = -1;
		}
		int index = 0;
		for (int i = 0; i < selectedSlots.length; i++) {
			if (selectedSlots[i] != -1) {
				compacted[index] = selectedSlots[i];
				index++;
			}
		}
		selectedSlots = compacted;
	}

	private boolean isSlotSelected(int slotIndex) {
		for (int i = 0; i < selectedSlots.length; i++) {
			if (slotIndex == selectedSlots[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Blocking frame loop for this screen. It returns a GameScreen once the opponents are
	 * confirmed, or a GameplayScreen(0) on cancel.
	 */
	public final GameApp nextScreen() throws Exception {
		GameScreen.sounds[2].play(0);

		GameApp.setSoftKeyIcons(3, 1, 16777215, 0, 6);
		startKey = setSoftKeyLabels("開戰", "返回");
		// The cancel action takes whichever of the two soft-key codes startKey did not take.
		cancelKey = startKey == -6 ? -7 : -6;
		updateTitle(cursor);
		menuPanel.restart();
		
		while (true) {
			// finished is set only once three slots are chosen or filled, so each index below gets
			// an opponent. Entry 0 is the player, and entries 1 to 3 follow selection order until
			// reorderScreens shuffles them.
			if (finished) {
				GameApp.setSoftKeyIcons(-1, -1, 16777215, 0, 6);
				MidiPlayer.stopCurrent();
				GameScreen2.releaseSprite(-1);
				loadingScreen = new LoadingProgressScreen(this, loadingSteps, "Loading...");
				GameScreen.screenState = 0;

				AnimatedSprite[] arrSprite = new AnimatedSprite[4];
				arrSprite[0] = new PlayerUnit(Config.stageIndex, GameScreen2.characterStrings);
				for (int i = 0; i < selectedSlots.length; i++) {
					switch (selectedSlots[i]) {
					case 0:
						arrSprite[i + 1] = new SmallBattleStage(Config.stageIndex, GameScreen2.characterStrings, loadingScreen);
						break;
					case 1:
						arrSprite[i + 1] = new LargeBattleStage(Config.stageIndex, GameScreen2.characterStrings, loadingScreen);
						break;
					case 2:
						arrSprite[i + 1] = new SlotTwoOpponent(Config.stageIndex, GameScreen2.characterStrings, loadingScreen);
						break;
					case 3:
						arrSprite[i + 1] = new SlotThreeOpponent(Config.stageIndex, GameScreen2.characterStrings, loadingScreen);
						break;
					case 4:
						arrSprite[i + 1] = new CharacterSceneThree(Config.stageIndex, GameScreen2.characterStrings, loadingScreen);
						break;
					case 5:
						arrSprite[i + 1] = new CharacterSceneZero(Config.stageIndex, GameScreen2.characterStrings, loadingScreen);
						break;
					case 6:
						arrSprite[i + 1] = new NpcSprite(Config.stageIndex, GameScreen2.characterStrings, loadingScreen);
						break;
					case 7:
						arrSprite[i + 1] = new CharacterSceneMulti(Config.stageIndex, GameScreen2.characterStrings, loadingScreen);
					}
				}
				GameScreen2.releaseSprite(-1);
				GameScreen2.loadStageAssets(3, loadingScreen);
				loadingScreen.completeProgress();
				GameApp.sleep(200L);
				// Clearing loadingScreen returns paint to the normal view.
				loadingScreen = null;
				return new GameScreen(reorderScreens(arrSprite));
			}
			if (exitRequested) {
				MidiPlayer.stopCurrent();
				GameApp.setSoftKeyIcons(-1, -1, 16777215, 0, 6);
				GameScreen2.loadStageAssets(1, null);
				return new GameplayScreen(0);
			}
			// A scroll ends once the offset reaches a full spacing. For example, with direction -1
			// at tick 4, -1 * 24 * 4 = -96 <= -96, so the cursor moves to the next slot and the
			// title is refreshed.
			if (scrollDirection == -1) {
				if (scrollDirection * scrollStep * tick <= -scrollDistance) {
					scrollDirection = 0;
					cursor = nextIndex(cursor);
					updateTitle(cursor);
				}
			} else if (scrollDirection == 1 && scrollDirection * scrollStep * tick >= scrollDistance) {
				scrollDirection = 0;
				cursor = previousIndex(cursor);
				updateTitle(cursor);
			}
			GameApp.updateFrame(100L);
	        tick++;
	        menuPanel.update();
	        // input is only handled while no scroll animation is running
	        if(scrollDirection == 0){
	        	handleInput();
	        }
			GameApp.clearHitResult();
		}
	}

	/**
	 * Draws the three units at -96, 0 and +96 from the centre plus the scroll offset. During a
	 * scroll a fourth unit is drawn on the side the units come from: at -192 when sliding right,
	 * at +192 when sliding left.
	 */
	private void drawUnits(Graphics g) {
		if (scrollDirection == 1) {
			drawUnit(g, previousIndex(previousIndex(cursor)), unitBaseX[0] - scrollDistance * 2 + scrollDirection * scrollStep * tick, unitBaseX[1]);
		}
		drawUnit(g, previousIndex(cursor), unitBaseX[0] - scrollDistance + scrollDirection * scrollStep * tick, unitBaseX[1]);
		drawUnit(g, cursor, unitBaseX[0] + scrollDirection * scrollStep * tick, unitBaseX[1]);
		drawUnit(g, nextIndex(cursor), unitBaseX[0] + scrollDistance + scrollDirection * scrollStep * tick, unitBaseX[1]);
		if (scrollDirection == -1) {
			drawUnit(g, nextIndex(nextIndex(cursor)), unitBaseX[0] + scrollDistance * 2 + scrollDirection * scrollStep * tick, unitBaseX[1]);
		}
	}

	/**
	 * Anchors the sprite bottom-centre on (x, y). Locked slots show sprite 36, and selected slots
	 * get a marker above the unit.
	 */
	private void drawUnit(Graphics g, int slotIndex, int x, int y) {
		if((slotIndex - 3) < Config.stageIndex) {
			switch (slotIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					GameScreen.sprites[unitSpriteIds[slotIndex][0]].paint(g, 0, x - GameScreen.sprites[unitSpriteIds[slotIndex][0]].frameWidth(0) / 2, y - GameScreen.sprites[unitSpriteIds[slotIndex][0]].frameHeight(0));
					break;
				default:
					break;
			}
		} else {
			GameScreen.sprites[36].paint(g, 0, x - GameScreen.sprites[36].frameWidth(0) / 2, y - GameScreen.sprites[36].frameHeight(0));
		}
		if(isSlotSelected(slotIndex)) {
			GameScreen.sprites[15].paint(g, 9, x - GameScreen.sprites[15].frameWidth(9) / 2, y - GameScreen.sprites[21].frameHeight(12) - 18);
		}
	}

	/**
	 * Wraps 0 to 7; nextIndex wraps 7 to 0.
	 */
	private int previousIndex(int slotIndex) {
		if ((slotIndex - 1) < 0) {
			return slotPositions.length - 1;
		}
		return slotIndex - 1;
	}

	private int nextIndex(int slotIndex) {
		if ((slotIndex + 1) > slotPositions.length - 1) {
			return 0;
		}
		return slotIndex + 1;
	}

	/**
	 * Slots 0 to 2 always use strings 63 to 65. For example, with stageIndex 1, slot 4 tests 1 > 1
	 * (false) and then 1 == 1, so it gets 72.
	 */
	private void updateTitle(int slotIndex) {
		int stringIndex = -1;
		switch (slotIndex) {
		case 0:
			stringIndex = 63;
			break;
		case 1:
			stringIndex = 64;
			break;
		case 2:
			stringIndex = 65;
			break;
		case 3:
			// Title strings per slot: the first set is used when the slot is unlocked, the second
			// when it is the next one to unlock (stageIndex equals slotIndex - 3), and 76 when it is
			// further locked.
			stringIndex = (Config.stageIndex > (slotIndex - 3)) ? 66 : ( Config.stageIndex == (slotIndex - 3) ) ? 71 : 76;
			break;
		case 4:
			stringIndex = (Config.stageIndex > (slotIndex - 3)) ? 67 : ( Config.stageIndex == (slotIndex - 3) ) ? 72 : 76;
			break;
		case 5:
			stringIndex = (Config.stageIndex > (slotIndex - 3)) ? 68 : ( Config.stageIndex == (slotIndex - 3) ) ? 73 : 76;
			break;
		case 6:
			stringIndex = (Config.stageIndex > (slotIndex - 3)) ? 69 : ( Config.stageIndex == (slotIndex - 3) ) ? 74 : 76;
			break;
		case 7:
			stringIndex = (Config.stageIndex > (slotIndex - 3)) ? 70 : ( Config.stageIndex == (slotIndex - 3) ) ? 75 : 76;
			break;
		}
		menuPanel.text.setText(GameScreen2.commonStrings[stringIndex]);
	}

	/**
	 * Keeps the player at index 0 and shuffles the three opponents into indices 1 to 3. The states
	 * 0, 1 and 2 then follow the new position, not the order of selection. Expects exactly four
	 * entries.
	 */
	private static AnimatedSprite[] reorderScreens(AnimatedSprite[] screens) {
		AnimatedSprite[] result = new AnimatedSprite[screens.length];
		result[0] = screens[0];
		int[] indices = new int[] { 1, 2, 3 };
		GameApp.shuffle(indices);
		for (int j = 1; j < screens.length; j++) {
			result[j] = screens[indices[j - 1]];
		}
		result[1].state = 0;
		result[2].state = 1;
		result[3].state = 2;
		return result;
	}

	/**
	 * Layout is recomputed whenever the screen size changes.
	 */
	public final void onSizeChanged() {
		GameScreen2.updateLayout();
	}

}
