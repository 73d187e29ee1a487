/*
 * Sealed entry result type, implemented here by the overview and redirect data classes.
 */
package com.dorbevan.tastytown.data.repository

sealed interface FriendDetailEntryData
