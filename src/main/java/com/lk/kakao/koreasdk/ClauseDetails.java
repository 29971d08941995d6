/*
 * Activity that shows one web page, whose address arrives in the "url" intent extra. The page sits
 * in a window sized to 70% of screen width and 90% of screen height. Views are found by tag rather
 * than by id, and both the close view and the back key finish the activity.
 */
package com.lk.kakao.koreasdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.taldatec.ss.R;
import com.taltevel.helper.utils.Logger;

public class ClauseDetails extends Activity implements View.OnClickListener {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra("url");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // Integer division truncates; on a 1080x1920 screen this gives a 756 by 1728 pixel window.
        int dialog_width = screenWidth * 7 / 10;
        int dialog_height = screenHeight * 9 / 10;


        View view = getLayoutInflater().inflate(R.layout.lk_korea_clause_details, null);
        mWebView = (WebView) view.findViewWithTag("lk_korea_clause_details");
        view.findViewWithTag("lk_kakao_close").setOnClickListener(this);
        setContentView(view, new RelativeLayout.LayoutParams(dialog_width, dialog_height));

        showRegulations(url, mWebView);
    }

    /**
     * Sets UTF-8 as the default encoding, turns zoom off and shrinks the text before loading. Any
     * exception from loadUrl is only logged, so the activity stays open.
     */
    private void showRegulations(String serverUrl, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
        settings.setTextSize(WebSettings.TextSize.SMALLER);
        try {
            webView.loadUrl(serverUrl);
        } catch (Exception e) {
            Logger.d("Show clause details Exception：" + e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, then still passes the event on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
