/*
 * Serializable model of one numbered gem slot, with open and filled flags, an optional gem id and
 * display strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field except slotNo has a default, so input lacking those keys still decodes.
 */
@Serializable
data class KitchenwareDetailGemDto(
    val slotNo: Int,
    val opened: Boolean = true,
    val filled: Boolean = false,
    val gemId: Long? = null,
    val iconUrl: String = "",
    val gemName: String = "",
    val attrCode: String = "",
    val attrLabel: String = "",
    val bonusText: String = "",
)
