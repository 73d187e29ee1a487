/*
 * Starts saveQrImageAndNotify in the held scope for each URL, so the caller returns before the
 * save and snackbar finish.
 */
package com.dorbevan.tastytown.ui.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SupportQrSaveHandlerSecond(private val scope: CoroutineScope) : (String) -> Unit {
    override fun invoke(url: String) { scope.launch { saveQrImageAndNotify(url) } }
}
