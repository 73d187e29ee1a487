/*
 * Models one specialty recipe entry decoded from JSON, holding its learning state, fragment
 * ownership, cooking status and seek-button display data.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be left out of the JSON, but if any other field is missing, decoding
 * fails. Private fields are still decoded but hidden from callers.
 */
@Serializable
data class SpecialtyLearnItemResponse(
    val id: Long,
    val recipeCode: String,
    val daoNo: Int,
    private val sortNo: Int,
    val recipeName: String = "",
    val recipeLevel: Int,
    val status: String,
    val learned: Boolean,
    private val learnable: Boolean,
    private val fragmentGoodsCode: String = "",
    val fragmentGoodsName: String = "",
    val fragmentOwnedCount: Int = 0,
    val classroomStudentCount: Int = 0,
    val cookRecordCreator: Boolean = false,
    val cookStatus: String = "",
    val shortageMark: String = "",
    val briefDesc: String = "",
    val iconUrl: String = "",
    val seekRequested: Boolean = false,
    val seekButtonText: String = ""
)
