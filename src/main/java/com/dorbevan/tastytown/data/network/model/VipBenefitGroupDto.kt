/*
 * Groups a title, a description and a list of string items for kotlinx serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding needs title and desc; if items is missing, it becomes an empty list.
 */
@Serializable
data class VipBenefitGroupDto(
    val title: String,
    val desc: String,
    val items: List<String> = emptyList(),
)
