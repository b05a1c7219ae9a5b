/*
 * Data binding adapters for the splash image, the web view and pull-to-refresh. The splash adapter
 * reads the SPLASH_PATH preference. When that is empty it shows the bundled drawable and hands
 * imageUrl to ImageDownloadUtil; otherwise it loads the stored path with Glide. The web view
 * adapter copies the UUID and TOKEN preferences into cookies for the url before loading it.
 */
package com.symerix.bobaebanjum.adapter

import android.util.TypedValue
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageView

import androidx.databinding.BindingAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.symerix.bobaebanjum.R
import com.symerix.bobaebanjum.utils.ImageDownloadUtil
import com.symerix.bobaebanjum.utils.PreferencesUtil

object DataBindingAdapter {

    @BindingAdapter("imageUrl")
    @JvmStatic
    fun createBitmap(imageView: ImageView, imageUrl: String?) {
        val context = imageView.context
        val splashPath = PreferencesUtil.getPreferenceString(context, "SPLASH_PATH")

        // An empty or missing SPLASH_PATH selects the bundled image, and this bind never displays
        // imageUrl itself.
        if (splashPath.isNullOrEmpty()) {
            // 기본 splash 로딩
            val typedValue = TypedValue()
            // With resolveRefs true, typedValue.string holds the resource's file path, so a path
            // ending in .gif picks Glide's GIF decoding over setImageResource.
            context.resources.getValue(R.drawable.ic_img_splash, typedValue, true)
            if (typedValue.string.toString().contains("gif")) {
                Glide.with(context)
                    .asGif()
                    .load(R.drawable.ic_img_splash)
                    .centerCrop()
                    .into(imageView)
            } else {
                imageView.setImageResource(R.drawable.ic_img_splash)
            }

            // url이 있을 때만 다운로드 시도
            imageUrl?.let {
                ImageDownloadUtil(context).downloadImage(it)
            }

        } else {
            // 기존 파일 로딩
            if(splashPath.contains("gif")) {
                Glide.with(context)
                    .asGif()
                    .load(splashPath)
                    .centerCrop()
                    .into(imageView)
            } else {
                Glide.with(context)
                    .asBitmap()
                    .centerCrop()
                    .load(splashPath)
                    .centerCrop()
                    .into(imageView)
            }
        }
    }

    @BindingAdapter("loadUrl")
    @JvmStatic
    fun loadUrl(webView : WebView, url: String){
        val uuid = PreferencesUtil.getPreferenceString(webView.context,"UUID")
        val token = PreferencesUtil.getPreferenceString(webView.context,"TOKEN")

        // Cookies are set before loadUrl so that the first request already carries them, and an
        // empty preference adds no cookie.
        if (!uuid.isNullOrEmpty()) {
            CookieManager.getInstance().setCookie(url, "deviceId = $uuid")
        }

        if (!token.isNullOrEmpty()) {
            CookieManager.getInstance().setCookie(url, "token = $token")
        }

        webView.loadUrl(url)
    }

    @BindingAdapter("refresh","listener")
    @JvmStatic
    fun swipeRefresh(swipeRefreshLayout: SwipeRefreshLayout, isRefresh : Boolean, function: () -> Unit){
        // When refresh is false, only the gesture is disabled, and the listener is still attached.
        swipeRefreshLayout.isEnabled = isRefresh
        swipeRefreshLayout.setOnRefreshListener {
            function()
            swipeRefreshLayout.isRefreshing=false
        }
    }

}
