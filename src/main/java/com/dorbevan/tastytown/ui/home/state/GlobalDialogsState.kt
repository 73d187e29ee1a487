/*
 * Immutable snapshot of the app-wide dialogs, where each dialog is a nullable field or a Boolean
 * flag. Default construction gives null for every nullable field and false for every flag, so no
 * dialog carries content. Being a data class, it can be replaced one field at a time with copy(),
 * and equality compares every field.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.association.contract.DailyGiftDialogState
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionDialogState
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogState
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogUiState
import com.dorbevan.tastytown.ui.home.contract.VipDialogState
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailVerificationDialogUiState
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeDialogState

data class GlobalDialogsState(
    val clientVersionDialog: ClientVersionDialogState? = null,
    val emailRequirementDialog: EmailRequirementDialogUiState? = null,
    val emailVerificationDialog: SettingsEmailVerificationDialogUiState? = null,
    val specialtySeekRepliesVisible: Boolean = false,
    val rewardNotifications: RewardNotificationsUiState = RewardNotificationsUiState(),
    val explanationDialog: ExplanationDialogUiState? = null,
    val npcExchangeDialog: NpcExchangeDialogState? = null,
    val dailyGiftDialog: DailyGiftDialogState? = null,
    val giftPackDialogCode: String? = null,
    val giftPackDialogDetail: GiftPackDetail? = null,
    val giftPackDialogClaiming: Boolean = false,
    val contestGiftPackDialogTarget: ContestGiftPackDialogTarget? = null,
    val guestBindEmailDialog: GuestBindEmailDialogUiState? = null,
    val goodsDialog: GoodsDialogState? = null,
    val goodsSelectDialog: GoodsSelectDialogUiState? = null,
    val vipDialogState: VipDialogState? = null,
    val globalPurchaseDialog: GlobalPurchaseDialogUiState? = null,
    val activeSpecialtyCookDialog: ActiveSpecialtyCookDialogUiState? = null,
    val showTempleDecomposePickerWarningDialog: Boolean = false,
    val showTempleDecomposeWarehousePickerWarningDialog: Boolean = false,
    val showTempleDecomposeNeedMaterialsDialog: Boolean = false
)
