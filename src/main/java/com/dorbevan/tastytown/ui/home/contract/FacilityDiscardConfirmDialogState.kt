/*
 * Holds the facility id, name and preformatted remaining-time text for a discard confirmation.
 */
package com.dorbevan.tastytown.ui.home.contract

data class FacilityDiscardConfirmDialogState(val facilityId: Long = 0, val facilityName: String = "", val remainingTimeText: String = "")
