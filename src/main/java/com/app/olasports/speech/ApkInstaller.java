package com.app.olasports.speech;

import android.app.Activity;

/**
 * Made by the voice-search screens when they start; they call nothing on it.
 */
public class ApkInstaller {

	private Activity activity;

	public ApkInstaller(Activity activity) {
		this.activity = activity;
	}
}
