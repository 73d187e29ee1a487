/*
 * A callback that calls retryStartupProfile on the given home view model each time it is invoked.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.retryStartupProfile

class RetryEnterHomeAfterProfileAction(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() = viewModel.retryStartupProfile()
}
