package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.HomeViewModel

/**
 * Each invocation asks the view model to retry entering home.
 */
class RetryEnterHomeAfterProfileAction(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() = viewModel.retryEnterHomeAfterProfile()
}
