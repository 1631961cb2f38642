/*
 * Carries no fields, so an instance is only a bare signal.
 */
package com.prirevio.apartment.saas.view.event

class AddHouseDialogEvent
