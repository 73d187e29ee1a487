package com.dorbevan.tastytown.ui.medal.contract

import org.jetbrains.compose.resources.DrawableResource

/**
 * 勋章图鉴中的单个勋章条目。
 *
 * icon 是本地 DrawableResource，iconUrl 是对应的远程图片地址。
 */
data class MedalCatalogItemUi(
    val medalCode: String,
    val name: String,
    val icon: DrawableResource,
    val iconUrl: String,
    val rarity: MedalRarity,
    val category: MedalCategory,
    val state: MedalAcquireState,
    val wallOrder: Int?,
    val hintText: String,
    val progress: MedalCatalogProgressUi?,
    val buffs: List<MedalCatalogBuffUi>,
    val privateVisibility: MedalPrivateVisibilityUi?,
)
