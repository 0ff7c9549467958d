// Stand-in for iFlytek's RecognizerDialog (com.iflytek.cloud.ui): recognition with iFlytek's own dialog.
// show() shows no window; it hands on, on the main looper, what SpeechRecognizer hears
// (ola.speech.text, else a no-speech error).
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {
	private final SpeechRecognizer mRecognizer;
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, InitListener listener) {
		mRecognizer = SpeechRecognizer.createRecognizer(context, listener);
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		mRecognizer.startListening(new RecognizerListener() {
			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				mListener.onResult(results, isLast);
			}

			@Override
			public void onError(SpeechError error) {
				mListener.onError(error);
			}

			@Override
			public void onBeginOfSpeech() {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onVolumeChanged(int volume) {
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		});
	}
}
