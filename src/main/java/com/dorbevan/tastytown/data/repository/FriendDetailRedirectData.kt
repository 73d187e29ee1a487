/*
 * Entry-data variant that holds only the target restaurant id to redirect to.
 */
package com.dorbevan.tastytown.data.repository

data class FriendDetailRedirectData(
    val targetRestId: Long,
) : FriendDetailEntryData
