/*
 * Calls the init endpoint and reports through the callback. It sends Data when the result code is
 * 1, Result for any other code, and Error for any thrown exception.
 */
package com.symerix.bobaebanjum.data

import com.symerix.bobaebanjum.api.InitApi

import javax.inject.Inject

class InitRepository @Inject constructor (private val initApi: InitApi) {

    suspend fun requestInit(deviceId: String, mobileToken: String, callBack: (BaseRepositoryResult<ResponseInit>) -> Unit) {
        try {
            val res = initApi.init(deviceId, mobileToken)

            if (res.result?.code == 1) {
                // data is passed on as received, even when it is null
                @Suppress("UNCHECKED_CAST")
                callBack(BaseRepositoryResult.Data(res.data) as BaseRepositoryResult<ResponseInit>)
            } else {
                // When result itself is null, the callback is never invoked.
                res.result?.let { callBack(BaseRepositoryResult.Result(it)) }
            }
        } catch (e: Exception) {
            callBack(BaseRepositoryResult.Error(e))
        }
    }
}
