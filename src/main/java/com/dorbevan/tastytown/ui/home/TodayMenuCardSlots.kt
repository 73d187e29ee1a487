package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Compose 内部生成的 composable lambda 单例。
 */
internal object TodayMenuCardSlots {
  /**
   * Label at 12.sp, SemiBold. It holds no captured state, so one shared instance serves every card
   * that uses it.
   */
  internal val arrangeButtonLabel: @Composable RowScope.() -> Unit = {
         Text(
                text = "去布置",
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
  }
}
