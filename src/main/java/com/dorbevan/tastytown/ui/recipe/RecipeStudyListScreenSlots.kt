package com.dorbevan.tastytown.ui.recipe

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.theme.TtPalette

/**
 * Holds list item content as single stored lambdas, so the same instances are reused across
 * recompositions.
 */
internal object RecipeStudyListScreenSlots {
    private val infoLegendItem: @Composable LazyItemScope.() -> Unit = {
        InfoLegend()
    }
    /**
     * The loading row fills the width; 32dp padding above and below plus the 32dp spinner gives a
     * 96dp-tall row.
     */
    private val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
          modifier = Modifier.fillMaxWidth().then(Modifier.padding(vertical = 32.dp)),
          contentAlignment = Alignment.Center,
        ) {
          CircularProgressIndicator(
            modifier = Modifier.`size`(32.dp),
            color = TtPalette.orangeDeep,
            strokeWidth = 3.dp,
          )
        }
    }

    /**
     * Both getters hand out the stored lambdas unchanged.
     */
    public fun getInfoLegendItem(): @Composable LazyItemScope.() -> Unit = infoLegendItem

    public fun getLoadingItem(): @Composable LazyItemScope.() -> Unit = loadingItem
}
