/*
 * Serializable request body that carries one goods code for a gem refine execute call.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemRefineExecuteRequest(
    val goodsCode: String
)
