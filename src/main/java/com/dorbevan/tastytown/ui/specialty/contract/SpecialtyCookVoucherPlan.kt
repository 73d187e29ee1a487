/*
 * Voucher plan data; multiplier is held as a string, not a number.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyCookVoucherPlan(
    val multiplier: String = "",
    val canUseIngredientVoucher: Boolean = false,
    val shortageMaterialCode: String = "",
    val hintText: String = ""
)
