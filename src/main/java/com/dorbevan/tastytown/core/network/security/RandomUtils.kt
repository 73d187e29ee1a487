/*
 * Produces random lowercase hex strings and version-4 UUID strings from kotlin.random.Random
 * bytes.
 */
package com.dorbevan.tastytown.core.network.security

import kotlin.random.Random

object RandomUtils {

    /**
     * 生成指定字节长度的随机字符串
     * @param bytes 字节长度（默认16字节）
     * @return 十六进制字符串
     */
    @JvmStatic
    fun random(bytes: Int = 16): String {
        val randomBytes = Random.nextBytes(bytes)
        // Each byte becomes two hex characters, so shifting left by one doubles the count for the
        // capacity; the default 16 bytes give 32 characters.
        return buildString(bytes shl 1) {
            randomBytes.forEach {
                // Masking turns a signed byte into 0..255, so -1 becomes "ff". Values under 0x10
                // get a leading zero, so 10 becomes "0a".
                val v = it.toInt() and 0xff
                if (v < 0x10) append('0')
                append(v.toString(16))
            }
        }
    }

    /**
     * 生成 UUID v4
     */
    @JvmStatic
    fun uuid4(): String {
        val bytes = Random.nextBytes(16)
        bytes[6] = (bytes[6].toInt() and 0x0f or 0x40).toByte() // version 4
        bytes[8] = (bytes[8].toInt() and 0x3f or 0x80).toByte() // variant

        val hexString = bytes.joinToString("") {
            val v = it.toInt() and 0xff
            if (v < 0x10) "0${v.toString(16)}" else v.toString(16)
        }

        // The 32 hex characters are split 8-4-4-4-12 with four hyphens, giving 36 characters.
        return buildString(36) {
            append(hexString, 0, 8)
            append('-')
            append(hexString, 8, 12)
            append('-')
            append(hexString, 12, 16)
            append('-')
            append(hexString, 16, 20)
            append('-')
            append(hexString, 20, 32)
        }
    }
}
