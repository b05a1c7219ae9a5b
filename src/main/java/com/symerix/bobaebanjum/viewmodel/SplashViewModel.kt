/*
 * Drives the splash screen. It fetches the push registration token once, at construction.
 * requestInit then sends the device id and that token to InitRepository and splits the outcome
 * across separate LiveData streams. Data yields a token, a splash image URL and a landing URL;
 * other outcomes go to responseResult or throwable. isDismiss and splashEnd only ever switch from
 * false to true.
 */
package com.symerix.bobaebanjum.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import com.symerix.bobaebanjum.data.BaseRepositoryResult
import com.symerix.bobaebanjum.data.InitRepository
import com.symerix.bobaebanjum.data.ResponseResult
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashViewModel @Inject constructor(private val initRepository: InitRepository) : ViewModel() {

    val responseResult: LiveData<ResponseResult> get() = _responseResult
    val throwable: LiveData<Throwable> get() = _throwable
    val fcmToken: LiveData<String> get() = _fcmToken
    val token: LiveData<String> get() = _token
    val splashImageUrl: LiveData<String> get() = _splashImageUrl
    val landingUrl: LiveData<String> get() = _landingUrl

    val isDismiss: LiveData<Boolean> get() = _isDismiss
    val splashEnd: LiveData<Boolean> get() = _splashEnd

    private val _responseResult = MutableLiveData<ResponseResult>()
    private val _throwable = MutableLiveData<Throwable>()
    private val _fcmToken = MutableLiveData<String>()
    private val _token = MutableLiveData<String>()
    private val _splashImageUrl = MutableLiveData<String>()
    private val _landingUrl = MutableLiveData<String>()
    private val _isDismiss = MutableLiveData(false)
    private val _splashEnd = MutableLiveData(false)

    init {
        // A failed lookup posts an empty string, so observers of fcmToken still get a value and
        // can carry on.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                _fcmToken.postValue("")
            } else {
                // Get new FCM registration token
                val token = task.result
                _fcmToken.postValue(token)
            }
        }
    }

    /**
     * Returns the launched Job. Only non-null fields are posted, so any missing field leaves the
     * earlier value of its stream as it was.
     */
    fun requestInit(deviceId: String, fcmToken: String) = viewModelScope.launch {
        initRepository.requestInit(deviceId, fcmToken) { result ->
            when (result) {
                is BaseRepositoryResult.Data -> {
                    result.data?.apply {
                        token?.let { t -> _token.postValue(t) }
                        site?.brandInfo?.apply {
                            splashImageUrl?.let { s -> _splashImageUrl.postValue(s) }
                            landingUrl?.let { s -> _landingUrl.postValue(s) }
                        }
                    }
                }

                is BaseRepositoryResult.Result -> {
                    // Setting value notifies observers at once, which LiveData allows only on the
                    // main thread.
                    _responseResult.value = result.result
                }

                is BaseRepositoryResult.Error -> {
                    _throwable.value = result.throwable
                }
            }
        }
    }

    fun setSplashEnd() {
        // Posted rather than set, so this can be called from any thread; observers see true on a
        // later main-thread pass.
        _splashEnd.postValue(true)
    }

    fun onClick() {
        _isDismiss.value = true
    }
}
