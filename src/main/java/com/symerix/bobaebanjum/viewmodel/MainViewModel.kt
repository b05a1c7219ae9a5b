/*
 * Holds screen state shared with the main view: whether swipe-to-refresh is enabled, and a landing
 * URL set through setLandingUrl.
 */
package com.symerix.bobaebanjum.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {

    val isSwipeEnabled = MutableLiveData(false)
    val landingUrl: LiveData<String> get() = _landingUrl
    private val _landingUrl = MutableLiveData<String>()

    fun setLandingUrl(url: String) {
        _landingUrl.value = url
    }
}
