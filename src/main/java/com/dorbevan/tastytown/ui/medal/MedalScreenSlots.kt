package com.dorbevan.tastytown.ui.medal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming")
internal object MedalScreenSlots {
    /**
     * Each lambda is a property of an object, so every caller shares one instance. The receiver
     * type limits where it can be passed: a lazy-list item, a row slot or a column slot.
     */
    internal val emptyMedalsItem: @Composable LazyItemScope.() -> Unit =
        @Composable
        { EmptyMedalStateCard() }

    internal val removeFromWallButtonLabel: @Composable RowScope.() -> Unit =
        @Composable
        {
            Text("移出勋章墙", fontWeight = FontWeight.SemiBold)
        }

    internal val noMatchingMedalsContent: @Composable ColumnScope.() -> Unit =
        @Composable
        {
            // fillMaxWidth together with CenterHorizontally centres both texts across the whole
            // slot, not just the widest line.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp, vertical = 26.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Both colours come from MedalPalette, so the empty state follows palette edits
                // with no change here.
                Text(
                    text = "这里还没有符合条件的勋章",
                    color = MedalPalette.title,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "去完成更多成就，把你的荣誉图鉴慢慢点亮吧",
                    color = MedalPalette.hint,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
}
