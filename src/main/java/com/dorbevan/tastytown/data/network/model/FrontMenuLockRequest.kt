/*
 * Serializable recipe id and locked flag; neither field has a default, so decoding needs both.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuLockRequest(
    val recipeId: Long,
    val locked: Boolean
)
