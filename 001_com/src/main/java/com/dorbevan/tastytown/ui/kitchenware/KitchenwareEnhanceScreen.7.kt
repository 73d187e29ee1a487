package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.dorbevan.tastytown.ui.kitchenware.actions.KitchenwareEnhanceActions
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceUiState

/* ============================================================
   Composable 区块：Screen 入口（纯粹组合）
   顺序：
   1) KitchenwareEnhanceScreen(...)
   2) VM 状态收集 + UI/Action 组装
   3) ScreenLayer(ui, actions)
   ============================================================ */

@Composable
fun KitchenwareEnhanceScreen(viewModel: TastyTownViewModel) {

    // Every emission recomposes this function, so the UI state, handlers and actions below are
    // rebuilt from the newest snapshot.
    val state by viewModel.kitchenwareEnhanceState.collectAsState()

    val ui = rememberKitchenwareEnhanceUiState(
        listState = state.kitchenloadState,
        envListState = state.envList,
        selectedState = state.selectedKitchenware,
        enhanceState = state.enhanceState,

        enhanceFailCountState = state.enhanceFailCount,
        purifyFailCountState = state.purifyFailCount,
        purifyRuneCountState = state.purifyRuneCount,

        dialogsState = state.dialogs,
        message = state.message,
        needLevelState = state.needLevelUnlock,
    )


    // Built from the current state on every recomposition, never remembered, so handlers always
    // see the latest snapshot.
    val handlers = KitchenwareEnhanceHandlers.from(
        viewModel = viewModel,
        state = state
    )

    val actions = rememberKitchenwareEnhanceActions(
        setEnvSelectedId = handlers.setEnvSelectedId,
        setSelectedKitchenwareId = handlers.setSelectedKitchenwareId,
        selectedKitchenware = handlers.getSelectedKitchenware,
        loadKitchenwareList = handlers.loadKitchenwareList,
        enhanceOnce = handlers.enhanceOnce,
        enhance10 = handlers.enhance10,
        enhance20AutoPurify = handlers.enhance20AutoPurify,
        buyPurifyRune = handlers.buyPurifyRune,
        confirmRiskProceed = handlers.confirmRiskProceed,
        prepareEnhance10 = handlers.prepareEnhance10,
        prepareEnhance20 = handlers.prepareEnhance20,
        confirmEnhance10WithDowngradeGuard = handlers.confirmEnhance10WithDowngradeGuard,
        confirmEnhance20WithPurifyConfirm = handlers.confirmEnhance20WithPurifyConfirm,
        dismissAllDialogs = handlers.dismissAllDialogs,
        dismissRiskConfirm = handlers.dismissRiskConfirm,
        dismissDowngradeConfirm = handlers.dismissDowngradeConfirm,
        dismissPurifyConfirm = handlers.dismissPurifyConfirm,
        clearError = handlers.clearError,
    )

    // Keyed on Unit, so the list loads once each time this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadKitchenwareList() }

    ScreenLayer(ui = ui, actions = actions)
}

/* ============================================================
   Composable 区块：Screen 主结构
   顺序：
   1) DialogLayer
   2) ScreenLayer
   3) 顶部栏（环境 + Tabs）
   4) 中部横向按钮区（强化按钮队列）
   5) 底部信息区（选中装备属性 + 操作按钮）
   ============================================================ */

@Composable
private fun DialogLayer(
    state: KitchenwareEnhanceUiState,
    actions: KitchenwareEnhanceActions
) {
    // Each dialog below is shown on its own non-null or flag check. Nothing here makes them
    // exclusive, so several can be composed at once, in block order.
    val dlg = state.dialogs

    // 1) 结果：可永久降级确认（弹窗提示）
    if (dlg.confirmRiskVisible) {
        SimpleConfirmDialog(
            title = "提示",
            message = "当前已连续失败10次。\n继续强化若失败，将触发降品。",
            confirmText = "仍要强化",
            dismissText = "取消",
            confirmEnabled = !state.submitting,
            onConfirm = actions::confirmRiskThenProceed,
            onDismiss = actions::dismissRiskConfirm
        )
    }


    // 6) 20强化需要先净化：确认弹窗
    val purifyConfirm = dlg.purifyConfirm
    if (purifyConfirm != null) {
        val p = purifyConfirm
        val msg = buildString {
            append(p.title + "\n")
            append("需要：净化符×${p.needRune}（${p.haveRune}）\n")
            append("当前失败次数：${p.failCount}\n")
            append("结果：失败次数归0")
        }
        SimpleConfirmDialog(
            title = "净化失败次数",
            message = msg,
            confirmText = if (state.submitting) "净化中..." else "确定净化",
            dismissText = "取消",
            confirmEnabled = (!state.submitting && p.haveRune >= p.needRune),
            onConfirm = actions::confirmPurify,
            onDismiss = actions::dismissPurifyConfirm,
            subActionText = if (p.haveRune < p.needRune) "购买净化符" else null,
            onSubAction = actions::buyPurifyRune
        )
    }

    // 1) 强化1次：成功
        val resultOnceSuccess = dlg.resultOnceSuccess
        if (resultOnceSuccess != null) {
            val r = resultOnceSuccess
            val title = "【${resultOnceSuccess.title}】强化成功！"

            val lines = buildList {
                add("获得属性：")
                addAll(r.gained)
            }

            SimpleResultDialog(
                title = title,
                lines = lines,
                delta = r.qualityFrom to r.qualityTo,
                deltaGold = r.ratingFrom to r.ratingTo,
                actionText = "返回",
                secondaryActionText = null,
                onAction = actions::dismissAllDialogs,
                showSuccessBadge = true
            )
        }

        // 2) 强化1次：失败
        val resultOnceFail = dlg.resultOnceFail
        if (resultOnceFail != null) {
            val r = resultOnceFail
            val title = resultOnceFail.title

            // Failure shows only the subtitle, with no quality or rating deltas.
            val lines = listOf(r.subtitle)

            SimpleResultDialog(
                title = title,
                lines = lines,
                actionText = "返回",
                secondaryActionText = null,
                onAction = actions::dismissAllDialogs
            )
        }

        // 3) +10：降级后失败（永久降品）
        val resultDowngrade = dlg.resultDowngrade
        if (resultDowngrade != null) {
            val r = resultDowngrade
            val title = resultDowngrade.title

            val lines = buildList {
                add(r.summary)
                // The "attribute loss" heading is added only when there are losses, so it never
                // appears without entries.
                if (r.attrLosses.isNotEmpty()) {
                    add("属性下降：")
                    addAll(r.attrLosses)
                }
            }

            SimpleResultDialog(
                title = title,
                lines = lines,
                centered = true,
                delta = r.qualityFrom to r.qualityTo,
                deltaGold = r.ratingFrom to r.ratingTo,
                actionText = "返回",
                secondaryActionText = null,
                onAction = actions::dismissAllDialogs
            )
        }

        // 4) +10：非降级的批量结果
        val resultBatch = dlg.resultBatch
        if (resultBatch != null) {
            val r = resultBatch
            val title = resultBatch.title

            val lines = buildList {
                add(r.summary)
                add("获得属性：")
                addAll(r.gained)
            }

            SimpleResultDialog(
                title = title,
                lines = lines,
                delta = r.qualityFrom to r.qualityTo,
                deltaGold = r.ratingFrom to r.ratingTo,
                actionText = "返回",
                secondaryActionText = null,
                onAction = actions::dismissAllDialogs,
                showSuccessBadge = (r.successCount > 0)
            )
        }
}
