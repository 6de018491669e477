/*
 * Checks that StringTracker keeps each string once, in the order added, and is idle only while
 * empty.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringTrackerTest {
	@Test
	public void keepsEachStringOnceAndIsIdleOnlyWhenEmpty() {
		StringTracker t = new StringTracker();
		boolean idle = t.isIdle();
		t.addIfAbsent("a");
		t.addIfAbsent("a");
		t.addIfAbsent("b");
		assertEquals("true false [a, b]", idle + " " + t.isIdle() + " " + t.items);
	}
}
