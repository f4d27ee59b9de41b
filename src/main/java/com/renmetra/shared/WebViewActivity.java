/*
 * Overlays a web page on the current game activity, sized and placed as percentages of the screen,
 * with a close button at the page's top-left corner. show first removes any earlier overlay
 * through hide, then inflates a layout, configures the WebView, loads the URL and adds the view
 * over the activity's content. hide detaches the view, clears and destroys the WebView, and tells
 * native code the web view closed even if nothing was shown. The state is held in static fields,
 * so only one overlay exists at a time. manTianGuoHai sends a synthetic tap to a view.
 */
package com.renmetra.shared;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WebViewActivity {

    public static Cocos2dxActivity mContext = null;
    public static View mView = null;
    public static WebView mWebView = null;
    public static int wvWidth = 0, wvHeight= 0;
    public static ImageButton mBtnClose = null;

    public static void show(String strUrl, int centerX, int centerY, int width, int height, boolean isClearColor) {

        hide();
        mContext = GlobalVariables.currentGameActivity;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        // Width and height are percentages of the screen: width 50 on a 1280-pixel-wide screen
        // gives 640 pixels.
        wvWidth = (int)(width / 100.0 * w_screen);
        wvHeight = (int)(height / 100.0 * h_screen);

        // centerX is a percentage from the left; centerY is a percentage from the bottom, flipped
        // into Android's top-down y. On a 1280x720 screen with center 50,50 and size 50,50:
        // wvWidth 640, wvHeight 360, X = 640 - 320 = 320, Y = 720 - 360 - 180 = 180.
        float wvPosX = (float)(centerX / 100.0 * w_screen - wvWidth / 2.0);
        float wvPosY = (float)(h_screen - centerY / 100.0 * h_screen - wvHeight / 2.0);

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        mView = layoutInflater.inflate(ResourceManager.getLayoutId("activity_web_view"), null);
        mWebView = mView.findViewById(ResourceManager.getId("webView"));

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();


        relativeParams.width = wvWidth;
        relativeParams.height = wvHeight;

        mWebView.setLayoutParams(relativeParams);
        if(isClearColor) {

            // An ARGB colour with partial alpha over black RGB.
            mWebView.setBackgroundColor(0x77000000);
        }
        mWebView.setX(wvPosX);
        mWebView.setY(wvPosY);
        // scale relative to a 720 pixel high layout
        mWebView.setInitialScale((int)(h_screen / 720.0 * 100));

        mWebView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);     //支持js
        // Cached resources are used whenever present, even if stale; the network is used only on a
        // cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //设置不用系统浏览器打开,直接显示在当前Webview
        mWebView.setWebViewClient(new WebViewClient() {
            private WebView view;
            private String url;
            private Bitmap favicon;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView; returning true tells WebView the
                // app has handled it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                this.view = view;
                this.url = url;
                this.favicon = favicon;
                super.onPageStarted(view, url, favicon);
            }
        });
        // hide paused the timers of every web view in the process; the new page needs them.
        mWebView.resumeTimers();
        //加载url
        mWebView.loadUrl(strUrl);

        //关闭按钮
        mBtnClose = mView.findViewById(ResourceManager.getId("btn_close"));
        mBtnClose.setX(wvPosX);
        mBtnClose.setY(wvPosY);
        mBtnClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                hide();
            }
        });
        // MATCH_PARENT makes the inflated container cover the activity; the WebView and button sit
        // inside it at the computed offsets.
        mContext.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    static public void hide() {

        if(mView != null) {

            // show attached the view with addContentView, so its parent is the activity's content
            // frame.
            ViewGroup vg = (ViewGroup) mView.getParent();
            vg.removeView(mView);
            mView = null;

            if (mWebView != null) {
                mWebView.clearHistory();
                mWebView.clearCache(true);
                // Loading about:blank before destroy stops the current page.
                mWebView.loadUrl("about:blank");
                mWebView.freeMemory();
                mWebView.pauseTimers();
                mWebView.destroy();
                mWebView = null;
            }
        }

        // Runs even when nothing was shown, including the call made at the start of every show.
        JniBridge.sendWebViewCloseMsg();
    }

    static public void manTianGuoHai(View view, float x, float y) {

        // Builds a down event and an up event at the same x,y, with the up event stamped 1000 ms
        // later. Both are delivered straight to the view's onTouchEvent and then recycled back to
        // the MotionEvent pool.
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        downTime += 1000;
        MotionEvent upEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);

        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);

        downEvent.recycle();
        upEvent.recycle();
    }
}
