package com.dorbevan.tastytown.ui.home.contract

/**
 * What a home quick entry opens. No quick entry is built yet, so it names no kind.
 */
enum class QuickEntryKind
