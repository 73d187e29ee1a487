/*
 * Describes one home KPI entry: its text, images, background, sort position, badge count and the
 * page it jumps to.
 */
package com.dorbevan.tastytown.ui.home.contract

import com.dorbevan.tastytown.navigation.dynamic.PageJumpTarget

data class KpiEntry(
    val entryCode: String,
    val iconUrl: String,
    val title: String,
    val subtitle: String,
    val fullImageUrl: String,
    val sortOrder: Int,
    val background: KpiBackgroundUi,
    val jumpTarget: PageJumpTarget,
    val badgeCount: Int,
)
