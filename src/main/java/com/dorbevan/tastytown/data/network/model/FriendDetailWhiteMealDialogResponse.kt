/*
 * Serializable dialog payload holding three strings, a nested FriendDetailWhiteMealResponse and a
 * Long.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the input decode to empty strings, a default
 * nested object or zero.
 */
@Serializable
data class FriendDetailWhiteMealDialogResponse(
    val title: String = "",
    val message: String = "",
    val confirmText: String = "",
    val whiteMeal: FriendDetailWhiteMealResponse = FriendDetailWhiteMealResponse(),
    val maxRecoverableEnergy: Long = 0,
)
