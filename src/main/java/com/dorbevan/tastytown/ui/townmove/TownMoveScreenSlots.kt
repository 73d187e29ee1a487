/*
 * Holds the town move screen's fixed list header and its three button labels as lambdas built once
 * on the object. The header is typed as LazyItemScope content and the labels as RowScope content,
 * so they can be passed straight to a list item or a button.
 */
package com.dorbevan.tastytown.ui.townmove

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Shared composable content for the town move screen: the list header and button labels.
 */
internal object TownMoveScreenSlots {
    /**
     * The list header asks where to go to learn dishes and notes that moving in unlocks the
     * unlearned recipes of that cuisine.
     */
    val item: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(top = 6.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "想去哪里学菜？", color = MovePalette.Title, fontWeight = FontWeight.Bold)
            Text(text = "搬入后，可学习对应菜系的未学食谱。", color = MovePalette.Muted, style = MaterialTheme.typography.bodySmall)
        }
    }

    /**
     * The only label here drawn in the accent colour; the other two use the button's default
     * colour.
     */
    val reload: @Composable RowScope.() -> Unit = {
        Text(text = "重新加载", color = MovePalette.Accent)
    }

    val cancel: @Composable RowScope.() -> Unit = {
        Text(text = "再想想")
    }

    val closeDialog: @Composable RowScope.() -> Unit = {
        Text(text = "知道了")
    }
}
