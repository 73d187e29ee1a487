/*
 * Renders a titled card with a facility slot row followed by a wrapping row of three underlined
 * text links. It keeps no state: slot taps and link taps are passed straight to the caller's
 * callbacks, and each link passes a fixed gold info sheet type.
 */
package com.dorbevan.tastytown.ui.cleanhome.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.FacilityRow
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldInfoSheetType

@Composable
internal fun CleanHomeFacilities(
    slots: List<FacilitySlotUi>,
    onSlotClick: (FacilitySlotUi) -> Unit,
    onGoldInfo: (RestaurantGoldInfoSheetType) -> Unit,
) {
    CleanCard(
        title = "餐厅布置",
        spacing = 0.dp,
        contentPadding = PaddingValues(start = 14.dp, end = 14.dp, bottom = 2.dp),
    ) {
        // Slot taps go to onSlotClick unchanged.
        FacilityRow(
            label = "设施位",
            slots = slots,
            onSlotClick = onSlotClick,
        )
        // FlowRow moves links onto further lines when they do not fit the card width, keeping 8dp
        // between links and 2dp between lines.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Each lambda captures a constant sheet type, so the caller can tell which link was
            // tapped only from that argument.
            CleanTextLink("金牌加成", onClick = { onGoldInfo(RestaurantGoldInfoSheetType.Bonus) }, underline = true)
            CleanTextLink("专属设施", onClick = { onGoldInfo(RestaurantGoldInfoSheetType.Facility) }, underline = true)
            CleanTextLink("荣誉勋章", onClick = { onGoldInfo(RestaurantGoldInfoSheetType.HonorBadge) }, underline = true)
        }
    }
}
