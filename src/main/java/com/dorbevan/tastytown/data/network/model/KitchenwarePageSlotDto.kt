/*
 * Holds one kitchenware slot as decoded by kotlinx.serialization, with gems and base attributes as
 * nested lists.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only id and slot lack defaults, so decoding fails without them; other missing keys fall back,
 * e.g. ratingLabel to "D".
 */
@Serializable
data class KitchenwarePageSlotDto(
  val id: Long,
  val slot: String,
  val equipped: Boolean = false,
  val quality: String = "",
  val ratingLabel: String = "D",
  val name: String = "",
  val level: Int = 0,
  val gems: List<KitchenwarePageGemDto> = emptyList(),
  val totalAttrPoints: Int = 0,
  val baseAttrs: List<KitchenwarePageAttrDto> = emptyList(),
  val setName: String = ""
)
