/*
 * Holds the state for a profile avatar dialog: appearance categories, avatar and frame options, a
 * submitting flag, and the current selections.
 */
package com.dorbevan.tastytown.ui.settings.state

import com.dorbevan.tastytown.ui.settings.contract.AppearanceCategoryUi
import com.dorbevan.tastytown.ui.settings.contract.AvatarFrameOptionUi
import com.dorbevan.tastytown.ui.settings.contract.AvatarOptionUi

/**
 * Both selected ids default to null, so nothing is selected until one is set, and every list
 * starts out empty.
 */
data class EditProfileAvatarDialogUiState(
    val categories: List<AppearanceCategoryUi> = emptyList(),
    val isSubmitting: Boolean = false,
    val avatars: List<AvatarOptionUi> = emptyList(),
    val avatarFrames: List<AvatarFrameOptionUi> = emptyList(),
    val selectedAvatarId: String? = null,
    val selectedFrameId: String? = null,
)
