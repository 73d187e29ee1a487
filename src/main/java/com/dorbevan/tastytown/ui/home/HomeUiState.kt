package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.active.state.ActiveUiState
import com.dorbevan.tastytown.ui.association.state.AssociationUiState
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessUiState
import com.dorbevan.tastytown.ui.bar.state.BarDartsUiState
import com.dorbevan.tastytown.ui.bar.state.BarRpsUiState
import com.dorbevan.tastytown.ui.bar.state.BarUiState
import com.dorbevan.tastytown.ui.battle.state.BattleChefCardUiState
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyUiState
import com.dorbevan.tastytown.ui.battle.state.BattleRecordDetailUiState
import com.dorbevan.tastytown.ui.battle.state.ContestChefBattleRecordDetailUiState
import com.dorbevan.tastytown.ui.battle.state.CookingContestHistoryUiState
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState
import com.dorbevan.tastytown.ui.battle.state.FriendChefBattleRecordDetailUiState
import com.dorbevan.tastytown.ui.battle.state.KitchenwareListUiState
import com.dorbevan.tastytown.ui.card.state.RestaurantCardUiState
import com.dorbevan.tastytown.ui.cleanhome.state.CleanHomeUiState
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionUiState
import com.dorbevan.tastytown.ui.companion.state.CompanionUiState
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickUiState
import com.dorbevan.tastytown.ui.cupboard.state.CupboardUiState
import com.dorbevan.tastytown.ui.friend.state.FriendCupboardUiState
import com.dorbevan.tastytown.ui.friend.state.FriendDetailUiState
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.gemshop.state.GemShopUiState
import com.dorbevan.tastytown.ui.goodday.state.GoodDayUiState
import com.dorbevan.tastytown.ui.guide.state.OnboardingUiState
import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryUiState
import com.dorbevan.tastytown.ui.home.state.EarningsRecordUiState
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import com.dorbevan.tastytown.ui.home.state.HomeMainUiState
import com.dorbevan.tastytown.ui.home.state.NavState
import com.dorbevan.tastytown.ui.home.state.RestaurantActivityUiState
import com.dorbevan.tastytown.ui.home.state.TodayMenuManageUiState
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceUiState
import com.dorbevan.tastytown.ui.kitchenware.state.MyKitchenwareDetailUiState
import com.dorbevan.tastytown.ui.lottery.EnergyLotteryPanelState
import com.dorbevan.tastytown.ui.lottery.state.LotteryUiState
import com.dorbevan.tastytown.ui.lottery.state.ScratchCardUiState
import com.dorbevan.tastytown.ui.market.state.MarketUiState
import com.dorbevan.tastytown.ui.market.state.ReserveUiState
import com.dorbevan.tastytown.ui.medal.state.MedalUiState
import com.dorbevan.tastytown.ui.neighbor.state.NeighborUiState
import com.dorbevan.tastytown.ui.operate.state.OperateUiState
import com.dorbevan.tastytown.ui.patrol.state.PatrolUiState
import com.dorbevan.tastytown.ui.rank.state.RankUiState
import com.dorbevan.tastytown.ui.recipe.state.RecipeUiState
import com.dorbevan.tastytown.ui.settings.state.AccountCancellationUiState
import com.dorbevan.tastytown.ui.settings.state.EditProfileUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsUiState
import com.dorbevan.tastytown.ui.settings.state.TownUpdateInfoUiState
import com.dorbevan.tastytown.ui.shop.state.ShopUiState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import com.dorbevan.tastytown.ui.specialty.replies.state.SpecialtySeekReplyUiState
import com.dorbevan.tastytown.ui.tasks.state.TasksUiState
import com.dorbevan.tastytown.ui.temple.state.ElderHallUiState
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleUiState
import com.dorbevan.tastytown.ui.temple.state.TempleLowerUiState
import com.dorbevan.tastytown.ui.temple.state.TempleMiddleUiState
import com.dorbevan.tastytown.ui.temple.state.TempleUiState
import com.dorbevan.tastytown.ui.temple.state.TempleUpperUiState
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleUiState
import com.dorbevan.tastytown.ui.townactivity.state.TownActivityUiState
import com.dorbevan.tastytown.ui.townactivity.state.TownActivityVenueUiState
import com.dorbevan.tastytown.ui.townmove.state.TownMoveUiState
import com.dorbevan.tastytown.ui.warehouse.state.WarehousePickerUiState
import com.dorbevan.tastytown.ui.warehouse.state.WarehouseUiState
import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

/**
 * The whole app state held by [HomeViewModel]: the back stack, the player's global data, the
 * global dialogs and one state per feature page. Every field has a default, so HomeUiState() is
 * the state before anything has loaded.
 */
data class HomeUiState(
    val nav: NavState = NavState(),
    val globalUiState: GlobalUiState = GlobalUiState(),
    val dialogs: GlobalDialogsState = GlobalDialogsState(),
    val clientVersion: ClientVersionUiState = ClientVersionUiState(),
    val showTerminateConfirmDialog: Boolean = false,
    val showLogoutConfirmDialog: Boolean = false,
    val home: HomeMainUiState = HomeMainUiState(),
    val cleanHome: CleanHomeUiState = CleanHomeUiState(),
    val onboarding: OnboardingUiState = OnboardingUiState(),
    val todayMenuManage: TodayMenuManageUiState = TodayMenuManageUiState(),
    val broadcastHistory: BroadcastHistoryUiState = BroadcastHistoryUiState(),
    val earningsRecord: EarningsRecordUiState = EarningsRecordUiState(),
    val restaurantActivity: RestaurantActivityUiState = RestaurantActivityUiState(),
    val operate: OperateUiState = OperateUiState(),
    val settings: SettingsUiState = SettingsUiState(),
    val editProfile: EditProfileUiState = EditProfileUiState(),
    val accountCancellation: AccountCancellationUiState = AccountCancellationUiState(),
    val updateInfo: TownUpdateInfoUiState = TownUpdateInfoUiState(),
    val companion: CompanionUiState = CompanionUiState(),
    val friend: FriendUiState = FriendUiState(),
    val friendDetail: FriendDetailUiState = FriendDetailUiState(),
    val friendCupboard: FriendCupboardUiState = FriendCupboardUiState(),
    val neighborDetail: NeighborUiState = NeighborUiState(),
    val battleLobby: BattleLobbyUiState = BattleLobbyUiState(),
    val battleChefCard: BattleChefCardUiState = BattleChefCardUiState(),
    val battleRecordDetail: BattleRecordDetailUiState = BattleRecordDetailUiState(),
    val friendChefBattleRecordDetail: FriendChefBattleRecordDetailUiState = FriendChefBattleRecordDetailUiState(),
    val contestChefBattleRecordDetail: ContestChefBattleRecordDetailUiState = ContestChefBattleRecordDetailUiState(),
    val cookingContest: CookingContestUiState = CookingContestUiState(),
    val cookingContestHistory: CookingContestHistoryUiState = CookingContestHistoryUiState(),
    val kitchenware: KitchenwareListUiState = KitchenwareListUiState(),
    val ingredientBattle: IngredientBattleUiState = IngredientBattleUiState(),
    val myKitchenwareDetail: MyKitchenwareDetailUiState = MyKitchenwareDetailUiState(),
    val kitchenwareEnhance: KitchenwareEnhanceUiState = KitchenwareEnhanceUiState(),
    val temple: TempleUiState = TempleUiState(),
    val templeUpper: TempleUpperUiState = TempleUpperUiState(),
    val templeMiddle: TempleMiddleUiState = TempleMiddleUiState(),
    val templeLower: TempleLowerUiState = TempleLowerUiState(),
    val elderHall: ElderHallUiState = ElderHallUiState(),
    val npcChefBattle: NpcChefBattleUiState = NpcChefBattleUiState(),
    val restaurantCard: RestaurantCardUiState = RestaurantCardUiState(),
    val restaurantTitle: RestaurantTitleUiState = RestaurantTitleUiState(),
    val townMove: TownMoveUiState = TownMoveUiState(),
    val patrol: PatrolUiState = PatrolUiState(),
    val specialty: SpecialtyUiState = SpecialtyUiState(),
    val specialtySeekReplies: SpecialtySeekReplyUiState = SpecialtySeekReplyUiState(),
    val recipe: RecipeUiState = RecipeUiState(),
    val cupboard: CupboardUiState = CupboardUiState(),
    val cupboardPickUiState: CupboardPickUiState = CupboardPickUiState(),
    val warehouse: WarehouseUiState = WarehouseUiState(),
    val warehousePicker: WarehousePickerUiState = WarehousePickerUiState(),
    val market: MarketUiState = MarketUiState(),
    val reserve: ReserveUiState = ReserveUiState(),
    val shop: ShopUiState = ShopUiState(),
    val gemShop: GemShopUiState = GemShopUiState(),
    val lottery: LotteryUiState = LotteryUiState(),
    val scratchCard: ScratchCardUiState = ScratchCardUiState(),
    val energyLottery: Map<String, EnergyLotteryPanelState> = emptyMap(),
    val bar: BarUiState = BarUiState(),
    val barRps: BarRpsUiState = BarRpsUiState(),
    val barCupGuess: BarCupGuessUiState = BarCupGuessUiState(),
    val barDarts: BarDartsUiState = BarDartsUiState(),
    val weather: WeatherUiState = WeatherUiState(),
    val tasks: TasksUiState = TasksUiState(),
    val active: ActiveUiState = ActiveUiState(),
    val goodDay: GoodDayUiState = GoodDayUiState(),
    val townActivity: TownActivityUiState = TownActivityUiState(),
    val townActivityVenue: TownActivityVenueUiState = TownActivityVenueUiState(),
    val rank: RankUiState = RankUiState(),
    val medal: MedalUiState = MedalUiState(),
    val association: AssociationUiState = AssociationUiState(),
) {
    /** A player is logged in once a user id has been loaded into the global state. */
    val isLoggedIn: Boolean
        get() = globalUiState.userId != 0L
}
