/*
 * Immutable holder for one name string, with a default when omitted.
 */
package com.prirevio.apartment.saas.view.event

data class EventCloseOperationDialog(
    val name: String = ""
)
