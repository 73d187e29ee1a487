/*
 * As a CancellationException, mapNetworkException returns it unchanged.
 */
package com.dorbevan.tastytown.core.network.error

import java.util.concurrent.CancellationException

/** 客户端版本不可用：用于终止本次请求。 */
class ClientVersionUnavailable : CancellationException("client_version_unavailable") {
    private companion object
}
