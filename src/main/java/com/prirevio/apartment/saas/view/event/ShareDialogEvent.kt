/*
 * Immutable holder for one nullable rent unit code string.
 */
package com.prirevio.apartment.saas.view.event

data class ShareDialogEvent(
    val rentUnitCode: String?
)
