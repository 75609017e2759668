/*
 * Asserts fixed results from Utilities: two millisecond-to-timer strings, such as 3725000 ms
 * giving "1:2:05", and one value from each progress conversion.
 */
package com.app.osi.MotivateMitra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {

	Utilities utils = new Utilities();

	@Test
	public void conversionsMatchTheirComments() {
		assertEquals("1:2:05", utils.milliSecondsToTimer(3725000));
		assertEquals("2:05", utils.milliSecondsToTimer(125000));
		assertEquals(25, utils.getProgressPercentage(1999, 4000));
		assertEquals(2000, utils.progressToTimer(50, 5500));
	}
}
