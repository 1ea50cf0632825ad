/*
 * Shows the URL from the launching Intent's "url" extra in a WebView with JavaScript and DOM
 * storage enabled and a user agent taken from shared preferences. A plain WebViewClient keeps
 * every navigation inside this WebView. WebChromeClientCustom handles page fullscreen requests,
 * such as video: it lays the page's view over the whole window and hides the system bars. On exit
 * it puts back the bar flags it saved.
 */
package id.lanviza.pro.sport303vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class InnerBrowser extends Activity {

    WebView myWebView;
    /**
     * Hides the status and navigation bars and lays content out beneath them. IMMERSIVE without
     * STICKY lets a swipe bring the bars back, which fires the listener set in onShowCustomView.
     */
    private static final int FULL_SCREEN_SETTING =
            View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_browser);

        Intent i = getIntent();
        String url = i.getStringExtra("url");

        myWebView = findViewById(R.id.webview);
        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        myWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        SharedPreferences prefs = getSharedPreferences("external_data", MODE_PRIVATE);
        // Falls back to "" when no "user_agent" has been saved; WebView treats an empty user-agent
        // string as a request for its default.
        String external_ua = prefs.getString("user_agent","");
        myWebView.getSettings().setUserAgentString(external_ua);
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.setWebViewClient(new WebViewClient());

        WebChromeClientCustom customChrome = new WebChromeClientCustom();
        myWebView.setWebChromeClient(customChrome);

        myWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity instead of going back through the page history.
        finish();
    }

    private class WebChromeClientCustom extends WebChromeClient {
        /**
         * Non-null only while a fullscreen view is attached to the decor view; onShowCustomView
         * checks it to tell whether one is already showing.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            // Tells WebView that fullscreen has ended; the callback is then cleared so it is only
            // invoked once.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
            // Runs after the saved orientation is restored, so the final requested orientation is
            // always SCREEN_ORIENTATION_USER.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        /**
         * Called whenever system UI visibility changes. It stretches the custom view to full size
         * again and reapplies the fullscreen flags, which hides the bars again after the user
         * swipes them in.
         */
        public void updateControls() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCustomView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;

            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;

            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

            mCustomView.setLayoutParams(layoutParams);
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second fullscreen request while one is showing closes the current view rather than
            // showing the new one.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // Saved before the flags and orientation change, so onHideCustomView can restore them.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();

            this.mCustomViewCallback = callback;

            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            this.mCustomView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    updateControls();
                }
            });
        }
    }
}
