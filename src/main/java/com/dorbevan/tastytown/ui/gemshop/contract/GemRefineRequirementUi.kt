/*
 * One refine cost line that compares the required amount with the owned amount, both as Long.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemRefineRequirementUi(
    val id: String,
    val name: String,
    val imageUrl: String,
    val required: Long,
    val owned: Long,
    val canAcquire: Boolean = true,
) {
    /**
     * Equal counts pass: owned 5 with required 5 is enough.
     */
    val isEnough: Boolean
        get() = owned >= required
}
