package com.ralvifen.policylib;

import android.os.Bundle;
import android.webkit.WebView;

import com.db.policylib.Rmidu;

/**
 * The privacy policy (privateRule true) or the user agreement, loaded from the "url" extra.
 */
public class RuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = findViewById(Rmidu.getId("id", "webView"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int getLayoutId() {
        return Rmidu.getId("layout", "activity_rule");
    }

    @Override
    protected String getToolBarTitle() {
        return getIntent().getBooleanExtra("privateRule", false) ? "隐私政策" : "用户协议";
    }
}
