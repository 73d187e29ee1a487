/*
 * Serializable reward model whose single text field decodes to empty when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SupportRewardDto(
    val desc: String = "",
)
