/*
 * Converts a hit-point code and its score into a board position and a ThrowResult. displayFor
 * parses the code into score, ring zone and sector, and requires the parsed score to equal the
 * given one. It then places the point at the midpoint of that zone's ring band from
 * DartboardTuning.rings, at the angle of the sector's wedge. The object holds no mutable state.
 * Unknown codes, sectors outside 1..20 and score mismatches throw.
 */
package com.dorbevan.tastytown.ui.bar.contract

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

object DartboardRules {
    // Sector numbers clockwise from the top, 18 degrees per wedge.
    private val wedgeNumbers = intArrayOf(20, 1, 18, 4, 13, 6, 10, 15, 2, 17, 3, 19, 7, 16, 8, 11, 14, 9, 12, 5)

    /**
     * Example: "T20" with score 60 gives sector 20, Triple, score 60; wedge index 0 gives angle 0
     * and radius (0.46 + 0.52) / 2 = 0.49, so HitPoint(0, -0.49).
     */
    fun displayFor(hitPointCode: String, score: Int): Pair<HitPoint, ThrowResult> {
        val parsed = when {
            hitPointCode == "MISS" -> ParsedHit(0, DartRingZone.Miss, 0)
            hitPointCode == "B25" -> ParsedHit(25, DartRingZone.Bull25, 0)
            hitPointCode == "B50" -> ParsedHit(50, DartRingZone.Bull50, 0)
            // Only the leading letters are stripped, so "IS7" yields "7" for parseSector.
            hitPointCode.startsWith("IS") -> {
                val sector = parseSector(hitPointCode.removePrefix("IS"))
                ParsedHit(sector, DartRingZone.InnerSingle, sector)
            }

            hitPointCode.startsWith("OS") -> {
                val sector = parseSector(hitPointCode.removePrefix("OS"))
                ParsedHit(sector, DartRingZone.OuterSingle, sector)
            }

            hitPointCode.startsWith("D") -> {
                val sector = parseSector(hitPointCode.removePrefix("D"))
                ParsedHit(sector * 2, DartRingZone.Double, sector)
            }

            hitPointCode.startsWith("T") -> {
                val sector = parseSector(hitPointCode.removePrefix("T"))
                ParsedHit(sector * 3, DartRingZone.Triple, sector)
            }

            else -> error("不支持的飞镖逻辑落点：$hitPointCode")
        }
        // A code whose multiplied score differs fails here, e.g. "D5" with score 5, since D5
        // parses to 10.
        require(parsed.score == score) { "飞镖落点 $hitPointCode 与得分 $score 不一致" }

        val point = when (parsed.zone) {
            DartRingZone.Bull50 -> HitPoint(0f, 0f)
            // The outer bull is drawn straight up, midway between the bull radii: (0.06 + 0.11) /
            // 2 = 0.085, giving (0, -0.085).
            DartRingZone.Bull25 -> polarToHit((DartboardTuning.rings.innerBull + DartboardTuning.rings.outerBull) * 0.5f, 0f)
            DartRingZone.InnerSingle -> sectorPoint(parsed.sector, (DartboardTuning.rings.outerBull + DartboardTuning.rings.tripleInner) * 0.5f)
            DartRingZone.Triple -> sectorPoint(parsed.sector, (DartboardTuning.rings.tripleInner + DartboardTuning.rings.tripleOuter) * 0.5f)
            DartRingZone.OuterSingle -> sectorPoint(parsed.sector, (DartboardTuning.rings.tripleOuter + DartboardTuning.rings.doubleInner) * 0.5f)
            DartRingZone.Double -> sectorPoint(parsed.sector, (DartboardTuning.rings.doubleInner + DartboardTuning.rings.doubleOuter) * 0.5f)
            // Misses use a fixed point beyond doubleOuter (0.8), off the scoring rings.
            DartRingZone.Miss -> HitPoint(1.18f, 1.12f)
        }
        return point to ThrowResult(score = score, zone = parsed.zone, sector = parsed.sector)
    }

    private fun sectorPoint(sector: Int, radius: Float): HitPoint {
        // The wedge index times 18 is the angle, e.g. sector 6 at index 5 gives 90°, a point at
        // (radius, about 0) on the right.
        val index = wedgeNumbers.indexOf(sector)
        require(index >= 0) { "飞镖扇区无效：$sector" }
        return polarToHit(radius, index * 18f)
    }

    private fun parseSector(value: String): Int {
        // Non-numeric text throws NumberFormatException; the range check rejects values such as 0
        // or 21.
        val sector = value.toInt()
        require(sector in 1..20) { "飞镖扇区无效：$value" }
        return sector
    }

    // Angle is measured clockwise from the top of the board; y points down.
    private fun polarToHit(radius: Float, deg: Float): HitPoint {
        // ny is negated so that 0° points up in y-down screen coordinates.
        val rad = deg * (PI.toFloat() / 180f)
        return HitPoint(nx = radius * sin(rad), ny = -radius * cos(rad))
    }

    /**
     * Sector is 0 for the bull zones and for a miss.
     */
    private data class ParsedHit(val score: Int, val zone: DartRingZone, val sector: Int)
}
