package com.dorbevan.tastytown.ui.guide

import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldLabelScope
import androidx.compose.runtime.Composable

/**
 * The TextFieldLabelScope receiver lets these lambdas be passed as a text field's label.
 */
private val shopkeeperNameLabel: @Composable TextFieldLabelScope.() -> Unit = { Text("掌柜昵称") }

private val restaurantNameLabel: @Composable TextFieldLabelScope.() -> Unit = { Text("餐厅名称") }
