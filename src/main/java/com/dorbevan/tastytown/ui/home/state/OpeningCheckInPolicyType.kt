package com.dorbevan.tastytown.ui.home.state

/** [displayName] is the badge the policy card shows. */
enum class OpeningCheckInPolicyType(val displayName: String) {
    Operation("经营"),
    Daily("日常"),
}
