/*
 * Holds the fixed colour constants for the settings screen in one Kotlin object, so every reader
 * gets the same shared values. Each entry is a Compose Color built from a 32-bit ARGB literal.
 * None is computed or reassigned, and the object keeps no other state, so no call order matters.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.ui.graphics.Color

/** 设置页面配色 */
object SettingsPalette {
    // 背景与卡片
    val PageBg = Color(0xFFF7EDD9)
    /**
     * Color(Long) reads the literal as 0xAARRGGBB: here alpha FF is 255, red F2 is 242, green E3
     * is 227 and blue C7 is 199. Every literal in this object starts with FF, so all of these
     * colours are fully opaque.
     */
    val PageBgBottom = Color(0xFFF2E3C7)
    val TopBarBg = Color(0xFFE6CB95)
    val CardBg = Color(0xFFFFFAF1)
    val CardBgTop = Color(0xFFFFF4E4)
    val CardStroke = Color(0xFFD6B982)

    // 游客徽章与绑定按钮
    val GuestBadgeTop = Color(0xFF7ED8FF)
    val GuestBadgeBottom = Color(0xFF49BFFF)
    val GuestBadgeStroke = Color(0xFF2F9AE8)
    /**
     * All four channels are 255, which gives opaque white.
     */
    val GuestBadgeText = Color(0xFFFFFFFF)
    val GuestEmailUnbound = Color(0xFFC65A2B)
    val GuestBindButtonBg = Color(0xFFF6C65B)
    val GuestBindButtonStroke = Color(0xFFD59A2E)
    val GuestBindButtonText = Color(0xFF7A4A12)
    val GuestCreatedText = Color(0xFFA18A6B)

    // 游客邮箱提示条
    val GuestEmailHintBg = Color(0xFFFFF6DF)
    val GuestEmailHintBorder = Color(0xFFE3C27A)
    val GuestEmailHintBar = Color(0xFFE0A53A)
    val GuestEmailHintTitle = Color(0xFF8A5A17)
    val GuestEmailHintSubtitle = Color(0xFFA5742E)

    // 资料编辑
    val ProfileEditBg = Color(0xFFF7E5B8)
    val ProfileEditStroke = Color(0xFFD8B56D)
    val ProfileEditText = Color(0xFF81581A)

    // 设置行
    val RowBg = Color(0xFFFFFBF4)
    val RowStroke = Color(0xFFE6CEA0)

    // 设置行图标框
    val IconBoxBg = Color(0xFFF8E7C4)
    val IconBoxStroke = Color(0xFFE0C182)

    // 危险项、清除缓存与退出登录
    val DangerText = Color(0xFF9A5844)
    val DangerIconBg = Color(0xFFF6E2D9)
    val DangerIconStroke = Color(0xFFD8AE9F)
    val ClearCacheButtonBg = Color(0xFFF0ECE5)
    val ClearCacheButtonText = Color(0xFF766857)
    val ClearCacheButtonBorder = Color(0xFFD5C9BA)
    val LogoutButtonBg = Color(0xFFF1E0D0)
    val LogoutButtonText = Color(0xFF83553A)
    val LogoutButtonBorder = Color(0xFFD2B08E)

    // 弹窗与文字
    val DialogBg = Color(0xFFFFF8EE)
    /**
     * The three text shades darken from secondary to body to title. Red goes 8C to 68 to 4E, green
     * 73 to 4E to 38, and blue 56 to 34 to 23.
     */
    val TitleText = Color(0xFF4E3823)
    val BodyText = Color(0xFF684E34)
    val SecondaryText = Color(0xFF8C7356)
    val ArrowText = Color(0xFF9F8053)
    val FooterPrimary = Color(0xFF7A5E39)
    val FooterSecondary = Color(0xFF9C8060)

    // 邮箱验证状态
    val EmailVerified = Color(0xFF5E9463)
    /**
     * Verified has green 0x94 above red 0x5E, and unverified has red 0xC4 above green 0x5C.
     */
    val EmailUnverified = Color(0xFFC45C5C)
    val EmailUnverifiedHintBg = Color(0xFFFFF1DE)
    val EmailUnverifiedHintBorder = Color(0xFFE8C998)
    val EmailUnverifiedHintBar = Color(0xFFD79B42)
    val EmailUnverifiedHintText = Color(0xFF9A6A2D)

    // 开关与分区标记
    val DonationSwitchCheckedThumb = Color(0xFFFFF8EE)
    val DonationSwitchCheckedTrack = Color(0xFFCEA55A)
    val DonationSwitchUncheckedThumb = Color(0xFFFFFBF4)
    /**
     * Checked and unchecked states each get their own thumb and track colour, but only the
     * unchecked state has a border entry.
     */
    val DonationSwitchUncheckedTrack = Color(0xFFE3D6C5)
    val DonationSwitchUncheckedBorder = Color(0xFFD3C3AF)
    val SectionMarker = Color(0xFFD0A64C)

    // 分区分隔线
    val SectionHeaderDivider = Color(0xFFE7D6B4)
    val SectionDivider = Color(0xFFE9DBBE)

    // 更新徽章
    val UpdateBadgeBgStart = Color(0xFFFFE7A9)
    val UpdateBadgeBgEnd = Color(0xFFF8D88C)
    val UpdateBadgeBorder = Color(0xFFD6A956)
    val UpdateBadgeDot = Color(0xFFC98224)
    /**
     * Being private, this value can be read only from inside this object, unlike every other entry
     * here.
     */
    private val UpdateBadgeText = Color(0xFF7A4B12)

    // 支持卡片
    val SupportCardBg = Color(0xFFFFF0CF)
    val SupportCardBgEnd = Color(0xFFFBE5BB)
    val SupportCardStroke = Color(0xFFD9B36A)
    val SupportTitleText = Color(0xFF6C491B)
    val SupportBodyText = Color(0xFF92704B)
    val SupportButtonBg = Color(0xFFF1D58E)
    val SupportButtonStroke = Color(0xFFCFA75A)
    val SupportButtonText = Color(0xFF694618)
}
