/*
 * Defines item lambdas for a lazy list of notifications: a loading card, empty states for thanks
 * and for friend requests, and an end-of-list strip. Each is a single top-level instance.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val loadingCardItem: @Composable LazyItemScope.() -> Unit = {
    LoadingCard()
}

internal val emptyThanksItem: @Composable LazyItemScope.() -> Unit = {
    EmptyStateCard(
        "暂时还没有回赞通知",
        "好友回赞会在这里展示",
    )
}

internal val thanksEndStripItem: @Composable LazyItemScope.() -> Unit = {
    BottomStatusStrip("已经看完今天的回赞了")
}

internal val emptyRequestsItem: @Composable LazyItemScope.() -> Unit = {
    EmptyStateCard(
        "还没有新的好友申请",
        "等有人来敲门时，这里就会热闹起来",
    )
}
