package com.jallatix.android;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad service's tracking, which is not in this repository: it keeps each pushed
 * action with its id, in order, instead of sending it.
 */
public class JallaTixTrackModule {
	private static final JallaTixTrackModule INSTANCE = new JallaTixTrackModule();

	public final List<Map.Entry<Integer, JallaTixAction>> pushed = new ArrayList<>();

	public static JallaTixTrackModule getInstance() {
		return INSTANCE;
	}

	public void pushJallaTixAction(int actionId, JallaTixAction action) {
		pushed.add(new AbstractMap.SimpleEntry<>(actionId, action));
	}
}
