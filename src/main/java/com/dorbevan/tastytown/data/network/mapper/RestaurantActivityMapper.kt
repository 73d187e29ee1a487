/*
 * Converts a restaurant activity feed item into its UI form. id, activityType, iconKey, dayBucket
 * and timeLabel pass through unchanged. The content is mapped segment by segment and keeps its
 * order. Each segment's kind string becomes a typed kind, and an unknown kind becomes Plain. Each
 * segment's optional action becomes a typed navigation action or null. A segment whose action is
 * dropped still carries its text and kind.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.RestaurantActivityItemResponse
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityContentSegment
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityContentSegmentKind
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi

/**
 * Kind strings match exactly and are case-sensitive. For example, "GAIN" gives Gain, while "gain"
 * gives Plain.
 */
fun RestaurantActivityItemResponse.toRestaurantActivityItemUi() =
    RestaurantActivityItemUi(
        id = id,
        activityType = activityType,
        iconKey = iconKey,
        contentSegments = contentSegments.map { segment ->
            RestaurantActivityContentSegment(
                text = segment.text,
                kind = when (segment.kind) {
                    "PLAYER_NAME" -> RestaurantActivityContentSegmentKind.PlayerName
                    "RESULT_WIN" -> RestaurantActivityContentSegmentKind.ResultWin
                    "RESULT_LOSS" -> RestaurantActivityContentSegmentKind.ResultLoss
                    "RESULT_DRAW" -> RestaurantActivityContentSegmentKind.ResultDraw
                    "GAIN" -> RestaurantActivityContentSegmentKind.Gain
                    "ACCENT" -> RestaurantActivityContentSegmentKind.Accent
                    else -> RestaurantActivityContentSegmentKind.Plain
                },
                // An action is kept only when exactly the id its type needs is present.
                action = segment.action?.run {
                    // run exposes type, targetRestId and recordId directly. A null segment action
                    // stays null through ?. and never reaches this when. An unknown type also
                    // gives null.
                    when (type) {
                        "OPEN_NEIGHBOR_DETAIL" -> if (
                            targetRestId != null &&
                            targetRestId > 0L &&
                            recordId == null
                        ) {
                            // Example: targetRestId 42 with recordId null gives
                            // NeighborDetail(42). A targetRestId of 0 gives null, and so does 42
                            // with recordId 7.
                            RestaurantActivityAction.NeighborDetail(targetRestId)
                        } else {
                            null
                        }

                        "OPEN_INGREDIENT_BATTLE" -> if (targetRestId == null && recordId == null) {
                            // IngredientBattle carries no id, so both ids must be absent. Any
                            // present id, even 0, drops the action.
                            RestaurantActivityAction.IngredientBattle
                        } else {
                            null
                        }

                        "OPEN_FRIEND_CHEF_BATTLE_RECORD" -> if (
                            recordId != null &&
                            recordId > 0L &&
                            targetRestId == null
                        ) {
                            // Example: recordId 15 with targetRestId null gives
                            // FriendChefBattleRecordDetail(15). A recordId of 0 or -1 gives null,
                            // and so does any non-null targetRestId.
                            RestaurantActivityAction.FriendChefBattleRecordDetail(recordId)
                        } else {
                            null
                        }

                        "OPEN_HALL_CHEF_BATTLE_RECORD" -> if (
                            recordId != null &&
                            recordId > 0L &&
                            targetRestId == null
                        ) {
                            // The conditions match the friend record branch exactly. Only the
                            // resulting record destination differs.
                            RestaurantActivityAction.HallChefBattleRecordDetail(recordId)
                        } else {
                            null
                        }

                        else -> null
                    }
                },
            )
        },
        dayBucket = dayBucket,
        timeLabel = timeLabel,
    )
