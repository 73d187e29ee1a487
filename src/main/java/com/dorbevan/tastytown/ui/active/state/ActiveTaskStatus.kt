package com.dorbevan.tastytown.ui.active.state

enum class ActiveTaskStatus {
    Completed,
    Unavailable,
    Available,
}
