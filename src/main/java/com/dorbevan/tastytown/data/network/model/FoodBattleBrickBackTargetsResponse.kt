/*
 * Serializable page of brick-back target items with paging counts and brick goods details;
 * brickCount and items fall back to defaults when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleBrickBackTargetsResponse(
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val totalPages: Int,
    val brickCount: Long = 0L,
    val brickGoodsCode: String,
    val brickGoodsName: String,
    val brickGoodsIconUrl: String,
    val items: List<FoodBattleBrickBackTargetDto> = emptyList(),
)
