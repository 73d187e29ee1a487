/*
 * Holds the home screen's global player, restaurant, currency, weather and cooking values,
 * together with the list of feature entries, as one immutable data class. Every property has a
 * default, so calling the constructor with no arguments gives a complete starting state. A change
 * is made by building a new instance, for example with the generated copy function, rather than by
 * mutating fields.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_gn_cai_chang
import com.dorbevan.tastytown.resources.ui_gn_cang_ku
import com.dorbevan.tastytown.resources.ui_gn_chu_gui
import com.dorbevan.tastytown.resources.ui_gn_jiu_ba
import com.dorbevan.tastytown.resources.ui_gn_pai_hang
import com.dorbevan.tastytown.resources.ui_gn_ren_wu
import com.dorbevan.tastytown.resources.ui_gn_she_zhi
import com.dorbevan.tastytown.resources.ui_gn_shen_dian
import com.dorbevan.tastytown.resources.ui_gn_shi_pu
import com.dorbevan.tastytown.resources.ui_gn_shop
import com.dorbevan.tastytown.resources.ui_gn_tian_qi
import com.dorbevan.tastytown.resources.ui_gn_xie_hui
import com.dorbevan.tastytown.ui.home.contract.Feature

/**
 * Nullable fields such as email and the two avatar URLs use null for absence. Most other string
 * fields default to an empty string, and every numeric field defaults to zero except restLevel and
 * expNextLevelStart, which start at 1. The features default is evaluated on each construction that
 * omits it. It builds twelve entries in the listed order, each pairing a label, a drawable from
 * Res and a Screen destination. Screen.Rank() is constructed there rather than referenced.
 */
data class GlobalUiState(
	val userId: Long = 0L,
	val userName: String = "",
	val isGuest: Boolean = false,
	val email: String? = null,
	val emailStatus: String = "unknown",
	val townId: String = "",
	val restaurantName: String = "未命名餐厅",
	val restLevel: Int = 1,
	val restStar: Int = 0,
	val streetCode: String = "",
	val streetName: String = "",
	val restTitle: String = "",
	val restTitleStyleCode: String = "CLASSIC",
	val avatarUrl: String? = null,
	val avatarFrameUrl: String? = null,
	val goldCoins: Long = 0L,
	val yuanbao: Long = 0L,
	val yuanbaoPoints: Long = 0L,
	val vipLevel: Int = 0,
	val stamina: Int = 0,
	val expCurrent: Int = 0,
	val expNextLevelStart: Int = 1,
	val staminaMax: Int = 0,
	val oilCurrentMl: Int = 0,
	val oilCapacityMl: Int = 0,
	val earningsPulseToken: Long = 0L,
	val toolbarWeatherIconUrl: String = "",
	val toolbarWeatherCode: String = "",
	val toolbarWeatherTone: String = "Neutral",
	val townPlayerSpeechEnabled: Boolean = false,
	val dartsTrophyInstalled: Boolean = false,
	val currentCookSpecialtyResultId: Long = 0L,
	val currentCookSpecialtyName: String = "",
	val currentCookSpecialtyIconUrl: String = "",
	val currentCookSpecialtyRemainingPortionQty: Int = 0,
	val currentCookSpecialtyQualityName: String = "",
	val currentTeachingSpecialtyName: String = "",
	val features: List<Feature> = listOf(
		Feature("食谱", Res.drawable.ui_gn_shi_pu, Screen.Recipe),
		Feature("橱柜", Res.drawable.ui_gn_chu_gui, Screen.Cupboard),
		Feature("仓库", Res.drawable.ui_gn_cang_ku, Screen.Warehouse),
		Feature("任务", Res.drawable.ui_gn_ren_wu, Screen.Tasks),
		Feature("酒吧", Res.drawable.ui_gn_jiu_ba, Screen.Bar),
		Feature("菜场", Res.drawable.ui_gn_cai_chang, Screen.Market),
		Feature("神殿", Res.drawable.ui_gn_shen_dian, Screen.TempleUpper),
		Feature("排行", Res.drawable.ui_gn_pai_hang, Screen.Rank()),
		Feature("商店", Res.drawable.ui_gn_shop, Screen.Shop),
		Feature("协会", Res.drawable.ui_gn_xie_hui, Screen.Association),
		Feature("天气", Res.drawable.ui_gn_tian_qi, Screen.Weather),
		Feature("设置", Res.drawable.ui_gn_she_zhi, Screen.Settings)
	)
)
