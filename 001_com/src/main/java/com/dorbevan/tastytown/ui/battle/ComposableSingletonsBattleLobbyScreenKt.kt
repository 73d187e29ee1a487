package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas, each built once and reused on every recomposition.
 */
object ComposableSingletonsBattleLobbyScreenKt {
  /**
   * Empty content that draws nothing.
   */
  internal val `lambda$_856382267`: @Composable() () -> Unit = { ->  }

  internal val `lambda$1907727838`: @Composable() RowScope.() -> Unit = {
    Text(
      text = "\u91cd\u65b0\u52a0\u8f7d"
    )
  }

  /**
   * Inserts a fixed 6.dp vertical gap as its own list item.
   */
  internal val `lambda$_1379281074`: @Composable() LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(6.dp))
  }

  internal val `lambda$_1369795665`: @Composable() RowScope.() -> Unit = {
    Text(
      text = "\u91cd\u8bd5"
    )
  }
}
