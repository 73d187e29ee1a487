/*
 * Derives an isCollected flag for catalog items and medal details from their acquire state.
 */
package com.dorbevan.tastytown.ui.medal.contract

/**
 * Expired medals still count as collected, the same as owned ones.
 */
val MedalCatalogItemUi.isCollected: Boolean
    get() = state == MedalAcquireState.Owned || state == MedalAcquireState.Expired

val MedalDetailUi.isCollected: Boolean
    get() = acquireState == MedalAcquireState.Owned || acquireState == MedalAcquireState.Expired
