/*
 * Serializable request body carrying one goods id, which is serialized despite being private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OilCanUpgradeRequest(
    private val goodsId: Long
)
