/*
 * Immutable value with course and recipe ids, level defaulting to 1, tuition, owned and shortage
 * gold, texts and flags. The class computes nothing, so shortageGold, confirmEnabled and hintText
 * hold whatever the creator passes, and changes are made through copy().
 */
package com.dorbevan.tastytown.ui.friend.state

data class PlayerClassroomJoinDialogUi(
    val targetRestId: Long = 0L,
    val courseId: Long = 0L,
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val courseName: String = "",
    val courseLevel: Int = 1,
    val iconUrl: String = "",
    val tuitionGold: Long = 0L,
    val ownedGold: Long = 0L,
    val shortageGold: Long = 0L,
    val title: String = "拜师学艺",
    val message: String = "",
    val cancelText: String = "取消",
    val confirmText: String = "确认",
    val confirmEnabled: Boolean = true,
    val hintText: String = "",
    val submitting: Boolean = false
)
