package com.dorbevan.tastytown.ui.tasks.contract

enum class TownTaskStatus {
    Claimable,
    Available,
    Locked,
    InProgress,
    Completed,
    Expired,
}
