package com.dorbevan.tastytown.ui.home.contract

enum class ToastGravity {
    Bottom,
    Top,
    Center,
    TopInset,
    BottomInset,
}
