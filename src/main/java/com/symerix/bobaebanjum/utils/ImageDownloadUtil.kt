/*
 * Downloads an image by URL with Glide and saves it in the app cache directory under the URL's
 * last path segment, then stores the saved path in preferences under SPLASH_PATH. GIFs are kept as
 * their raw encoded bytes, so the animation survives. Every other format is decoded to a bitmap
 * and re-encoded as PNG. Loading is asynchronous: the file and the preference change only once
 * onResourceReady runs, and nothing is written if the load never delivers a resource.
 */
package com.symerix.bobaebanjum.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

class ImageDownloadUtil(private val context: Context) {

    fun downloadImage(url: String) {
        // The extension is the text after the last dot and the name is the text after the last
        // slash; for example, .../img/splash.gif gives ext "gif" and fileName "splash.gif". The
        // comparison is case-sensitive, so "GIF" takes the bitmap path.
        val splitUrl = url.split(".")
        val ext = splitUrl[splitUrl.size - 1]
        val splitFileName = url.split("/")
        val fileName = splitFileName[splitFileName.size - 1]

        if(ext == "gif") {
            Glide.with(context)
                .asGif()
                .load(url)
                .centerCrop()
                .into(object : CustomTarget<GifDrawable>() {
                    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {

                        File(context.cacheDir.path, fileName).let { file ->
                            file.createNewFile()
                            FileOutputStream(file).use {
                                // The GIF drawable's buffer holds the encoded data. A duplicate is
                                // cleared so its position is 0 and its limit is the capacity,
                                // which lets all bytes be read without moving the shared buffer's
                                // own position.
                                val buffer = resource.buffer
                                val bytes = ByteArray(buffer.capacity())
                                (buffer.duplicate().clear() as ByteBuffer).get(bytes)
                                it.write(bytes, 0, bytes.size)
                            }
                            // A second download with the same file name overwrites the earlier
                            // file: createNewFile just returns false if the file exists, and
                            // FileOutputStream truncates it.
                            PreferencesUtil.setPreferenceString(context, PreferencesUtil.SPLASH_PATH, file.path)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            // Bitmaps are requested at their original size with Glide's disk cache turned off.
            Glide.with(context)
                .asBitmap()
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(object : CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        File(context.cacheDir.path, fileName).let { file ->
                            file.createNewFile()
                            FileOutputStream(file).use {
                                // PNG is lossless, so quality 100 has no effect; the file keeps
                                // the URL's name even when its content is now PNG.
                                resource.compress(Bitmap.CompressFormat.PNG, 100, it)
                            }
                            PreferencesUtil.setPreferenceString(context, PreferencesUtil.SPLASH_PATH, file.path)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }
}
