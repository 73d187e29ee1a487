/*
 * Recommended is the only constant, so an exhaustive when needs a single branch.
 */
package com.dorbevan.tastytown.ui.friend.contract

enum class HireFilter {
    Recommended,
}
