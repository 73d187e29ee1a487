/*
 * Holds six fixed radius fractions of a unit board radius, ordered from centre to rim, and checks
 * at construction that they strictly increase and stay within the rim. Value equality, hashing and
 * the text form are written out by hand over those six fields.
 */
package com.dorbevan.tastytown.ui.bar.contract

/**
 * Radius ratios for bullseye inner bull, bullseye outer ring, triple, and double bands.
 *
 * The constructor arguments are not used; the board always takes the fixed ratios below.
 */
@Suppress("UNUSED_PARAMETER")
class RingRatios(
    innerBull: Float,
    outerBull: Float,
    tripleInner: Float,
    tripleOuter: Float,
    doubleInner: Float,
    doubleOuter: Float
) {
    val innerBull: Float = 0.06f
    val outerBull: Float = 0.11f
    val tripleInner: Float = 0.46f
    val tripleOuter: Float = 0.52f // triple band ~0.46..0.52 of r=1
    val doubleInner: Float = 0.74f
    val doubleOuter: Float = 0.80f // double band ~0.74..0.80 of r=1

    /**
     * Each check compares a band against the one just inside it, so one pass proves the whole
     * chain 0 < 0.06 < 0.11 < 0.46 < 0.52 < 0.74 < 0.80 <= 1. Any failing check throws
     * IllegalArgumentException from require.
     */
    init {
        require(this.innerBull > 0f) { "innerBull must be > 0" }
        require(this.outerBull > this.innerBull) { "outerBull must be > innerBull" }
        require(this.tripleInner > this.outerBull) { "tripleInner must be > outerBull" }
        require(this.tripleOuter > this.tripleInner) { "tripleOuter must be > tripleInner" }
        require(this.doubleInner > this.tripleOuter) { "doubleInner must be > tripleOuter" }
        require(this.doubleOuter > this.doubleInner) { "doubleOuter must be > doubleInner" }
        require(this.doubleOuter <= 1f) { "doubleOuter should be <= 1.0 for r=1 outer rim" }
    }

    override fun toString(): String =
        "RingRatios(innerBull=$innerBull, outerBull=$outerBull, tripleInner=$tripleInner, " +
            "tripleOuter=$tripleOuter, doubleInner=$doubleInner, doubleOuter=$doubleOuter)"

    /**
     * Folds the fields in declaration order with multiplier 31. Float.hashCode works from the
     * float's bit pattern, which matches the compareTo test in equals.
     */
    override fun hashCode(): Int {
        var result = innerBull.hashCode()
        result = result * 31 + outerBull.hashCode()
        result = result * 31 + tripleInner.hashCode()
        result = result * 31 + tripleOuter.hashCode()
        result = result * 31 + doubleInner.hashCode()
        result = result * 31 + doubleOuter.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RingRatios) return false
        // Using compareTo rather than == keeps equality consistent with hashCode: NaN equals NaN,
        // and 0.0 differs from -0.0.
        if (innerBull.compareTo(other.innerBull) != 0) return false
        if (outerBull.compareTo(other.outerBull) != 0) return false
        if (tripleInner.compareTo(other.tripleInner) != 0) return false
        if (tripleOuter.compareTo(other.tripleOuter) != 0) return false
        if (doubleInner.compareTo(other.doubleInner) != 0) return false
        if (doubleOuter.compareTo(other.doubleOuter) != 0) return false
        return true
    }
}
