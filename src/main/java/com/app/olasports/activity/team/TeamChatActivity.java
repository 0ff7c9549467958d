/*
 * Shows a team chat web page inside a WebView and closes itself when the page's script asks it to.
 * onCreate sets up the view, including a progress display in the title bar, in-view link handling
 * and the WebView settings. It then builds the page address from the "tid" extra and the logged-in
 * user's id, registers the "hxchat" script bridge and loads the page. onDestroy blanks, detaches
 * and destroys the WebView.
 */
package com.app.olasports.activity.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.olasports.R;
import com.app.olasports.utils.LoginUtils;

// 球队聊天页面
public class TeamChatActivity extends Activity{

	/**
	 * Created in onCreate and torn down in onDestroy, so it is valid only between those two calls.
	 */
	private WebView wv_web;
	private String tid;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.team_chat_activity);
		wv_web = (WebView) findViewById(R.id.wv_web);
		 // 加载进度
        wv_web.setWebChromeClient(new WebChromeClient() {
            @SuppressWarnings("deprecation")
			public void onProgressChanged(WebView view, int progress) {
                TeamChatActivity.this.setTitle("页面加载中，请稍候..." + progress + "%");
                // Activity.setProgress works on a 0–10000 scale, so the 0–100 WebView progress is
                // multiplied by 100; for example 45% becomes 4500.
                TeamChatActivity.this.setProgress(progress * 100);
                // At 100% the loading text is replaced by the app name, so the title never stays
                // stuck on "100%".
                if(progress == 100){
                	TeamChatActivity.this.setTitle(R.string.app_name);
            	}
            	
            }
        });

        wv_web.setWebViewClient(new WebViewClient(){

        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        		Log.d("jack",description + "     " + errorCode + "   " + failingUrl);
        	}

        	// Loading every navigated URL into this same view and returning true keeps links
        	// inside the activity instead of handing them to an external browser.
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		view.loadUrl(url);
				return true;
        	}
        	
        });
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setTextZoom(100);
		wv_web.setScrollbarFadingEnabled(true);
        wv_web.setScrollBarStyle(0);
		webSettings.setDefaultTextEncodingName("GBK");
        wv_web.setMapTrackballToArrowKeys(true); // use trackball directly
        // Enable the built-in zoom
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, before going to the
        // network; the cache is wiped in onDestroy.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDisplayZoomControls(false);
        wv_web.setFocusable(true);
        wv_web.setFocusableInTouchMode(true);
        wv_web.setClickable(true);
        wv_web.setLongClickable(true);
		
		tid = getIntent().getStringExtra("tid");
		// If the "tid" extra is missing, string concatenation puts the text "null" into the path.
		String url = "http://sportsclub.example/api/hxChat/team/" + tid + "?uid=" + LoginUtils.getUserId(this);
		Log.d("jack",url);
		
		// Registered before loadUrl so that the page's scripts can already see the "hxchat" object
		// on first load.
		wv_web.addJavascriptInterface(new JavascriptInterface(), "hxchat");
		
		wv_web.loadUrl(url);
	}
	
	@Override
	protected void onDestroy() {
		String html = "";
		// Loading an empty document first stops the current page's activity before the view is
		// cleared, detached from its parent and destroyed.
		wv_web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		wv_web.clearCache(true);
		wv_web.destroyDrawingCache();
		if (wv_web.getParent() instanceof ViewGroup) {
			((ViewGroup) wv_web.getParent()).removeView(wv_web);
		}
		wv_web.destroy();
		finish();
		super.onDestroy();
	}
	
	// 供页面JS调用，关闭聊天页面
	class JavascriptInterface {
		/**
		 * Both bridge methods only finish the activity; the annotation is what exposes each method
		 * to page JavaScript on API 17 and later.
		 */
		@android.webkit.JavascriptInterface
        public void hxchatSx() {
			TeamChatActivity.this.finish();
        }
        
		@android.webkit.JavascriptInterface
        public void hxchatExit() {
			TeamChatActivity.this.finish();
        }
    }
	
}
