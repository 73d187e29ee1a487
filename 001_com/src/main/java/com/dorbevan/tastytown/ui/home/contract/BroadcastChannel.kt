package com.dorbevan.tastytown.ui.home.contract

/** Broadcast channels; the API code is the upper-case name. */
enum class BroadcastChannel { System, Town }
