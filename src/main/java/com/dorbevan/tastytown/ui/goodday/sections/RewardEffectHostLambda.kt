package com.dorbevan.tastytown.ui.goodday.sections

/**
 * Suspending identity function that returns the given Boolean unchanged.
 */
private suspend fun rewardEffectHostLambda(value: Boolean): Boolean = value
