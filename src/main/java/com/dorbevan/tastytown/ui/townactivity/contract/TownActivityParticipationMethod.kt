/*
 * Holds one way to take part in an activity: a title and its text.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

data class TownActivityParticipationMethod(
    val title: String,
    val content: String,
)
