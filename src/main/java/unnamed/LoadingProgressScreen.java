/*
 * Shows a loading screen with a caption, a percentage and a bar that fills as update is called
 * once per step, up to total steps; completeProgress jumps straight to full.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingProgressScreen extends SplashScreen
{
	/**
	 * Centres a 264 by 264 area, so on a 240 pixel wide screen offsetX is -12.
	 */
	public int offsetX = ( GameApp.getScreenWidth() - 264 ) / 2;
	public int offsetY = ( GameApp.getScreenHeight() - 264 ) / 2;
	public int total;
	public int progress;
	public int nextMilestone;
	public String label;
	public int barColor = 0xffff00;
	public int borderColor = 0xff0000;
	public int textColor = 0xffffff;
	public int backgroundColor = 0x000000;

	public LoadingProgressScreen ( final GameApp owner, final int steps, final String caption ) throws Exception
	{
		super( owner, steps );
		label = caption;
		total = steps;
		nextMilestone = 0;
		progress = 0;
		GameApp.getStringWidth( GameApp.getDefaultFont(), new StringBuffer().append( label ).append( "100%" ).toString() );
	}

	public final void paint ( final Graphics g )
	{
		GameApp.setColor( g, backgroundColor );
		g.fillRect( 0, 0, GameApp.getScreenWidth(), GameApp.getScreenHeight() );
		GameApp.setColor( g, textColor );
		// total must be above zero here and in update. Example: progress 3 of 12 gives 25, drawn
		// as the label followed by 25%.
		final String text = new StringBuffer().append( label ).append( ( progress * 100 ) / total ).append( "%" ).toString();
		final int fontHeight = GameApp.getFontHeight( true );
		GameApp.drawText( g, text,
				( GameApp.getScreenWidth() - GameApp.getStringWidth( GameApp.getDefaultFont(), text ) ) / 2, offsetY
						+ 246 - fontHeight );
		GameApp.setColor( g, borderColor );
		g.drawRect( offsetX + GRAPHIC_GAUGE_SRC_X - 1, offsetY + GRAPHIC_GAUGE_SRC_Y - 1 - fontHeight, GRAPHIC_GAUGE_SRC_W,
				7 );
		GameApp.setColor( g, barColor );
		// Width is progress * 84 / total, so a full bar is 84 pixels and sits inside the border
		// drawn one pixel out; 6 of 12 gives 42.
		g.fillRect( offsetX + GRAPHIC_GAUGE_SRC_X, offsetY + GRAPHIC_GAUGE_SRC_Y - fontHeight,
				( ( progress * 6 ) * 14 ) / total, GRAPHIC_GAUGE_SRC_H );
	}

	public final void update ()
	{
		// Caps progress at total, so extra calls keep showing 100%.
		progress = ( ( progress += 1 ) <= total ) ? progress : total;
		// nextMilestone rises by one per repaint. With total 400 a repaint comes about once per
		// percent, while with total 50 every call repaints because the percent keeps ahead of it.
		if ( ( ( progress * 100 ) / total ) >= nextMilestone )
		{
			nextMilestone += 1;
			repaintScreen();
		}
	}

	public final void completeProgress ()
	{
		progress = total;
		repaintScreen();
	}

	public static final int GRAPHIC_GAUGE_SRC_X = 90;
	public static final int GRAPHIC_GAUGE_SRC_Y = 234;
	public static final int GRAPHIC_GAUGE_SRC_W = 85;
	public static final int GRAPHIC_GAUGE_SRC_H = 6;
}
