/*
 * Serializable payload carrying only the new town name to rename to.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserChangeUsernameRequest(
    val newTownName: String,
)
