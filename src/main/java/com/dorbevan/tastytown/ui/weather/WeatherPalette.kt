/*
 * Holds the fixed Compose colors for the weather screen, grouped by area: page gradient, section
 * cards, forecast rows, header card, order and hint pills, bottom bar and bottom sheet.
 */
package com.dorbevan.tastytown.ui.weather

import androidx.compose.ui.graphics.Color

/**
 * Each member is a val created once, when the object is first accessed, so every caller shares the
 * same Color values.
 */
internal object WeatherPalette {
    // 页面渐变（冷色系）
    val PageTop = Color(0xFF8FB7D8)
    val PageMiddle = Color(0xFFB5CADA)
    val PageBottom = Color(0xFFCEC7D5)
    val TopBarBg = Color(0xFFA9C8E0)
    val SectionTitle = Color(0xFF314E66)
    val MainBodyTitle = Color(0xFF4B392C)

    val SectionCardBg = Color(0xFFDBE8F1)
    /**
     * copy(alpha = 0.45f) keeps the RGB of 0xFF6589A3 and replaces only its alpha, so the stroke
     * is drawn at 45% opacity.
     */
    val SectionCardStroke = Color(0xFF6589A3).copy(alpha = 0.45f)

    // 预测区
    val ForecastSectionTop = Color(0xFFC3D9E9)
    val ForecastRowTop = Color(0xFFE7F0F6)
    val ForecastRowWarm = Color(0xFFF1E4CE)
    val ForecastRowBorder = Color(0xFFA8BDC9)
    val ForecastTimeText = Color(0xFF42617C)
    val ForecastTimeBg = Color(0xFFC9DDEA)
    val ForecastUnobservedTop = Color(0xFFD7E0E8)
    val ForecastUnobservedBottom = Color(0xFFE0E5E8)
    val ForecastSubtitle = Color(0xFF465D70)

    // 头部卡片
    val HeroOuterStroke = Color.White.copy(alpha = 0.30f)
    val HeroDecorLarge = Color.White.copy(alpha = 0.05f)
    val HeroDecorSmall = Color.White.copy(alpha = 0.035f)
    val HeroPeriodPillBg = Color.White.copy(alpha = 0.20f)
    val HeroPeriodPillText = Color(0xFF4B6178)
    val HeroTitle = Color(0xFF233B52)
    val HeroSubtitle = Color(0xFF3D556B).copy(alpha = 0.96f)

    val HeroMiniPillStroke = Color.White.copy(alpha = 0.24f)
    /**
     * The literal's opaque FF alpha is overridden by copy, leaving this fill at 92% opacity.
     */
    val PreferencePillBg = Color(0xFFFFF3E1).copy(alpha = 0.92f)
    val PreferencePillBorder = Color(0xFFE8C89C)

    val PreferencePillText = Color(0xFF955F2B)


    val OrderPresettableBgStart = Color(0xFFFFF8EE)
    val OrderPresettableBgEnd = Color(0xFFF1E5CB)
    val OrderPresettableBorder = Color(0xFFDCC394)
    val OrderPresetText = Color(0xFF7A5624)
    val OrderStatusPresetText = Color(0xFF785422)
    val ForecastMarketPillBg = Color(0xFFF2F8F4)
    val ForecastMarketPillBorder = Color(0xFFBFD8CA)
    val ForecastMarketPillText = Color(0xFF5F8774)

    val HintStripBg = Color(0xFFFFF4E5)
    val HintStripBorder = Color(0xFFE1BB82).copy(alpha = 0.44f)
    val HintStripText = Color(0xFF875A28)


    // 底栏
    val BottomCardBase = Color(0xFFDBE6EF)
    val BottomAtlasAccent = Color(0xFF7D9FE0)
    val BottomCounterAccent = Color(0xFFE0A164)
    val BottomTitle = Color(0xFF4B3722)
    val BottomFootnote = Color(0xFF7D6A57)

    // 底部弹层
    val SheetTitle = Color(0xFF5C3417)
    val SheetBodyText = Color(0xFF614633)
    val SheetCardBg = Color(0xFFFFFEFB)
    val SheetCardBorder = Color(0xFFE7D9C8)
    val SheetCardTitle = Color(0xFF5C3417)

    /**
     * Color literals here are 0xAARRGGBB, so the leading FF makes each of these colors fully
     * opaque.
     */
    val OrderPrimary = Color(0xFFD7964A)
    val OrderDanger = Color(0xFFC96A5E)
    val EasyAccent = Color(0xFFD89142)
    val EasyBlockBg = Color(0xFFFFF5E8)
    val HardAccent = Color(0xFF769ABE)
    val HardBlockBg = Color(0xFFF3F7FB)


}
