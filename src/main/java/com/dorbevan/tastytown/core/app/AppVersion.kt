package com.dorbevan.tastytown.core.app

/**
 * 版本号与构建信息。
 */
object AppVersion {
    /** 用于展示的构建信息 */
    val DISPLAY_BUILD_INFO = "Build 4 · 内测版"

    /** 构造默认 User-Agent */
    fun userAgent(platform: String): String =
        "TastyTown/1.0.0 (platform=$platform; build=4; stage=prod)"
}
