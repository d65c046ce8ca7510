/*
 * Loads a web page into a toolbar screen: the page address and an optional title come from the
 * launching intent's extras, and the title is shown in the action bar when present.
 */
package com.synerix.android.mix.recorderpro.ui.web

import android.os.Bundle
import android.webkit.WebView
import app.main.ToolbarActivity
import com.xuq.recorder.R

class WebActivity : ToolbarActivity() {
    /**
     * A missing title yields null, but a non-String value throws IllegalArgumentException on first
     * access.
     */
    private val webTitle: String? by lazy {
        val value = intent.extras?.get("extra_web_title")
        if (value != null && value !is String) {
            throw IllegalArgumentException("Couldn't find extra with key \"extra_web_title\" from type ${String::class.java.canonicalName}")
        }
        value as String?
    }

    /**
     * Unlike the title, a missing url also throws, because null fails the String check.
     */
    private val url: String by lazy {
        val value = intent.extras?.get("extra_web_url")
        if (value !is String) {
            throw IllegalArgumentException("Couldn't find extra with key \"extra_web_url\" from type ${String::class.java.canonicalName}")
        }
        value
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webTitle?.let { setActionBarTitle(it) }
        setHomeAsUp()
        setContentView(R.layout.activity_web)
        // An empty url passes the extra check, so it is rejected here after the layout is set.
        if (url.isEmpty()){
            throw IllegalStateException("url is empty")
        }
        findViewById<WebView>(R.id.wvWeb).apply {
            loadUrl(this@WebActivity.url)
        }
    }
}
