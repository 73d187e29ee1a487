package com.dorbevan.tastytown.ui.clientversion

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.getPlatform

/**
 * Button label lambdas are held once here and reused instead of being rebuilt each time.
 */
internal object ClientVersionHostSlots {
  @JvmField
  internal val remindLaterLabel: @Composable RowScope.() -> Unit =  {
        Text(
            "稍后再说"
        )
    }

  /**
   * The text is picked on each composition, with web getting different wording.
   */
  @JvmField
  internal val openOrCopyLinkLabel: @Composable RowScope.() -> Unit =  {
        Text(
            if (getPlatform().isWeb) "查看并复制更新地址" else "复制更新地址"
        )
    }

  @JvmField
  internal val copyLinkLabel: @Composable RowScope.() -> Unit =  {
        Text(
            "复制链接"
        )
    }

  /**
   * Same text as remindLaterLabel, but kept as its own instance.
   */
  @JvmField
  internal val remindLaterLabelAgain: @Composable RowScope.() -> Unit =  {
        Text(
            "稍后再说"
        )
    }
}
