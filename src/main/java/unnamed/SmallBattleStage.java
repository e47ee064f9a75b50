/*
 * Draws a stage sprite with one character whose animation row is chosen from the column and row
 * held by AnimatedSprite. frameFor maps them to an entry of lookupTable, and the entry's first
 * value, 1, 2 or 3, picks row 1, 2 or 3 of animations for paintCurrent and prepare. With no column
 * chosen, frame 0 of row 0 is shown. load builds the animations and must run before painting, and
 * unload drops them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SmallBattleStage extends AnimatedSprite
{
	/**
	 * Codes found as the first value of lookupTable entries; each one equals the animations row it
	 * draws.
	 */
	static final int ANI_04_A = 1, ANI_04_B = 2, ANI_04_C = 3;

	private TileSheet[] tileSets;
	private Sprite[] spriteSets;
	private SpriteLayout[][] animations;
	private String[] imageNames;
	private String[] tileNames;
	private String[][] animationNames;
	/**
	 * Given to the superclass as flagTable by load; not read in this class.
	 */
	private int[][] triggerTable;
	/**
	 * Entry 1 of every group is {-1, -1}, which matches no case, so nothing is drawn for row 1.
	 * The second value of each entry is not read in this class.
	 */
	private final int[][][] lookupTable;

	public SmallBattleStage ( final int stage, final String[] names, final SplashScreen splash ) throws Exception
	{
		super( 1, "bg0", stage, names );
		imageNames = new String[]
		{ "inpc_4", "inpc_4s_0", "inpc_4s_1", "inpc_4s_2" };
		tileNames = new String[]
		{ "tnpc_4", "tnpc_4s_0", "tnpc_4s_1", "tnpc_4s_2" };
		animationNames = new String[][]
		{
		{ "a4_waiting02", "a4_waiting00", "a4_waiting01" }, // waiting animation
				{ "a4_happy02", "a4_happy00", "a4_happy01" }, // happy animation

				{ "a4_angry02", "a4_angry00", "a4_angry01" }, // angry animation
				{ "a4_shot02", "a4_shot00", "a4_shot01" } // shot animation
		};
		triggerTable = new int[][]
		{
		{ 1, 0, 0, 1, 1, 1 },
		{ 1, 0, 0, 1, 1, 1 },
		{ 1, 0, 0, 1, 1, 1 },
		{ 1, 0, 0, 0, 1, 0 },
		{ 1, 0, 0, 0, 1, 0 },
		{ 1, 0, 0, 0, 0, 0 } };
		lookupTable = new int[][][]
		{
		{
		{ 1, 0 },
		{ -1, -1 },
		{ 1, 1 },
		{ 1, 92 },
		{ 1, 92 },
		{ 1, 0 },
		{ 1, 1 },
		{ 1, 2 },
		{ 1, 2 } },
		{
		{ 2, 3 },
		{ -1, -1 },
		{ 2, 3 },
		{ 3, 5 },
		{ 1, 4 },
		{ 2, 3 },
		{ 2, 3 },
		{ 1, 51 },
		{ 1, 4 } },
		{
		{ 1, 6 },
		{ -1, -1 },
		{ 1, 7 },
		{ 1, 7 },
		{ 1, 8 },
		{ 1, 9 },
		{ 1, 7 },
		{ 1, 9 },
		{ 1, 8 } },
		{
		{ 3, 10 },
		{ -1, -1 },
		{ 3, 11 },
		{ 3, 13 },
		{ 3, 11 },
		{ 3, 11 },
		{ 3, 11 },
		{ 1, 61 },
		{ 1, 12 } },
		{
		{ 1, 14 },
		{ -1, -1 },
		{ 1, 14 },
		{ 1, 14 },
		{ 1, 14 },
		{ 1, 14 },
		{ 1, 14 },
		{ 1, 14 },
		{ 1, 14 } },
		{
		{ 2, -1 },
		{ -1, -1 },
		{ 2, -1 },
		{ 2, -1 },
		{ 2, -1 },
		{ 2, -1 },
		{ 2, -1 },
		{ 2, -1 },
		{ 2, -1 } } };
		load( splash );
	}

	public final void load ( final SplashScreen splash ) throws Exception
	{
		stop();
		super.flagTable = triggerTable;
		// Each step uses the previous step's result, so the order tiles, textures, animations must
		// stay.
		tileSets = AnimatedSprite.loadFrames( tileNames, splash );
		spriteSets = AnimatedSprite.loadTextures( imageNames, tileSets, splash );
		animations = AnimatedSprite.loadAnimations( animationNames, spriteSets, imageNames, splash );
	}

	public final void unload () throws Exception
	{
		// After this, paintCurrent and prepare throw NullPointerException until load runs again.
		animations = null;
		spriteSets = null;
		tileSets = null;
	}

	public final void paint ( final Graphics g )
	{
	}

	public final void paintCurrent ( final Graphics g )
	{
		if ( super.column == -1 )
		{
			animations[0][state].paint( g, 0, 0, 0 );
		}
		else
		{
			// Example: column 3, row 3 gives group 1, entry {3, 5}, so animations row 3 is drawn
			// at frameIndex.
			switch ( frameFor( super.column, super.row )[0] )
			{
				case ANI_04_A:
					animations[1][state].paint( g, frameIndex, 0, 0 );
					break;
				case ANI_04_B:
					animations[2][state].paint( g, frameIndex, 0, 0 );
					break;
				case ANI_04_C:
					animations[3][state].paint( g, frameIndex, 0, 0 );
					break;
			}
		}
	}

	public final void paintOverlay ( final Graphics g )
	{
	}

	public final void prepare ()
	{
		frameIndex = 0;
		// Codes outside 1 to 3 leave frameCount unchanged, although frameIndex has already been
		// reset to 0.
		switch ( frameFor( super.column, super.row )[0] )
		{
			case ANI_04_A:
				super.frameCount = animations[1][state].getFrameCount();

				break;
			case ANI_04_B:
				super.frameCount = animations[2][state].getFrameCount();

				break;
			case ANI_04_C:
				super.frameCount = animations[3][state].getFrameCount();

				break;
		}
	}

	public final int[] frameFor ( final int i, final int j )
	{
		int k = 0;
		// Any column not listed, -1 included, uses group 0; j must lie from 0 to 8.
		switch ( i )
		{
			case 0:
			case 2:
			case 4:
				k = 0;
				break;
			case 1:
			case 3:
			case 5:
				k = 1;
				break;
			case 6:
				k = 2;
				break;
			case 7:
				k = 3;
				break;
			case 8:
				k = 4;
				break;
			case 9:
				k = 5;
				break;
		}
		// Returns the table's own two-value array, so changing it changes later lookups.
		return lookupTable[k][j];
	}
}
