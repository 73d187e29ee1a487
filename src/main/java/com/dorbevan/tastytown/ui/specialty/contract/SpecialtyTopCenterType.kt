/*
 * Single-entry enum; Progress is its only value and carries nothing.
 */
package com.dorbevan.tastytown.ui.specialty.contract

enum class SpecialtyTopCenterType {
    Progress,
}
