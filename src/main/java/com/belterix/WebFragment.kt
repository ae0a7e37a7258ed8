/*
 * Hosts a WebView that shows the page whose address arrives under "web" in the fragment arguments,
 * with a progress overlay that stays until loading ends. onCreate reads the address, and
 * onViewCreated loads it, configures the WebView settings and installs the callbacks. The chrome
 * client hides the overlay when progress reaches 100, and the view client hides it when a page
 * finishes. Links the page follows load in the same WebView.
 */
package com.belterix

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment

class WebFragment : Fragment() {

    /**
     * Empty until onCreate fills it from the arguments; onViewCreated reads it afterwards, because
     * onCreate runs before the view is created.
     */
    var webUrl = ""
    private lateinit var progressBar: RelativeLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments
        // Callers must put a "web" string in the arguments, as MainActivity does; without one, the
        // !! throws and the fragment fails to create.
        webUrl = bundle?.getString("web")!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before the clients are installed, since both callbacks read progressBar.
        progressBar = view.findViewById(R.id.progressBar)
        this
            .requireView()
            .findViewById<WebView>(R.id.webView)
            .loadUrl(webUrl)
        this
            .requireView()
            .findViewById<WebView>(R.id.webView)
            .settings
            .javaScriptEnabled = true
        this
            .requireView()
            .findViewById<WebView>(R.id.webView)
            .settings
            .useWideViewPort = true
        this
            .requireView()
            .findViewById<WebView>(R.id.webView)
            .settings
            .loadWithOverviewMode = true
        this
            .requireView()
            .findViewById<WebView>(R.id.webView)
            .settings
            .builtInZoomControls = true
        // Pinch zoom remains available through builtInZoomControls, while the on-screen zoom
        // buttons stay hidden.
        this.requireView().findViewById<WebView>(R.id.webView).settings
            .displayZoomControls = false
        this
            .requireView()
            .findViewById<WebView>(R.id.webView)
            .settings
            .domStorageEnabled = true


        this.requireView().findViewById<WebView>(R.id.webView)
            .webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Hides the overlay only at full progress; the visibility check turns later calls
                // into no-ops.
                if (newProgress == 100) {
                    if (progressBar.visibility == View.VISIBLE)
                        progressBar.visibility = View.GONE
                }
            }
        }

        this.requireView().findViewById<WebView>(R.id.webView)
            .webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (progressBar.visibility == View.VISIBLE)
                    progressBar.visibility = View.GONE
            }

            // Returning true keeps the WebView from handling the navigation itself, so on API 21
            // and up the URL is loaded explicitly from request.url. The chrome client is then
            // replaced by a plain one, so from the first followed link onward only onPageFinished
            // hides the overlay.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.url.toString())
                }
                this@WebFragment
                    .requireView()
                    .findViewById<WebView>(R.id.webView)
                    .webChromeClient = WebChromeClient()
                return true
            }
        }
    }
}
