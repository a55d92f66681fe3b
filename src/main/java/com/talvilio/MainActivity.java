/*
 * Drives one frame layout through three screens: the splash fragment on create, the home fragment
 * three seconds later, then the swipable animation fragment when a view triggers
 * playZooAnimation(View). That last step links the fragment and this activity in both directions.
 * The fragment calls player1 or player2 here, and an AsyncTask passes the resource id back to the
 * UI thread, where the clip is created and started. When it ends, the activity reports back
 * through onaudioFinish or onaudioFinish2. The players, the fragment reference and the background
 * player are shared state between these steps, and OneSignal is started so opened notifications
 * get logged.
 */
package com.talvilio;

import android.app.FragmentManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirotia.HomeFragement;
import com.mirotia.SplashFragement;
import com.onesignal.OneSignal;
import com.telmera.SwipableAnimationFragement;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Only one clip player plays at a time: player1 plays on mPlayer1 and player2 on mPlayer2, and
 * each releases the other, and its own previous player, first.
 */
public class MainActivity extends FragmentActivity implements AnimationFragementInterface {

	private int movepos=0;
	private MediaPlayer backGroundaudio;
	private int inanimation;
	private int outanimation;

	public ImageView nextbtn;
	public ImageView previousbtn;
	public ImageView img1; 
	 /**
	  * Null when no clip is held; completion listeners and the opposite player call reset it to
	  * null after release.
	  */
	 private MediaPlayer mPlayer1;
	 private MediaPlayer mPlayer2;
	private SplashFragement splashfragment;
	private HomeFragement homefragment;
	/**
	 * Set only in playZooAnimation(View); player2 and every completion callback dereference it, so
	 * clips must not be requested before that switch.
	 */
	public MainActivityInterface fragementInterfaceObject;
	
	private BackgroundSound1 mBackgroundSound1;
	private BackgroundSound2 mBackgroundSound2;
	private BackgroundSound mBackgroundSound;
	
	public int index=0;
	
	
	private Object oldObject;

	public MainActivityInterface getFragementInterfaceObject() {
		return fragementInterfaceObject;
	}

	public void setFragementInterfaceObject(
			MainActivityInterface fragementInterfaceObject) {
		this.fragementInterfaceObject = fragementInterfaceObject;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set first, because the splash switch looks up R.id.framelayout
		// in it.
		setContentView(R.layout.activity_main);
		// Keeps the display awake while this window is visible, so long clips are not cut off by
		// screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		onspalashscreenchange();
		
		 OneSignal.startInit(this)
		          .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
		          .init();
		
	}

	/**
	 * Creates and prepares both players without starting them; only the first player's completion
	 * releases it, and it reports onaudioFinish2, while the second reports onaudioFinish and keeps
	 * its player.
	 */
	private void setAnimationPlayer(int id1, int id2) {
		mPlayer1 = MediaPlayer.create(this,id1);
		mPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				fragementInterfaceObject.onaudioFinish2();
				mPlayer1.release();
				mPlayer1 = null;
			}
		});
		try {
			mPlayer1.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mPlayer2 = MediaPlayer.create(this,id2);
		mPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				fragementInterfaceObject.onaudioFinish();
			}
		});
		try {
			mPlayer2.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void onspalashscreenchange() {
		FragmentManager fm = getFragmentManager();
		splashfragment = new SplashFragement();
		oldObject = splashfragment;
		FrameLayout contentView = findViewById(R.id.framelayout);
		fm.beginTransaction()
				.replace(contentView.getId(), splashfragment)
				.addToBackStack(null).commit();
		// Scheduled right after the splash commit, so the three second delay counts from activity
		// creation.
		movefromsplashscreen();
	}

	private void movefromsplashscreen() {
		// Leave the splash screen after three seconds
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				playZooAnimation();

			}
		}, 3000);
	}

	/**
	 * oldObject always tracks the fragment now shown. The switch may come after the app has left
	 * and saved its state, so the commit allows state loss.
	 */
	protected void playZooAnimation() {
		oldObject = null;
		FragmentManager fm = getFragmentManager();
		homefragment = new HomeFragement();
		oldObject = homefragment;
		FrameLayout contentView = findViewById(R.id.framelayout);
		// Removing the splash explicitly as well as replacing makes sure it leaves the container
		// even if it is not the current occupant.
		fm.beginTransaction()
				.remove(splashfragment)
				.replace(contentView.getId(), homefragment)
				.addToBackStack(null).commitAllowingStateLoss();
		Runtime.getRuntime().gc();
		System.gc();
	}

	/**
	 * The View parameter gives this the click handler signature; it overloads the no-argument
	 * playZooAnimation.
	 */
	public void playZooAnimation(View v) {
		oldObject = null;
		FragmentManager fm = getFragmentManager();
		SwipableAnimationFragement animationfragment = new SwipableAnimationFragement();
		fragementInterfaceObject = animationfragment;
		oldObject = animationfragment;
		// Both directions are wired before setPlayers and the commit, so the fragment can call
		// player1 or player2 as soon as it starts.
		animationfragment.setFragementInterfaceObject(this);
		fragementInterfaceObject.setPlayers(R.raw.audio1, R.raw.audio2);
		FrameLayout contentView = findViewById(R.id.framelayout);
		// Here the home fragment is removed and the new one added, not replaced, and the fade
		// resources animate its entry and the home fragment's exit.
		fm.beginTransaction()
				.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
				.remove(homefragment)
				.add(contentView.getId(), animationfragment)
				.addToBackStack(null).commit();
		Runtime.getRuntime().gc();
		System.gc();
	}

	public void movehome(View v) {
	}

	public void movenext(View v) {
	}

	public void moveprevious(View v) {
	}

	/**
	 * Used heap is total minus free runtime memory, for example 64 MB total and 20 MB free gives
	 * 44 MB, in bytes; -1 is returned if the runtime query throws.
	 */
	public static long getUsedMemorySize() {

		long freeSize = 0L;
		long totalSize = 0L;
		long usedSize = -1L;
		try {
			Runtime info = Runtime.getRuntime();
			freeSize = info.freeMemory();
			totalSize = info.totalMemory();
			usedSize = totalSize - freeSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usedSize;
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void player1(int audioID) {
		Log.d("", "Memory Used2 :" + getUsedMemorySize());
		// The other channel is silenced before queueing the new clip, so the two channels never
		// overlap from this path.
		if (mPlayer2 != null) {
			mPlayer2.release();
			mPlayer2 = null;
		}
		
		// A fresh task is made on each call because an AsyncTask instance can be executed only
		// once.
		mBackgroundSound2 = new BackgroundSound2();
		mBackgroundSound2.execute(audioID);
	}

	@Override
	public void player2(int audioID) {
		Log.d("", "Memory Used3 :" + getUsedMemorySize());
		// Navigation is hidden before the clip starts; this throws if no animation fragment has
		// been linked yet.
		fragementInterfaceObject.hidenextandPreviou();
		if (mPlayer1 != null) {
			mPlayer1.release();
			mPlayer1 = null;
		}
		mBackgroundSound1 = new BackgroundSound1();
		mBackgroundSound1.execute(audioID);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * The background step only stores the id, and all player work happens in onPostExecute on the
	 * UI thread, which MediaPlayer creation and the listener callbacks here rely on.
	 */
	public class BackgroundSound1 extends AsyncTask<Integer, Void, Void> {
		private int soundId;
		@Override
		protected Void doInBackground(Integer... params) {
			soundId = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Releases any clip still held on this channel, e.g. when player2 is called twice
			// before the first clip ends.
			if (mPlayer2 != null) {
				mPlayer2.release();
			}
			mPlayer2 = MediaPlayer.create(MainActivity.this, soundId);
			try {
				mPlayer2.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mPlayer2.start();
			mPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The fragment is told first and the player is then released and nulled, so a
					// later player1 or player2 call does not release it a second time.
					fragementInterfaceObject.onaudioFinish();
					 mPlayer2.release();
					 mPlayer2 = null;
					 Runtime.getRuntime().gc();
						System.gc();
					Log.d("", "Memory Used4 :" + getUsedMemorySize());
				}
			});
			Runtime.getRuntime().gc();
			System.gc();
		}
	}
	/**
	 * Mirror of BackgroundSound1 on mPlayer1, reporting completion through onaudioFinish2.
	 */
	public class BackgroundSound2 extends AsyncTask<Integer, Void, Void> {
		private int soundId;
		@Override
		protected Void doInBackground(Integer... params) {
			soundId = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mPlayer1 != null) {
				mPlayer1.release();
			}
			mPlayer1 = MediaPlayer.create(MainActivity.this, soundId);
			try {
				mPlayer1.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mPlayer1.start();
			mPlayer1
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mPlayer1.release();
							mPlayer1 = null;
							Runtime.getRuntime().gc();
							System.gc();
							// runOnUiThread posts the fragment callback to the UI thread, or runs
							// it at once if already there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									fragementInterfaceObject.onaudioFinish2();
								}
							});
							Log.d("", "Memory Used5 :" + getUsedMemorySize());
						}
					});
		}
	}
	
	/**
	 * Creates a looping player off the UI thread and starts it only in onPostExecute, once
	 * creation and setup have finished.
	 */
	public class BackgroundSound extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... adioId) {
			backGroundaudio = MediaPlayer.create(MainActivity.this, adioId[0]);
			backGroundaudio.setLooping(true);
			try {
				backGroundaudio.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Volumes are 0 to 1 scalars per channel: 0.05 on the left and 0.15 on the right, so
			// the loop stays quiet under the clips.
			backGroundaudio.setVolume(.05f, .15f);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			backGroundaudio.start();
		}
	}
	public void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Plays once with no looping; releases the player held in backGroundaudio and replaces it.
	 */
	public void setBackgroundaudio(int buttonclick) {
	// The held player is released before the field is overwritten, so only one background player
	// exists at a time.
	if (backGroundaudio != null) {
		backGroundaudio.release();
	}
	backGroundaudio = MediaPlayer.create(this, buttonclick);
	try {
		backGroundaudio.prepare();
	} catch (IllegalStateException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	backGroundaudio.start();
}
	
	/**
	 * Logs notification payloads only; it does not change screens or playback.
	 */
	private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
		/**
		 * Called when a notification is opened from the Android status bar or
		 * a new one comes in while the app is running.
		 *
		 * @param message        The message string shown in the Android status bar.
		 * @param additionalData The additionalData key value pair section of the notification.
		 * @param isActive       Was the app in the foreground when the notification was received.
		 */
		@Override
		public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
			// Nothing is logged for notifications without extra data.
			if (additionalData != null) {
				try {
					if (additionalData.has("actionSelected")) {
						Log.d("OneSignalExample", "OneSignal notification button with id " + additionalData.getString("actionSelected") + " pressed");
					}
					Log.d("OneSignalExample", "Full additionalData:\n" + additionalData.toString());
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

}
