/*
 * Loads a composite sprite from a binary resource and draws its frames as lists of parts. The
 * stream holds four sections, each after an int that is read and discarded: part names,
 * eleven-short part records, frames as lists of part indices, and four shorts per frame used as
 * width, height and anchor x and y. load fits parts 0 and 1 to the screen, then positions parts
 * from index 3 onward relative to another part through layoutPart. Negative part types select a
 * drawing primitive; other types index sprites, which load leaves null, so it must be filled
 * before painting.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SpriteLayout extends ImageLayer
{
	public static SpriteLayout load(final String name) throws IOException
	{
		final DataInputStream in = ResourceLoader.openResource(name);
		try
		{
			final SpriteLayout l = new SpriteLayout();
			
			in.readInt();
			// load part names
			l.names = new String[in.readUnsignedShort()];
			for (int i = 0; i < l.names.length; i++)
			{
				l.names[i] = in.readUTF();
			}
			in.readInt();

			int i;
			// Part records require at least two entries, since parts 0 and 1 are overwritten
			// below.
			l.types = new int[i = in.readUnsignedShort()];
			l.subIndices = new int[i];
			l.colors = new int[i];
			l.xOffsets = new int[i];
			l.yOffsets = new int[i];
			l.widths = new int[i];
			l.heights = new int[i];
			final int[] ax = new int[i];
			final int[] ay = new int[i];
			final int[] flagsX = new int[i];
			final int[] flagsY = new int[i];
			for (int j = 0; j < i; j++)
			{
				l.types[j] = in.readShort(); // type
				l.subIndices[j] = in.readShort();
				l.colors[j] = in.readShort(); // color
				l.xOffsets[j] = in.readShort();
				l.yOffsets[j] = in.readShort();
				l.widths[j] = in.readShort();
				l.heights[j] = in.readShort();
				ax[j] = in.readShort(); // index
				ay[j] = in.readShort(); // index
				flagsX[j] = in.readShort();
				flagsY[j] = in.readShort();
			}
			// HACK: center layer 1 on the screen and set the size of layer 0 to the screen size
			l.xOffsets[1] = (GameApp.getScreenWidth() - l.widths[1]) / 2;
			l.yOffsets[1] = (GameApp.getScreenHeight() - l.heights[1]) / 2;
			l.widths[0] = GameApp.getScreenWidth();
			l.heights[0] = GameApp.getScreenHeight();
			//
			for (int j = 3; j < i; j++)
			{
				// Parts are resolved in index order, so a part referring to a lower index sees
				// that part's final position, while a reference to a higher index sees its raw
				// stored value.
				layoutPart(l.xOffsets, l.widths, flagsX, ax, j);
				layoutPart(l.yOffsets, l.heights, flagsY, ay, j);
			}

			in.readInt();
			l.frames = new int[i = in.readUnsignedShort()][];
			for (int j = 0; j < i; j++)
			{
				l.frames[j] = new int[in.readUnsignedShort()];
				for (int k = 0; k < l.frames[j].length; k++)
				{
					l.frames[j][k] = in.readUnsignedShort();
				}
			}

			in.readInt();
			// Anchors are read once per frame, reusing the frame count held in i.
			l.anchors = new int[i][];
			for (int j = 0; j < i; j++)
			{
				l.anchors[j] = new int[4];
				for (int k = 0; k < 4; k++)
				{
					l.anchors[j][k] = in.readShort();
				}
			}

			return l;
		}
		finally
		{
			in.close();
		}
	}
	
	/**
	 * Turns part i's stored offset into a coordinate along one axis, relative to reference part
	 * a[i]; n and s are the offsets and sizes for that axis.
	 */
	private static void layoutPart(final int[] n, final int[] s, final int[] flags, final int[] a, final int i)
	{
		final int v = n[a[i]];
		final int w = s[a[i]];

		int d;

		// determine scale
		d = n[i];
		// Flag bits 0-1 scale the offset: 0 keeps it, 1 multiplies by part 2's size, 2 by part 2's
		// size in sixteenths, 3 takes it as a percentage of the reference size.
		switch ((flags[i] >> 0) & 0x3)
		{
			case 0:
			{
				break;
			}
			case 1:
			{
				d *= s[2];
				break;
			}
			case 2:
			{
				d *= s[2];
				d >>= 4;
				break;
			}
			case 3:
			{
				d *= s[a[i]];
				d /= 100;
				break;
			}
		}

		// determine alignment
		switch ((flags[i] >> 2) & 0x3)
		{
			// Bits 2-3 add the reference's start, middle or end; value 3 adds nothing.
			case 0:
			{
				d += v;
				break;
			}
			case 1:
			{
				d += v + (w / 2);
				break;
			}
			case 2:
			{
				d += v + w;
				break;
			}
		}

		// determine coordinate center
		switch ((flags[i] >> 4) & 0x3)
		{
			// Bits 4-5 pull the coordinate back by half or all of the part's own size. For
			// example, with flags 0x13, offset 50, reference at 10 size 100, own size 20:
			// 50*100/100 = 50, plus 10 = 60, minus 10 = 50.
			case 1:
			{
				d -= s[i] / 2;
				break;
			}
			case 2:
			{
				d -= s[i];
				break;
			}
		}

		// set coordinate
		n[i] = d;
	}

	public String[] names;
	public ImageLayer[] sprites;
	public int[][] frames;
	public int[][] anchors;
	public int[] types;
	public int[] subIndices;
	public int[] colors;
	public int[] xOffsets;
	public int[] yOffsets;
	public int[] widths;
	public int[] heights;

	/**
	 * Reads the per-frame record loaded in the last section, not an image measurement.
	 */
	public final int frameWidth(final int index)
	{
		return anchors[index][0];
	}

	public final int frameHeight(final int index)
	{
		return anchors[index][1];
	}

	public final int getFrameCount()
	{
		return frames.length;
	}

	/**
	 * Draws the frame's parts in list order with no anchor shift, so later parts cover earlier
	 * ones.
	 */
	public final void paint(final Graphics g, final int frame, final int x, final int y)
	{
		final int[] a = frames[frame];
		for (int i = 0; i < a.length; i++)
		{
			final int index = a[i];
			final int dx = x + xOffsets[index];
			final int dy = y + yOffsets[index];
			switch (types[index])
			{
				case -1:
				{
					// tile
					final ImageLayer img = sprites[colors[index]];
					// A tile part uses colors[index] as both sprite index and frame, repeating it
					// in steps of that frame's size while the start stays inside the part's width
					// and height.
					for (int cy = 0; cy < heights[index]; cy += img.frameHeight(colors[index]))
					{
						for (int cx = 0; cx < widths[index]; cx += img.frameWidth(colors[index]))
						{
							img.paint(g, colors[index], x + xOffsets[index] + cx, y + yOffsets[index] + cy);
						}
					}
					break;
				}
				case -2:
				{
					// oval
					GameApp.setColor(g, colors[index]);
					g.fillArc(dx, dy, widths[index], heights[index], 0, 360);
					break;
				}
				case -3:
				{
					// rectangle
					GameApp.setColor(g, colors[index]);
					g.fillRect(dx, dy, widths[index], heights[index]);
					break;
				}
				// Gradient band count is a quarter of the size clamped to 4..32: width 200 gives
				// 32, width 8 gives 4.
				case -4:
				{
					// horizontal gradient
					GameApp.fillGradient(g, dx, dy, widths[index], heights[index], subIndices[index], colors[index],
						Math.max(4, Math.min(widths[index] / 4, 32)), false);
					break;
				}
				case -5:
				{
					// vertical gradient
					GameApp.fillGradient(g, dx, dy, widths[index], heights[index], subIndices[index], colors[index],
						Math.max(4, Math.min(heights[index] / 4, 32)), true);
					break;
				}
				default:
				{
					// image
					sprites[types[index]].paint(g, subIndices[index], dx, dy);
					break;
				}
			}
		}
	}

	/**
	 * Like paint, but first shifts the frame so its anchor lands on x, y, and mirrors only image
	 * parts; tiles and primitives keep their unflipped places.
	 */
	public final void paintFlipped(final Graphics g, final int frame, final int x, final int y, final int flip)
	{
		final int[] a = frames[frame];
		final int ax = x - anchors[frame][2],
			ay = y - anchors[frame][3];
		int dx = 0, dy = 0;
		for (int i = 0; i < a.length; i++)
		{
			final int index = a[i];
			switch (types[index])
			{
				case -1:
				{
					// tile
					final ImageLayer img = sprites[colors[index]];
					for (dy = 0; dy < heights[index]; dy += img.frameHeight(colors[index]))
					{
						for (dx = 0; dx < widths[index]; dx += img.frameWidth(colors[index]))
						{
							img.paint(g, colors[index], ax + xOffsets[index] + dx, ay + yOffsets[index] + dy);
						}
					}
					break;
				}
				case -2:
				{
					// oval
					dx = ax + xOffsets[index];
					dy = ay + yOffsets[index];
					GameApp.setColor(g, colors[index]);
					g.fillArc(dx, dy, widths[index], heights[index], 0, 360);
					break;
				}
				case -3:
				{
					// rectangle
					dx = ax + xOffsets[index];
					dy = ay + yOffsets[index];
					GameApp.setColor(g, colors[index]);
					g.fillRect(dx, dy, widths[index], heights[index]);
					break;
				}
				case -4:
				{
					// horizontal gradient
					dx = ax + xOffsets[index];
					dy = ay + yOffsets[index];
					GameApp.fillGradient(g, dx, dy, widths[index], heights[index], subIndices[index], colors[index],
						Math.max(4, Math.min(widths[index] / 4, 32)), false);
					break;
				}
				case -5:
				{
					// vertical gradient
					dx = ax + xOffsets[index];
					dy = ay + yOffsets[index];
					GameApp.fillGradient(g, dx, dy, widths[index], heights[index], subIndices[index], colors[index],
						Math.max(4, Math.min(heights[index] / 4, 32)), true);
					break;
				}
				default:
				{
					// image
					switch (flip)
					{
						// Flip 1 mirrors vertically about the anchor y and flip 2 horizontally
						// about the anchor x.
						case 0:
						{
							dx = ax + xOffsets[index];
							dy = ay + yOffsets[index];
							break;
						}
						case 1:
						{
							dy = ay + yOffsets[index];
							if (dy == anchors[frame][3])
							{
								dy = anchors[frame][3];
								dy -= heights[index];
							}
							else
							{
								// For example, anchor y 10, offset 4, height 6 and y 50 give ay
								// 40, then 20 - 4 - 6 = 10, so the part is drawn at 50.
								dy = (anchors[frame][3] << 1) - yOffsets[index];
								dy -= heights[index];
							}
							dx = ax + xOffsets[index];
							dy = ay + dy;
							break;
						}
						case 2:
						{
							dx = ax + xOffsets[index];
							if (dx == anchors[frame][2])
							{
								dx = anchors[frame][2];
								dx -= widths[index];
							}
							else
							{
								dx = (anchors[frame][2] << 1) - xOffsets[index];
								dx -= widths[index];
							}
							dx = ax + dx;
							dy = ay;
							dy += yOffsets[index];
							break;
						}
						default:
						{
							// other values keep the previous position
							break;
						}
					}
					sprites[types[index]].paintFlipped(g, subIndices[index], dx, dy, flip);
					break;
				}
			}
		}
	}

	public SpriteLayout()
	{

	}
}
