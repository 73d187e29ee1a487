/*
 * Dartboard hit position for round display, as float coordinates nx, ny.
 */
package com.dorbevan.tastytown.ui.bar.contract

data class HitPoint(val nx: Float, val ny: Float)
