package com.dorbevan.tastytown.ui.login

/** How the guest entry on the login page shows: hidden, a new trial, resuming a guest, or recovering a stored session. */
enum class GuestEntryMode { Hidden, Trial, Resume, RecoverSession }
