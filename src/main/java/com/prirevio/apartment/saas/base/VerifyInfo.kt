/*
 * Stored record of the one-time initialization check: a flag, a marker string and an optional id.
 */
package com.prirevio.apartment.saas.base

data class VerifyInfo(
        val initialized: Boolean,
        val initStr: String,
        var id: String? = null
)
