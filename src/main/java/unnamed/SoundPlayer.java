/*
 * Keeps sound data per channel and plays at most one of them through a single Player. load fills a
 * channel and request marks a channel as pending when its priority allows. run then starts the
 * pending sound, rewinding the existing player when it already belongs to that channel and
 * creating a new one otherwise. stopPlaying and unload close the player. After shutdown, which
 * unloads every channel, load does nothing, and isEnabled returns false so run and request do
 * nothing either.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer implements Runnable {

	// reference to handler
	private Palette host;

	// reference to medias
	private Player player;
	/**
	 * Channel the current player was created from, or -1; pendingIndex and playingIndex also use
	 * -1 for none.
	 */
	private int playerIndex;
	private int pendingIndex;
	private int playingIndex;
	/**
	 * Volatile because isEnabled and request read it without holding the lock.
	 */
	private volatile boolean shutdownFlag;

	// sound properties
	private String[] mimeTypes;
	private byte[][] soundData;
	private int[] priorities;
	private int[] loopCounts;

	// settings
	private int channelCount;
	private int defaultVolume = 100;

	public synchronized void shutdown() {
		if (!shutdownFlag) {
			shutdownFlag = true;
			unload(-1);
		}
	}

	public boolean isEnabled() {
		host.checkSound(false);
		if (shutdownFlag)
			return false;
		else {
			return host.soundOn;
		}
	}

	String mimeFor(byte mediaFormat) {
		// Any format other than 1, 2, 3 or 9 falls back to MIDI.
		return mediaFormat == 1 ? "audio/x-wav"
				: mediaFormat == 2 ? "audio/mpeg"
						: mediaFormat == 3 ? "audio/amr"
								: mediaFormat == 9 ? "audio/imelody"
										: "audio/midi";
	}

	private static Player createPlayer(byte[] soundData, String type)
			throws IOException, MediaException {
		return Manager.createPlayer(new ByteArrayInputStream(soundData), type);
	}

	public synchronized void run() {
		if (!isEnabled())
			return;

		final int queued = pendingIndex;
		if (queued < 0)
			return;

		// kill previous sound if still active
		if (playingIndex >= 0)
			stopPlaying(0);

		// A player built for another channel cannot play this data, so it is closed and rebuilt
		// below.
		if (playerIndex != queued && player != null) {
			player.close();
			player = null;
			playerIndex = -1;
		}

		pendingIndex = -1;

		// The same channel's player is reused by rewinding it to the start instead of being
		// created again.
		if (player != null && player.getState() != Player.CLOSED) {
			try {
				player.setMediaTime(0);
			} catch (Throwable t) {
			}
		} else {
			try {
				player = null;
				player = createPlayer(soundData[queued], mimeTypes[queued]);
				playerIndex = queued;
			} catch (Throwable t) {
				// If the player cannot be created the request is dropped; pendingIndex is already
				// cleared, so it is not retried.
				return;
			}
		}

		try {
			player.setLoopCount(loopCounts[queued]);
		} catch (Throwable t) {
		}

		// start playing
		try {
			player.start();
			playingIndex = queued;
		} catch (Throwable t) {
		}
	}

	public synchronized void load(int channel, int soundIndex, int loopCount,
			int priority) {
		if (shutdownFlag)
			return;

		// Replacing a channel's data goes through unload, which stops the player if that channel
		// is playing or pending.
		if (hasSound(channel)) {
			unload(channel);
		}

		byte[] data = GameResources.getBytes(soundIndex);
		byte format = GameResources.getByte(soundIndex);

		mimeTypes[channel] = mimeFor(format);
		soundData[channel] = data;
		loopCounts[channel] = loopCount;
		priorities[channel] = priority;
	}

	public synchronized void unload(int channel) {
		// -1 unloads every channel
		if (channel == -1) {
			for (int i = 0; i < channelCount; ++i) {
				unload(i);
			}
			return;
		}

		if (playingIndex == channel || pendingIndex == channel) {
			stopPlaying(0);
			if (player != null) {
				player.close();
				player = null;
				playerIndex = -1;
			}
		}

		soundData[channel] = null;
	}

	public void request(int channel, int priority) {
		// Not synchronized; it only reads state and sets pendingIndex.
		if (!isEnabled() || !hasSound(channel))
			return;

		// ignore new request if lower priority than pending
		if (pendingIndex >= 0 && priorities[pendingIndex] > priorities[channel]) {
			return;
		}

		Player current = player;

		// ignore new request if lower priority than playing
		if (playingIndex < 0 || (current == null || current.getState() !=
				Player.STARTED)
				|| priorities[channel] >= priorities[playingIndex]) {
			pendingIndex = channel;
		}
	}

	public synchronized void stopPlaying(int channel) {
		if (playingIndex >= 0) {
			try {
				if (player.getState() == Player.STARTED)
					player.stop();
			} catch (Throwable t) {
			}
		}

		// Whatever player exists is closed and both indexes are cleared, regardless of the channel
		// argument.
		if (player != null) {
			player.close();
			player = null;
			playerIndex = -1;
		}

		pendingIndex = -1;
		playingIndex = -1;
	}

	public boolean hasSound(int channel) {
		return soundData[channel] != null;
	}

	public SoundPlayer(Palette palette, int channelCount) {
		host = palette;

		pendingIndex = -1;
		playingIndex = -1;

		this.channelCount = channelCount;
		soundData = new byte[channelCount][];
		mimeTypes = new String[channelCount];
		loopCounts = new int[channelCount];
		priorities = new int[channelCount];

		playerIndex = -1;

		// Registers itself as the palette's audio handler.
		palette.audio = this;
	}
}
