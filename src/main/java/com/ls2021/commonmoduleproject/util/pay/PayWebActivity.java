/*
 * Shows a payment page in a WebView, loaded from the url extra with a Referer header taken from
 * the referer extra. However the screen is destroyed, it calls the static listener's
 * payStatusQuery so the caller can check the order. The cashier test relies on this to see both
 * the unpaid and the paid result.
 */
package com.ls2021.commonmoduleproject.util.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.activity.BaseActivity;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台网页：带 Referer 打开 url，离开页面时通知调用方查询订单状态。
 */
public class PayWebActivity extends BaseActivity {
    /**
     * Static, so a caller can register before the activity starts; it stays set across activity
     * instances until it is replaced.
     */
    private static OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void payStatusQuery();
    }

    public static void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_web);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);

        ((TextView) findViewById(R.id.tv_base_title)).setText("支付");
        ImageView iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages the site navigates to inside this WebView instead of
        // passing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", getIntent().getStringExtra("referer"));
        webView.loadUrl(getIntent().getStringExtra("url"), headers);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This fires on every destroy, paid or not, so the listener must query the order rather
        // than assume success.
        if (onItemClickListener != null) {
            onItemClickListener.payStatusQuery();
        }
    }
}
