/*
 * Defines the release channels, each with a sent code and shown name; this build is Official.
 */
package com.dorbevan.tastytown.core.app

/** 发行渠道：作为 `X-Client-Channel` 发送，并显示在版本信息里。 */
enum class AppChannel(val code: String, val displayName: String) {
    Official("official", "官方版");

    companion object {
        /** 本构建所属的渠道。 */
        val current: AppChannel = Official
    }
}
