/*
 * Holds only an availability string, as one kind of FriendDetailEntryData.
 */
package com.dorbevan.tastytown.data.repository

data class FriendDetailUnavailableData(
    val availability: String,
) : FriendDetailEntryData
