/*
 * Draws a bordered, flat card with a row of dish links, a thin divider, then a row of facility
 * slots. A dish click reaches the caller as the index reported by LinkRow, while the dish name is
 * dropped. A slot click passes the slot object straight to onSlotClick.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.FacilityRow
import com.dorbevan.tastytown.ui.components.LinkRow
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi

@Composable
fun FacilitySlotsSection(
    slots: List<FacilitySlotUi>,
    onClickDish: (dishId: Int) -> Unit,
    dishes: List<String>,
    onSlotClick: (FacilitySlotUi) -> Unit,
    modifier: Modifier = Modifier
) {
    // The State's value is updated to the newest onClickDish on each recomposition, so the lambda
    // remembered below always calls the current callback.
    val clickDishCb = rememberUpdatedState(onClickDish)

    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.22f))
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The key is the same State object on every recomposition, so this lambda is built
            // once and LinkRow keeps getting the same instance.
            val onDishClick = remember(clickDishCb) { { _: String, idx: Int -> clickDishCb.value(idx) } }
            LinkRow("特色菜", dishes, onDishClick)
            HorizontalDivider(
                thickness = 0.5.dp,
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
            )
            // onSlotClick is passed as given, so a new lambda from the caller becomes a new
            // parameter for FacilityRow.
            FacilityRow("设施位", slots, onSlotClick)
        }
    }
}
