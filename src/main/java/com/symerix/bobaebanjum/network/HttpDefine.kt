/*
 * Picks the server host and the web page URLs according to CURRENT_SERVER. The host comes from
 * constants, while the page URLs come from string resources through CommonContext, so that context
 * must be available before any getter other than getHost() is called. Each getter reads its
 * resource again on every call.
 */
package com.symerix.bobaebanjum.network

import com.symerix.bobaebanjum.CommonContext
import com.symerix.bobaebanjum.R

class HttpDefine {
    companion object {
        private const val SERVICE = 0
        private const val DEV = 1

        /**
         * Every getter below uses this value to choose between SERVICE and DEV. Because it is a
         * private var, only this companion can change it.
         */
        private var CURRENT_SERVER: Int = SERVICE

        const val INIT = "/init"

        private var SERVICE_TICKET_SERVER_HOST: String = "https://api.service.example"
        private var DEV_TICKET_SERVER_HOST: String = "https://test-api.service.example"

        fun getHost() = when (HttpDefine.CURRENT_SERVER) {
            // When a system property named api.host is set, it overrides the service host. The DEV
            // host has no such override.
            SERVICE -> System.getProperty("api.host") ?: SERVICE_TICKET_SERVER_HOST
            DEV -> DEV_TICKET_SERVER_HOST
            else -> DEV_TICKET_SERVER_HOST
        }

        /**
         * Unlike getHost(), an unknown CURRENT_SERVER value makes this getter and each getter
         * below fall back to the service resource, not to DEV.
         */
        fun getUrl() = when (HttpDefine.CURRENT_SERVER) {
            SERVICE -> CommonContext.getContext().getString(R.string.url)
            DEV -> CommonContext.getContext().getString(R.string.dev_url)
            else -> CommonContext.getContext().getString(R.string.url)
        }

        val main get() = when (HttpDefine.CURRENT_SERVER) {
            SERVICE -> CommonContext.getContext().getString(R.string.main)
            DEV -> CommonContext.getContext().getString(R.string.dev_main)
            else -> CommonContext.getContext().getString(R.string.main)
        }
        val notify get() = when (HttpDefine.CURRENT_SERVER) {
            SERVICE -> CommonContext.getContext().getString(R.string.notify)
            DEV -> CommonContext.getContext().getString(R.string.dev_notify)
            else -> CommonContext.getContext().getString(R.string.notify)
        }

        val mypage get() = when(HttpDefine.CURRENT_SERVER) {
            SERVICE -> CommonContext.getContext().getString(R.string.mypage)
            DEV -> CommonContext.getContext().getString(R.string.dev_mypage)
            else -> CommonContext.getContext().getString(R.string.mypage)
        }

        val order get() = when(HttpDefine.CURRENT_SERVER) {
            SERVICE -> CommonContext.getContext().getString(R.string.order)
            DEV -> CommonContext.getContext().getString(R.string.dev_order)
            else -> CommonContext.getContext().getString(R.string.order)
        }

        /**
         * storeId and orderNo are passed as format arguments in that order, so the review and
         * dev_review strings must take them in the same positions.
         */
        fun getReview(storeId: String, orderNo: String) = when(HttpDefine.CURRENT_SERVER) {
            SERVICE -> CommonContext.getContext().getString(R.string.review, storeId, orderNo)
            DEV -> CommonContext.getContext().getString(R.string.dev_review, storeId, orderNo)
            else -> CommonContext.getContext().getString(R.string.review, storeId, orderNo)
        }

        val coupon get() = when(HttpDefine.CURRENT_SERVER) {
            SERVICE -> CommonContext.getContext().getString(R.string.coupon)
            DEV -> CommonContext.getContext().getString(R.string.dev_coupon)
            else -> CommonContext.getContext().getString(R.string.coupon)
        }
    }
}
