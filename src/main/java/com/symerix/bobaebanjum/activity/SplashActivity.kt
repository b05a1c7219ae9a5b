/*
 * Shows a splash image or a GIF that plays once, asks SplashViewModel for init data, then opens
 * MainActivity. The splash source is either a path saved in preferences or the bundled drawable,
 * and when its display ends the view model's splashEnd becomes true. Init is requested once
 * fcmToken is published. The resulting landingUrl either shows a one-time explanation dialog,
 * whose dismissal reaches onDismiss, or goes straight to the notification permission check.
 * Navigation through goMain needs a landingUrl, and the splashEnd and landingUrl observers both
 * lead to it, so after the dialog's first dismissal whichever of the two arrives last moves the
 * user on.
 */
package com.symerix.bobaebanjum.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.symerix.bobaebanjum.CommonContext
import com.symerix.bobaebanjum.R
import com.symerix.bobaebanjum.data.InitRepository
import com.symerix.bobaebanjum.databinding.ActivitySplashBinding
import com.symerix.bobaebanjum.fragment.PermissionDialogFragment
import com.symerix.bobaebanjum.network.NetworkUtil
import com.symerix.bobaebanjum.utils.ErrorUtil
import com.symerix.bobaebanjum.utils.PreferencesUtil
import com.symerix.bobaebanjum.utils.ResultCodeUtil
import com.symerix.bobaebanjum.viewmodel.SplashViewModel
import com.symerix.bobaebanjum.viewmodel.SplashViewModel_Factory
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SplashActivity : AppCompatActivity(), DialogInterface.OnDismissListener {
    private val viewmodel: SplashViewModel by viewModels()

    /**
     * The grant result is ignored: goMain runs whether or not the notification permission was
     * granted.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
            goMain()
        }

    // No Hilt processor runs, so the view model is built here through its generated factory;
    // PermissionDialogFragment's activityViewModels() shares it.
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SplashViewModel_Factory.create { InitRepository(CommonContext.initApi) }.get() as T
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUserAgent()
        val binding: ActivitySplashBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_splash)
        binding.lifecycleOwner = this
        binding.vm = viewmodel
        binding.executePendingBindings()

        // A non-empty stored path overrides the bundled splash drawable. A failed GIF load below
        // clears it, so later launches fall back to the resource.
        val splashPath = PreferencesUtil.getPreferenceString(this, "SPLASH_PATH")

        if (splashPath.isNullOrEmpty()) {
            val splashTypedValue = TypedValue()
            // With resolveRefs true, the TypedValue's string holds the resource's file path. For
            // example, a path ending in ic_img_splash.gif contains "gif" and takes the animated
            // branch.
            resources.getValue(R.drawable.ic_img_splash, splashTypedValue, true)
            if (splashTypedValue.string.toString().contains("gif")) {
                //gif 재생 종료 후 동작 추가
                Glide.with(this@SplashActivity).asGif()
                    .load(R.drawable.ic_img_splash)
                    .centerCrop()
                    .listener(object :
                        RequestListener<GifDrawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Clearing the saved path sends the next launch to the bundled
                            // resource. The splash is still ended so the flow does not stall on a
                            // broken image.
                            PreferencesUtil.setPreferenceString(this@SplashActivity, "SPLASH_PATH", "")
                            viewmodel.setSplashEnd()
                            // Returning false lets Glide handle the failure on the target as usual
                            // instead of treating it as consumed.
                            return false
                        }

                        override fun onResourceReady(
                            resource: GifDrawable?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A loop count of 1 makes the GIF stop after one pass, which is what
                            // lets onAnimationEnd fire and end the splash.
                            resource?.setLoopCount(1)
                            resource?.registerAnimationCallback(object :
                                Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable?) {
                                    viewmodel.setSplashEnd()
                                    super.onAnimationEnd(drawable)
                                }
                            })
                            // Returning false lets Glide set the drawable on ivSplash and start
                            // it. The callback registered above then reports the end of the
                            // animation.
                            return false
                        }

                    })
                    .into(binding.ivSplash)
            } else {
                binding.ivSplash.setImageResource(R.drawable.ic_img_splash)
                // The static image is shown for a fixed 2000 ms. The delay runs in the view
                // model's scope, so it follows the view model's lifetime rather than the
                // activity's.
                viewmodel.viewModelScope.launch {
                    delay(2000)
                    viewmodel.setSplashEnd()
                }
            }
        } else {
            // Any stored path containing "gif" anywhere, not only in its extension, is loaded as
            // an animated GIF.
            if (splashPath.contains("gif")) {
                //gif 재생 종료 후 동작 추가
                Glide.with(this@SplashActivity).asGif()
                    .load(splashPath)
                    .centerCrop()
                    .listener(object :
                        RequestListener<GifDrawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            PreferencesUtil.setPreferenceString(this@SplashActivity, "SPLASH_PATH", "")
                            viewmodel.setSplashEnd()
                            return false
                        }

                        override fun onResourceReady(
                            resource: GifDrawable?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            resource?.setLoopCount(1)
                            resource?.registerAnimationCallback(object :
                                Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable?) {
                                    viewmodel.setSplashEnd()
                                    super.onAnimationEnd(drawable)
                                }
                            })
                            return false
                        }

                    })
                    .into(binding.ivSplash)
            } else {
                // Remote or file images are decoded as a bitmap. The 2000 ms timer below starts at
                // once and does not wait for this load to finish.
                Glide.with(this@SplashActivity).asBitmap()
                    .centerCrop()
                    .load(splashPath)
                    .centerCrop()
                    .into(binding.ivSplash)
                viewmodel.viewModelScope.launch {
                    delay(2000)
                    viewmodel.setSplashEnd()
                }
            }
        }

        viewmodel.responseResult.observe(this) { result ->
            ResultCodeUtil.setResult(this, result)
        }
        // Any error from the view model shows a message with no custom text and closes the splash
        // when that message's callback runs.
        viewmodel.throwable.observe(this) { throwable ->
            ErrorUtil.showErrorMessage(this, null) {
                finish()
            }
        }

        viewmodel.token.observe(this) { token ->
            PreferencesUtil.setPreferenceString(this, "TOKEN", token)
        }
        viewmodel.landingUrl.observe(this) { landingUrl ->
            if (PreferencesUtil.getPreferenceInt(this, "PERMISSION_DIALOG") == 0) {
                val permissionDialog = PermissionDialogFragment()
                permissionDialog.isCancelable = false
                permissionDialog.show(supportFragmentManager, "Permission")
            } else {
                // If the splash is still playing, nothing happens here; the splashEnd observer
                // proceeds once the splash finishes, since landingUrl is set by then.
                if (viewmodel.splashEnd.value == true) {
                    callPermissionDialog()
                }
            }
        }

        viewmodel.splashEnd.observe(this) { splashEnd ->
            if (splashEnd && viewmodel.landingUrl.value != null) {
                // Only after the explanation dialog has been dismissed once; before that, the
                // dialog's dismissal drives the next step.
                if (PreferencesUtil.getPreferenceInt(
                        this,
                        "PERMISSION_DIALOG"
                    ) > 0
                ) {
                    callPermissionDialog()
                }
            }
        }

        // When isConnectNetwork returns true, init is requested directly. The two lambdas passed
        // to it either retry the same request or close the activity.
        viewmodel.fcmToken.observe(this) { fcmToken ->
            if (NetworkUtil.isConnectNetwork(this, {
                    viewmodel.requestInit(getUUID(), fcmToken)
                }, {
                    finish()
                })) {
                viewmodel.requestInit(getUUID(), fcmToken)
            }
        }
    }

    private fun callPermissionDialog() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Older versions
        // navigate immediately.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            when {
                checkSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    goMain()
                }

                else -> {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)

                }
            }
        } else {
            goMain()
        }
    }

    private fun goMain() {
        // Navigation waits until a landing URL exists; the splashEnd observer waits for it too, and
        // the landingUrl observer calls this once the URL arrives.
        viewmodel.landingUrl.value?.let { landingUrl ->
            val intent = Intent(this, MainActivity::class.java)
            viewmodel.splashImageUrl.value?.let {
                intent.putExtra("splashImageUrl", it)
            }
            intent.putExtra("landingUrl", landingUrl)
            startActivity(intent)
            finish()
            // Zero resources for both animations suppress the transition between the splash and
            // MainActivity.
            overridePendingTransition(0, 0)
        }
    }

    private fun setUserAgent() {
        // The user-agent string is built only when none is stored, so it keeps the version values
        // from the first launch that created it.
        if (PreferencesUtil.getPreferenceString(this, "USER_AGENT")
                .isNullOrEmpty()
        ) {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val userAgent: String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28+ the long version code is truncated to Int; older versions use the
                // deprecated int versionCode.
                userAgent =
                    "CuppingPlus/" + packageInfo.versionName + " (" + packageInfo.packageName + "; build:" + packageInfo.longVersionCode.toInt() + "; Android " + Build.VERSION.RELEASE + ") Retrofit2/2.4.0"
            } else {
                userAgent =
                    "CuppingPlus/" + packageInfo.versionName + " (" + packageInfo.packageName + "; build:" + packageInfo.versionCode + "; Android " + Build.VERSION.RELEASE + ") Retrofit2/2.4.0"
            }

            PreferencesUtil.setPreferenceString(this, "USER_AGENT", userAgent)
        }
    }

    fun getUUID(): String {
        // A random UUID is generated once and stored, so every later init request sends the same
        // identifier until preferences are cleared.
        var uuid = PreferencesUtil.getPreferenceString(this, "UUID")
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            PreferencesUtil.setPreferenceString(this, "UUID", uuid)
        }
        return uuid
    }

    // 권한 설정 dialog dismiss 이벤트 발생 시 호출
    override fun onDismiss(dialog: DialogInterface?) {
        // Writing 1 makes later landingUrl and splashEnd events skip the explanation dialog. The
        // permission check then runs without waiting for splashEnd, because landingUrl was already
        // set when the dialog was shown.
        PreferencesUtil.setPreferenceInt(this, "PERMISSION_DIALOG", 1)
        callPermissionDialog()
    }
}
