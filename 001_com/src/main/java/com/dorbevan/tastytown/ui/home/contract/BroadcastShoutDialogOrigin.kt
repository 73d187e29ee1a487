package com.dorbevan.tastytown.ui.home.contract

/** Where the shout dialog was opened from. */
enum class BroadcastShoutDialogOrigin { Home, BroadcastHistory }
