/*
 * Three status values, Learnable, Learned and Unlearned, with no data.
 */
package com.dorbevan.tastytown.ui.specialty.contract

enum class SpecialtyRecipeStatus {
    Learnable,
    Learned,
    Unlearned,
}
