/*
 * Serializable goods-selection payload in which every field but title has a default, so items,
 * description, empty text and bottom action may be absent from the input.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodsSelectResponse(
    val title: String,
    val descriptionText: String? = null,
    val items: List<GoodsSelectItemDto> = emptyList(),
    val emptyText: String = "暂无可用道具",
    val bottomAction: GoodsSelectBottomActionDto? = null
)
