/*
 * Declares a sealed interface with no members, so its direct implementations must sit in this
 * module and package.
 */
package com.dorbevan.tastytown.ui.temple.contract

sealed interface TreasureBattleLiveUpdate
