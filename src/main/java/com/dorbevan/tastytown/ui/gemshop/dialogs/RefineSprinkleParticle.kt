package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.ui.graphics.Color

/**
 * 转化时散开的小粒子。
 *
 * @property x  初始横坐标
 * @property y  初始纵坐标
 * @property dxDp  横向散开位移（dp）
 * @property dyDp  纵向散开位移（dp）
 * @property radiusDp  粒子半径（dp）
 * @property color  粒子颜色
 */
internal data class RefineSprinkleParticle(
    val x: Float,
    val y: Float,
    val dxDp: Float,
    val dyDp: Float,
    val radiusDp: Float,
    val color: Color,
)
