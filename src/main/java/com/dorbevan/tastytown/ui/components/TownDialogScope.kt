/*
 * Declares how dialog content asks for a tip message, defaulting to 1200 milliseconds.
 */
package com.dorbevan.tastytown.ui.components

interface TownDialogScope {
    fun showTip(
        message: String,
        durationMillis: Long = 1200L
    )
}
