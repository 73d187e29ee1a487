/*
 * A titled group of VIP benefit text lines with a description.
 */
package com.dorbevan.tastytown.ui.home.contract

data class VipBenefitGroupUi(
    val title: String,
    val desc: String,
    val items: List<String>
)
