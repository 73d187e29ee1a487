package com.dorbevan.tastytown.ui.tasks.state

enum class TaskStatusFilter {
    All,
    Available,
    InProgress,
    Claimable,
    Locked,
    Completed,
    Expired,
}
