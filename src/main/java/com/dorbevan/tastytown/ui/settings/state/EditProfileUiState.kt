/*
 * Groups the text-field and avatar dialog states, both null by default.
 */
package com.dorbevan.tastytown.ui.settings.state

data class EditProfileUiState(
    val dialogState: EditProfileDialogUiState? = null,
    val avatarDialogState: EditProfileAvatarDialogUiState? = null,
)
