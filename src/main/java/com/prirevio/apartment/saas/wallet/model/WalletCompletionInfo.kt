/*
 * Top-level result wrapping a nullable Data payload and a nullable code string.
 */
package com.prirevio.apartment.saas.wallet.model

data class WalletCompletionInfo(
    val data: Data?,
    val code: String?
)
