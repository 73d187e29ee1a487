/*
 * Three headline operate figures, each zero unless given.
 */
package com.dorbevan.tastytown.ui.operate.state

data class OperateKpiUi(
    val operateIndex: Int = 0,
    val occupancyPercent: Int = 0,
    val remainingSeconds: Int = 0
)
