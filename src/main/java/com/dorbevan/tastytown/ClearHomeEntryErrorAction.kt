/*
 * Turns clearing the home entry error on the given view model into a no-argument callback.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.clearHomeEntryError

class ClearHomeEntryErrorAction(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() = viewModel.clearHomeEntryError()
}
