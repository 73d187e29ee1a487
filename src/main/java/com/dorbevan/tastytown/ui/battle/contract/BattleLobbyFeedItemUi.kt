/*
 * Holds one ready-to-show battle lobby feed entry: the opponent's name between prefix and suffix
 * text, a result tag, and an optional streak count and notice.
 */
package com.dorbevan.tastytown.ui.battle.contract

import com.dorbevan.tastytown.data.network.model.TownTextContentDto

data class BattleLobbyFeedItemUi(
    val recordId: String,
    val opponentRestId: Long,
    val time: String,
    val prefixText: String,
    val opponentName: String,
    val suffixText: String,
    val streakCount: Int?,
    val success: Boolean,
    val resultTagText: String,
    val direction: BattleLobbyFeedDirection,
    val noticeContent: TownTextContentDto?
)
