/*
 * Maps town text actions to app navigation by calling the supplied navigateTo callback with a
 * Screen chosen from the action's type string. supports accepts any action that passes
 * isStructurallyValid, and dispatch repeats that check before branching. Types not listed, and
 * parameterised types whose needed field is null, cause no navigation and no error.
 */
package com.dorbevan.tastytown.ui.components.towntext

import com.dorbevan.tastytown.data.network.model.TownTextActionDto
import com.dorbevan.tastytown.navigation.Screen

class TownTextNavigationActionDispatcher(
    private val navigateTo: (Screen) -> Unit
) : TownTextActionDispatcher {

    /**
     * Support rests only on the action's own validity check, not on whether dispatch lists its
     * type, so an action can be reported as supported yet do nothing when dispatched.
     */
    override fun supports(action: TownTextActionDto): Boolean = action.isStructurallyValid()

    override fun dispatch(action: TownTextActionDto) {
        if (!supports(action)) return

        // Record ids are converted to strings for their screens, while target codes and target ids
        // are passed as they are; for example, OPEN_SCRATCH_CARD with a null targetCode navigates
        // nowhere.
        when (action.type) {
            "OPEN_WEATHER" -> navigateTo(Screen.Weather)
            "OPEN_TOWN_ACTIVITY" -> action.targetCode?.let { targetCode ->
                navigateTo(Screen.TownActivity(targetCode))
            }
            "OPEN_MARKET" -> navigateTo(Screen.Market)
            "OPEN_MARKET_RESERVE" -> navigateTo(Screen.Reserve)
            "OPEN_ELDER_HALL" -> navigateTo(Screen.ElderHall)
            "OPEN_CHEF_BATTLE_LOBBY" -> navigateTo(Screen.BattleLobby)
            "OPEN_HALL_CHEF_BATTLE_RECORD" -> action.recordId?.let { recordId ->
                navigateTo(Screen.BattleRecordDetail(recordId.toString()))
            }
            "OPEN_FRIEND_CHEF_BATTLE_RECORD" -> action.recordId?.let { recordId ->
                navigateTo(Screen.FriendChefBattleRecordDetail(recordId.toString()))
            }
            "OPEN_INGREDIENT_BATTLE" -> navigateTo(Screen.IngredientBattle)
            "OPEN_COOKING_CONTEST" -> navigateTo(Screen.CookingContest)
            "OPEN_BAR_DARTS_GAME" -> navigateTo(Screen.BarDartsGame)
            "OPEN_BAR_CUP_GUESS_GAME" -> navigateTo(Screen.BarCupGuessGame)
            "OPEN_BAR_RPS_GAME" -> navigateTo(Screen.BarRpsGame)
            "OPEN_NEIGHBOR_DETAIL" -> action.targetId?.let { targetId ->
                navigateTo(Screen.NeighborDetail(neighborId = targetId))
            }
            "OPEN_PLAYER_KITCHENWARE" -> action.targetId?.let { targetId ->
                navigateTo(Screen.Kitchenware(targetId))
            }
            "OPEN_GEM_SHOP" -> navigateTo(Screen.GemShop)
            "OPEN_GOOD_DAY" -> navigateTo(Screen.GoodDay)
            "OPEN_SCRATCH_CARD" -> action.targetCode?.let { targetCode ->
                navigateTo(Screen.ScratchCard(targetCode))
            }
            "OPEN_TEMPLE_LOWER" -> navigateTo(Screen.TempleLower)
            "OPEN_TEMPLE_MIDDLE" -> navigateTo(Screen.TempleMiddle)
            "OPEN_TEMPLE_UPPER" -> navigateTo(Screen.TempleUpper)
        }
    }
}
