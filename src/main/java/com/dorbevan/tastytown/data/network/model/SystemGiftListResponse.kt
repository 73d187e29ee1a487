/*
 * Wraps the decoded gift campaigns; a missing items field makes decoding fail.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SystemGiftListResponse(
    val items: List<SystemGiftItemDto>,
)
