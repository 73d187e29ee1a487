/*
 * Pairs a point delta with a token; since both fields count for data-class equality, equal deltas
 * with different tokens are unequal.
 */
package com.dorbevan.tastytown.ui.card.state

data class AttributePointEffect(
    val delta: Int = 0,
    val token: Long = 0L,
)
