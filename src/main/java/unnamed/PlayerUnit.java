package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The player's seat 0, character type 0. It has no backdrop and is never loaded, painted or
 * animated; GameScreen only reads its flags through getFlags.
 */
public final class PlayerUnit extends AnimatedSprite
{
	public PlayerUnit ( final int stage, final String[] names ) throws Exception
	{
		// Type 0 with no backdrop name; nothing is loaded, so none of the paint methods draw.
		super( 0, null, stage, names );
		// One row per unlock stage; the player is never played by the analyzer, so only the type
		// is set and every behaviour flag stays 0.
		super.flagTable = new int[][]
		{
		{ 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0, 0 } };
	}

	/**
	 * Empty, as are unload and the paint methods: this seat has no images to load or draw.
	 */
	public final void load ( final SplashScreen splash ) throws Exception
	{
	}

	public final void unload () throws Exception
	{
	}

	public final void paint ( final Graphics g )
	{
	}

	public final void paintCurrent ( final Graphics g )
	{
	}

	public final void paintOverlay ( final Graphics g )
	{
	}

	public final void prepare ()
	{
	}

	/**
	 * Every cell is {-1, -1}: no code to play and no speech key.
	 */
	public final int[] frameFor ( final int i, final int j )
	{
		// A new array on every call, so no caller can change a cell another caller sees.
		return new int[]
		{ -1, -1 };
	}
}
