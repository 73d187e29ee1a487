package com.dorbevan.tastytown.ui.settings.contract

/** Kind of a town update entry, from the server's type string. */
enum class TownUpdateType { Feature, Optimization, Activity, Balance, Hotfix, Notice }
