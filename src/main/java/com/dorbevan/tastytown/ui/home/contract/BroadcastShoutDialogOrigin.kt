/*
 * Where the shout dialog was opened; openBroadcastShout defaults to Home.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class BroadcastShoutDialogOrigin {
    Home,
    BroadcastHistory,
}
