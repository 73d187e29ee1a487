/*
 * Ring boundary radii in HitPoint's units, increasing outward from innerBull to doubleOuter.
 */
package com.dorbevan.tastytown.ui.bar.contract

object DartboardTuning {
    val rings = RingRatios(
        innerBull = 0.060f,
        outerBull = 0.110f,
        tripleInner = 0.460f,
        tripleOuter = 0.520f,
        doubleInner = 0.740f,
        doubleOuter = 0.800f
    )
}
