/*
 * Fixes a request body before signing and reads its bytes back; only empty and byte-array bodies
 * are accepted, and others throw.
 */
package com.dorbevan.tastytown.core.network.security

import io.ktor.http.content.OutgoingContent

/**
 * 签名阶段只接受 Ktor 已序列化的字节正文；字节正文会被复制固定，流式正文直接报错。
 */
fun OutgoingContent.freezeForProof(): OutgoingContent = when (this) {
    is OutgoingContent.NoContent -> this
    is OutgoingContent.ByteArrayContent -> ProofRequestContent(this)
    else -> error("游戏请求签名仅支持已序列化的字节正文，不支持流式正文")
}

/**
 * An empty body yields a zero-length array rather than null.
 */
fun OutgoingContent.bodyBytesForProof(): ByteArray = when (this) {
    is OutgoingContent.NoContent -> ByteArray(0)
    is OutgoingContent.ByteArrayContent -> bytes()
    else -> error("请求正文尚未固定，无法计算签名")
}
