/*
 * Two-value enum naming a profile field, carrying no data.
 */
package com.dorbevan.tastytown.ui.settings.state

enum class EditProfileField {
    UserName,
    TownId,
}
