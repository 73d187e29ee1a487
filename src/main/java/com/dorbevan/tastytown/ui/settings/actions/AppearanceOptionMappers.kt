package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.data.network.model.UserAppearanceOptionDto
import com.dorbevan.tastytown.ui.settings.contract.AvatarFrameOptionUi
import com.dorbevan.tastytown.ui.settings.contract.AvatarOptionUi

// 外观选项 DTO 转换为头像选项 UI 模型
private fun UserAppearanceOptionDto.toAvatarOptionUi(): AvatarOptionUi =
    AvatarOptionUi(
        appearanceId.toString(),
        appearanceName,
        imageUrl,
        categoryCode,
        usable,
        unavailableReason,
        current
    )

// 外观选项 DTO 转换为头像框选项 UI 模型
private fun UserAppearanceOptionDto.toAvatarFrameOptionUi(): AvatarFrameOptionUi =
    AvatarFrameOptionUi(
        appearanceId.toString(),
        appearanceName,
        imageUrl,
        categoryCode,
        usable,
        unavailableReason,
        current
    )
