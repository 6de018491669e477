/*
 * Collects distinct strings in insertion order and reports idle only when the list is empty and
 * the lock flag is false.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import java.util.ArrayList;

public final class StringTracker {
	ArrayList<String> items;
	private boolean mLocked;

	public StringTracker() {
		this.items = new ArrayList<String>();
		this.mLocked = false;
	}

	public final void addIfAbsent(String value) {
		if (!this.items.contains(value))
			this.items.add(value);
	}

	public final boolean isIdle() {
		return !this.mLocked && this.items.size() == 0;
	}
}
