/*
 * Pairs optional extra payment details with a nullable pay status string.
 */
package com.prirevio.apartment.saas.wallet.model

data class Data(
    val extraData: ExtraData?,
    val payStatus: String?
)
