/*
 * Chooses SeekMatchDialog's body; TeacherList shows teachers only when some exist.
 */
package com.dorbevan.tastytown.ui.specialty.contract

enum class SpecialtySeekMatchDialogMode {
    TeacherList,
    Broadcast,
}
