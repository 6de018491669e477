package com.qihoo.gamecenter.sdk.in.obfuscate;

import java.util.ArrayList;

public final class StringTracker {
	ArrayList items;
	private boolean mLocked;

	public StringTracker() {
		this.items = new ArrayList();
		this.mLocked = false;
	}

	public final void addIfAbsent(String value) {
		if (!this.items.contains(value))
			this.items.add(value);
	}

	public final boolean isIdle() {
		return (!(this.mLocked)) && (this.items.size() == 0);
	}
}
