/*
 * Serializable request body holding one goods id; the private property is still encoded.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StarApplyRequest(
    private val goodsId: Long,
)
