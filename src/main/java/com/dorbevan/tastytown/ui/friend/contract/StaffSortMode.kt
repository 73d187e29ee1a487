package com.dorbevan.tastytown.ui.friend.contract

/**
 * Seven staff sort modes; an exhaustive when must cover all seven.
 */
enum class StaffSortMode {
    ByRemaining,
    Composite,
    Profit,
    Energy,
    Time,
    Name,
    BySource,
}
