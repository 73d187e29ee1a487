/*
 * Turns numbers, timestamps and durations into display strings and pads facility slot lists,
 * building each string by hand rather than with locale formatters.
 */
package com.dorbevan.tastytown.ui.home.util

import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import kotlin.math.floor
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

internal fun format1(value: Float): String {
    val negative = value < 0f
    val abs = kotlin.math.abs(value)
    // Rounds half up on the magnitude, then drops a zero tenth: 2.96 becomes 30 tenths and prints
    // "3", while 1.44 becomes 14 and prints "1.4".
    val scaled = floor((abs * 10f) + 0.5f).toInt()
    val whole = scaled / 10
    val decimal = scaled % 10
    val text = if (decimal == 0) "$whole" else "$whole.$decimal"
    return if (negative) "-$text" else text
}

internal fun formatThousands(v: Long): String {
    val neg = v < 0
    val digits = kotlin.math.abs(v).toString()
    val sb = StringBuilder()
    var count = 0
    // Walks the digits from the right and inserts a comma after every third one unless it is the
    // leading digit, so 1234567 builds "765,432,1" and reverses to "1,234,567".
    for (i in digits.lastIndex downTo 0) {
        sb.append(digits[i])
        count++
        if (count == 3 && i != 0) {
            sb.append(',')
            count = 0
        }
    }
    val s = sb.reverse().toString()
    return if (neg) "-$s" else s
}

/**
 * Pads with slots numbered after the existing ones; only a padded slot 5 is the VIP slot. Longer lists
 * keep their first five.
 */
internal fun ensure5Slots(list: List<FacilitySlotUi>): List<FacilitySlotUi> {
    val out = list.toMutableList()
    val missing = (5 - out.size).coerceAtLeast(0)
    repeat(missing) {
        // The new slot's number comes from the list's size, not from the existing slotNo values.
        val idx = out.size + 1
        out.add(FacilitySlotUi(slotNo = idx, vipSlot = idx == 5))
    }
    return out.take(5) // 最多5格
}

internal fun formatDateTimeMinute(epochMillis: Long): String {
    // Uses the device's current default zone, unlike the fixed earnings zone.
    val dateTime = Instant.fromEpochMilliseconds(epochMillis).toLocalDateTime(TimeZone.currentSystemDefault())
    val year = dateTime.year.toString().padStart(4, '0')
    // The month ordinal is zero-based, hence the added one.
    val month = (dateTime.month.ordinal + 1).toString().padStart(2, '0')
    val day = dateTime.day.toString().padStart(2, '0')
    val hour = dateTime.hour.toString().padStart(2, '0')
    val minute = dateTime.minute.toString().padStart(2, '0')
    return "$year-$month-$day $hour:$minute"
}

internal fun formatDateTimeSecond(epochMillis: Long): String {
    val dateTime = Instant.fromEpochMilliseconds(epochMillis).toLocalDateTime(TimeZone.currentSystemDefault())
    val year = dateTime.year.toString().padStart(4, '0')
    val month = (dateTime.month.ordinal + 1).toString().padStart(2, '0')
    val day = dateTime.day.toString().padStart(2, '0')
    val hour = dateTime.hour.toString().padStart(2, '0')
    val minute = dateTime.minute.toString().padStart(2, '0')
    val second = dateTime.second.toString().padStart(2, '0')
    return "$year-$month-$day $hour:$minute:$second"
}

internal fun formatHoldDurationZh(durationMillis: Long): String {
    // Negative durations count as zero, and the largest whole unit wins with the rest dropped, so
    // 90 000 ms shows 1 minute and 86 399 999 ms shows 23 hours.
    val totalSeconds = durationMillis.coerceAtLeast(0L) / 1_000L
    return when {
        totalSeconds >= 86_400L -> "${totalSeconds / 86_400L}天"
        totalSeconds >= 3_600L -> "${totalSeconds / 3_600L}小时"
        totalSeconds >= 60L -> "${totalSeconds / 60L}分钟"
        else -> "${totalSeconds}秒"
    }
}
