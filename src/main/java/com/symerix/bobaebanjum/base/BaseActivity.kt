/*
 * AppCompatActivity subclass whose onCreate only defers to the superclass and adds no behaviour.
 */
package com.symerix.bobaebanjum.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
