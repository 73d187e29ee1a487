/*
 * Serializable payload holding the one new town ID requested.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserChangeTownIdRequest(
    val newTownId: String,
)
