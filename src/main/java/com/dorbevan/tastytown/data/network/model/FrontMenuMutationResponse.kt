/*
 * Holds a mutation's affected count and message, which default when their keys are absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuMutationResponse(
    val affectedCount: Int = 0,
    val message: String = "",
)
