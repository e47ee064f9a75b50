/*
 * Wraps a MIDI resource in an MMAPI player, with static state shared by every instance: the one
 * currently playing track, a common volume, a mute flag and a suspend counter. create realizes the
 * player and looks up its volume control. play releases whichever instance is current, prefetches
 * and starts this one, then records it as current. stopCurrent, setMuted and setVolume then act on
 * that recorded instance. Failures are swallowed throughout, so an instance may hold a null
 * player, and play then starts nothing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener
{
	public static MidiPlayer create(final String input) throws IOException
	{
		final MidiPlayer mp = new MidiPlayer();
		try
		{
			// Any Throwable from here on is caught below, so a missing resource still returns an
			// object; its player stays null and play skips it.
			mp.player = Manager.createPlayer(ResourceLoader.openResource(input), "audio/midi");
			mp.player.realize();
			try
			{
				// A volume control is optional; when lookup fails the field stays null and
				// applyVolume does nothing.
				mp.volumeControl = (VolumeControl)mp.player.getControl("javax.microedition.media.control.VolumeControl");
			}
			catch (Exception e)
			{
				mp.volumeControl = null;
			}
			mp.applyVolume();
			mp.player.addPlayerListener(mp);
		}
		catch (Throwable thr)
		{

		}

		return mp;
	}
	
	/**
	 * A loopCount of 0 becomes -1, meaning loop forever; other counts pass through unchanged.
	 */
	public final void play(final int loopCount)
	{
		try
		{
			if (!muted)
			{
				if ((current != null) && (current.player != null))
				{
					if (current.player.getState() == Player.STARTED)
					{
						current.player.stop();
					}
					// The previous track is deallocated even when it is this same instance, which
					// drops it below PREFETCHED so the branch below prefetches it again.
					current.player.deallocate();
				}
		
				if (player != null)
				{
					if (player.getState() < Player.PREFETCHED)
					{
						player.prefetch();
					
						try
						{
							// The control is fetched again after each prefetch and the shared
							// volume reapplied, so a level set while this player was idle takes
							// effect on start.
							volumeControl = (VolumeControl)player.getControl("javax.microedition.media.control.VolumeControl");
						}
						catch (Exception e)
						{
							volumeControl = null;
						}
						applyVolume();
					}
					
					player.setLoopCount((loopCount == 0) ? -1 : loopCount);
					player.start();
				}
			}
		}
		catch (Throwable thr)
		{

		}

		// These are recorded even when muted or when starting failed, so setMuted(false) can later
		// restart this track.
		current = this;
		this.loopCount = loopCount;
	}

	public static void stopCurrent()
	{
		if (current != null)
		{
			try
			{
				if (current.player != null)
				{
					if (current.player.getState() == Player.STARTED)
					{
						current.player.stop();
					}
					current.player.deallocate();
				}
			}
			catch (Throwable thr)
			{
				// If stopping throws, the reference is dropped so later calls skip this player.
				current.player = null;
			}
			current = null;
		}
	}
	
	// Muting releases the current player; unmuting resumes an endlessly looping track if enabled
	public static void setMuted(final boolean val)
	{
		if (muted != val)
		{
			muted = val;
			// While suspended, or with nothing current, only the flag changes; nothing is released
			// or restarted.
			if ((suspendCount != 0) || (current == null))
			{
				return;
			}
			
			if (muted)
			{
				try
				{
					if (current.player != null)
					{
						current.player.getState();
						current.player.deallocate();
					}
				}
				catch (Throwable thr)
				{
		
				}
			}
			else if ((current.loopCount == 0) && (resumeOnUnmute))
			{
				current.play(current.loopCount);
			}
		}
	}
	
	public final void playerUpdate(final Player player, final String event, final Object eventData)
	{
		
	}
	
	private void applyVolume()
	{
		if (volumeControl != null) volumeControl.setLevel(volume);
	}
	
	public static void setVolume(final int i)
	{
		volume = i;
		// The level is always stored, but applied at once only to a started current player; other
		// players take it on their next prefetch in play.
		if ((current != null) && (current.player != null) && (current.player.getState() == Player.STARTED))
		{
			current.applyVolume();
		}
	}

	public volatile Player player;
	public int loopCount;

	private VolumeControl volumeControl;

	public static int volume = 20;
	public static MidiPlayer current;
	public static boolean muted;
	public static int suspendCount;
	public static boolean resumeOnUnmute = false;
	
	private MidiPlayer()
	{

	}
}
