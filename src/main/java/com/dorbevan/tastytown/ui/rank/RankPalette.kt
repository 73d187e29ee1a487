/*
 * Fixed colours and gradients for the rank screen, held in a singleton object so every use reads
 * the same instances. Each literal is a Compose ARGB long whose 0xFF prefix makes it fully opaque.
 */
package com.dorbevan.tastytown.ui.rank

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal object RankPalette {
    /**
     * verticalGradient spreads the three colours evenly from top to bottom in list order. These
     * values are Brush rather than Color, so they only fit APIs that take a Brush.
     */
    val pageBackground = Brush.verticalGradient(listOf(Color(0xFFFFE9C9), Color(0xFFFFF7E9), Color(0xFFF6EEE3)))
    val topBarBackground = Brush.verticalGradient(listOf(Color(0xFFF2A24E), Color(0xFFF8C47B), Color(0xFFFFE2B4)))
    val topBarContent = Color(0xFF633813)

    val boardBackground = Color(0xFFFFFCF6)
    val panelBackground = Color(0xFFFFFBF2)
    val headerBackground = Color(0xFFFFEBC4)
    val headerDivider = Color(0xFFE7C58E)
    val headerText = Color(0xFF704618)
    val frameBorder = Color(0xFFE2BD7E)
    val rowDivider = Color(0xFFEEDDC2)
    val textPrimary = Color(0xFF49331F)
    val textSecondary = Color(0xFF806A52)
    val valueText = Color(0xFF7B4B13)
    val titleBrown = Color(0xFF6D3F13)
    val actionOrange = Color(0xFFE98224)
    val goldSoft = Color(0xFFFFE6B2)

    /**
     * Row backgrounds named for the first three places and the user's own row, with a separate
     * marker colour for that row.
     */
    val firstRow = Color(0xFFFFE8CA)
    val secondRow = Color(0xFFFFF4E3)
    val thirdRow = Color(0xFFF9EEE7)
    val myRow = Color(0xFFFFF0E2)
    val myMarker = Color(0xFFE77A24)
    val podName = Color(0xFF513515)
    val podValue = Color(0xFF7A481C)

    /**
     * Four tiers (top3, top10, regular, unranked), each with a background, border and text colour
     * that map onto the three fields of MyRankChipStyle.
     */
    val myRankTop3 = Color(0xFFF5BC68)
    val myRankTop3Border = Color(0xFFD98632)
    val myRankTop3Text = Color(0xFF6B350E)
    val myRankTop10 = Color(0xFFFFE2BD)
    val myRankTop10Border = Color(0xFFE2A15C)
    val myRankTop10Text = Color(0xFF8B4718)
    val myRankRegular = Color(0xFFF1E2CF)
    val myRankRegularBorder = Color(0xFFCDAA7E)
    val myRankRegularText = Color(0xFF735039)
    val myRankUnranked = Color(0xFFEDE7DC)
    val myRankUnrankedBorder = Color(0xFFCEC4B4)
    val myRankUnrankedText = Color(0xFF756A5B)

    /**
     * Colours for the category selector and the pager controls, including their disabled and
     * page-number text.
     */
    val categorySelected = Color(0xFFFFE1AD)
    val categorySelectedText = Color(0xFF9B4D0E)
    val categoryDivider = Color(0xFFD5B585)
    val pagerBackground = Color(0xFFFFF5DF)
    val pagerBorder = Color(0xFFE4B866)
    val pagerAction = Color(0xFFB85A16)
    val pagerDisabled = Color(0xFFB84A8B)
    val pagerPage = Color(0xFF6E4317)
}
