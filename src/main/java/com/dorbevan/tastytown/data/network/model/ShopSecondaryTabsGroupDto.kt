/*
 * Groups a list of secondary tabs under one payTab string; both fields are required when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopSecondaryTabsGroupDto(
    val payTab: String,
    val secondaryTabs: List<ShopSecondaryTabDto>,
)
