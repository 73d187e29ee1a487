/*
 * Groups the system gift dialog's fixed pieces under a nested object, each a lambda created once:
 * a padded notice in the small body style, a loading bar, a bold result title and three button
 * texts. Receivers match the slots they fill, LazyItemScope for list items and RowScope for button
 * content. The texts are written as Unicode escapes.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Stateless composable pieces shared by the system gift dialog.
 */
internal object SystemGiftDialogsSlots {
  internal object SystemGiftDialog {
    // Notice that items which cannot be stored are dropped while other rewards are granted.
    val discardNotice: @Composable () -> Unit = {
      Text(
        text = "\u6e29\u99a8\u63d0\u793a\uff1a\u56e0\u4ed3\u5e93\u5bb9\u91cf\u6216\u4e2a\u4eba\u6301\u6709\u4e0a\u9650\u65e0\u6cd5\u5165\u5e93\u7684\u9053\u5177\u5c06\u6574\u9879\u4e22\u5f03\uff0c\u5176\u4ed6\u5956\u52b1\u6b63\u5e38\u53d1\u653e\u3002",
        modifier = Modifier.padding(10.dp),
        color = Color(0xFF985023),
        style = MaterialTheme.typography.bodySmall,
      )
    }

    /**
     * No progress value is given, so the bar is indeterminate; it spans the full width of its list
     * item.
     */
    val loadingIndicator: @Composable LazyItemScope.() -> Unit = {
      LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }

    val reloadButtonText: @Composable RowScope.() -> Unit = {
      Text("\u91cd\u65b0\u52a0\u8f7d")
    }

    /**
     * The LazyItemScope receiver lets it be passed directly as a LazyColumn item's content; its
     * color is fixed rather than themed.
     */
    val claimResultTitle: @Composable LazyItemScope.() -> Unit = {
      Text(
        text = "\u672c\u6b21\u9886\u53d6\u7ed3\u679c",
        color = Color(0xFF65401D),
        fontWeight = FontWeight.Bold,
      )
    }

    val claimButtonText: @Composable RowScope.() -> Unit = {
      Text("\u9886\u53d6\u793c\u5305")
    }

    val closeButtonText: @Composable RowScope.() -> Unit = {
      Text("\u5173\u95ed")
    }
  }
}
