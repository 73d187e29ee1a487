package com.dorbevan.tastytown.ui.friend.contract

/**
 * 格子此刻是否允许发起翻转。
 *
 * 只要 `cooldownUntilMillis > now` 就先阻断，不论 status。
 *
 * 冷却已过（null 或 ≤ now）后，再按 status：
 *  - Flippable：可点击；
 *  - Flipped：仅在存在 `cooldownUntilMillis` 时可点击；
 *  - Disabled：不可点击。
 */
fun FriendCabinetSlotUi.canFlipAt(nowMillis: Long): Boolean {
    if (cooldownUntilMillis != null && cooldownUntilMillis > nowMillis) {
        return false
    }
    return when (status) {
        FriendCabinetStatus.Flippable -> true
        // A flipped slot reopens only once its cooldown has elapsed; with no cooldown it is never
        // flippable.
        FriendCabinetStatus.Flipped -> cooldownUntilMillis != null
        FriendCabinetStatus.Disabled -> false
    }
}
