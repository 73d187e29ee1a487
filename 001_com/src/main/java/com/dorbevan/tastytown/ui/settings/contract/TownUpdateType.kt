package com.dorbevan.tastytown.ui.settings.contract

enum class TownUpdateType {
    Feature,
    Activity,
    Hotfix,
    Balance,
    Optimization,
    Notice,
}
