/*
 * A CancellationException with a caller message; mapNetworkException returns it unchanged.
 */
package com.dorbevan.tastytown.core.network.error

import java.util.concurrent.CancellationException

internal class FlowInterceptException(message: String) : CancellationException(message)
