/*
 * Holds three nullable strings: the pay amount, a pay order id and a trade order id.
 */
package com.prirevio.apartment.saas.wallet.model

data class ExtraData(
    val payAmount: String?,
    val payOrderId: String?,
    val tradeOrderId: String?
)
