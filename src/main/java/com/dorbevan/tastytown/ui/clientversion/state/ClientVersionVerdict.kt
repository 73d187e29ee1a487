/*
 * Names the four states a verdict on the client version can take.
 */
package com.dorbevan.tastytown.ui.clientversion.state

enum class ClientVersionVerdict {
    Unjudged,
    Blocked,
    Supported,
    UpdateAvailable,
}
