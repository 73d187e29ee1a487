/*
 * Turns flat notification lists into display sections, one per non-empty time bucket, in
 * FriendRequestTimeBucket declaration order. Requests are also split on Pending status, so one
 * bucket can yield two sections; interactions yield at most one.
 */
package com.dorbevan.tastytown.ui.friend.contract

fun groupFriendRequestNotificationSections(
    items: List<FriendRequestNotificationUi>
): List<FriendRequestNotificationSectionUi> {
    // Pending requests come first, then the rest, each split into non-empty time buckets
    return listOf(true, false).flatMap { pending ->
        val groupedByBucket = items
            .filter { (it.requestStatus == FriendRequestStatus.Pending) == pending }
            .groupBy { it.timeBucket }
        // Walking the enum entries rather than the map fixes section order no matter how the input
        // items are ordered.
        FriendRequestTimeBucket.entries.mapNotNull { bucket ->
            val bucketItems = groupedByBucket[bucket].orEmpty()
            if (bucketItems.isEmpty()) null else {
                FriendRequestNotificationSectionUi(
                    bucket = bucket,
                    pending = pending,
                    items = bucketItems
                )
            }
        }
    }
}

fun groupFriendInteractionNotificationSections(
    items: List<FriendInteractionNotificationUi>
): List<FriendInteractionNotificationSectionUi> {
    // Items keep their input order inside each bucket, because groupBy preserves encounter order.
    val groupedByBucket = items.groupBy { it.timeBucket }
    return FriendRequestTimeBucket.entries.mapNotNull { bucket ->
        val bucketItems = groupedByBucket[bucket].orEmpty()
        if (bucketItems.isEmpty()) null else {
            FriendInteractionNotificationSectionUi(
                bucket = bucket,
                items = bucketItems
            )
        }
    }
}
