/*
 * Holds the fixed colors for the friend notification page, grouped into summary, tabs, cards,
 * agree and reject buttons, status labels, section headers, and the empty and bottom areas. Many
 * entries reuse FriendsUiPalette colors, often with only the alpha replaced, so changes there
 * carry over here.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.ui.graphics.Color

/** 好友通知页配色 */
internal object FriendNotificationPalette {
    /**
     * copy(alpha = 0.82f) keeps the base color's RGB and replaces only its alpha, so this follows
     * any change to FriendsUiPalette.Stroke.
     */
    val SummaryStroke = FriendsUiPalette.Stroke.copy(alpha = 0.82f)
    val SummaryStrong = Color(0xFF7A3C1E)
    val SummaryBody = Color(0xFF4B433B)

    val SummarySubtle = Color(0xFF6E756F)
    val SummaryActionBg = Color.White.copy(alpha = 0.52f)
    val SummaryActionBgDisabled = Color.White.copy(alpha = 0.28f)
    val SummaryActionStroke = Color(0xFFDDAA68).copy(alpha = 0.24f)
    val SummaryActionText = Color(0xFF6C3B1C)
    val SummaryActionTextDisabled = Color(0xFF86908B)

    val SummaryRequestDot = Color(0xFFC18955)
    val SummaryRequestLine = Color(0xFFD7A56D).copy(alpha = 0.78f)
    val SummaryLikeBadgeBg = Color.White.copy(alpha = 0.44f)
    val SummaryLikeBadgeStroke = Color(0xFFFFC97B).copy(alpha = 0.26f)

    val TabRail = FriendsUiPalette.PanelSoft
    val TabStroke = FriendsUiPalette.Stroke
    val TabSelected = Color(0xFFDDF3EA).copy(alpha = 0.96f)
    val TabSelectedStroke = Color(0xFFA9DDD0).copy(alpha = 0.72f)
    val TabSelectedText = Color(0xFF215B4E)
    val TabIdleText = Color(0xFF70807A)

    val CardBg = Color.White.copy(alpha = 0.98f)
    /**
     * Handled cards take the soft panel tone at 0.92 alpha instead of the near-opaque white
     * CardBg.
     */
    val CardBgHandled = FriendsUiPalette.PanelSoft.copy(alpha = 0.92f)
    val CardStroke = FriendsUiPalette.Stroke.copy(alpha = 0.8f)
    val TextSecondary = Color(0xFF6D7671)
    val TextTertiary = Color(0xFF8D9792)

    val AgreeBg = Color(0xFFFFE7B6).copy(alpha = 0.68f)
    val AgreeStroke = Color(0xFFFFC873).copy(alpha = 0.4f)
    val AgreeText = Color(0xFF6A2E16)
    /**
     * These reuse FriendsUiPalette values unchanged, so they always match TabRail and TabStroke.
     */
    val RejectBg = FriendsUiPalette.PanelSoft
    val RejectStroke = FriendsUiPalette.Stroke
    val RejectText = Color(0xFF55615D)

    val AcceptedBg = FriendsUiPalette.HintBg.copy(alpha = 0.82f)
    val AcceptedText = FriendsUiPalette.OpenFg
    val RejectedBg = FriendsUiPalette.CooldownBg.copy(alpha = 0.96f)
    val RejectedText = FriendsUiPalette.CooldownFg

    val SectionDot = Color(0xFFB97A49).copy(alpha = 0.84f)
    val SectionText = Color(0xFF6A4427)
    val SectionLine = Color(0xFFD7A15E).copy(alpha = 0.68f)

    val EmptyTitle = Color(0xFF655240)
    val EmptySubtitle = Color(0xFF78817C)
    val BottomBg = FriendsUiPalette.PanelSoft
    /**
     * This is OpenFg at 0.76 alpha, a fainter form of AcceptedText.
     */
    val BottomText = FriendsUiPalette.OpenFg.copy(alpha = 0.76f)
}
