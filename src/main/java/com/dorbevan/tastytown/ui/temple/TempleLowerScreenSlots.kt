package com.dorbevan.tastytown.ui.temple

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Three fixed composable lambdas that capture no state, so each is one shared instance. The two
 * titles fill list items, and the "前往" label fills a button row. maxLines = 1 keeps the label on
 * one line.
 */
internal object TempleLowerScreenSlots {
    /**
     * Hoisted lambda for LazyListScope.item content.
     * No capture params: safe to use as a static singleton.
     */
    val elderHallTitleItem: @Composable LazyItemScope.() -> Unit =
        {
            SectionTitle(title = "长老大厅", hint = "五大长老坐镇，静候厨师前来挑战")
        }

    /**
     * Hoisted lambda for LazyListScope.item content.
     * No capture params: safe to use as a static singleton.
     */
    val passageTitleItem: @Composable LazyItemScope.() -> Unit =
        {
            TempleNavigationSectionTitle(title = "通道", hint = "上可退，下可闯")
        }

    /**
     * Hoisted lambda for OutlinedButton content slot.
     * No capture params: safe to use as a static singleton.
     */
    val goButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = "前往", maxLines = 1)
        }
}
