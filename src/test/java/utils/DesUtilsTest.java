/*
 * Checks that DesUtils.encrypt changes the text and that decrypt restores it only with the same
 * key; a different key gives something else back.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DesUtilsTest {

	@Test
	public void storedSecretComesBackOnlyWithItsKey() {
		String stored = DesUtils.encrypt("secret-123", "user-key");
		assertNotEquals("secret-123", stored);
		assertEquals("secret-123", DesUtils.decrypt(stored, "user-key"));
		assertNotEquals("secret-123", DesUtils.decrypt(stored, "otherkey"));
	}
}
