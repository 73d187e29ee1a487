package com.dorbevan.tastytown.navigation

/**
 * Why the login screen was opened: a plain start, resuming a stored guest session, or a returning
 * user whose session ended.
 */
enum class LoginEntryReason {
    Default,
    GuestResume,
    ReturningUser,
}
