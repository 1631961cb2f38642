/*
 * A generic API response wrapper; isOk requires error code 0 and non-null data.
 */
package com.prirevio.apartment.saas.net

open class BaseDataResponse<T>(errorCode: Int?, msg: String?, data: T) {
    val errorCode: Int? = errorCode
    val msg: String? = msg
    val data: T = data

    fun isOk(): Boolean {
        return errorCode != null && errorCode == 0 && data != null
    }
}
