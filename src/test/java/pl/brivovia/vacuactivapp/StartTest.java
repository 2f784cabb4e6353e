/*
 * Boots the app through Host.start and waits, with a limit of 30000, for its current screen to
 * become a MainFragment.
 */
package pl.brivovia.vacuactivapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherStartsMainActivityOnTheHomeScreen() throws Exception {
		MainActivity activity = Host.start().get();
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment, 30000);
	}
}
