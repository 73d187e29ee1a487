/*
 * Holds dialog state for one occupied specialty dish, with discard-confirmation and submitting
 * flags that start false.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookOccupiedDishUi

data class ActiveSpecialtyCookDialogUiState(
    val currentDish: SpecialtyCookOccupiedDishUi,
    val confirmingDiscard: Boolean = false,
    val submitting: Boolean = false
)
