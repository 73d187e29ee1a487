/*
 * Tags the kinds of segment that a restaurant activity text is split into.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class RestaurantActivityContentSegmentKind {
    PlayerName,
    ResultWin,
    ResultLoss,
    ResultDraw,
    Gain,
    Accent,
    Plain,
}
