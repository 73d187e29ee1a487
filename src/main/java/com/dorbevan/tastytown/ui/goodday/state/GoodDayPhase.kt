package com.dorbevan.tastytown.ui.goodday.state

enum class GoodDayPhase {
    Claimed,
    Idle,
    Unavailable,
    AwaitingResult,
    Revealing,
    Result,
    Error,
}
