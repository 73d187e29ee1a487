package com.dorbevan.tastytown.ui.settings.state

/** The profile field an edit dialog changes. */
enum class EditProfileField { UserName, TownId }
