/*
 * Defines every navigation destination as one sealed type, so a `when` over a Screen value can be
 * checked for exhaustiveness. Destinations that need no input are data objects with a single
 * instance each. Those that need input are data classes whose properties carry the IDs or codes
 * the destination opens with, and they compare by value, so equal arguments give equal
 * destinations.
 */
package com.dorbevan.tastytown.navigation

import com.dorbevan.tastytown.data.network.model.CancellationSessionDto

sealed class Screen {
    /**
     * Both properties have defaults, so Login() alone means LoginEntryReason.Default with no
     * cancellation session; a cancellation payload travels only when a caller passes one.
     */
    data class Login(
        val entryReason: LoginEntryReason = LoginEntryReason.Default,
        val cancellation: CancellationSessionDto? = null
    ) : Screen()
    data object Home : Screen()
    data class TownActivity(val activityCode: String) : Screen()
    data object AllMedals : Screen()
    data object Settings : Screen()
    data object GoodDay : Screen()
    /**
     * This is an ordinary nested object named Companion, not declared with the companion keyword,
     * so it is reached as Screen.Companion and gives Screen no companion object.
     */
    data object Companion : Screen()
    data object AccountCancellation : Screen()
    data object SupportTown : Screen()
    data object TownUpdateInfo : Screen()
    data object EditProfile : Screen()
    data object Onboarding : Screen()
    data object Splash : Screen()
    data object Weather : Screen()
    data object TodayMenuManage : Screen()
    data object Cupboard : Screen()
    data object Recipe : Screen()
    data object RecipeStudy : Screen()
    data object SpecialtyDish : Screen()
    data class SpecialtyCookDetail(val recipeId: String) : Screen()
    data class SpecialtyTownHistory(val recipeId: String) : Screen()
    data object Market : Screen()
    data object Reserve : Screen()
    data object Warehouse : Screen()
    data object Tasks : Screen()
    data object Bar : Screen()
    data object BarRpsGame : Screen()
    data object BarCupGuessGame : Screen()
    data object BarDartsGame : Screen()
    data object TempleUpper : Screen()
    data object TempleMiddle : Screen()
    data object TempleLower : Screen()
    data object CupboardPicker : Screen()
    data object WarehousePicker : Screen()
    data class TempleTreasureBattle(val sceneCode: String) : Screen()
    data object TempleTreasure : Screen()
    data class NpcChefBattle(
        val sceneCode: NpcChefBattleSceneCode,
        val targetCode: String,
    ) : Screen()
    data object ElderHall : Screen()
    /**
     * activityCode defaults to null, so Rank() needs no code, and Rank() and Rank with a code are
     * unequal destinations.
     */
    data class Rank(val activityCode: String? = null) : Screen()
    data object Shop : Screen()
    data object Association : Screen()
    data object Lottery : Screen()
    data object GemShop : Screen()
    data class ScratchCard(val cardCode: String) : Screen()
    data object RestaurantCard : Screen()    // 餐厅卡片
    data object RestaurantTitle : Screen()   // 餐厅名头
    data object FriendRestaurant : Screen()  // 我的好友餐厅信息
    data object FriendNotification : Screen()  // 好友通知
    data object Patrol : Screen()             // 街道巡查
    data object OperateDetail : Screen()     // 营业详情
    data class BroadcastHistory(val initialTab: String) : Screen()  // 广播历史记录
    data object EarningsRecord : Screen()     // 收益记录
    data object RestaurantActivity : Screen()  // 餐厅活动
    /**
     * friendName may be null, so the receiving screen must cope with a missing name, while
     * targetRestId is always required.
     */
    data class FriendCupboard(
        val targetRestId: Long,
        val friendName: String?
    ): Screen()  // 好友橱柜
    data class FriendDetail(
        val targetRestId: Long,
        val expandHonorsOnEnter: Boolean = false
    ): Screen()  // 好友餐厅详情
    data class NeighborDetail(
        val neighborId: Long,
        val expandHonorsOnEnter: Boolean = false
    ): Screen()  // 街坊餐厅详情
    data class BattleChefCard(val targetRestId: Long): Screen()  // 挑战大厨卡片
    /**
     * targetRestId is optional here, unlike the other restaurant-targeted destinations, where it
     * is required.
     */
    data class Kitchenware(val targetRestId: Long? = null): Screen()  // 厨具库
    data class MyKitchenwareDetail(val kitchenwareId: Long): Screen()  // 我的厨具详情
    data class KitchenwareEnhance(val kitchenwareId: Long): Screen()   // 厨具强化
    data object IngredientBattle : Screen()  // 配料攻防
    data object Activity : Screen()          // 活动
    data object BattleLobby : Screen()       // 对战大厅
    /**
     * These three record-detail destinations have the same single recordId field but are distinct
     * types, so one recordId under two of them never compares equal.
     */
    data class BattleRecordDetail(val recordId: String) : Screen()  // 对战详情
    data class FriendChefBattleRecordDetail(val recordId: String) : Screen()
    data class ContestChefBattleRecordDetail(val recordId: String) : Screen()
    data object CookingContest : Screen()     // 厨艺比武当前活动
    data object CookingContestHistory : Screen()  // 比武历史
    data object TownMove : Screen()            // 镇子搬迁
}
