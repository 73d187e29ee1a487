/*
 * Holds the title screen's fixed composable pieces: the list header, loading bar, empty notice,
 * button labels, badge and the three title tags. They are lambdas built once, when the object
 * initializes. RestaurantTitleScreen and its cards reach them through the Singletons alias and
 * pass them as item content or button content, or call them inline. Each val is declared without
 * an initializer and assigned exactly once in init; none of them is read during init itself.
 */
package com.dorbevan.tastytown.ui.title

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the restaurant title screen.
internal object RestaurantTitleScreenSlots {
    /**
     * The first item of the title list, which draws CurrentTitleCard.
     */
    internal val currentTitleItem: @Composable LazyItemScope.() -> Unit

    /**
     * Typed with RowScope because it is passed as TextButton content in the bottom row.
     */
    internal val refreshButtonLabel: @Composable RowScope.() -> Unit

    /**
     * No progress value is given, so the bar is indeterminate. The screen adds it as an item only
     * while loading.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit

    /**
     * ColumnScope content handed to TitlePanel; only noTitleItem reads it.
     */
    internal val noTitlePanelContent: @Composable ColumnScope.() -> Unit

    internal val noTitleItem: @Composable LazyItemScope.() -> Unit

    /**
     * Called inside CurrentTitleCard's 40dp circle, so it takes no scope.
     */
    internal val honorBadge: @Composable () -> Unit

    internal val rankTitleTag: @Composable () -> Unit

    /**
     * Called directly in the tag slot, with no border box around it, unlike the other two tags.
     */
    internal val permanentTitleTag: @Composable () -> Unit

    internal val limitedTitleTag: @Composable () -> Unit

    /**
     * Content for the error row's TextButton, hence the RowScope receiver.
     */
    internal val retryButtonLabel: @Composable RowScope.() -> Unit

    /**
     * Kotlin requires each of these vals to be definitely assigned here before the object finishes
     * initializing.
     */
    init {
        currentTitleItem = {
            CurrentTitleCard()
        }
        refreshButtonLabel = {
            Text(text = "刷新", color = TitlePalette.Accent)
        }
        loadingItem = {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = TitlePalette.Accent)
        }
        // The panel content is read only when this lambda runs, after init has finished, so
        // assigning noTitlePanelContent further down does not leave it unset here.
        noTitleItem = {
            TitlePanel(noTitlePanelContent)
        }
        retryButtonLabel = {
            Text(text = "重试", color = TitlePalette.Accent)
        }
        noTitlePanelContent = {
            Text(text = "尚未获得称号", color = TitlePalette.Ink, fontWeight = FontWeight.Bold)
            Text(text = "称号纪念特别的贡献与难忘的时光，获得后会出现在这里。", color = TitlePalette.Body, fontSize = 13.sp, lineHeight = 20.sp)
        }
        honorBadge = {
            Box(contentAlignment = Alignment.Center, modifier = Modifier) {
                // A 20sp extra-bold character, sized to sit inside the 40dp badge circle.
                Text(text = "誉", color = TitlePalette.AccentDeep, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
        // This tag and the one at limitedTitleTag share padding, color and 9.sp size so both
        // tag kinds look alike.
        rankTitleTag = {
            Text(text = "随排名变化", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = TitlePalette.Body, fontSize = 9.sp)
        }
        // Draws its own vertical gradient from highlight to gold as its background, so it needs no
        // border.
        permanentTitleTag = {
            Box(
                modifier = Modifier.background(brush = Brush.verticalGradient(colors = listOf(TitlePalette.PermanentHighlight, TitlePalette.PermanentGold)))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // maxLines = 1 keeps the tag on a single line, whatever the width left beside the
                // title name.
                Text(text = "永久荣誉", color = TitlePalette.PermanentInk, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp, lineHeight = 14.sp, maxLines = 1)
            }
        }
        limitedTitleTag = {
            Text(text = "限时身份", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = TitlePalette.Body, fontSize = 9.sp)
        }
    }
}
