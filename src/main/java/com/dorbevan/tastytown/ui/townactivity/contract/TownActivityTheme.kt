/*
 * Holds a color map keyed by string; code is private yet still used by equals, hashCode, toString
 * and copy.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

data class TownActivityTheme(
    private val code: String,
    val colors: Map<String, String>
)
