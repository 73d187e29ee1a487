/*
 * Seven zones naming where a dart lands, with Miss among them.
 */
package com.dorbevan.tastytown.ui.bar.contract

enum class DartRingZone {
    Miss,
    Bull25,
    Bull50,
    InnerSingle,
    OuterSingle,
    Double,
    Triple,
}
