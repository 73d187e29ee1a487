/*
 * The two broadcast tabs; choosing Town clears its unread mark.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class BroadcastChannel {
    System,
    Town,
}
