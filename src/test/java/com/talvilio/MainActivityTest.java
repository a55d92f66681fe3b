/*
 * Drives MainActivity under Robolectric from the splash screen through the home screen's play
 * image into the swipable book, and checks its clips, navigation buttons, ads, notification
 * logging and view release. The launch() method makes every MediaPlayer report a CLIP_MS clip that
 * prepares at once, and records each created player in order, so last() and playing() see the
 * newest clip. Time on the main looper moves only when a test idles it. startClip runs a clip's
 * background and main-thread halves before a test asserts on it. openBook and turnTo combine these
 * steps, so tests state only the page and the time that passes.
 */
package com.talvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mirotia.HomeFragement;
import com.mirotia.SplashFragement;
import com.onesignal.OneSignal;
import com.telmera.SwipableAnimationFragement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Every clip lasts this long, so idleFor(CLIP_MS) after startClip reaches the clip's
	 * completion.
	 */
	private static final int CLIP_MS = 2000;
	/**
	 * Each test runs on a fresh instance, so this list holds only that test's players, oldest
	 * first.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// These are static hooks, so they are set before setup() creates any player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Returns the fragment currently placed in the activity's frame layout.
	 */
	private Fragment shown() {
		return activity.getFragmentManager().findFragmentById(R.id.framelayout);
	}

	/**
	 * Advances the paused main looper's clock, running each task that falls due within the span.
	 */
	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the clip task's background half, then runs its half on the main thread. */
	private void startClip() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in queue order, so this empty task finishes
		// only after every task queued before it.
		FutureTask<Void> queued = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MediaPlayer last() {
		// Fails with an index error if no player has been created yet.
		return players.get(players.size() - 1);
	}

	private int playing() {
		assertTrue(last().isPlaying());
		return shadowOf(last()).getSourceResId();
	}

	private void assertReleased(MediaPlayer player) {
		// A player reaches END only once release() has been called on it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private List<LocationListener> locationListeners() {
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Lists only listeners registered for the network provider.
		return shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER);
	}

	private SwipableAnimationFragement openBook() throws Exception {
		// Waits 3000 ms, the span after which the splash gives way to the home screen.
		idleFor(3000);
		activity.findViewById(R.id.animatedGifImageView).performClick();
		startClip();
		return (SwipableAnimationFragement) shown();
	}

	private void turnTo(int item) throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Jumps without the smooth scroll, whose end a frame on a device would report.
		pager.setCurrentItem(item, false);
		// The page change queues that page's clip, which startClip then starts.
		startClip();
	}

	private ImageView page(int drawableId) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Searches only the pages the pager currently holds as children, matching on the resource
		// each page's bitmap was decoded from. Each child must be an ImageView showing a
		// BitmapDrawable, or the casts fail.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (shadowOf(((BitmapDrawable) page.getDrawable()).getBitmap()).getCreatedFromResId() == drawableId) {
				return page;
			}
		}
		throw new AssertionError("no page shows " + drawableId);
	}

	private void assertVisibility(int overwraper, int previous, int next) {
		// Arguments follow the order overlay, previous button, next button.
		assertEquals(overwraper, activity.findViewById(R.id.overwraper).getVisibility());
		assertEquals(previous, activity.findViewById(R.id.previousbtn).getVisibility());
		assertEquals(next, activity.findViewById(R.id.nextbtn).getVisibility());
	}

	@Test
	public void launchShowsSplashAndKeepsScreenOn() {
		assertTrue(shown() instanceof SplashFragement);
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Stops the activity before the 3000 ms splash delay ends, so the switch to home falls due
		// while the activity is away.
		controller.pause().saveInstanceState(new Bundle()).stop();
		idleFor(3000); // the home screen is due while the app is away
		// After the restart, the home fragment must be in place.
		controller.restart().resume();
		assertTrue(shown() instanceof HomeFragement);
	}

	@Test
	public void homeReplacesSplashWithPlayGif() {
		idleFor(3000);
		assertTrue(shown() instanceof HomeFragement);
		ImageView play = (ImageView) activity.findViewById(R.id.animatedGifImageView);
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
		assertEquals(ImageView.ScaleType.FIT_CENTER, play.getScaleType());
	}

	@Test
	public void playOpensBookOnPageOneWithFirstClip() throws Exception {
		SwipableAnimationFragement book = openBook();
		// One second after opening, the book's frame is fully opaque.
		idleFor(1000);
		assertEquals(1f, book.frameview.getAlpha(), 0f);
		// The book has 20 pages, items 0 to 19.
		assertEquals(20, book.getViewPager().getAdapter().getCount());
		assertEquals(R.raw.audio1, playing());
		// While a clip plays, the overlay shows and both buttons stay hidden.
		assertVisibility(View.VISIBLE, View.GONE, View.GONE);
	}

	@Test
	public void clipEndShowsNavigationByPage() throws Exception {
		openBook();
		idleFor(CLIP_MS);
		// After the first page's clip ends, only the next button shows.
		assertVisibility(View.GONE, View.GONE, View.VISIBLE);

		turnTo(11);
		assertEquals(R.raw.audio37, playing());
		assertVisibility(View.VISIBLE, View.GONE, View.GONE);
		idleFor(CLIP_MS);
		// A middle page shows both buttons once its clip ends.
		assertVisibility(View.GONE, View.VISIBLE, View.VISIBLE);

		turnTo(18);
		MediaPlayer cut = last();
		turnTo(19); // while page 19's clip still plays
		// Turning the page while a clip plays releases that clip's player.
		assertReleased(cut);
		assertEquals(R.raw.audio35, playing());
		idleFor(CLIP_MS);
		// On the last page only the previous button shows, drawn with the home image.
		assertVisibility(View.GONE, View.VISIBLE, View.GONE);
		ImageView previous = (ImageView) activity.findViewById(R.id.previousbtn);
		assertEquals(R.drawable.homebtn, shadowOf(previous.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapPulsesPictureAndPlaysSecondClip() throws Exception {
		openBook();
		idleFor(CLIP_MS);
		ImageView page = page(R.drawable.extra_hd_01);
		// A tap starts an animation on the picture and brings the overlay back before the next
		// clip starts.
		page.performClick();
		assertNotNull(page.getAnimation());
		assertVisibility(View.VISIBLE, View.GONE, View.GONE);
		startClip();
		assertEquals(R.raw.audio2, playing());
		MediaPlayer cut = last();
		// Tapping again during the second clip releases its player and starts another.
		page.performClick();
		startClip();
		assertReleased(cut);
		idleFor(CLIP_MS);
		assertVisibility(View.GONE, View.GONE, View.VISIBLE);

		page.performClick();
		startClip();
		// The test passes only if the clip's completion after destroy throws nothing.
		controller.pause().stop().destroy();
		idleFor(CLIP_MS); // the second clip ends after the book has left
	}

	@Test
	public void nextAndPreviousClickAndTurnThePage() throws Exception {
		openBook();
		idleFor(CLIP_MS);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		activity.findViewById(R.id.nextbtn).performClick();
		// The next button plays the click sound and moves the pager from item 0 to 1.
		assertEquals(R.raw.buttonclick, playing());
		MediaPlayer click = last();
		assertEquals(1, pager.getCurrentItem());

		turnTo(5);
		idleFor(CLIP_MS);
		activity.findViewById(R.id.previousbtn).performClick();
		assertEquals(R.raw.buttonclick, playing());
		// The second click releases the first click's player.
		assertReleased(click);
		assertEquals(4, pager.getCurrentItem());

		turnTo(19);
		idleFor(CLIP_MS);
		activity.findViewById(R.id.previousbtn).performClick();
		// On the last page, previous jumps straight to item 0.
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void tenthPageClipEndShowsInterstitialAndRequestsAnother() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the interstitial's first load fails during openBook.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		openBook(); // offline: the interstitial fails to load
		shadowOf(connectivity).setActiveNetworkInfo(online);
		idleFor(60000);
		turnTo(8);
		idleFor(CLIP_MS);
		// Page 8's clip end leaves one registered location listener.
		LocationListener loaded = locationListeners().get(0);
		turnTo(9);
		idleFor(CLIP_MS);
		assertEquals(1, locationListeners().size());
		// After page 9's clip end there is still exactly one listener, but a different one, so the
		// old one was removed and a new one registered.
		assertNotSame(loaded, locationListeners().get(0));
	}

	@Test
	public void openedNotificationLogsItsData() throws Exception {
		// Data with an actionSelected key produces two log lines: the action, then the data.
		OneSignal.openNotification("Hi", new JSONObject().put("actionSelected", "read").put("page", 3), true);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OneSignalExample");
		assertEquals(2, logs.size());
		assertTrue(logs.get(0).msg.contains("read"));
		assertTrue(logs.get(1).msg.contains("\"page\":3"));

		OneSignal.openNotification("Hi", new JSONObject().put("page", 4), true);
		OneSignal.openNotification("Hi", null, false);
		logs = ShadowLog.getLogsForTag("OneSignalExample");
		// Data without an action adds one line, and null data adds none, giving three in all.
		assertEquals(3, logs.size());
		assertTrue(logs.get(2).msg.contains("\"page\":4"));
	}

	@Test
	public void clipsLogUsedHeapAndMessagesToast() throws Exception {
		openBook();
		// Opening the book logs used heap as a positive number after the label.
		assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.msg.matches("Memory Used2 :[1-9][0-9]*")));
		long used = MainActivity.getUsedMemorySize();
		// Used memory must be positive and no larger than the runtime's total heap.
		assertTrue(used > 0 && used <= Runtime.getRuntime().totalMemory());
		activity.show("Hello");
		// Both show and toast put their text in a toast.
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		activity.toast("Bye");
		assertEquals("Bye", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesAndBookReleaseTheirViews() throws Exception {
		SwipableAnimationFragement book = openBook();
		Bitmap first = ((BitmapDrawable) page(R.drawable.extra_hd_01).getDrawable()).getBitmap();
		// At item 2, page 0 falls outside the pager's default one-page offscreen range, so its
		// bitmap is recycled.
		turnTo(2);
		assertTrue(first.isRecycled());
		turnTo(0);
		// Returning to page 0 rebuilds it with a fresh bitmap.
		assertFalse(((BitmapDrawable) page(R.drawable.extra_hd_01).getDrawable()).getBitmap().isRecycled());
		controller.pause().stop().destroy();
		// Destroying the activity empties the book's frame and unregisters its location listener.
		assertEquals(0, ((ViewGroup) book.frameview).getChildCount());
		assertTrue(locationListeners().isEmpty());
		idleFor(CLIP_MS); // the page's clip ends after the book has left
		// A clip that ends after destroy leaves the fragment detached.
		assertNull(book.getActivity());
	}
}
