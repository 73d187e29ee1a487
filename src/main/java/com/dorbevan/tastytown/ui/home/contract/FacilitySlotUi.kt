/*
 * Describes one numbered facility slot, whether it is a VIP slot and installed, plus the installed
 * facility's details.
 */
package com.dorbevan.tastytown.ui.home.contract

data class FacilitySlotUi(
    val slotNo: Int = 0,
    val vipSlot: Boolean = false,
    val installed: Boolean = false,
    val facilityId: Long = 0,
    val facilityType: String = "",
    val name: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val expireAt: String? = null,
    val expired: Boolean = false
) {
    /**
     * A slot counts as empty exactly when nothing is installed.
     */
    val isEmpty: Boolean
        get() = !installed

    /**
     * Gives "VIP" only for a VIP slot when vipLevel is zero or below, so level 0 gets "VIP" and
     * level 1 gets the other label.
     */
    fun emptyDisplayText(vipLevel: Int): String = if (vipSlot && vipLevel <= 0) "VIP" else "摆设"
}
