package com.jallatix.android;

import android.os.Bundle;

/**
 * Stand-in for the ad service's tracking action, which is not in this repository: the values of
 * one event in params.
 */
public class JallaTixAction {
	public final Bundle params = new Bundle();
}
