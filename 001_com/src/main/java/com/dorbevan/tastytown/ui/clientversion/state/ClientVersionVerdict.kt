package com.dorbevan.tastytown.ui.clientversion.state

/** The client version check result: not yet judged, supported, an update available, or blocked. */
enum class ClientVersionVerdict { Unjudged, Supported, UpdateAvailable, Blocked }
