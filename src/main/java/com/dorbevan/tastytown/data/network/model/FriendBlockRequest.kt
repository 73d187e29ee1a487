/*
 * Request body with one field, targetRestId, which is still serialized although the property is
 * private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendBlockRequest(private val targetRestId: Long)
