/*
 * Outcome of a repository call: received data, a non-success server result, or a caught exception.
 */
package com.symerix.bobaebanjum.data

sealed class BaseRepositoryResult<out R> {
    data class Data<T>(val data: T): BaseRepositoryResult<T>()
    data class Result(val result: ResponseResult): BaseRepositoryResult<Nothing>()
    data class Error(val throwable: Throwable): BaseRepositoryResult<Nothing>()
}
