/*
 * Draws a stage sprite whose animation depends on the column and row held by AnimatedSprite.
 * frameFor maps them to an entry of lookupTable, and the entry's first value picks what
 * paintCurrent draws and which frame count prepare sets. load builds the animations that
 * paintCurrent and prepare index, so it must run before either of them, and unload clears them
 * again. rowCursor is the only state this class changes while drawing: it steps through
 * animationRows so that later smoke cells draw a different group of rows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LargeBattleStage extends AnimatedSprite
{
	private TileSheet[] tileSets;
	private Sprite[] spriteSets;
	private SpriteLayout[][] animations;
	/**
	 * Each value picks a base row of animations, and that value plus 1 and plus 2 are the rows
	 * drawn for codes 4 and 5, so no value may exceed animations.length - 3; the cursor visits 10,
	 * 1, 4, 7 in turn.
	 */
	private int[] animationRows;
	/**
	 * Index into animationRows, kept within 0 to 3 by the modulo in paintCurrent.
	 */
	private int rowCursor;
	private String[] imageNames;
	private String[] tileNames;
	private String[][] animationNames;
	/**
	 * Handed to the superclass as flagTable by load; not read in this class.
	 */
	private int[][] triggerTable;
	/**
	 * Six groups of nine two-value entries chosen by frameFor; the first value is the code that
	 * paintCurrent and prepare switch on, -1 matches no case, and the second value is not read
	 * here.
	 */
	private final int[][][] lookupTable;

	public LargeBattleStage ( final int stage, final String[] names, final SplashScreen splash ) throws Exception
	{
		super( 2, "bg0", stage, names );
		animationRows = new int[]
		{ 10, 1, 4, 7 };
		rowCursor = 0;
		imageNames = new String[]
		{ "inpc_6", "inpc_6s_0", "inpc_6s_1", "inpc_7", "inpc_7s_0", "inpc_7s_1", "inpc_8", "inpc_8s_0", "inpc_8s_1", "inpc_9",
				"inpc_9s_0", "inpc_9s_1", "ismoke" };
		tileNames = new String[]
		{ "tnpc_6", "tnpc_6s_0", "tnpc_6s_1", "tnpc_7", "tnpc_7s_0", "tnpc_7s_1", "tnpc_8", "tnpc_8s_0", "tnpc_8s_1",
				"tnpc_9", "tnpc_9s_0", "tnpc_9s_1", "tsmoke" };
		animationNames = new String[][]
		{
		{ "asmoke02", "asmoke00", "asmoke01" }, // smoke animation
				{ "a6_waiting02", "a6_waiting00", "a6_waiting01" }, // 06 waiting animation
				{ "a6_happy02", "a6_happy00", "a6_happy01" }, // 06 happy animation
				{ "a6_cry02", "a6_cry00", "a6_cry01" }, // 06 cry animation
				{ "a7_waiting02", "a7_waiting00", "a7_waiting01" }, // 07 waiting animation
				{ "a7_happy02", "a7_happy00", "a7_happy01" }, // 07 happy animation
				{ "a7_cry02", "a7_cry00", "a7_cry01" }, // 07 cry animation
				{ "a8_waiting02", "a8_waiting00", "a8_waiting01" }, // 08 waiting animation
				{ "a8_happy02", "a8_happy00", "a8_happy01" }, // 08 happy animation
				{ "a8_cry02", "a8_cry00", "a8_cry01" }, // 08 cry animation
				{ "a9_waiting02", "a9_waiting00", "a9_waiting01" }, // 09 waiting animation
				{ "a9_happy02", "a9_happy00", "a9_happy01" }, // 09 happy animation
				{ "a9_cry02", "a9_cry00", "a9_cry01" } // 09 cry animation
		};
		triggerTable = new int[][]
		{
		{ 2, 0, 0, 1, 1, 1 },
		{ 2, 0, 0, 1, 1, 1 },
		{ 2, 0, 0, 0, 1, 0 },
		{ 2, 0, 0, 0, 1, 0 },
		{ 2, 0, 0, 0, 0, 0 },
		{ 2, 0, 0, 0, 0, 0 } };
		lookupTable = new int[][][]
		{
		{
		{ 4, 15 },
		{ 4, 15 },
		{ -1, -1 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 } },
		{
		{ 6, 16 },
		{ 6, 16 },
		{ -1, -1 },
		{ 6, 16 },
		{ 6, 16 },
		{ 6, 16 },
		{ 6, 16 },
		{ 6, 16 },
		{ 6, 16 } },
		{
		{ 4, 15 },
		{ 4, 15 },
		{ -1, -1 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 } },
		{
		{ 5, 16 },
		{ 5, 16 },
		{ -1, -1 },
		{ 5, 16 },
		{ 5, 16 },
		{ 5, 16 },
		{ 5, 16 },
		{ 5, 16 },
		{ 5, 16 } },
		{
		{ 4, 15 },
		{ 4, 15 },
		{ -1, -1 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 },
		{ 4, 15 } },
		{
		{ 5, 16 },
		{ 5, 16 },
		{ -1, -1 },
		{ 5, 16 },
		{ 5, 16 },
		{ 5, 16 },
		{ 5, 16 },
		{ 5, 16 },
		{ 5, 16 } } };
		load( splash );
	}

	public final void load ( final SplashScreen splash ) throws Exception
	{
		stop();
		super.flagTable = triggerTable;
		// Each load step takes the previous step's result, so the order tiles, textures,
		// animations cannot change.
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
			// With no cell chosen, frame 0 of the current group's base row is drawn.
			animations[animationRows[rowCursor]][state].paint( g, 0, 0, 0 );
		}
		else
		{
			// Example: column 7, row 0 gives group 3, entry {5, 16}, so with rowCursor 0 row 10 +
			// 2 = 12 is drawn; a code of -1 draws nothing.
			switch ( frameFor( super.column, super.row )[0] )
			{
				case 4:
					animations[animationRows[rowCursor] + 1][state].paint( g, frameIndex, 0, 0 );
					break;
				case 5:
					animations[animationRows[rowCursor] + 2][state].paint( g, frameIndex, 0, 0 );
					break;
				case 6:
					if ( ( frameIndex ) == 2 )
					{
						// When the smoke reaches frame 2 the cursor moves on, wrapping 3 to 0, so
						// the row drawn under the smoke already belongs to the next group.
						rowCursor = ( ++rowCursor ) % animationRows.length;
					}
					animations[animationRows[rowCursor]][state].paint( g, 0, 0, 0 );
					// smoke drawn over the waiting character
					animations[0][state].paint( g, frameIndex, 0, 0 );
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
		// frameCount comes from the same row that paintCurrent will draw for this cell; code 6
		// uses smoke row 0, and -1 leaves frameCount as it was.
		switch ( frameFor( super.column, super.row )[0] )
		{
			case 4:
				super.frameCount = animations[animationRows[rowCursor] + 1][state].getFrameCount();

				break;
			case 5:
				super.frameCount = animations[animationRows[rowCursor] + 2][state].getFrameCount();

				break;
			case 6:
				super.frameCount = animations[0][state].getFrameCount();

				break;
		}
	}

	public final int[] frameFor ( final int i, final int j )
	{
		int k = 0;
		// Columns 0, 2 and 4 share group 0, and 1, 3 and 5 share group 1; any other column, -1
		// included, also falls to group 0. j must lie from 0 to 8.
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
		// Returns the table's own array, not a copy.
		return lookupTable[k][j];
	}
}
