package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 勋章 Buff 目录条目。
 */
@Serializable
data class MedalCatalogBuffResponse(
    val buffType: String = "CUSTOM",
    val iconUrl: String? = null,
    val shortDisplayText: String = "",
)
