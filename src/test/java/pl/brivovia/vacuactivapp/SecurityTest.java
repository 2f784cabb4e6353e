/*
 * Checks that Security10digits.validateCode10 throws for device DEVICE-0001 both on a ten-digit
 * code it does not accept and on a code of only five digits.
 */
package pl.brivovia.vacuactivapp;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	@Test
	public void wrongTrialCodeIsRejectedForTheDevice() {
		Security10digits security = Security10digits.instance(RuntimeEnvironment.getApplication());
		assertThrows(Exception.class, () -> security.validateCode10("DEVICE-0001", "1234567890"));
		assertThrows(Exception.class, () -> security.validateCode10("DEVICE-0001", "12345"));
	}
}
