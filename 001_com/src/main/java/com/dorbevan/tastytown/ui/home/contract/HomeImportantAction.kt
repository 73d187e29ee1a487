package com.dorbevan.tastytown.ui.home.contract

/** The important actions of the home screen, in display order. */
enum class HomeImportantAction { OpeningCheckIn, SystemGift, ActivityReward }
