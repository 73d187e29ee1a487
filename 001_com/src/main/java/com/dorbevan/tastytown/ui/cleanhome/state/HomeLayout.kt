package com.dorbevan.tastytown.ui.cleanhome.state

enum class HomeLayout {
    Clean,
    Classic,
}
