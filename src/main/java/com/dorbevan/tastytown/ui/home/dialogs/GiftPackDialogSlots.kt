/*
 * Button labels for a gift pack dialog, both using titleSmall with extra-bold weight so they share
 * one look.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.GiftPackClaimedLabel() {
    // copy keeps the theme's titleSmall size and other settings and overrides only the weight.
    Text(
        "已领取",
        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.ExtraBold)
    )
}

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.GiftPackOkLabel() {
    Text(
        "知道了",
        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.ExtraBold)
    )
}
