/*
 * Pins earnings record times to the fixed Asia/Shanghai zone, not to the device's zone.
 */
package com.dorbevan.tastytown.ui.home.util

import kotlinx.datetime.TimeZone

internal val earningsRecordTimeZone: TimeZone = TimeZone.of("Asia/Shanghai")
