/*
 * Holds one attribute's value and bonus as separate integers, not summed here.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleLowerTowerNpcAttribute(
    val attributeCode: String = "",
    val name: String = "",
    val value: Int = 0,
    val bonus: Int = 0
)
