package com.dorbevan.tastytown.ui.home.state

enum class OpeningCheckInPolicyType {
    Operation,
    Daily,
}
