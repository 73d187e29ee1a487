/*
 * Holds fixed composable lambdas for the earnings record list: message rows, loading rows, a
 * reload button label and spacers. Each is a single shared instance, and none of them reads any
 * state.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Compose 内部生成的 composable lambda 单例。
 */
internal object EarningsRecordScreenSlots {
  /**
   * Shown in the day's section when its details have loaded and are empty.
   */
  internal val noDayDetailsRow: @Composable LazyItemScope.() -> Unit = {
         SectionMessageRow("当天暂无收益明细")
  }

  internal val reloadButtonLabel: @Composable RowScope.() -> Unit = {
         Text(
                text = "重新加载"
            )
  }

  internal val bottomGapSpacer: @Composable LazyItemScope.() -> Unit = {
         Spacer(Modifier.height(12.dp))
  }

  /**
   * Same message row as the empty case, but with showProgress set so a progress indicator appears.
   */
  internal val loadingDayDetailsRow: @Composable LazyItemScope.() -> Unit = {
         SectionMessageRow("正在加载当天收益明细", showProgress = true)
  }

  /**
   * The 6.dp spacer goes between sections, and the 12.dp one above goes at the bottom.
   */
  internal val sectionGapSpacer: @Composable LazyItemScope.() -> Unit = {
         Spacer(Modifier.height(6.dp))
  }

  internal val loadingMoreRow: @Composable LazyItemScope.() -> Unit = {
         LoadingMoreRow("正在加载收益记录")
  }
}
