/*
 * Dagger module that provides one shared InitApi, created from the client returned by
 * ApiClient.getTicketClient().
 */
package com.symerix.bobaebanjum.di

import com.symerix.bobaebanjum.api.InitApi
import com.symerix.bobaebanjum.network.ApiClient
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class InitNetworkModul{

    @Singleton
    @Provides
    fun initApi(): InitApi {
        return ApiClient.getTicketClient().create(InitApi::class.java)
    }

}
