package com.dorbevan.tastytown.ui.activityreward.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Each lambda is built once and shared by every caller, so the same instance is passed on each
 * use.
 */
internal object ActivityRewardDialogsSlots {

    internal object ActivityRewardDialog {
        /**
         * Tells the player that a reward that can't fit is kept whole, not split, and that
         * packages and titles need manual follow-up.
         */
        @JvmField
        val lambdaInfoText: @Composable () -> Unit = {
            Text(
                "空间或持有上限不足时，整份奖励保留待领。礼包入仓后可自行打开，称号不会自动佩戴。",
                color = Color(0xFF8B633B),
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(10.dp),
            )
        }

        /**
         * The RowScope receiver lets these be passed straight in as button content.
         */
        @JvmField
        val lambdaRetryButton: @Composable RowScope.() -> Unit = {
            Text("重新加载")
        }

        @JvmField
        val lambdaReviewButton: @Composable RowScope.() -> Unit = {
            Text("核对领取结果")
        }

        /**
         * The LazyItemScope receiver means this is emitted as a header item inside a lazy list.
         */
        @JvmField
        val lambdaResultTitle: @Composable LazyItemScope.() -> Unit = {
            Text(
                "本次结果",
                color = Color(0xFF654329),
                fontWeight = FontWeight.SemiBold,
            )
        }

        @JvmField
        val lambdaCloseButton: @Composable RowScope.() -> Unit = {
            Text("关闭")
        }
    }
}
