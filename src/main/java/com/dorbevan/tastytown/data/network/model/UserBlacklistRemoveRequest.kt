/*
 * Serializable request body that names the removal target by targetRestId.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserBlacklistRemoveRequest(
    val targetRestId: Long
)
