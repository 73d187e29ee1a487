package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_lock
import com.dorbevan.tastytown.resources.ui_unlock
import org.jetbrains.compose.resources.painterResource

/**
 * Compose 内部生成的 composable lambda 单例。
 */
internal object TodayMenuManageScreenSlots {
  /**
   * 0xFF5B8B60 is ARGB with alpha 0xFF first, so the text is fully opaque. The other labels here
   * take their color from their container.
   */
  internal val cancelReplaceButtonLabel: @Composable RowScope.() -> Unit = {
         Text(
                text = "取消替换",
                color = Color(0xFF5B8B60),
                fontWeight = FontWeight.SemiBold
            )
  }

  /**
   * The same "取消" label also exists as lambda$_579298278. The two are distinct instances with
   * different keys, so editing one leaves the other as it is.
   */
  internal val replaceConfirmCancelButtonLabel: @Composable RowScope.() -> Unit = {
         Text(
                text = "取消",
                fontWeight = FontWeight.SemiBold
            )
  }

  internal val lockAllButtonLabel: @Composable RowScope.() -> Unit = {
         // The RowScope receiver means the enclosing row places these side by side: text, a 6.dp
         // gap, then a 16.dp icon.
         Text(
                text = "全部加锁",
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.width(6.dp))
            // contentDescription is null, so accessibility services skip the icon and read only
            // the adjacent text.
            Image(
                painter = painterResource(Res.drawable.ui_lock),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
  }

  /**
   * These label lambdas hold no click handling. The action belongs to the component that hosts
   * them.
   */
  internal val unlistAllButtonLabel: @Composable RowScope.() -> Unit = {
         Text(
                text = "一键下架",
                fontWeight = FontWeight.SemiBold
            )
  }

  internal val randomFillButtonLabel: @Composable RowScope.() -> Unit = {
         Text(
                text = "随机补满空位",
                fontWeight = FontWeight.SemiBold
            )
  }

  /**
   * Same layout as the lock label, with a 6.dp gap and a 16.dp icon. Only the text and the
   * drawable differ.
   */
  internal val unlockAllButtonLabel: @Composable RowScope.() -> Unit = {
         Text(
                text = "全部解锁",
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.width(6.dp))
            Image(
                painter = painterResource(Res.drawable.ui_unlock),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
  }

  /**
   * A full-width Box with 24.dp padding centres the spinner. CircularProgressIndicator without a
   * progress value spins without end.
   */
  internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
         Box(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            contentAlignment = Alignment.Center
                ) {
            CircularProgressIndicator()
         }
  }

  internal val unlistConfirmCancelButtonLabel: @Composable RowScope.() -> Unit = {
         Text(
                text = "取消",
                fontWeight = FontWeight.SemiBold
            )
  }
}
