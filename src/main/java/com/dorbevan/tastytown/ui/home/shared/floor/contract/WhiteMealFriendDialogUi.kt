/*
 * Carries the target seat, avatar, texts and recoverable energy for a white-meal friend dialog;
 * every field must be given.
 */
package com.dorbevan.tastytown.ui.home.shared.floor.contract

data class WhiteMealFriendDialogUi(
    val targetRestId: Long,
    val floorNo: Int,
    val seatNo: Int,
    val name: String,
    val avatarUrl: String,
    val avatarFrameUrl: String,
    val title: String,
    val durationText: String,
    val message: String,
    val confirmText: String,
    val profileText: String,
    val recoverableEnergy: Long,
)
