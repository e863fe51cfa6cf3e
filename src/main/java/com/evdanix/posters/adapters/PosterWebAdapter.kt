/*
 * Shows one web page as the single item of a RecyclerView adapter; each bind reloads url into the
 * holder's WebView.
 */
package com.evdanix.posters.adapters

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView

/** The poster page as the one item of a list: a WebView that loads url. */
class PosterWebAdapter(private val url: String) : RecyclerView.Adapter<PosterWebAdapter.WebHolder>() {

    class WebHolder(val webView: WebView) : RecyclerView.ViewHolder(webView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebHolder {
        val webView = WebView(parent.context)
        /**
         * The page is full width, and its height follows the loaded content.
         */
        webView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        webView.settings.javaScriptEnabled = true
        /**
         * A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
         * another app.
         */
        webView.webViewClient = WebViewClient()
        return WebHolder(webView)
    }

    override fun onBindViewHolder(holder: WebHolder, position: Int) {
        holder.webView.loadUrl(url)
    }

    override fun getItemCount(): Int = 1
}
