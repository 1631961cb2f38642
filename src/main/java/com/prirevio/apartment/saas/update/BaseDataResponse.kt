/*
 * Generic response wrapper: isOk needs error code 0 and non-null data, isResposesSuccess checks
 * the code alone, and isLatest checks for code 20000.
 */
package com.prirevio.apartment.saas.update

open class BaseDataResponse<T>(
        val error_code: Int,
        val error_msg: String,
        val request_id: String,
        val data: T?,
        val result: T?,
        val status: Int
) {

        fun isOk(): Boolean {
                return error_code == 0 && data != null
        }

        fun isResposesSuccess(): Boolean {
                return error_code == 0;
        }

        fun isLatest(): Boolean {
                return error_code == 20000
        }
}
