/*
 * Checks that StoreConfig keeps one row per key, that a later save under the same key replaces its
 * value, and that deleting a group drops that group's rows, all as seen by a fresh instance after
 * the singleton is reset.
 */
package pl.brivovia.vacuactivapp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import pl.brivovia.va.dao.DBConfig;

@RunWith(RobolectricTestRunner.class)
public class StoreConfigTest {
	@Test
	public void rowsAreSavedByKeyAndSurviveARestart() {
		StoreConfig store = StoreConfig.getInstance(RuntimeEnvironment.getApplication());
		store.saveConfigItem(new DBConfig(0L, "CONFIG_PINCODE", "", "1111", 0));
		store.saveConfigItem(new DBConfig(0L, "CONFIG_LANGUAGE", "", "Polski", 0));
		// Same key as the first save; the test expects "2222" back and only two rows, so a
		// repeated key must replace the row rather than add one.
		store.saveConfigItem(new DBConfig(0L, "CONFIG_PINCODE", "", "2222", 0));
		store.saveConfigItem(new DBConfig(0L, "video0", "VIDEO", "a", 0));
		store.deleteConfigGroup("VIDEO");

		// Clearing the cached singleton makes getInstance build a new store, so the checks below
		// read what that new instance loads, not the old one's memory.
		ReflectionHelpers.setStaticField(StoreConfig.class, "mInstance", null);
		StoreConfig restarted = StoreConfig.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("2222", restarted.getConfigItemValue("CONFIG_PINCODE", ""));
		assertEquals("Polski", restarted.getConfigItemValue("CONFIG_LANGUAGE", ""));
		// Two rows are left: the pincode row, saved twice, and the language row, because video0
		// went with the VIDEO group.
		assertEquals(2, restarted.configList().size());
		assertNull(restarted.getConfigItem("video0"));
	}
}
