package com.dorbevan.tastytown

import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.association.dialogs.DailyGiftDialog
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.contract.GoodsDetail
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomAction
import com.dorbevan.tastytown.ui.home.contract.GoodsUsePreview
import com.dorbevan.tastytown.ui.home.dialogs.BroadcastShoutDialog
import com.dorbevan.tastytown.ui.home.dialogs.EmailRequirementDialog
import com.dorbevan.tastytown.ui.home.dialogs.ExplanationDialog
import com.dorbevan.tastytown.ui.home.dialogs.GiftPackDialog
import com.dorbevan.tastytown.ui.home.dialogs.GlobalPurchaseDialog
import com.dorbevan.tastytown.ui.home.dialogs.GuestBindEmailDialog
import com.dorbevan.tastytown.ui.home.dialogs.NpcExchangeDialog
import com.dorbevan.tastytown.ui.home.dialogs.VipDialog
import com.dorbevan.tastytown.ui.home.shared.GoodsDialog
import com.dorbevan.tastytown.ui.home.shared.GoodsSelectDialog
import com.dorbevan.tastytown.ui.home.shared.RewardNotificationHost
import com.dorbevan.tastytown.ui.settings.dialogs.SettingsEmailVerificationDialog
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookReplaceConfirmDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyResultDialogState
import com.dorbevan.tastytown.ui.specialty.dialogs.ActiveCookDiscardConfirmDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.CookReplaceConfirmDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.CookReplaceConfirmDialogScene
import com.dorbevan.tastytown.ui.specialty.replies.dialogs.SpecialtySeekRepliesDialog
import com.dorbevan.tastytown.ui.temple.actions.NpcExchangeActions

/**
 * Draws every app-wide overlay on top of the current screen. Each dialog is composed only while
 * its state in homeUiState is non-null. The toast host is composed exactly once, either inside the
 * NPC exchange dialog or at the end of this function.
 */
@Composable
private fun AppOverlays(
    current: Screen,
    homeUiState: HomeUiState,
    vm: HomeViewModel,
    toastHost: @Composable () -> Unit,
) {
    // ── Overlay dialogs (specialty / explanation / NPC) ───────────────────
    // The seek-replies modal shows on the specialty screen on every tab except Classroom.
    if (current == Screen.SpecialtyDish &&
        homeUiState.specialty.mainTab != SpecialtyMainTab.Classroom &&
        homeUiState.dialogs.specialtySeekRepliesVisible
    ) {
        SpecialtySeekRepliesDialog(
            replies = homeUiState.specialtySeekReplies,
            actions = vm.seekReplyActions,
        )
    }
    homeUiState.dialogs.explanationDialog?.let { state ->
        ExplanationDialog(
            state = state,
            onDismiss = vm.explanationActions::dismissExplanationDialog,
        )
    }
    // Use the town activity venue's actions when it owns the exchange dialog,
    // otherwise the current page's actions if they support the exchange.
    homeUiState.dialogs.npcExchangeDialog?.let { dlg ->
        val exchangeActions = if (vm.townActivityVenueActions.hasVenueExchangeDialog()) {
            // When the venue reports that it owns the exchange dialog, its actions must implement
            // NpcExchangeActions, because this hard cast throws if they don't.
            vm.townActivityVenueActions as NpcExchangeActions
        } else {
            // The safe cast yields null when the current page has no exchange support. In that
            // case every button below does nothing and the dialog stays open.
            vm.currentPageActions as? NpcExchangeActions
        }
        // The toast host is passed in here, so the trailing toastHost() call is skipped while this
        // dialog is open. That keeps toasts from being composed twice.
        NpcExchangeDialog(
            state = dlg,
            onDismiss = { exchangeActions?.closeNpcExchangeDialog() },
            onConfirm = { exchangeActions?.confirmNpcExchange() },
            onTypeChange = { type -> exchangeActions?.setNpcExchangeType(type) },
            toastHost = toastHost,
        )
    }
    // ── Daily gift dialog ──
    homeUiState.dialogs.dailyGiftDialog?.let { state ->
        DailyGiftDialog(
            state = state,
            onDismiss = vm.associationActions::closeDailyGiftDialog,
            onClaim = vm.associationActions::confirmClaimDailyGifts,
        )
    }
    // ── Gift pack popup (association or cooking contest) ──
    homeUiState.dialogs.giftPackDialogCode?.let { code ->
        val d = homeUiState.dialogs.giftPackDialogDetail
        // The popup waits until the loaded detail belongs to the requested gift code. A missing
        // detail or one left over from another code shows nothing.
        if (d != null && d.giftCode == code) {
            // Claim and dismiss both check contestGiftPackDialogTarget. A set target sends both to
            // the cooking contest and a null target sends both to the association, so the two
            // buttons always reach the same owner.
            GiftPackDialog(
                detail = d,
                onClaim = {
                    if (homeUiState.dialogs.contestGiftPackDialogTarget != null) {
                        vm.cookingContestGiftPackActions.claim()
                    } else {
                        vm.associationActions.claimGiftPackFromDialog()
                    }
                },
                onDismiss = {
                    if (homeUiState.dialogs.contestGiftPackDialogTarget != null) {
                        vm.cookingContestGiftPackActions.close()
                    } else {
                        vm.associationActions.closeGiftPackDialog()
                    }
                },
                claiming = homeUiState.dialogs.giftPackDialogClaiming,
            )
        }
    }
    // ── Guest bind email ──
    homeUiState.dialogs.guestBindEmailDialog?.let { state ->
        GuestBindEmailDialog(
            state = state,
            onTabChange = vm.guestBindEmailActions::switchGuestBindEmailTab,
            onEmailChange = vm.guestBindEmailActions::updateGuestBindEmail,
            onSendCode = vm.guestBindEmailActions::sendGuestBindCode,
            onCodeChange = vm.guestBindEmailActions::updateGuestBindCode,
            onPasswordChange = vm.guestBindEmailActions::updateGuestBindPassword,
            onConfirm = vm.guestBindEmailActions::confirmGuestBindEmail,
            onDismiss = vm.guestBindEmailActions::closeGuestBindEmailDialog,
        )
    }
    // ── Email requirement hint ───────────────────────────────────────────────────────
    homeUiState.dialogs.emailRequirementDialog?.let { state ->
        EmailRequirementDialog(
            state = state,
            onDismiss = vm.emailRequirementActions::dismiss,
            onConfirm = vm.emailRequirementActions::confirmBindEmail,
        )
    }
    // ── Email verification ───────────────
    homeUiState.dialogs.emailVerificationDialog?.let { state ->
        SettingsEmailVerificationDialog(
            state = state,
            onDismiss = vm.settingsActions::dismissEmailVerificationDialog,
            onEditingCodeChange = vm.settingsActions::updateEmailVerificationEditingCode,
            onToggleLostId = vm.settingsActions::toggleEmailVerificationLostId,
            onConfirm = vm.settingsActions::confirmEmailVerificationDialog,
        )
    }
    // ── Shared goods select dialog ──
    homeUiState.dialogs.goodsSelectDialog?.let { dialog ->
        GoodsSelectDialog(
            visible = true,
            state = dialog,
            onDismiss = vm.goodsActions::dismissGoodsSelectDialog,
            onSelect = vm.goodsActions::selectGoodsSelectItem,
            onBottomActionClick = { action ->
                when (action) {
                    // The selector is closed first. The result dialog then explains why no item
                    // applies, and the stone mill is opened after it is queued.
                    GoodsSelectBottomAction.OreBoost -> {
                        vm.goodsActions.dismissGoodsSelectDialog()
                        // restrictedToOreShovel picks the message: an ore shovel is required,
                        // rather than nothing being available at all.
                        val prompt = if (dialog.restrictedToOreShovel) {
                            appContext.getString(R.string.goods_select_need_ore_shovel_prompt)
                        } else {
                            appContext.getString(R.string.goods_select_no_availability)
                        }
                        vm.specialtyActions.showSpecialtyResultDialog(
                            SpecialtyResultDialogState(
                                message = prompt,
                                confirmText = appContext.getString(R.string.specialty_result_confirm),
                            ),
                        )
                        vm.specialtyActions.openStoneMill()
                    }
                    // The selector is closed before the warehouse opens, so it is not left behind
                    // the warehouse.
                    GoodsSelectBottomAction.TapDingdong -> {
                        vm.goodsActions.dismissGoodsSelectDialog()
                        vm.goodsActions.openGoodsWarehouse()
                    }
                }
            },
        )
    }
    // ── Shared goods detail dialog ──
    homeUiState.dialogs.goodsDialog?.let { state ->
        GoodsDialog(
            state = state,
            onDismiss = vm.goodsActions::dismissGoodsDialog,
            onUseItem = { detail: GoodsDetail -> vm.goodsActions.useDialogItem(detail) },
            onClaimExperience = { detail: GoodsDetail -> vm.goodsActions.claimDialogExperience(detail) },
            onBuyNow = vm.goodsActions::buyDialogItemNow,
            onGiftToFriend = { selection: GoodsUsePreview, quantity: Int ->
                vm.goodsActions.giftDialogItemToFriend(
                    selection = selection,
                    quantity = quantity,
                )
            },
        )
    }
    // ── VIP purchase dialog ──
    homeUiState.dialogs.vipDialogState?.let { state ->
        VipDialog(
            state = state,
            onDismiss = vm.vipDialogActions::dismiss,
            onPurchase = vm.vipDialogActions::purchaseVip,
        )
    }
    // ── Global purchase aggregate dialog ──
    homeUiState.dialogs.globalPurchaseDialog?.let { dlg ->
        GlobalPurchaseDialog(
            states = dlg.states,
            defaultTab = dlg.defaultTab,
            pendingTipMessage = dlg.pendingTipMessage,
            onTabChange = vm.globalPurchaseActions::changeTab,
            onDirectPurchase = vm.globalPurchaseActions::directPurchase,
            onClose = vm.globalPurchaseActions::closeDialog,
            onGoldNotEnough = vm.globalPurchaseActions::onGoldNotEnough,
        )
    }
    // ── Specialty cooking replace confirm dialogue ──
    homeUiState.dialogs.activeSpecialtyCookDialog?.let { dlg ->
        CookReplaceConfirmDialog(
            data = SpecialtyCookReplaceConfirmDialogUi(currentDish = dlg.currentDish),
            scene = CookReplaceConfirmDialogScene.ActiveSpecialty,
            onDismiss = vm.specialtyActions::dismissActiveCookDish,
            onGiveUp = vm.specialtyActions::confirmActiveCookGiveUp,
            onContinueCook = vm.specialtyActions::confirmActiveCookTransfer,
        )
        // This dialog is composed together with the replace dialog above, not in place of it. Both
        // stay in composition while confirmingDiscard is true.
        if (dlg.confirmingDiscard) {
            ActiveCookDiscardConfirmDialog(
                dishName = dlg.currentDish.dishName,
                level = dlg.currentDish.level,
                submitting = dlg.submitting,
                onDismiss = vm.specialtyActions::cancelActiveCookDiscardConfirm,
                onConfirm = vm.specialtyActions::confirmActiveCookDiscard,
            )
        }
    }
    // ── Shared broadcast shout dialog ──
    homeUiState.home.shoutDialog?.let { state ->
        BroadcastShoutDialog(
            state = state,
            onDismiss = vm.homeActions::dismissShoutDialog,
            onContentChange = vm.homeActions::updateShoutDraft,
            onCapturePhoto = vm.homeActions::captureShoutPhoto,
            onSend = vm.homeActions::sendShoutDraft,
        )
    }
    // ── Shared reward notifications ────────────────────────────
    RewardNotificationHost(
        state = homeUiState.dialogs.rewardNotifications.current,
        onClose = vm.rewardNotificationActions::closeCurrentDialog,
    )
    // While the NPC exchange dialog is open it shows the toast host itself.
    if (homeUiState.dialogs.npcExchangeDialog == null) toastHost()
}
