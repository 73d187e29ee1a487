package com.dorbevan.tastytown.ui.friends

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Holds each lambda once, so every recomposition gets the same instance instead of a new one per
 * call.
 */
internal object StaffTabSlots {
  internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
    StaffStatusCard("员工信息加载中...")
  }

  internal val noStaffItem: @Composable LazyItemScope.() -> Unit = {
    StaffStatusCard("当前没有有效员工")
  }

  internal val hireSelfButtonLabel: @Composable RowScope.() -> Unit = {
    Text("雇佣自己", fontWeight = FontWeight.Bold)
  }

  internal val validStaffHint: @Composable () -> Unit = {
    MetricSubHint("有效员工/上限")
  }

  internal val servableSeatsHint: @Composable () -> Unit = {
    MetricSubHint("可服务/开放座位")
  }

  /**
   * Both column labels share 56% alpha, 10.5sp size and one line, so they match the divider row at
   * 10.5sp.
   */
  private val friendsColumnLabel: @Composable () -> Unit = {
    Text(
        "好友",
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56F),
        fontSize = 10.5.sp,
        maxLines = 1,
    )
  }

  private val marketColumnLabel: @Composable () -> Unit = {
    Text(
        "市场",
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56F),
        fontSize = 10.5.sp,
        maxLines = 1,
    )
  }

  /**
   * Puts the friendsColumnLabel label and the marketColumnLabel label in two columns split by a divider.
   */
  internal val staffSourceColumns: @Composable () -> Unit = {
    TwoColWithDivider(friendsColumnLabel, marketColumnLabel, fontSize = 10.5.sp)
  }
}
