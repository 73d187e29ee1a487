/*
 * Copies a jump target's page code and parameters from the network model into the navigation
 * model.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.common.PageJumpTargetResponse
import com.dorbevan.tastytown.navigation.dynamic.PageJumpTarget

internal fun PageJumpTargetResponse.toPageJumpTarget(): PageJumpTarget = PageJumpTarget(
    pageCode = pageCode,
    params = params
)
