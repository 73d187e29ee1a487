package com.dorbevan.tastytown.ui.guide

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Top-level val, so every retry button shares one lambda instance.
 */
private val retryButtonLabel: @Composable RowScope.() -> Unit = { Text("再试一次") }
