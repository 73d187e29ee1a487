package com.dorbevan.tastytown.ui.friend.state

import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi

internal fun emptyFriendFacilitySlots(): List<FacilitySlotUi> {
    // Builds five placeholder slots numbered 1 to 5, with only slot 5 marked unlocked.
    return (1..5).map { slotNo ->
        FacilitySlotUi(
            slotNo = slotNo,
            unlocked = slotNo == 5,
            false
        )
    }
}
