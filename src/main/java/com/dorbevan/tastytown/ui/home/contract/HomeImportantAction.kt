package com.dorbevan.tastytown.ui.home.contract

/**
 * The important actions the home page can list. None is named yet.
 */
enum class HomeImportantAction
