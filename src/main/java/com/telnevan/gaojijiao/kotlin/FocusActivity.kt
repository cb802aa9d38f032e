/*
 * Hosts a full-screen AgentWeb page whose address comes from the launching intent's "url" extra,
 * after passing it through Urls.getBaseUrlPathNoAll. Links that GetIconByFileName recognises as
 * files go to PreviewActivity instead of loading in the page. Page scripts can call a bridge named
 * "android" to close this screen, optionally asking the main page to switch tabs over RxBus. The
 * web view's pause, resume and destroy calls follow the activity lifecycle.
 */
package com.telnevan.gaojijiao.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout

import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.event.MainPageTabChangeEvent
import com.telnevan.gaojijiao.file.GetIconByFileName
import com.telnevan.gaojijiao.file.PreviewActivity
import com.telnevan.gaojijiao.utils.RxBus
import com.telnevan.gaojijiao.utils.Urls
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient

class FocusActivity : Activity() {
    var mAgentWeb: AgentWeb? = null
    var url: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_focus)
        url = Urls.getBaseUrlPathNoAll(intent.getStringExtra("url"))
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.linearLayout), LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebViewClient(object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return when {
                        // file links open in the preview screen instead of the web view
                        GetIconByFileName.isFile(request?.url.toString()) -> {
                            val intent = Intent(this@FocusActivity, PreviewActivity::class.java)
                            intent.putExtra("data", request?.url.toString())
                            startActivity(intent)
                            // Returning true marks the navigation as handled, so the web view
                            // stays on the current page while the preview opens; false lets the
                            // web view load the link itself.
                            true
                        }
                        else -> false
                    }
                }
            })
            .createAgentWeb()
            .ready()
            .go(url)
        // Background colour 0 is fully transparent in ARGB, so both the web view and its parent
        // layout show what lies behind them.
        setViewTouMing(mAgentWeb?.webCreator?.webView!!)
        setViewTouMing(mAgentWeb?.webCreator?.webParentLayout!!)
        if (mAgentWeb?.jsInterfaceHolder != null) {
            mAgentWeb!!.jsInterfaceHolder
                .addJavaObject("android", AndroidInterface(mAgentWeb!!, this))

        }
    }

    // back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    override fun onPause() {
        // The double-bang assumes onCreate built mAgentWeb; the same holds in onResume and
        // onDestroy.
        mAgentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb!!.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb!!.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    /**
     * Being an inner class gives the bridge methods access to this activity's setResult and
     * finish.
     */
    inner class AndroidInterface constructor(agentWeb: AgentWeb, context: Context) {
        @JavascriptInterface
        fun openPage(pageIndex :Int){
            // The activity finishes before the event is posted; a subscriber to
            // MainPageTabChangeEvent then receives pageIndex unchanged.
            setResult(Activity.RESULT_OK)
            finish()
            RxBus.getDefault().post(MainPageTabChangeEvent(pageIndex))
        }
        @JavascriptInterface
        fun closeWindow(){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
    private fun setViewTouMing(view: View) {
        view.setBackgroundColor(0)
    }


}
