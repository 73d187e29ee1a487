package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.ui.graphics.Color

/**
 * 가입 상태 pill 스타일 정보.
 */
internal data class SignupPillStyle(
    val bg: Color,
    val stroke: Color,
    val fg: Color
)
