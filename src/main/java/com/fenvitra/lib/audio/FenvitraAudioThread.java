/*
 * playMusic and playSound only queue a request from the caller's thread; run takes requests off
 * the queue one at a time and hands each to startMusic or startSound. The current music player is
 * shared under the instance lock with onPause and onResume, which the activity calls. The
 * constructor publishes itself as the static target of SetInterrupt and replaces the shared volume
 * helper, so the latest instance wins. When the loop ends the music player is released, while
 * sound players release themselves on completion.
 */
package com.fenvitra.lib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cs.lib.CrazySpriteActivity;

/**
 * Plays the game's music and sounds, files under the root path, on its own thread. Music loops;
 * its start posts 1001 (obj = path), a failure 1002, a sound that fails 1003, all to
 * CrazySpriteActivity.handler.
 */
public class FenvitraAudioThread extends Thread {
	private static final String TAG = "FenvitraAudio";
	
	/**
	 * Replaced by each constructor call, so it belongs to the most recently built instance.
	 */
	public static MusicManager dhmusicmg;
	
	// The running thread, for SetInterrupt.
	private static FenvitraAudioThread me;
	
	private final String mRootPath;
	/**
	 * Unbounded, filled from callers' threads and drained only by run; each entry is {kind, path},
	 * where kind "music" selects startMusic and anything else startSound.
	 */
	private final LinkedBlockingQueue<String[]> mRequests = new LinkedBlockingQueue<String[]>();
	/**
	 * Volatile because SetInterrupt writes it from another thread while run reads it on every
	 * pass.
	 */
	private volatile boolean mInterrupt = false;
	/**
	 * Package-visible; guarded by this object's lock, which startMusic, onPause, onResume and the
	 * release at the end of run all take.
	 */
	MediaPlayer mMusic;
	/**
	 * Records a pause made by onPause, so onResume restarts only music it paused itself, not a
	 * player that was never started.
	 */
	private boolean mMusicPaused = false;
	
	public FenvitraAudioThread(Context context, String rootPath) {
		mRootPath = rootPath;
		dhmusicmg = new MusicManager(context);
		me = this;
	}
	
	public void playMusic(String path) {
		mRequests.add(new String[] { "music", path });
	}
	
	public void playSound(String path) {
		mRequests.add(new String[] { "sound", path });
	}
	
	/**
	 * Only a player that is actually playing is paused; a second call finds it stopped and leaves
	 * the flag as it is.
	 */
	public synchronized void onPause() {
		if (mMusic != null && mMusic.isPlaying()) {
			mMusic.pause();
			mMusicPaused = true;
		}
	}
	
	public synchronized void onResume() {
		if (mMusic != null && mMusicPaused) {
			mMusic.start();
			mMusicPaused = false;
		}
	}
	
	/**
	 * Ends the running thread's loop; it then releases its players.
	 */
	public static void SetInterrupt(boolean interrupt) {
		// Does nothing before any instance exists; after that it always targets the last
		// constructed instance.
		if (me != null) {
			me.mInterrupt = interrupt;
		}
	}
	
	public static void log(String text) {
		Log.i(TAG, text);
	}
	
	@Override
	public void run() {
		while (!mInterrupt) {
			try {
				// The 100 ms timeout bounds how long the loop takes to notice mInterrupt; null
				// means nothing arrived, so the flag is checked again.
				String[] request = mRequests.poll(100, TimeUnit.MILLISECONDS);
				if (request == null) {
					continue;
				}
				if (request[0].equals("music")) {
					startMusic(request[1]);
				} else {
					startSound(request[1]);
				}
			} catch (InterruptedException e) {
				// An interrupt of the thread ends the loop just as mInterrupt does, and the player
				// is still released below.
				break;
			}
		}
		// Takes the lock so the release cannot overlap an onPause or onResume call on the same
		// player.
		synchronized (this) {
			if (mMusic != null) {
				mMusic.release();
				mMusic = null;
			}
		}
	}
	
	/**
	 * Releasing the old player first keeps at most one music player alive; clearing mMusicPaused
	 * stops a later onResume from acting on a stale pause.
	 */
	private synchronized void startMusic(String path) {
		if (mMusic != null) {
			mMusic.release();
			mMusic = null;
		}
		mMusicPaused = false;
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(new File(mRootPath, path).getPath());
			player.setLooping(true);
			player.prepare();
			player.start();
			// Stored only after start succeeds, so on failure mMusic stays null rather than
			// pointing at a released player.
			mMusic = player;
			post(1001, path);
		} catch (Exception e) {
			player.release();
			post(1002, path);
		}
	}
	
	/**
	 * Neither locked nor stored: each sound gets its own player, released by its completion
	 * listener, so sounds overlap the music and each other.
	 */
	private void startSound(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(new File(mRootPath, path).getPath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			player.release();
			post(1003, path);
		}
	}
	
	/**
	 * Precondition: CrazySpriteActivity.handler must be set before any music or sound is
	 * requested.
	 */
	private static void post(int what, String path) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = path;
		CrazySpriteActivity.handler.sendMessage(msg);
	}
	
	/**
	 * The music volume, on AudioManager's music stream.
	 */
	public static class MusicManager {
		private final AudioManager mAudioManager;
		
		MusicManager(Context context) {
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		public int getMusicVol() {
			return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		
		public int getMusicMaxVol() {
			return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		
		public void setMusicVol(int vol) {
			// Flags 0 means the change shows no volume panel and plays no sound.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
		}
	}
}
