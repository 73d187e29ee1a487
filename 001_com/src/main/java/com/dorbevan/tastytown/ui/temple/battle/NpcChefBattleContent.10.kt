package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.contract.RoundRecord
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleEnergyCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleResourceCostAnimation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Lays out the chef battle list: header, primary action, rewards, rules,
// the latest round or a hint, and the actions shown once the battle is over.
private fun addChefBattleItems(
    lazyColumn: LazyListScope,
    ui: NpcChefBattleSnapshot,
    busy: Boolean,
    loading: Boolean,
    elderBattleFinished: Boolean,
    towerBattleFinished: Boolean,
    lastRound: RoundRecord?,
    headerBackgroundColors: List<Color>,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onChallengeBookCostAnimationConsumed: () -> Unit,
    onEnergyCostAnimationConsumed: () -> Unit,
    timeText: State<String>,
    onStart: () -> Unit,
    onContinue: () -> Unit,
    onRestart: () -> Unit,
    remain: MutableIntState,
    revealedJudgeCount: MutableIntState,
    onNavigateUp: () -> Unit,
    scrollToTopAfterRestart: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    listState: LazyListState
) {
    with(lazyColumn) {
        item {
            NpcChefBattleHeader(
                ui = ui,
                headerBackgroundColors = headerBackgroundColors,
                challengeBookCostAnimation = challengeBookCostAnimation,
                energyCostAnimation = energyCostAnimation,
                onPreparationCostAction = onPreparationCostAction,
                onEnergySupplyAction = onEnergySupplyAction,
                onChallengeBookCostAnimationConsumed = onChallengeBookCostAnimationConsumed,
                onEnergyCostAnimationConsumed = onEnergyCostAnimationConsumed,
                timeText = timeText
            )
        }

        // The primary button is hidden once either battle has finished, and the finished actions
        // below take its place.
        if (!elderBattleFinished && !towerBattleFinished) {
            item {
                BattlePrimaryButton(ui, remain.intValue, busy, onStart, onContinue, onRestart)
            }
        }

        // Rewards appear only for a Win or Lose outcome and only when the list is non-empty.
        if (ui.rewards.isNotEmpty() && ui.outcome in setOf(ChefBattleOutcome.Win, ChefBattleOutcome.Lose)) {
            item {
                RewardResultCard(ui.rewards)
            }
        }

        item {
            TowerChefBattleRules()
        }

        when {
            // This is checked before lastRound, so the hint replaces the round card even when a
            // round record exists.
            ui.outcome == ChefBattleOutcome.ChallengedToday -> {
                item { EmptyRoundsHint("今日已挑战", "今日已与${ui.npcName}完成切磋，明日可再次挑战。") }
            }
            lastRound == null -> {
                val preparationCost = ui.preparationCost
                val (title, content) = when {
                    // These status checks run before the cost branch, so a daily-limit or
                    // ongoing-challenge status wins over any cost message.
                    ui.outcome == ChefBattleOutcome.Preparing && ui.preparationStatus == "DAILY_LIMIT_REACHED" ->
                        "今日挑战次数已用完" to "厨塔五层共享每日挑战次数，明日再来向守关厨师请教吧。"
                    ui.outcome == ChefBattleOutcome.Preparing && ui.preparationStatus == "OTHER_CHALLENGE_ONGOING" -> {
                        // Only this scene code gets the elder wording; every other scene gets the
                        // tower wording.
                        val isElderChallenge = ui.sceneCode == "ELDER_CHEF_BATTLE"
                        if (isElderChallenge) {
                            "已有长老挑战进行中" to "请返回正在挑战的长老继续赛厨，结束后才能挑战其他长老。"
                        } else {
                            "已有厨塔挑战进行中" to "请返回正在挑战的楼层继续赛厨，结束后才能挑战其他楼层。"
                        }
                    }
                    // A GOODS_INSUFFICIENT status shows the purchase text even if the owned count
                    // would cover the cost. Without it, owned 1 against consume 2 still counts as
                    // insufficient.
                    ui.outcome == ChefBattleOutcome.Preparing && preparationCost != null ->
                        if (ui.preparationStatus == "GOODS_INSUFFICIENT") {
                            "需要${preparationCost.goodsName}" to "挑战闭关中的${ui.npcName}需要${preparationCost.consumeQuantity}本${preparationCost.goodsName}，购买后即可发起赛厨。"
                        } else if (preparationCost.ownedQuantity < preparationCost.consumeQuantity) {
                            "需要${preparationCost.goodsName}" to "挑战闭关中的${ui.npcName}需要${preparationCost.consumeQuantity}本${preparationCost.goodsName}，当前持有数量不足。"
                        } else {
                            "${preparationCost.goodsName}已备好" to "使用${preparationCost.consumeQuantity}本${preparationCost.goodsName}，即可向闭关中的${ui.npcName}发起赛厨。"
                        }
                    else -> "还没开局" to "点一下「开始赛厨」，评委们马上上线挑刺。"
                }
                item { EmptyRoundsHint(title = title, content = content) }
            }
            else -> {
                item {
                    // While busy, no judges are revealed and comments are cleared. Otherwise the
                    // count is clamped to 0..judges.size, so a stale or overshooting counter never
                    // indexes past this round's judges.
                    RoundCard(
                        round = lastRound,
                        revealedJudgeCount = if (busy) 0 else revealedJudgeCount.intValue.coerceIn(0, lastRound.judges.size),
                        clearJudgeComments = busy
                    )
                }
            }
        }


        // The elder and tower flags are checked independently, so both items appear if both are
        // true.
        if (elderBattleFinished) {
            item {
                PrimaryBottomReturn(
                    text = "返回长老大厅",
                    backgroundColor = Color(0xFF7A2D1E),
                    contentColor = Color.White,
                    onClick = onNavigateUp
                )
            }
        }
        if (towerBattleFinished) {
            item {
                // Restarting also scrolls the list back to the top.
                val scrollToTopAndRestart: () -> Unit = remember(scrollToTopAfterRestart, onRestart, coroutineScope, listState) {
                    {
                        // The flag is set before onRestart runs so it is already true during the
                        // restart. The scroll is launched without waiting on it.
                        scrollToTopAfterRestart.value = true
                        onRestart()
                        coroutineScope.launch { listState.scrollToItem(0) }
                    }
                }
                // Actions stay disabled while either a battle step or a load is in flight.
                TowerTerminalActions(
                    canRestart = ui.canRestart,
                    busy = busy || loading,
                    onReturn = onNavigateUp,
                    onRestart = scrollToTopAndRestart
                )
            }
        }
    }
}
