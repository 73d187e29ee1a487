/*
 * Holds one immutable snapshot of the temple's upper screen: icon and NPC URLs, NPC text, section
 * titles and subtitles, the exchange entries, today's worship and streak, and the state of the
 * identify, furnace compose, decompose and worship pop-ups. Every field has a default, so the
 * no-argument instance is the starting state, with initialized false and no error. Being a data
 * class, a new state can be made with copy, changing only the fields named.
 */
package com.dorbevan.tastytown.ui.temple.state

import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyResultUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyUi
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeEntryUi
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipDialogState

/**
 * The screen-wide loading and error are kept apart from exchangeLoading and exchangeError and from
 * each pop-up's own loading flag. Only compose and decompose also carry their own error. A null
 * dialog, result or furnacePickSlotIndex marks nothing to show or chosen.
 */
data class TempleUpperUiState(
    val identifyIconUrl: String = "",
    val composeIconUrl: String = "",
    val decomposeIconUrl: String = "",
    val worshipIconUrl: String = "",
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val npcUrl: String = "",
    val npcName: String = "",
    val npcMessage: String = "",
    val deepSectionSubtitle: String = "",
    val middleEntranceSubtitle: String = "",
    val lowerEntranceSubtitle: String = "",
    val exchangeSectionTitle: String = "",
    val exchangeSectionSubtitle: String = "",
    val exchangeEntries: List<TempleExchangeEntryUi> = emptyList(),
    val exchangeLoading: Boolean = false,
    val exchangeError: String? = null,
    val worshipedToday: Boolean = false,
    val currentStreakDays: Int = 0,
    val furnaceComposeDialog: FurnaceComposeDialogState? = null,
    val furnacePickSlotIndex: Int? = null,
    val furnaceComposeLoading: Boolean = false,
    /** The compose dialog is wanted: while its details load, the dialog is still null. */
    val furnaceComposeVisible: Boolean = false,
    val furnaceComposeError: String? = null,
    val templeDecomposeDialog: TempleDecomposeDialogState? = null,
    val templeDecomposeLoading: Boolean = false,
    val templeDecomposeError: String? = null,
    val templeWorshipDialog: TempleWorshipDialogState? = null,
    val templeWorshipLoading: Boolean = false,
    val recipeIdentifyLoading: Boolean = false,
    val recipeIdentify: RecipeIdentifyUi? = null,
    val recipeIdentifyResult: RecipeIdentifyResultUi? = null,
)
