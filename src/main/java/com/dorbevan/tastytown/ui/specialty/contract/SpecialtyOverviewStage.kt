/*
 * Three stage values, Unowned, Learned and Unlearned, carrying no data.
 */
package com.dorbevan.tastytown.ui.specialty.contract

enum class SpecialtyOverviewStage {
    Unowned,
    Learned,
    Unlearned,
}
