/*
 * Holds fixed pieces of market-screen UI as top-level composable lambdas, so callers can pass them
 * as slot content without building a new lambda at each call site. The LazyItemScope values fit
 * only a lazy list's item content, while the closed-market content needs a ColumnScope receiver
 * and fits only a Column-scoped slot. None takes parameters or reads state, so each renders the
 * same text every time.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver matches the content type of LazyListScope.item, so this can be passed
 * straight in, e.g. item(content = specialOfferSectionTitle).
 */
internal val specialOfferSectionTitle: @Composable LazyItemScope.() -> Unit = {
        InlineSectionTitle("特价菜专场")
    }

internal val ingredientReserveSectionTitle: @Composable LazyItemScope.() -> Unit = {
        InlineSectionTitle("食材预定区")
    }

internal val dailyMarketSectionTitle: @Composable LazyItemScope.() -> Unit = {
        InlineSectionTitle("每日卖场")
    }

/**
 * A plain Text with its own color and small style, rather than going through InlineSectionTitle
 * like the titles above.
 */
internal val moreIngredientsTomorrowHint: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "明天还有其他新鲜食材上市哦",
            color = MarketPalette.TextTertiary,
            style = MaterialTheme.typography.bodySmall,
        )
    }

// Card content shown while the daily market is closed.
internal val dailyMarketClosedContent: @Composable ColumnScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
.padding(vertical = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The enclosing Box fills the width and centers this message, so it sits in the middle
            // of the card whatever the text length.
            Text(
                text = "今日卖场暂未开放，请稍后再试",
                color = MarketPalette.TextSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
