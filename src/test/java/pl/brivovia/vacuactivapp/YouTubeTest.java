/*
 * Robolectric tests of the in-app YouTube search and player, reached from a running training.
 * start boots the app and waits for the home screen with a synced device. startTraining sets and
 * starts a ten-minute program, openSearch forces the in-app YouTube setting and taps the media
 * layer, and search types a query and waits for the answer. The tests call these in that order,
 * since each step reads the screen the previous one left, and each test ends by cancelling the
 * program's timer.
 */
package pl.brivovia.vacuactivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.program.IVAProgramTimeset;
import pl.brivovia.va.program.Program;
import pl.brivovia.vacuactivapp.config.Config2Fragment;

@RunWith(RobolectricTestRunner.class)
public class YouTubeTest {
	/** Starts the app and runs until the home screen shows with the capsule in sync. */
	static MainActivity start() throws Exception {
		MainActivity activity = Host.start().get();
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment && activity.getDevice().isSynch(), 30000);
		return activity;
	}

	/** Starts a 10-minute manual training on the training screen. */
	static Program startTraining(MainActivity activity) throws Exception {
		// The first program of the mode model is used; the cast assumes it takes a total time,
		// here 10 * 60 * 1000 = 600000 ms.
		Program program = activity.getModeModel().getProgramList().get(0);
		((IVAProgramTimeset) program).setProgramTotalTime(10 * 60 * 1000);
		activity.setProgram(program);
		activity.showScreenTraining();
		Host.idleUntil(() -> Host.screen(activity) instanceof TrainingFragment, 5000);
		// What the training screen's START does.
		program.deviceStart();
		program.programStart();
		// An always-true condition only gives queued main-thread work a short turn before the
		// program is returned.
		Host.idleUntil(() -> true, 100);
		return program;
	}

	/** Taps YouTube in the training screen's media layer; the admin chose the in-app YouTube. */
	private static void openSearch(MainActivity activity) throws Exception {
		// Stores "false" under the inner/outer YouTube key so that the tap below opens the in-app
		// search screen.
		activity.getConfigManager().saveConfigItem(new DBConfig(0L, Config2Fragment.CONFIG_YOUTUBE_INNEROUTER, "", "false", 0));
		// The media layer is a private field of the training fragment, read by reflection, and the
		// touch goes to that view rather than to a button.
		View map = ReflectionHelpers.getField(Host.screen(activity), "mapButtonsSocial");
		// The tap point is given in design units and scaled to pixels; with a scale of 2 it lands
		// at 210, 520.
		float x = 105 * activity.getDesignScale(), y = 260 * activity.getDesignScale();
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Host.idleUntil(() -> Host.screen(activity) instanceof YouTubeSearchFragment, 5000);
	}

	/** Searches with the button and waits until the search has answered (searches run one after another). */
	private static RecyclerView search(MainActivity activity, String query) throws Exception {
		View view = Host.screen(activity).getView();
		((EditText) view.findViewById(R.id.searchEditTextYouTube)).setText(query);
		view.findViewById(R.id.searchButtonYouTube).performClick();
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks in the order they were queued, so this no-op sets the
		// flag only after the search started by the click has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		Host.idleUntil(done::get, 10000);
		// A short extra idle lets work posted after the task run before the grid is read.
		Host.idleUntil(() -> true, 100);
		return view.findViewById(R.id.recycler_view);
	}

	@Test
	public void searchDuringTrainingFillsTheGridWithMatchingVideos() throws Exception {
		MainActivity activity = start();
		startTraining(activity);
		openSearch(activity);

		// Typing searches 5 s after the last change.
		((EditText) Host.screen(activity).getView().findViewById(R.id.searchEditTextYouTube)).setText("walk");
		// Advancing the main looper's clock by 5 s fires the delayed search without pressing the
		// button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		RecyclerView grid = Host.screen(activity).getView().findViewById(R.id.recycler_view);
		// Waits until three results are both in the adapter and laid out as children, so that
		// getChildAt(0) below returns a bound row.
		Host.idleUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3, 10000);
		View first = grid.getChildAt(0);
		assertEquals("Relaxing forest walk", ((TextView) first.findViewById(R.id.cardTextViewTitle)).getText().toString());
		// The thumbnail arrives after the title, so its drawable is polled on its own.
		Host.idleUntil(() -> ((ImageView) first.findViewById(R.id.cardImageView)).getDrawable() != null, 10000);

		// An empty query and a query with no matches both leave the grid empty.
		assertEquals(0, search(activity, "").getAdapter().getItemCount());
		assertEquals(0, search(activity, "zumba").getAdapter().getItemCount());
		// The last row of a full page asks for the next one.
		RecyclerView series = search(activity, "interval");
		// A full page holds 25 results; scrolling to index 24 binds the last row, which fetches
		// the next page and brings the total to 30.
		assertEquals(25, series.getAdapter().getItemCount());
		series.scrollToPosition(24);
		Host.idleUntil(() -> series.getAdapter().getItemCount() == 30, 10000);

		// The top bar's pause still drives the training.
		Host.screen(activity).getView().findViewById(R.id.yt_trainingPause).performClick();
		Host.idleUntil(() -> activity.getProgram().programIsPause(), 5000);
		// Stops the program's timer so that it does not keep running after the test.
		activity.getProgram().cancelTimer();
	}

	@Test
	public void pickedResultPlaysInThePlayerAndBackReturnsToTheSearch() throws Exception {
		MainActivity activity = start();
		startTraining(activity);
		openSearch(activity);
		RecyclerView grid = search(activity, "forest");
		// Only one video matches "forest", so the single child is the one clicked.
		Host.idleUntil(() -> grid.getChildCount() == 1, 10000);
		grid.getChildAt(0).performClick();

		Host.idleUntil(() -> Host.screen(activity) instanceof YouTubeFragment, 5000);
		View player = Host.screen(activity).getView();
		// The player is a WebView, and its shadow records the last URL loaded, which must carry
		// the picked video's id.
		String url = shadowOf((android.webkit.WebView) player.findViewById(R.id.youtube_player_view)).getLastLoadedUrl();
		assertNotNull(url);
		assertTrue(url, url.contains("vaWalk00002"));
		assertEquals("vaWalk00002", activity.getProgram().getYoutubeVideoId());
		// The top bar's first value is the training's remaining time.
		ViewGroup time = (ViewGroup) ((ViewGroup) player.findViewById(R.id.topbarContainer)).getChildAt(1);
		// Remaining time is shown as two-digit minutes and seconds, such as 09:58.
		assertTrue(((TextView) time.getChildAt(0)).getText().toString().matches("\\d\\d:\\d\\d"));

		player.findViewById(R.id.youtubeBack).performClick();
		Host.idleUntil(() -> Host.screen(activity) instanceof YouTubeSearchFragment, 5000);
		// Back returns to the search with the earlier query still in the box.
		assertEquals("forest", ((EditText) Host.screen(activity).getView().findViewById(R.id.searchEditTextYouTube)).getText().toString());
		activity.getProgram().cancelTimer();
	}
}
