/*
 * Waits for the home screen and then for the device sync, each under its own 30000 limit, so the
 * texts and the picture show the synced home screen.
 */
package pl.brivovia.vacuactivapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the Application and MainActivity under Robolectric with the
 * host's part done, runs until the home screen shows, prints the screen and its texts, and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity activity = Host.start().get();
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment, 30000);
		Host.idleUntil(() -> activity.getDevice().isSynch(), 30000);
		System.out.println("Screen: " + Host.screen(activity).getClass().getName());
		printTexts(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		// The decor view is drawn into an ARGB_8888 bitmap of its laid-out size, rendered by
		// Robolectric's native graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist;
		// PNG ignores the quality value 100.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		// Depth-first; only TextViews that are shown and have non-empty text are printed, which
		// includes subclasses such as buttons and edit fields.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
