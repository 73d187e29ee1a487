/*
 * Describes one page of front-menu management items plus tag options, decoded with
 * kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Any JSON key that is missing takes the default value shown below.
 */
@Serializable
data class FrontMenuManageListResponse(
    val page: Int = 1,
    val pageSize: Int = 10,
    val total: Int = 0,
    val hasMore: Boolean = false,
    val items: List<FrontMenuManageItemResponse> = emptyList(),
    val featureTagOptions: List<RecipeTagResponse> = emptyList(),
)
