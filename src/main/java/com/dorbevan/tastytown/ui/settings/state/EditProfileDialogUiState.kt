/*
 * Holds the state of a dialog that edits one profile field, with its text, tips and optional input
 * limits.
 */
package com.dorbevan.tastytown.ui.settings.state

/**
 * The input limits default to null, and the dialog starts submittable with no error shown.
 */
data class EditProfileDialogUiState(
    val field: EditProfileField,
    val title: String,
    val initialValue: String,
    val placeholder: String,
    val tips: List<String>,
    val townIdPrefix: String = "",
    val allowedPattern: String? = null,
    val minLength: Int? = null,
    val maxLength: Int? = null,
    val canSubmit: Boolean = true,
    val isSubmitting: Boolean = false,
    val errorText: String? = null,
)
