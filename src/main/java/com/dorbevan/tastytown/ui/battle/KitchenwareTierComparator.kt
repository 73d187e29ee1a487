/*
 * Orders KitchenwareSetTierUi values by required, ascending via compareValues; for example, a tier
 * requiring 3 sorts before one requiring 5.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSetTierUi

class KitchenwareTierComparator : Comparator<KitchenwareSetTierUi> {
    override fun compare(a: KitchenwareSetTierUi, b: KitchenwareSetTierUi): Int {
        return compareValues(a.required, b.required)
    }
}
