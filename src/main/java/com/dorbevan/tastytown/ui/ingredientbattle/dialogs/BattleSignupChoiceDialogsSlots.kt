package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 报名选择弹窗列表中的加载 / 空状态条目。
 */
internal object BattleSignupChoiceDialogsSlots {
    /**
     * Both loading entries show the same text, while the two empty entries name their own list
     * (wishes or treasures).
     */
    internal val treasureLoading: @Composable LazyItemScope.() -> Unit = {
        BattleChoiceEmptyState("正在加载…")
    }

    internal val wishLoading: @Composable LazyItemScope.() -> Unit = {
        BattleChoiceEmptyState("正在加载…")
    }

    internal val wishEmpty: @Composable LazyItemScope.() -> Unit = {
        BattleChoiceEmptyState("暂无可选愿望")
    }

    internal val treasureEmpty: @Composable LazyItemScope.() -> Unit = {
        BattleChoiceEmptyState("暂无可选秘宝")
    }
}
