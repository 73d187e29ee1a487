/*
 * Serializable request body that carries the planCode of the chosen plan.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class VipOpenRequest(
    private val planCode: String,
)
