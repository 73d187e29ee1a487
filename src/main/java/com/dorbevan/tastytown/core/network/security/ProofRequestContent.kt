/*
 * Wraps a byte body so the bytes that are signed are the bytes that are sent, keeping the original
 * content type and headers.
 */
package com.dorbevan.tastytown.core.network.security

import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.content.OutgoingContent

class ProofRequestContent(
    private val original: OutgoingContent.ByteArrayContent
) : OutgoingContent.ByteArrayContent() {
    /**
     * The array is copied once here, so later changes to the array returned by the original can't
     * reach the sent body.
     */
    private val body = original.bytes().copyOf()

    override val contentType: ContentType? get() = original.contentType
    override val contentLength: Long get() = body.size.toLong()
    override val headers: Headers get() = original.headers

    override fun bytes(): ByteArray = body
}
