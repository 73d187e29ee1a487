/*
 * Holds the fixed labels and placeholder text that the overview sections pass to buttons or call
 * directly.
 */
package com.dorbevan.tastytown.ui.townactivity.sections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Suppress("ClassName")
internal object TownActivityOverviewSectionsSlots {
  /**
   * RowScope because the hero passes it as TextButton content.
   */
  internal val explanationButtonLabel: @Composable RowScope.() -> Unit = {
      Text(text = "活动说明", style = MaterialTheme.typography.labelSmall)
  }

  /**
   * Takes no scope; the points-and-goods card calls it directly when there are no assets.
   */
  internal val noActivityItemsText: @Composable () -> Unit = {
      Text(
          text = "暂无活动道具",
          modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
          color = townActivityPalette.muted,
          style = MaterialTheme.typography.bodySmall
      )
  }

  /**
   * RowScope content for the closed notice's back button.
   */
  internal val backButtonLabel: @Composable RowScope.() -> Unit = {
      Text(text = "返回上一页", fontWeight = FontWeight.SemiBold)
  }
}
