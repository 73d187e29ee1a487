/*
 * Holds the fixed retry label for the activity venue section.
 */
package com.dorbevan.tastytown.ui.townactivity.sections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ClassName")
internal object TownActivityVenueSectionSlots {
  /**
   * RowScope because it is TextButton content.
   */
  internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
      Text(text = "重试")
  }
}
