/*
 * Drives the training screen's media items end to end under Robolectric. openFromRing boots
 * MainActivity through Host, walks the wizard with synthetic touches, starts the program and
 * touches one item of the ring held in mapButtonsSocial. Each test then checks the screen, player
 * or intent that results. The touch helpers turn a ring item or map rect into view coordinates
 * read by reflection from the widgets' private fields, and every tap goes through
 * dispatchTouchEvent so the widgets' own hit testing decides. mActivity is kept between calls, so
 * only the first openFromRing of a test goes through the wizard, and capsule traffic is read from
 * CapsuleStandIn.written() as raw frames.
 */
package pl.brivovia.vacuactivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import capsule.CapsuleStandIn;
import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.program.VAMode;
import pl.brivovia.vacuactivapp.config.Config2Fragment;
import pl.brivovia.vacuactivapp.config.DBConfigVideo;
import pl.brivovia.vacuactivapp.config.StoreConfig;
import pl.brivovia.vacuactivapp.ui.MapButtons;
import pl.brivovia.vacuactivapp.ui.OvalButtons;
import pl.brivovia.vacuactivapp.ui.OvalMenu;

/** Media during training, opened from the training screen's multimedia ring. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MediaTest {
	/**
	 * Null until the first openFromRing of a test; after that it is the activity every later call
	 * reuses instead of starting the app again.
	 */
	private MainActivity mActivity;

	/**
	 * Cancels the program's timer once a test is over, which applies only when the test got as far
	 * as an activity with a program.
	 */
	@After
	public void stopTimer() {
		if (mActivity != null && mActivity.getProgram() != null) mActivity.getProgram().cancelTimer();
	}

	@Test
	public void multivisionLoopsTheChosenTrackWhileTheRingsDriveTheProgram() throws Exception {
		// The content of the file does not matter here, because prepare gives Robolectric's player
		// the media info for this path.
		File track = file(Environment.getExternalStorageDirectory(), "track.mp4");
		DBConfigVideo video = new DBConfigVideo();
		video.setKey("VIDEO_1");
		video.setGroup("VIDEO");
		video.setVideoName("Track");
		video.setVideoPath(track.getPath());
		// Saved before the first openFromRing, so the video row already exists when the wizard
		// reaches its track step.
		save(video);
		Fragment screen = openFromRing(0, VAMode.MODE_VACUUMINFRARED);
		assertTrue(screen instanceof TrainingMultivisionFragment);
		VideoView view = getField(screen, "mVideoView");
		// The VideoView's shadow records the URI it was given, which shows the path the fragment
		// handed to the view.
		assertEquals(track.getPath(), shadowOf(view).getVideoURIString());
		// The test calls neither start nor setLooping, so only the fragment's OnPreparedListener,
		// reached through prepare, can have made the player play and loop.
		MediaPlayer player = prepare(view, track);
		assertTrue(player.isPlaying() && player.isLooping());

		// the infrared row's plus: a first touch shows its buttons, the next one steps; the
		// capsule gets the stepped value, not the one before
		int before = lastInfrared();
		MapButtons infrared = getField(screen, "mapLeft1Buttons");
		// The second touch is a DOWN with no UP after it, so the value must step on press, not on
		// release.
		touch(infrared, center(infrared, 2), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN);
		// If no infrared frame had been written before the touches, before is -1 and this expects
		// 0.
		assertEquals(before + 1, lastInfrared());

		// Cleared so the frame check below sees only what the pause sends.
		CapsuleStandIn.clear();
		// Item 11 of the bottom ring is the one TrainingTest names PAUSE.
		tapRing(getField(screen, "mBottomOvalButtons"), 11);
		assertTrue(mActivity.getProgram().programIsPause());
		// The pause must write a frame whose data starts with 41 C3, the two bytes that open
		// TrainingTest's HARDWARE_OFF; the cast is needed because 0xC3 is above 127 and a Java
		// byte holds it as -61.
		assertTrue(CapsuleStandIn.written().stream().anyMatch(f -> f[7] == 0x41 && f[8] == (byte) 0xC3));

		// Item 1 of the top ring leaves the multivision screen and must bring back
		// TrainingFragment.
		tapRing(getField(screen, "mTopOvalButtons"), 1);
		Host.idleUntil(() -> Host.screen(mActivity) instanceof TrainingFragment, 5000);
	}

	@Test
	public void multivisionSoundBarClosesWhenTheFingerLeavesIt() throws Exception {
		// The one-argument openFromRing walks the wizard in vacuum mode.
		Fragment screen = openFromRing(0);
		MapButtons sound = getField(screen, "mMultivisionSoundMap");
		// Rect 1 of the sound map is the button; a DOWN alone must swap it for the bar.
		touch(sound, center(sound, 1), MotionEvent.ACTION_DOWN);
		View button = getField(screen, "mMultivisionSoundButton");
		assertEquals(View.INVISIBLE, button.getVisibility());
		// Rect 0 is the bar; its centre gives the column to move along.
		float[] bar = center(sound, 0);
		touch(sound, new float[]{bar[0], 2 * bar[1] - 1}, MotionEvent.ACTION_MOVE); // the bar's lower end
		// Moving to the lower end must bring the activity's media volume to nearly 0, checked as
		// below 0.01 rather than exactly 0.
		assertTrue(mActivity.getMediaplayerSoundVolume() < 0.01f);
		// A MOVE to a point outside the view, with no UP, must close the bar and show the button
		// again.
		touch(sound, new float[]{-50f, -50f}, MotionEvent.ACTION_MOVE);
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void usbStorageScanListsAudioAndVideoUnderTheirTypesAndPlaysThem() throws Exception {
		// Written through the application's StoreConfig before openFromRing boots the activity.
		save(new DBConfig(0L, Config2Fragment.CONFIG_MULTIMEDIA_ONOFF, "", "true", 0));
		// Item 4 opens the screen whose list must end up showing the video file.
		Fragment videoPlayer = openFromRing(4);
		File usb = Files.createTempDirectory("stick").toFile(); // named only by the broadcast
		// The song sits one folder down and the clip at the top, so the scan has to reach
		// subfolders and still sort each file by its type.
		File song = file(new File(usb, "Music"), "song.mp3");
		File clip = file(usb, "clip.mp4");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
		// The video screen must list only the clip, and item 2's screen only the song, each as a
		// single row.
		playTheOnlyListedFile(videoPlayer, clip);
		playTheOnlyListedFile(openFromRing(2), song);
		// Removing the same volume must empty the activity's media list.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(usb)));
		Host.idleUntil(() -> mActivity.getMediaList().isEmpty(), 5000);
	}

	/**
	 * Waits for the list to hold exactly one row, clicks it, and checks that the screen's
	 * VideoView got this file's path; after prepare the player must run without looping, unlike
	 * the multivision track.
	 */
	private void playTheOnlyListedFile(Fragment screen, File file) throws Exception {
		RecyclerView list = getField(screen, "mMediaFileRecyclerView");
		Host.idleUntil(() -> list.getChildCount() == 1, 5000);
		list.getChildAt(0).performClick();
		VideoView view = getField(screen, "mVideoView");
		assertEquals(file.getPath(), shadowOf(view).getVideoURIString());
		MediaPlayer player = prepare(view, file);
		assertTrue(player.isPlaying() && !player.isLooping());
	}

	@Test
	public void facebookBackReturnsToTraining() throws Exception {
		Fragment screen = openFromRing(1);
		WebView web = screen.getView().findViewById(R.id.webView);
		// The shadow keeps the last URL given to loadUrl, so this checks the page the screen
		// opened with.
		assertEquals("https://www.facebook.com/", shadowOf(web).getLastLoadedUrl());
		// Gives the shadow a history, so the screen's own back button has a page to go back to and
		// its goBack call is counted.
		shadowOf(web).setCanGoBack(true);
		screen.getView().findViewById(R.id.wwwGoBack).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// The other back button leaves the web screen for the training screen.
		screen.getView().findViewById(R.id.facebookBack).performClick();
		Host.idleUntil(() -> Host.screen(mActivity) instanceof TrainingFragment, 5000);
	}

	@Test
	public void netflixLaunchesByItsPackageOnlyWhenSwitchedOn() throws Exception {
		// Registering the activity with a MAIN and LAUNCHER filter lets the package manager
		// resolve a launch intent for that package, as if the app were installed.
		ComponentName netflix = new ComponentName("com.netflix.mediaclient", "com.netflix.Home");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(netflix);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(netflix, launcher);
		// With no ON value saved for the switch, touching item 3 must start no activity.
		openFromRing(3);
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		save(new DBConfig(0L, Config2Fragment.CONFIG_NETFLIX_ONOFF, "", "true", 0));
		// The second call returns to the running training and touches item 3 again; now the
		// started intent must name that package.
		openFromRing(3);
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals("com.netflix.mediaclient", started.getComponent().getPackageName());
	}

	/** From the start through the wizard (vacuum, manual, its time, the first track, START), then the ring's item. */
	private Fragment openFromRing(int item) throws Exception {
		return openFromRing(item, VAMode.MODE_VACUUM);
	}

	/**
	 * mode is used directly as the item index on the mode menu, and the method returns whatever
	 * screen is current after the ring touch.
	 */
	private Fragment openFromRing(int item, int mode) throws Exception {
		// Only the first call of a test boots and walks the wizard; its wait covers the home
		// screen, the device's sync and the fragment's private mIsSynchReady flag, with the
		// longest limit, 30000.
		if (mActivity == null) {
			mActivity = Host.start().get();
			Host.idleUntil(() -> Host.screen(mActivity) instanceof MainFragment && mActivity.getDevice().isSynch()
					&& (boolean) getField(Host.screen(mActivity), "mIsSynchReady"), 30000);
			next(MainFragment.class);
			// tapCenter goes through the decor view, so whichever view lies on top at btnCenter's
			// centre receives the tap.
			tapCenter(getField(Host.screen(mActivity), "btnCenter"));
			next(SelectModeFragment.class);
			tapOval(getField(Host.screen(mActivity), "mOvalMenu"), mode);
			next(SelectProgramFragment.class);
			// Item 0 of the program menu is the manual program, whose time step comes next.
			tapOval(getField(Host.screen(mActivity), "mOvalMenu"), 0);
			next(ManualTimesetFragment.class);
			// The main navigation button accepts the preset time, then the first track.
			tapNavMain(getField(Host.screen(mActivity), "mNavigationButtons"));
			next(MultivisionTrackFragment.class);
			tapNavMain(getField(Host.screen(mActivity), "mNavigationButtons"));
			next(SummaryFragment.class);
			// The summary's START is hit at the centre of its whole root view.
			tapCenter(Host.screen(mActivity).getView());
		} else {
			// Later calls go straight back to the training screen, where the program is still
			// loaded.
			mActivity.showScreenTraining();
		}
		next(TrainingFragment.class);
		Fragment training = Host.screen(mActivity);
		// Item 10 of the bottom ring is START, tapped only when the program is not running yet, as
		// on a first call.
		if (!mActivity.getProgram().programIsStarted()) {
			tapRing(getField(training, "mBottomOvalButtons"), 10);
			Host.idleUntil(() -> mActivity.getProgram().programIsStarted(), 5000);
		}
		// Item 1 of the top ring brings up the ring stored in mapButtonsSocial, whose rects are
		// the items touched below.
		tapRing(getField(training, "mTopOvalButtons"), 1);
		MapButtons ring = getField(training, "mapButtonsSocial");
		touch(ring, center(ring, item), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		// Waits for another screen to replace training, except for item 3, where the condition
		// holds at once because that item does not replace the training screen in these tests.
		Host.idleUntil(() -> Host.screen(mActivity) != training || item == 3, 5000);
		return Host.screen(mActivity);
	}

	private void next(Class<?> screen) throws InterruptedException {
		// Tap coordinates come from view sizes, so a screen counts as shown only once it is
		// current and laid out with a width above zero.
		Host.idleUntil(() -> screen.isInstance(Host.screen(mActivity)) && Host.screen(mActivity).getView().getWidth() > 0, 5000);
	}

	/** Through the window, so the view on top at the centre takes it. */
	private void tapCenter(View view) {
		int[] at = new int[2];
		// getLocationInWindow gives the view's top-left in window pixels, and half its size is
		// added: a 200 by 100 view at (540, 310) is tapped at (640, 360).
		view.getLocationInWindow(at);
		touch(mActivity.getWindow().getDecorView(), new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f},
				MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	/** The main (middle) button of the 225 x 96 navigation strip. */
	private static void tapNavMain(View nav) {
		// The design point scales to the strip's real size: on a 450 by 192 strip the tap lands at
		// (240, 116).
		touch(nav, new float[]{nav.getWidth() * 120 / 225f, nav.getHeight() * 58 / 96f}, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	/**
	 * Hits the middle of item index's arc, (index + 0.5) times mItemDegrees, at a radius halfway
	 * between the outer and inner rects' half-widths: with 30 degrees per item, index 2 is hit at
	 * 75 degrees, and rect widths 400 and 200 give a radius of 150.
	 */
	private static void tapOval(OvalMenu menu, int index) {
		int degrees = getField(menu, "mItemDegrees");
		RectF main = getField(menu, "mRectFMain");
		RectF inside = getField(menu, "mRectFInside");
		tapAround(menu, (index + 0.5) * degrees, (main.width() + inside.width()) / 4);
	}

	/** The infrared value in the last infrared command the capsule received. */
	private static int lastInfrared() {
		// Stays -1 when no infrared frame was written.
		int value = -1;
		for (byte[] f : CapsuleStandIn.written()) {
			// Later frames overwrite earlier ones, so the last match wins; data BBFF1A gives f[9]
			// = 0x1A, that is 26, and as a signed byte a value of 0x80 or more comes back
			// negative.
			if (f.length == 16 && f[7] == (byte) 0xBB) value = f[9];
		}
		return value;
	}

	private static void save(DBConfig item) {
		// Goes through the application's StoreConfig singleton, so it works before any activity
		// exists.
		StoreConfig.getInstance(RuntimeEnvironment.getApplication()).saveConfigItem(item);
	}

	private static File file(File dir, String name) throws Exception {
		// mkdirs lets a file go into a folder that does not exist yet, such as Music under the
		// scanned folder.
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), new byte[64]);
		return file;
	}

	/** What the platform's VideoView does once its player is ready: Robolectric's player, prepared. */
	private static MediaPlayer prepare(VideoView view, File file) throws Exception {
		// MediaInfo(60000, 0) gives the path a duration of 60000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A fresh player, not one taken from the view, is prepared here and then handed to the
		// view's listener.
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(file.getPath());
		player.prepare();
		// The fragment's listener receives this player, so whatever it does to it, such as start
		// or setLooping, is what the caller checks.
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		return player;
	}

	private static float[] center(MapButtons map, int id) {
		// Looks up the rect with this ID in the map's private storage and returns its centre; a
		// missing ID fails the test with an AssertionError naming it.
		List<?> rects = getField(map, "mMapStorage");
		for (Object rect : rects) {
			if (((MapButtons.MapStorage) rect).getID() == id) {
				RectF r = getField(rect, "mRect");
				return new float[]{r.centerX(), r.centerY()};
			}
		}
		throw new AssertionError("no rect " + id);
	}

	private static void tapRing(OvalButtons ring, int id) throws InterruptedException {
		// Waits for layout first, since the centre and radius come from the ring's width.
		Host.idleUntil(() -> ring.getWidth() > 0, 5000);
		OvalButtons.OvalButtonsItem item = ring.getItem(id);
		float start = getField(item, "mStartAngle");
		float degree = getField(item, "mDegree");
		RectF main = getField(ring, "mRectFMain");
		float weight = getField(ring, "mMenuWeight");
		// The tap lands mid-arc, start plus half the span, and mid-band, half the main rect's
		// width less half mMenuWeight: a 600-wide rect with weight 100 gives a radius of 250.
		tapAround(ring, start + degree / 2, main.width() / 2 - weight / 2);
	}

	private static void tapAround(View view, double degrees, double radius) {
		// Polar to view coordinates around the view's centre; y grows downward, so 90 degrees
		// lands straight below the centre and angles run clockwise on screen.
		double angle = Math.toRadians(degrees);
		touch(view, new float[]{(float) (view.getWidth() / 2 + radius * Math.cos(angle)),
				(float) (view.getHeight() / 2 + radius * Math.sin(angle))}, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	private static void touch(View view, float[] at, int... actions) {
		// Every action reuses one position and one time, so DOWN, UP, DOWN is two touches at the
		// same point; each event is recycled once dispatchTouchEvent returns.
		long now = SystemClock.uptimeMillis();
		for (int action : actions) {
			MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
