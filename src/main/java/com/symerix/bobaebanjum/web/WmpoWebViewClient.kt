/*
 * Routes WebView navigation and page events. tel: links and non-web schemes go to other apps, and
 * everything else loads normally. After each page load it waits a second, notifies the host, and
 * injects onSetAllPermissions while PUSH_EVENT is 0.
 */
package com.symerix.bobaebanjum.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.symerix.bobaebanjum.network.HttpDefine
import com.symerix.bobaebanjum.utils.PreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WmpoWebViewClient(
    private val context: Context,
    private val contractWebviewClient: ContractWebviewClient
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.let {
            when {
                // Returns true even when no dialer exists, so the WebView never tries to load a
                // tel: URL itself.
                request.url.toString().startsWith("tel:") -> {
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    return true
                }

                // Non-web schemes go to other apps; if none handles them, use the browser fallback URL
                !listOf("http", "https").contains(request.url.scheme) -> {
                    // Parses intent-style URIs, extras included; if parsing throws, default
                    // handling applies.
                    val intent = runCatching { Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME) }.getOrNull()
                        ?: return super.shouldOverrideUrlLoading(view, request)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // With component and selector cleared and BROWSABLE added, only activities
                    // accepting browsable intents can match.
                    intent.component = null
                    intent.selector = null
                    try {
                        context.startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()

                        // When no app starts, the page's browser_fallback_url extra loads here
                        // instead; without one, control falls through to default handling.
                        intent.getStringExtra("browser_fallback_url")?.let { url ->
                            view?.loadUrl(url)
                            return true
                        }
                    }
                }
            }
        }

        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // The delay runs off the main thread; the host callback and loadUrl run on Main, as
        // WebView calls require.
        GlobalScope.launch {
            delay(1000L)

            withContext(Dispatchers.Main) {
                contractWebviewClient.onPageFinished()

                if (PreferencesUtil.getPreferenceInt(context, "PUSH_EVENT") == 0) {
                    view?.loadUrl("javascript:onSetAllPermissions()")
                }
            }
        }
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)

        // Enabled only on an exact match with one of four HttpDefine URLs, so an added query
        // string disables it.
        contractWebviewClient.run {
            onSwipeRefreshEnabled(
                url == HttpDefine.main ||
                        url == HttpDefine.mypage ||
                        url == HttpDefine.notify ||
                        url == HttpDefine.order
            )
        }
    }
}
