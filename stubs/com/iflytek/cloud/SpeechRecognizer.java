// Stand-in for iFlytek's SpeechRecognizer (com.iflytek.cloud): speech recognition. It "hears" the text the
// system property ola.speech.text gives and delivers it, on the main looper, as one final iFlytek-style JSON
// result ({"sn":1,"ls":true,"ws":[{"cw":[{"w":TEXT}]}]}); unset, it reports a no-speech error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (listener != null) {
			MAIN.post(() -> listener.onInit(0));
		}
		return new SpeechRecognizer();
	}

	/** Parameters change nothing here. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		MAIN.post(() -> {
			listener.onBeginOfSpeech();
			listener.onEndOfSpeech();
			RecognizerResult result = heard();
			if (result != null) {
				listener.onResult(result, true);
			} else {
				listener.onError(noSpeech());
			}
		});
		return 0;
	}

	public void cancel() {
	}

	public boolean destroy() {
		return true;
	}

	/** The result for ola.speech.text, or null when it is unset. */
	private static RecognizerResult heard() {
		String text = System.getProperty("ola.speech.text");
		if (text == null || text.isEmpty()) {
			return null;
		}
		try {
			JSONObject word = new JSONObject().put("w", text);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
			return new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true)
					.put("ws", new JSONArray().put(ws)).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SpeechError noSpeech() {
		return new SpeechError(10118, "您好像没有说话哦.");
	}
}
