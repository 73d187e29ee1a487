/*
 * Holds reusable composable lambdas as top-level values, so callers share one instance each rather
 * than creating one per call.
 */
package com.dorbevan.tastytown.ui.gemshop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val GemShopEmptyLambda: @Composable () -> Unit = {}

/**
 * The LazyItemScope receiver lets it serve as lazy-list item content, adding an 8 dp gap.
 */
internal val GemShopSpacerLambda: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(8.dp)) }

/**
 * The RowScope receiver fits a button's content slot, and the label is a fixed literal.
 */
internal val GemShopButtonLabelLambda: @Composable RowScope.() -> Unit = {
  Text("精炼", fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
}
