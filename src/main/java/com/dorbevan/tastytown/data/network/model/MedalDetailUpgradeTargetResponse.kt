/*
 * Decoded upgrade target holding just a name, which is empty if the key is missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalDetailUpgradeTargetResponse(
    val name: String = "",
)
