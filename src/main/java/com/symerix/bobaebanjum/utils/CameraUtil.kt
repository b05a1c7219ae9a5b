/*
 * Starts either a camera capture or a gallery pick for a host Activity, first asking for the
 * matching runtime permission if it is missing. Request code 12 marks the camera path and 13 the
 * gallery path. Each code is used both for the permission request and for the activity started, so
 * the host's result callbacks must route on these numbers. For a capture, a temporary JPEG is
 * created in the app's external pictures directory and exposed through FileProvider as the
 * camera's output. Its path goes to MainActivity before the camera starts.
 */
package com.symerix.bobaebanjum.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.symerix.bobaebanjum.R
import com.symerix.bobaebanjum.activity.MainActivity
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CameraUtil(private val activity: Activity) {

    fun checkPermission(isCaptureEnabled: Boolean) {
        if(isCaptureEnabled) {
            if(activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) dispatchTakePictureIntent()
            else activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), 12)
        } else {
            // From Android 13 (TIRAMISU) picking images needs READ_MEDIA_IMAGES, while older
            // versions need READ_EXTERNAL_STORAGE; both requests share code 13.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    galleryIntent()
                } else {
                    activity.requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), 13)
                }

            } else {
                if(activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    galleryIntent()
                } else {
                    activity.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 13)
                }
            }

        }
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity yields null when no app can handle the capture intent; then no file is
        // created and nothing is started.
        takePictureIntent.resolveActivity(activity.packageManager)?.also {
            // If the temporary file cannot be created, the IOException is swallowed and the camera
            // is not launched.
            val photoFile: File? = try {
                createImageFile()
            } catch (ex: IOException) {
                null
            }
            photoFile?.also {
                // The file is handed over as a content URI under the authority string from
                // resources, so the camera app can write into it.
                val photoURI: Uri = FileProvider.getUriForFile(
                    activity,
                    activity.getString(R.string.file_provider_authorities),
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                activity.startActivityForResult(takePictureIntent, 12)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // createTempFile adds a random part after the prefix, so two captures in the same second
        // still get different names, shaped like JPEG_yyyyMMdd_HHmmss_<random>.jpg.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir: File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            // Only a MainActivity host records the path; with any other Activity the photo is
            // still written, but its location is not kept here.
            if(activity is MainActivity) activity.setCurrentPhotoPath(absolutePath)
        }
    }

    private fun galleryIntent() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        activity.startActivityForResult(intent, 13)
    }

}
