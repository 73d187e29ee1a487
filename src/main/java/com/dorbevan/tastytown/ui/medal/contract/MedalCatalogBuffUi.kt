package com.dorbevan.tastytown.ui.medal.contract

import org.jetbrains.compose.resources.DrawableResource

/**
 * 勋章 Buff 展示模型。
 *
 * icon 是本地资源，可直接交给 UI 层通过 Compose Resources 渲染；
 * iconUrl 是可选的远程图片地址。
 */
data class MedalCatalogBuffUi(
    val icon: DrawableResource,
    val iconUrl: String?,
    val shortDisplayText: String,
)
