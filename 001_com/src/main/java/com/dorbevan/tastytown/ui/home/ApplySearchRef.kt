package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuFeatureMatchMode
import com.dorbevan.tastytown.ui.home.contract.TodayMenuSearchScope
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 4; the signature lists query text, scope, list and match mode in the same order invoke
 * receives them.
 */
internal class ApplySearchRef(receiver: TodayMenuManageActions) : FunctionReferenceImpl(
    4,
    receiver,
    TodayMenuManageActions::class.java,
    "applySearch",
    "applySearch(Ljava/lang/String;Lcom/dorbevan/tastytown/ui/home/contract/TodayMenuSearchScope;Ljava/util/List;Lcom/dorbevan/tastytown/ui/home/contract/TodayMenuFeatureMatchMode;)V",
    0
), (String, TodayMenuSearchScope, List<*>, TodayMenuFeatureMatchMode) -> Unit {
    /**
     * The third argument is typed List<*>, so its element type is not checked here.
     */
    override fun invoke(p1: String, p2: TodayMenuSearchScope, p3: List<*>, p4: TodayMenuFeatureMatchMode) {
        (receiver as TodayMenuManageActions).applySearch(p1, p2, p3, p4)
    }
}
