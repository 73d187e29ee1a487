/*
 * One kitchenware attribute line: a code plus display text, both defaulting empty.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class KitchenwareAttrLineUi(
    val attrCode: String = "",
    val text: String = "",
)
