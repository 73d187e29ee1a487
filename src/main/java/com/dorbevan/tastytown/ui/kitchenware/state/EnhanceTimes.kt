/*
 * Names four enhance-count options; the enum carries no data or behavior.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

enum class EnhanceTimes {
    RANDOM_1_5_10,
    FIVE,
    TEN,
    Once,
}
