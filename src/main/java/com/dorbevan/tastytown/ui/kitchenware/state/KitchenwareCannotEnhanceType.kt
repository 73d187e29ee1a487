/*
 * A three-valued enhance-restriction code with no attached data or logic.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

enum class KitchenwareCannotEnhanceType {
    NONE,
    UNAVAILABLE,
    MAX_QUALITY,
}
