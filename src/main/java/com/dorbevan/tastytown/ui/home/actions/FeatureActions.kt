/*
 * Lifecycle hooks a home feature can override, all no-ops by default, plus a purchase-success hook
 * reporting whether it was handled.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.navigation.Screen

/**
 * 主页功能动作域的通用生命周期协议。
 */
interface FeatureActions {
    fun onEnter() = Unit
    fun onLeave() = Unit
    fun onSessionCleared() = Unit
    /**
     * 全局购买成功时回调，返回该功能域是否已处理；默认返回未处理。
     */
    fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean = false

    /**
     * 跳转到指定页面。
     */
    fun navigateTo(screen: Screen)
}
