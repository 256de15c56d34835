/*
 * Hosts a WebView in a BaseFragment. open() puts the URL into the arguments, and onViewCreated
 * configures the view and loads that URL. One pending file callback is shared by the chrome client
 * and onBaseActivityResult. The picker is launched through requireActivity(), so its result goes
 * to the activity and is answered here in onBaseActivityResult.
 */
package br.com.quarenex.app_components.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import br.com.quarenex.app_components.R
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.router.Router

/**
 * Shows the page given in the "webViewUrl" argument; links in the app's schema go to the Router; a
 * file input of the page opens the system picker, whose result comes back through
 * [onBaseActivityResult].
 */
class WebFragment : BaseFragment() {

    companion object {
        const val WEB_VIEW_URL = "webViewUrl"
        /**
         * onBaseActivityResult matches this code to pick out the file picker's result from any
         * other.
         */
        const val FILE_CHOOSER_REQUEST = 4301

        /**
         * A null url is stored as null, and onViewCreated then loads nothing.
         */
        fun open(url: String?): WebFragment = WebFragment().apply {
            arguments = Bundle().apply { putString(WEB_VIEW_URL, url) }
        }
    }

    /**
     * Null until onViewCreated, so reload does nothing before the view exists.
     */
    private var webView: WebView? = null
    /**
     * Holds the page's pending file request from launching the picker until its result arrives; at
     * most one is kept.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_web, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById<WebView>(R.id.webViewFragment).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Links in the app's own schema are routes, not pages
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                    url?.startsWith("${Router.SCHEMA}://")?.also { if (it) Router.route(context, url) } ?: false
            }
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // An earlier unanswered request is completed with null first, so that page
                    // input is not left waiting.
                    fileCallback?.onReceiveValue(null)
                    fileCallback = filePathCallback
                    // Returning false reports that no chooser was shown.
                    val intent = fileChooserParams?.createIntent() ?: return false
                    requireActivity().startActivityForResult(intent, FILE_CHOOSER_REQUEST)
                    return true
                }
            }
            arguments?.getString(WEB_VIEW_URL)?.let { loadUrl(it) }
        }
    }

    override fun reload() {
        webView?.reload()
    }

    override fun onBaseActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_CHOOSER_REQUEST) {
            // parseResult gives null for a cancelled pick, which still answers the page; clearing
            // the field keeps the callback from being answered twice.
            fileCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            fileCallback = null
        }
    }
}
