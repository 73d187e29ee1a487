/*
 * All fields are nullable and default to null, so a snapshot can be built with any subset of
 * values.
 */
package com.dorbevan.tastytown.ui.home.contract

data class GlobalAssetSnapshot(
    val goldCoins: Long? = null,
    val stamina: Int? = null,
    val oilCurrentMl: Int? = null,
    val yuanbao: Long? = null,
    val yuanbaoPoints: Long? = null,
    val expCurrent: Int? = null,
    val restLevel: Int? = null,
    val expNextLevelStart: Int? = null
)
