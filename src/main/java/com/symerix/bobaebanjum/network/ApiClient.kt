/*
 * Builds one shared Retrofit instance for the ticket server the first time it is requested. Its
 * OkHttp client runs HeaderInterceptor on every call, and its Gson converter is lenient.
 */
package com.symerix.bobaebanjum.network

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    companion object {
        /**
         * The base URL is read from HttpDefine.getHost() only once, when this is first accessed,
         * so later host changes do not reach this instance.
         */
        private val ticketRetrofit: Retrofit by lazy {
            Retrofit.Builder()
                    .baseUrl(HttpDefine.getHost())
                    .run {
                        client(okHttpClient())
                        addConverterFactory(gsonFactory())
                        build()
                    }
        }

        private fun gsonFactory(): GsonConverterFactory {
            val gson = GsonBuilder().apply {
                setLenient()
            }.create()
            return GsonConverterFactory.create(gson)
        }

        private fun okHttpClient(): OkHttpClient {
            return OkHttpClient.Builder().apply {
                addInterceptor(HeaderInterceptor())
            }.build()
        }

        fun getTicketClient(): Retrofit {
            return ticketRetrofit
        }
    }
}
