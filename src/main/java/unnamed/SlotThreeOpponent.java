package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Battle backdrop of slot 3 with a single character whose rows are waiting, happy, angry and cry.
 */
public final class SlotThreeOpponent extends AnimatedSprite
{
	/**
	 * Codes from the first column of lookupTable; codes 10, 11 and 12 select rows 1, 2 and 3 of
	 * animationNames.
	 */
	static final int ANI_02_A = 10, ANI_02_B = 11, ANI_02_C = 12;

	private TileSheet[] tileSets;
	private Sprite[] spriteSets;
	private SpriteLayout[][] animations;
	private String[] imageNames;
	private String[] tileNames;
	private String[][] animationNames;
	private int[][] triggerTable;
	private final int[][][] lookupTable;

	public SlotThreeOpponent ( final int stage, final String[] names, final SplashScreen splash ) throws Exception
	{
		super( 4, "bg1", stage, names );
		imageNames = new String[]
		{ "inpc_2", "inpc_2s_0", "inpc_2s_1", "inpc_2s_2" };
		tileNames = new String[]
		{ "tnpc_2", "tnpc_2s_0", "tnpc_2s_1", "tnpc_2s_2" };
		animationNames = new String[][]
		{
		{ "a2_waiting02", "a2_waiting00", "a2_waiting01" }, // waiting animation
				{ "a2_happy02", "a2_happy00", "a2_happy01" }, // happy animation

				{ "a2_angry02", "a2_angry00", "a2_angry01" }, // angry animation
				{ "a2_cry02", "a2_cry00", "a2_cry01" } // cry animation
		};
		// Installed as flagTable by load, one row per unlock stage 0 to 5; the first column is 4
		// in every row.
		triggerTable = new int[][]
		{
		{ 4, 0, 0, 0, 0, 0 },
		{ 4, 0, 0, 1, 1, 1 },
		{ 4, 0, 0, 0, 1, 0 },
		{ 4, 0, 0, 0, 1, 0 },
		{ 4, 0, 0, 0, 0, 0 },
		{ 4, 0, 0, 0, 0, 0 } };
		// Index 4 of every table holds -1 and so draws nothing; all of table 5 uses code 11, with
		// -1 in its second column.
		lookupTable = new int[][][]
		{
		{
		{ 10, 27 },
		{ 10, 28 },
		{ 10, 27 },
		{ 10, 28 },
		{ -1, -1 },
		{ 10, 28 },
		{ 10, 27 },
		{ 10, 28 },
		{ 10, 27 } },
		{
		{ 11, 29 },
		{ 11, 30 },
		{ 11, 29 },
		{ 11, 30 },
		{ -1, -1 },
		{ 11, 30 },
		{ 11, 29 },
		{ 11, 30 },
		{ 11, 29 } },
		{
		{ 10, 31 },
		{ 10, 32 },
		{ 10, 31 },
		{ 10, 32 },
		{ -1, -1 },
		{ 10, 32 },
		{ 10, 31 },
		{ 10, 32 },
		{ 10, 31 } },
		{
		{ 12, 33 },
		{ 12, 34 },
		{ 12, 33 },
		{ 12, 34 },
		{ -1, -1 },
		{ 12, 34 },
		{ 12, 33 },
		{ 12, 34 },
		{ 12, 33 } },
		{
		{ 10, 35 },
		{ 10, 35 },
		{ 10, 35 },
		{ 10, 35 },
		{ -1, -1 },
		{ 10, 35 },
		{ 10, 35 },
		{ 10, 35 },
		{ 10, 35 } },
		{
		{ 11, -1 },
		{ 11, -1 },
		{ 11, -1 },
		{ 11, -1 },
		{ -1, -1 },
		{ 11, -1 },
		{ 11, -1 },
		{ 11, -1 },
		{ 11, -1 } } };
		// Loaded in the constructor so the animations exist before the first paint.
		load( splash );
	}

	public final void load ( final SplashScreen splash ) throws Exception
	{
		// Stopped before the tables and images are replaced.
		stop();
		super.flagTable = triggerTable;
		// Order matters: tile sheets feed the textures, and textures feed the animations.
		tileSets = AnimatedSprite.loadFrames( tileNames, splash );
		spriteSets = AnimatedSprite.loadTextures( imageNames, tileSets, splash );
		animations = AnimatedSprite.loadAnimations( animationNames, spriteSets, imageNames, splash );
	}

	public final void unload () throws Exception
	{
		// After unload, load must run again before paintCurrent or prepare, which index animations
		// directly.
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
			// With no current entry the waiting row is drawn at frame 0.
			animations[0][state].paint( g, 0, 0, 0 );
		}
		else
		{
			// Codes other than 10, 11 and 12, including -1, draw nothing.
			switch ( frameFor( super.column, super.row )[0] )
			{
				case ANI_02_A:
					animations[1][state].paint( g, frameIndex, 0, 0 );
					break;
				case ANI_02_B:
					animations[2][state].paint( g, frameIndex, 0, 0 );
					break;
				case ANI_02_C:
					animations[3][state].paint( g, frameIndex, 0, 0 );
					break;
			}
		}
	}

	public final void paintOverlay ( final Graphics g )
	{
	}

	/**
	 * Must choose the same row as paintCurrent for the same code, so that frameCount matches the
	 * frames being painted.
	 */
	public final void prepare ()
	{
		// For a code outside 10 to 12, frameIndex still resets but frameCount keeps its previous
		// value.
		frameIndex = 0;
		switch ( frameFor( super.column, super.row )[0] )
		{
			case ANI_02_A:
				super.frameCount = animations[1][state].getFrameCount();

				break;
			case ANI_02_B:
				super.frameCount = animations[2][state].getFrameCount();

				break;
			case ANI_02_C:
				super.frameCount = animations[3][state].getFrameCount();

				break;
		}
	}

	/**
	 * Same mapping as in the other stages: even codes up to 4 share table 0, odd codes up to 5
	 * share table 1, and unknown codes fall back to table 0.
	 */
	public final int[] frameFor ( final int i, final int j )
	{
		// Any i outside 0 to 9 keeps k at 0; j must be 0 to 8, the length of every table.
		int k = 0;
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
		// The table's own row is returned, so a caller that writes to it changes every later
		// lookup.
		return lookupTable[k][j];
	}
}
