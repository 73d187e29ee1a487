/*
 * Holds the whole gem shop screen as one immutable value: an info dialog, an exchange dialog, a
 * recycle dialog, a paged refine list with its detail dialog, and a resource wallet. Each section
 * keeps its own visibility, loading, error and last-result fields, so progress or failure in one
 * section does not overwrite another's. Changes are made by copying with new field values.
 */
package com.dorbevan.tastytown.ui.gemshop.state

import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeDialogOptionUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleDialogSlotUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineDialogUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineListItemUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineResultUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemResourceWalletUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemShopInfoDialogUi

/**
 * Every field has a default, so GemShopUiState() is a valid starting state: all dialogs hidden,
 * lists empty, and refine paging at page 1 of 1 with page size 10 and total 0. Because data class
 * equality compares fields, bumping recycleTipVersion makes a new state unequal to the old one
 * even when recycleTipMessage is repeated unchanged.
 */
data class GemShopUiState(
    val pageIconUrl: String = "",
    val welcomeLine: String = "欢迎光临小镇宝石铺，本店提供宝石精炼、兑换及回收服务。",
    val infoDialogVisible: Boolean = false,
    val infoLoading: Boolean = false,
    val infoError: String? = null,
    val infoDialog: GemShopInfoDialogUi? = null,
    val exchangeOptions: List<GemExchangeDialogOptionUi> = emptyList(),
    val exchangeEmptyIconUrl: String = "",
    val exchangeDialogVisible: Boolean = false,
    val exchangeLoading: Boolean = false,
    val exchangeError: String? = null,
    val exchangeSubmittingGoodsCode: String? = null,
    val exchangeLastResult: GemExchangeExecuteUi? = null,
    val recycleSlots: List<GemRecycleDialogSlotUi> = emptyList(),
    val recycleDialogVisible: Boolean = false,
    val recycleLoading: Boolean = false,
    val recycleError: String? = null,
    val recycleSubmittingSlotId: String? = null,
    val recycleLastResult: GemRecycleExecuteUi? = null,
    val recycleTipMessage: String = "",
    val recycleTipVersion: Long = 0,
    val refineItems: List<GemRefineListItemUi> = emptyList(),
    val refinePage: Int = 1,
    val refinePageSize: Int = 10,
    val refineTotal: Int = 0,
    val refineTotalPages: Int = 1,
    val refineListLoaded: Boolean = false,
    val refineLoading: Boolean = false,
    val refineError: String? = null,
    val refineDialogOptionId: String? = null,
    val refineDialog: GemRefineDialogUi? = null,
    val refineDialogLoading: Boolean = false,
    val refineSubmitting: Boolean = false,
    val refineLastResult: GemRefineResultUi? = null,
    val wallet: GemResourceWalletUi = GemResourceWalletUi(0),
)
