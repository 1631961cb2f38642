/*
 * Receives the user's choice from VerifyDialog: either confirm or cancel.
 */
package com.prirevio.apartment.saas.view.dialog

interface VerifyCallback {
    fun onComplate()
    fun onCancel()
}
