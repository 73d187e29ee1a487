package com.dorbevan.tastytown

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.home.shared.GlobalToastHost

/**
 * Holds shared composable lambdas so each is created once and reused across recompositions.
 */
internal object AppSlots {
    val emptyLambda: @Composable () -> Unit = {}

    val circularProgressLambda: @Composable () -> Unit = {
        CircularProgressIndicator()
    }

    val globalToastHostLambda: @Composable () -> Unit = {
        GlobalToastHost()
    }
}
