/*
 * Keeps the app's entire UI state in one immutable HomeUiState inside a MutableStateFlow and lets
 * dozens of feature action objects read and change it. Each action object gets this ViewModel,
 * usually viewModelScope and its own repositories, and writes back through updateHome or one of
 * the per-field helpers built on it. Navigation is also just state: a list of Screen values in
 * nav.backstack that the push, pop and reset functions rewrite atomically. Session handling
 * (logout, a replaced session, login success) resets that state and the back stack, and uses token
 * revisions so that stale requests do nothing. The page currently on screen registers its
 * FeatureActions in currentPageActions so logout and dispose can notify it.
 */
package com.dorbevan.tastytown.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.core.auth.LogoutHelper
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.actions.ExplanationActions
import com.dorbevan.tastytown.ui.home.actions.VipDialogActions
import com.dorbevan.tastytown.ui.home.actions.GoodsActions
import com.dorbevan.tastytown.ui.home.actions.GlobalPurchaseActions
import com.dorbevan.tastytown.data.repository.ShopRepository
import com.dorbevan.tastytown.ui.home.actions.GuestBindEmailActions
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.data.repository.VipRepository
import com.dorbevan.tastytown.ui.goodday.actions.GoodDayActions
import com.dorbevan.tastytown.data.repository.RecipeRepository
import com.dorbevan.tastytown.data.repository.TaskRepository
import com.dorbevan.tastytown.data.repository.TownRankRepository
import com.dorbevan.tastytown.ui.clientversion.actions.ClientVersionActions
import com.dorbevan.tastytown.ui.companion.actions.CompanionActions
import com.dorbevan.tastytown.ui.home.actions.RewardNotificationActions
import com.dorbevan.tastytown.ui.rank.actions.RankActions
import com.dorbevan.tastytown.ui.recipe.actions.RecipeActions
import com.dorbevan.tastytown.ui.settings.actions.AccountCancellationActions
import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions
import com.dorbevan.tastytown.ui.settings.actions.SettingsActions
import com.dorbevan.tastytown.ui.settings.actions.UpdateInfoActions
import com.dorbevan.tastytown.ui.tasks.actions.TasksActions
import com.dorbevan.tastytown.data.repository.BroadcastRepository
import com.dorbevan.tastytown.data.repository.FrontMenuRepository
import com.dorbevan.tastytown.data.repository.HomeRepository
import com.dorbevan.tastytown.data.repository.RestaurantActivityRepository
import com.dorbevan.tastytown.data.repository.WeatherRepository
import com.dorbevan.tastytown.ui.home.actions.EarningsRecordActions
import com.dorbevan.tastytown.ui.cleanhome.actions.CleanHomeActions
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.data.repository.TutorialRepository
import com.dorbevan.tastytown.ui.home.actions.BroadcastHistoryActions
import com.dorbevan.tastytown.ui.operate.actions.OperateActions
import com.dorbevan.tastytown.ui.guide.actions.OnboardingActions
import com.dorbevan.tastytown.ui.home.actions.RestaurantActivityActions
import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.data.repository.ResourcesRepository
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions
import com.dorbevan.tastytown.data.repository.FriendCupboardRepository
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions
import com.dorbevan.tastytown.ui.medal.actions.MedalActions
import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions
import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions
import com.dorbevan.tastytown.ui.weather.actions.WeatherActions
import com.dorbevan.tastytown.ui.active.actions.ActiveActions
import com.dorbevan.tastytown.data.repository.DailyActivityRepository
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleLiveUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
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
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceUiState
import com.dorbevan.tastytown.ui.kitchenware.state.MyKitchenwareDetailUiState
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
import com.dorbevan.tastytown.ui.settings.state.EditProfileUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsUiState
import com.dorbevan.tastytown.ui.settings.state.TownUpdateInfoUiState
import com.dorbevan.tastytown.ui.shop.state.ShopUiState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import com.dorbevan.tastytown.ui.tasks.state.TasksUiState
import com.dorbevan.tastytown.ui.temple.state.ElderHallUiState
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleUiState
import com.dorbevan.tastytown.ui.temple.state.TempleLowerUiState
import com.dorbevan.tastytown.ui.temple.state.TempleMiddleUiState
import com.dorbevan.tastytown.ui.temple.state.TempleUiState
import com.dorbevan.tastytown.ui.temple.state.TempleUpperUiState
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleUiState
import com.dorbevan.tastytown.ui.townactivity.state.TownActivityUiState
import com.dorbevan.tastytown.ui.townmove.state.TownMoveUiState
import com.dorbevan.tastytown.ui.warehouse.state.WarehousePickerUiState
import com.dorbevan.tastytown.ui.warehouse.state.WarehouseUiState
import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

/**
 * The app's hub. It holds the one [HomeUiState] every screen reads, the back stack in
 * [HomeUiState.nav], and the page whose actions are current.
 */
class HomeViewModel(
    private val treasureBattleLiveUpdate: TreasureBattleLiveUpdate? = null,
) : ViewModel() {
    /**
     * Declared before every action property on purpose: property initializers run top to bottom,
     * and each action below receives this while construction is still under way, so a constructor
     * that reads state would find null if this flow were declared after it.
     */
    private val _homeUiState = MutableStateFlow(HomeUiState())
    /**
     * Read-only view for the UI; all writes must go through updateHome, because the mutable flow
     * is private.
     */
    val homeUiState: StateFlow<HomeUiState> = _homeUiState.asStateFlow()

    /**
     * Exposes viewModelScope to collaborators, so work they launch here is cancelled when the
     * ViewModel is cleared.
     */
    val vmScope: CoroutineScope get() = viewModelScope

    /** The running load of the player's profile before Home is entered, and where it leads. */
    internal var homeEntryJob: Job? = null
    /**
     * Starts at Screen.Home and is only a default; together with homeEntryJob it is left open to
     * the other code of this package, which is why both are internal and mutable.
     */
    internal var homeEntryTarget: Screen = Screen.Home

    /** The actions of the page on screen; a page sets itself on enter and clears itself on leave. */
    var currentPageActions: FeatureActions? = null

    /**
     * A var property already generates a JVM setter named setCurrentPageActions with this same
     * signature, so without the rename the two would clash; the function exists so it can be
     * passed as a reference, as in activate = ::setCurrentPageActions below.
     */
    @JvmName("assignCurrentPageActions")
    fun setCurrentPageActions(actions: FeatureActions?) {
        // Plain assignment with no onLeave for the page that was current before; a page leaving
        // has to call its own cleanup before it is replaced.
        currentPageActions = actions
    }

    /**
     * Bound to ClientVersionRuntime as it is created via also, and the only action that onCleared
     * disposes; every later action receives this only after _homeUiState already exists.
     */
    val clientVersionActions = ClientVersionActions(this).also(ClientVersionRuntime::bind)
    /**
     * From here on, actions are built in declaration order, one per feature; each gets this for
     * reading and writing state and, mostly, viewModelScope so its coroutines die with the
     * ViewModel.
     */
    val companionActions = CompanionActions(this, viewModelScope)
    /**
     * Each repository argument written with parentheses is a fresh instance made just for that
     * action, so two actions that name the same repository type each get their own object.
     */
    val rankActions = RankActions(this, viewModelScope, TownRankRepository())
    val recipeActions = RecipeActions(this, viewModelScope, RecipeRepository())
    val rewardNotificationActions = RewardNotificationActions(this, viewModelScope)
    val tasksActions = TasksActions(this, viewModelScope, TaskRepository())
    val homeActions = HomeActions(this, viewModelScope)
    val explanationActions = ExplanationActions(this, viewModelScope)
    val vipDialogActions = VipDialogActions(this, viewModelScope, VipRepository())
    val goodDayActions = GoodDayActions(this, viewModelScope)
    val guestBindEmailActions = GuestBindEmailActions(this, viewModelScope, UserRepository())
    val goodsActions = GoodsActions(this, viewModelScope)
    val globalPurchaseActions = GlobalPurchaseActions(this, viewModelScope, ShopRepository())
    /**
     * Takes two repositories, one for the feature itself and one for its town history; fully
     * qualified names are used here instead of imports, which changes nothing at runtime.
     */
    val specialtyActions = com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.SpecialtyRepository(), com.dorbevan.tastytown.data.repository.SpecialtyTownHistoryRepository())
    val seekReplyActions = com.dorbevan.tastytown.ui.specialty.replies.actions.SpecialtySeekReplyActions(this, viewModelScope)
    val warehouseActions = com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions(this, viewModelScope)
    /**
     * Unlike most actions it gets no viewModelScope argument, only this and its repository.
     */
    val friendActions = com.dorbevan.tastytown.ui.friend.actions.FriendActions(this, com.dorbevan.tastytown.data.repository.FriendNotificationRepository())
    val friendDetailActions = com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.MedalCatalogRepository())
    val neighborDetailActions = com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.MedalCatalogRepository())
    /**
     * Internal rather than public, like the other internal actions here, so only code in this
     * module can reach it.
     */
    internal val friendCupboardActions = com.dorbevan.tastytown.ui.friend.actions.FriendCupboardActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.FriendCupboardRepository())
    val npcChefBattleActions = com.dorbevan.tastytown.ui.temple.actions.NpcChefBattleActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.NpcChefBattleRepository())
    val shopActions = com.dorbevan.tastytown.ui.shop.actions.ShopActions(this, viewModelScope)
    /**
     * Wired with lambdas instead of this, so it sees only its own slice of state: read returns the
     * current accountCancellation, update routes through updateHome so the change is atomic,
     * updatePreview does nothing, and activate registers it as the current page.
     */
    val accountCancellationActions = AccountCancellationActions(
        scope = viewModelScope,
        read = { _homeUiState.value.accountCancellation },
        update = { transform -> updateHome { it.copy(accountCancellation = transform(it.accountCancellation)) } },
        updatePreview = {},
        back = { onNavigateUp() },
        submitted = { session ->
            logout()
            resetRootTop(Screen.Login(cancellation = session))
        },
        activate = ::setCurrentPageActions,
    )
    val editProfileActions = EditProfileActions(this, viewModelScope)
    val updateInfoActions = UpdateInfoActions(this, viewModelScope)
    val settingsActions = SettingsActions(this, viewModelScope)
    val battleLobbyActions = com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.HallChefBattleRepository())
    val ingredientBattleActions = com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.IngredientBattleRepository())
    val battleChefCardActions = com.dorbevan.tastytown.ui.battle.actions.BattleChefCardActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.BattleChefCardRepository())
    val battleRecordDetailActions = com.dorbevan.tastytown.ui.battle.actions.BattleRecordDetailActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.HallChefBattleRepository())
    val contestChefBattleRecordDetailActions = com.dorbevan.tastytown.ui.battle.actions.ContestChefBattleRecordDetailActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.ContestChefBattleRepository())
    internal val friendChefBattleRecordDetailActions = com.dorbevan.tastytown.ui.battle.actions.FriendChefBattleRecordDetailActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.FriendChefBattleRepository())
    val townMoveActions = com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.TownMoveRepository())
    val restaurantTitleActions = com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.RestaurantTitleRepository())
    /**
     * Elder hall, temple treasure, temple middle, lower and upper each construct their own
     * TempleRepository instance.
     */
    val elderHallActions = com.dorbevan.tastytown.ui.temple.actions.ElderHallActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.TempleRepository(), com.dorbevan.tastytown.data.repository.ExchangeRepository())
    val templeTreasureActions = com.dorbevan.tastytown.ui.temple.actions.TempleTreasureActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.TempleRepository())
    val townActivityVenueActions = com.dorbevan.tastytown.ui.townactivity.actions.TownActivityVenueActions(this, viewModelScope)
    val templeMiddleActions = com.dorbevan.tastytown.ui.temple.actions.TempleMiddleActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.TempleRepository())
    val templeLowerActions = com.dorbevan.tastytown.ui.temple.actions.TempleLowerActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.TempleRepository())
    /**
     * Needs three repositories, one each for menus, recipes and weather; RecipeRepository and
     * WeatherRepository are constructed here separately from the ones given to recipeActions and
     * weatherActions.
     */
    internal val todayMenuManageActions = TodayMenuManageActions(this, viewModelScope, FrontMenuRepository(), RecipeRepository(), WeatherRepository())
    /**
     * HomeRepository is passed as it is, without a constructor call, so every use of it names the
     * same single object rather than a new instance.
     */
    val earningsRecordActions = EarningsRecordActions(this, viewModelScope, HomeRepository)
    val restaurantActivityActions = RestaurantActivityActions(this, viewModelScope, RestaurantActivityRepository())
    val cleanHomeActions = CleanHomeActions(this, viewModelScope, UserRepository())
    val onboardingActions = OnboardingActions(this, viewModelScope, TutorialRepository(), RestaurantRepository())
    val operateActions = OperateActions(this, viewModelScope)
    val broadcastHistoryActions = BroadcastHistoryActions(this, viewModelScope, BroadcastRepository())
    internal val cupboardActions = CupboardActions(this, viewModelScope, ResourcesRepository())
    val cupboardPickActions = CupboardPickActions(this, viewModelScope, ResourcesRepository(), FriendCupboardRepository())
    val medalActions = MedalActions(this, viewModelScope)
    val warehousePickerActions = WarehousePickerActions(this, viewModelScope)
    val townActivityActions = TownActivityActions(this, viewModelScope)
    val weatherActions = WeatherActions(this, viewModelScope, WeatherRepository())
    val activeActions = ActiveActions(this, viewModelScope, DailyActivityRepository())
    val lotteryActions = com.dorbevan.tastytown.ui.lottery.actions.LotteryActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.TownLotteryRepository())
    internal val kitchenwareActions = com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.KitchenwareRepository())
    val myKitchenwareDetailActions = com.dorbevan.tastytown.ui.kitchenware.actions.MyKitchenwareDetailActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.KitchenwareRepository())
    val kitchenwareEnhanceActions = com.dorbevan.tastytown.ui.kitchenware.actions.KitchenwareEnhanceActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.KitchenwareRepository())
    /**
     * Forwards treasureBattleLiveUpdate from the ViewModel's constructor unchanged, so it is null
     * here whenever the ViewModel was built with the default.
     */
    val treasureBattleActions = com.dorbevan.tastytown.ui.temple.actions.TreasureBattleActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.NpcAttackRepository(), com.dorbevan.tastytown.data.repository.ExchangeRepository(), treasureBattleLiveUpdate)
    val restaurantCardActions = com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.RestaurantRepository())
    val patrolActions = com.dorbevan.tastytown.ui.patrol.actions.PatrolActions(this, viewModelScope)
    val marketActions = com.dorbevan.tastytown.ui.market.actions.MarketActions(this, viewModelScope)
    val barActions = com.dorbevan.tastytown.ui.bar.actions.BarActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.BarRepository())
    val reserveActions = com.dorbevan.tastytown.ui.market.actions.ReserveActions(this, viewModelScope)
    val gemShopActions = com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions(this, viewModelScope)
    val scratchCardActions = com.dorbevan.tastytown.ui.lottery.actions.ScratchCardActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.ScratchCardRepository())
    /**
     * Its state lives in HomeUiState.energyLottery, a String-keyed map with no update helper
     * below, so changes to it can only go through updateHome.
     */
    val energyLotteryActions = com.dorbevan.tastytown.ui.lottery.EnergyLotteryActions(this, viewModelScope)
    val barRpsActions = com.dorbevan.tastytown.ui.bar.actions.BarRpsActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.BarRepository())
    val barCupGuessActions = com.dorbevan.tastytown.ui.bar.actions.BarCupGuessActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.BarRepository())
    val barDartsActions = com.dorbevan.tastytown.ui.bar.actions.BarDartsActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.BarRepository())
    val associationActions = com.dorbevan.tastytown.ui.association.actions.AssociationActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.RestaurantRepository())
    /**
     * Gift pack, contest and contest history actions each get their own
     * ContestChefBattleRepository instance.
     */
    internal val cookingContestGiftPackActions = com.dorbevan.tastytown.ui.battle.actions.CookingContestGiftPackActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.ContestChefBattleRepository())
    val cookingContestActions = com.dorbevan.tastytown.ui.battle.actions.CookingContestActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.ContestChefBattleRepository())
    val cookingContestHistoryActions = com.dorbevan.tastytown.ui.battle.actions.CookingContestHistoryActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.ContestChefBattleRepository())
    val templeUpperActions = com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions(this, viewModelScope, com.dorbevan.tastytown.data.repository.TempleRepository(), com.dorbevan.tastytown.data.repository.ExchangeRepository())
    /**
     * Built last and given only this, with no scope or repository.
     */
    val emailRequirementActions = com.dorbevan.tastytown.ui.home.actions.EmailRequirementActions(this)

    /** The screen on top of the back stack. */
    val currentScreen: Screen get() = _homeUiState.value.nav.backstack.last()

    /**
     * MutableStateFlow.update reads, transforms and compareAndSets in a loop, so a concurrent
     * write makes it retry and transform may run more than once; transforms must be pure. A result
     * equal to the current state emits nothing, because StateFlow drops equal values.
     */
    fun updateHome(transform: (HomeUiState) -> HomeUiState) = _homeUiState.update(transform)

    /**
     * Each helper below copies exactly one field inside a single updateHome call; changing two
     * fields together needs one updateHome call, since two helper calls would publish the state in
     * between.
     */
    fun updateGlobal(transform: (GlobalUiState) -> GlobalUiState) = updateHome { it.copy(globalUiState = transform(it.globalUiState)) }
    /**
     * Same pattern for the global dialogs; fields without a helper here, such as battleLobby,
     * goodDay, clientVersion or townActivityVenue, are changed only through updateHome.
     */
    fun updateDialogs(transform: (GlobalDialogsState) -> GlobalDialogsState) = updateHome { it.copy(dialogs = transform(it.dialogs)) }
    fun updateHomeMain(transform: (HomeMainUiState) -> HomeMainUiState) = updateHome { it.copy(home = transform(it.home)) }
    fun updateCleanHome(transform: (CleanHomeUiState) -> CleanHomeUiState) = updateHome { it.copy(cleanHome = transform(it.cleanHome)) }
    fun updateOnboarding(transform: (OnboardingUiState) -> OnboardingUiState) = updateHome { it.copy(onboarding = transform(it.onboarding)) }
    fun updateTodayMenuManage(transform: (TodayMenuManageUiState) -> TodayMenuManageUiState) = updateHome { it.copy(todayMenuManage = transform(it.todayMenuManage)) }
    fun updateBroadcastHistory(transform: (BroadcastHistoryUiState) -> BroadcastHistoryUiState) = updateHome { it.copy(broadcastHistory = transform(it.broadcastHistory)) }
    fun updateEarningsRecord(transform: (EarningsRecordUiState) -> EarningsRecordUiState) = updateHome { it.copy(earningsRecord = transform(it.earningsRecord)) }
    fun updateRestaurantActivity(transform: (RestaurantActivityUiState) -> RestaurantActivityUiState) = updateHome { it.copy(restaurantActivity = transform(it.restaurantActivity)) }
    fun updateOperate(transform: (OperateUiState) -> OperateUiState) = updateHome { it.copy(operate = transform(it.operate)) }
    fun updateSettings(transform: (SettingsUiState) -> SettingsUiState) = updateHome { it.copy(settings = transform(it.settings)) }
    fun updateEditProfile(transform: (EditProfileUiState) -> EditProfileUiState) = updateHome { it.copy(editProfile = transform(it.editProfile)) }
    fun updateUpdateInfo(transform: (TownUpdateInfoUiState) -> TownUpdateInfoUiState) = updateHome { it.copy(updateInfo = transform(it.updateInfo)) }
    fun updateCompanion(transform: (CompanionUiState) -> CompanionUiState) = updateHome { it.copy(companion = transform(it.companion)) }
    fun updateFriend(transform: (FriendUiState) -> FriendUiState) = updateHome { it.copy(friend = transform(it.friend)) }
    fun updateFriendDetail(transform: (FriendDetailUiState) -> FriendDetailUiState) = updateHome { it.copy(friendDetail = transform(it.friendDetail)) }
    fun updateFriendCupboard(transform: (FriendCupboardUiState) -> FriendCupboardUiState) = updateHome { it.copy(friendCupboard = transform(it.friendCupboard)) }
    fun updateNeighborDetail(transform: (NeighborUiState) -> NeighborUiState) = updateHome { it.copy(neighborDetail = transform(it.neighborDetail)) }
    fun updateBattleChefCard(transform: (BattleChefCardUiState) -> BattleChefCardUiState) = updateHome { it.copy(battleChefCard = transform(it.battleChefCard)) }
    fun updateBattleRecordDetail(transform: (BattleRecordDetailUiState) -> BattleRecordDetailUiState) = updateHome { it.copy(battleRecordDetail = transform(it.battleRecordDetail)) }
    fun updateFriendChefBattleRecordDetail(transform: (FriendChefBattleRecordDetailUiState) -> FriendChefBattleRecordDetailUiState) = updateHome { it.copy(friendChefBattleRecordDetail = transform(it.friendChefBattleRecordDetail)) }
    fun updateContestChefBattleRecordDetail(transform: (ContestChefBattleRecordDetailUiState) -> ContestChefBattleRecordDetailUiState) = updateHome { it.copy(contestChefBattleRecordDetail = transform(it.contestChefBattleRecordDetail)) }
    fun updateCookingContest(transform: (CookingContestUiState) -> CookingContestUiState) = updateHome { it.copy(cookingContest = transform(it.cookingContest)) }
    fun updateCookingContestHistory(transform: (CookingContestHistoryUiState) -> CookingContestHistoryUiState) = updateHome { it.copy(cookingContestHistory = transform(it.cookingContestHistory)) }
    fun updateKitchenware(transform: (KitchenwareListUiState) -> KitchenwareListUiState) = updateHome { it.copy(kitchenware = transform(it.kitchenware)) }
    fun updateKitchenwareDetail(transform: (MyKitchenwareDetailUiState) -> MyKitchenwareDetailUiState) = updateHome { it.copy(myKitchenwareDetail = transform(it.myKitchenwareDetail)) }
    fun updateKitchenwareEnhance(transform: (KitchenwareEnhanceUiState) -> KitchenwareEnhanceUiState) = updateHome { it.copy(kitchenwareEnhance = transform(it.kitchenwareEnhance)) }
    /**
     * Spells out the full type name because IngredientBattleUiState is not imported in this file;
     * the behaviour matches the other helpers.
     */
    fun updateIngredientBattle(transform: (com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState) -> com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState) = updateHome { it.copy(ingredientBattle = transform(it.ingredientBattle)) }
    fun updateTemple(transform: (TempleUiState) -> TempleUiState) = updateHome { it.copy(temple = transform(it.temple)) }
    fun updateTempleUpper(transform: (TempleUpperUiState) -> TempleUpperUiState) = updateHome { it.copy(templeUpper = transform(it.templeUpper)) }
    fun updateTempleMiddle(transform: (TempleMiddleUiState) -> TempleMiddleUiState) = updateHome { it.copy(templeMiddle = transform(it.templeMiddle)) }
    fun updateTempleLower(transform: (TempleLowerUiState) -> TempleLowerUiState) = updateHome { it.copy(templeLower = transform(it.templeLower)) }
    fun updateElderHall(transform: (ElderHallUiState) -> ElderHallUiState) = updateHome { it.copy(elderHall = transform(it.elderHall)) }
    fun updateNpcChefBattle(transform: (NpcChefBattleUiState) -> NpcChefBattleUiState) = updateHome { it.copy(npcChefBattle = transform(it.npcChefBattle)) }
    fun updateRestaurantCard(transform: (RestaurantCardUiState) -> RestaurantCardUiState) = updateHome { it.copy(restaurantCard = transform(it.restaurantCard)) }
    fun updateRestaurantTitle(transform: (RestaurantTitleUiState) -> RestaurantTitleUiState) = updateHome { it.copy(restaurantTitle = transform(it.restaurantTitle)) }
    fun updateTownMove(transform: (TownMoveUiState) -> TownMoveUiState) = updateHome { it.copy(townMove = transform(it.townMove)) }
    fun updatePatrol(transform: (PatrolUiState) -> PatrolUiState) = updateHome { it.copy(patrol = transform(it.patrol)) }
    fun updateSpecialty(transform: (SpecialtyUiState) -> SpecialtyUiState) = updateHome { it.copy(specialty = transform(it.specialty)) }
    fun updateCupboard(transform: (CupboardUiState) -> CupboardUiState) = updateHome { it.copy(cupboard = transform(it.cupboard)) }
    /**
     * The parameter type is CupboardPickUiState but the field it writes is named
     * cupboardPickUiState, not cupboardPick.
     */
    fun updateCupboardPick(transform: (CupboardPickUiState) -> CupboardPickUiState) = updateHome { it.copy(cupboardPickUiState = transform(it.cupboardPickUiState)) }
    fun updateWarehouse(transform: (WarehouseUiState) -> WarehouseUiState) = updateHome { it.copy(warehouse = transform(it.warehouse)) }
    fun updateWarehousePicker(transform: (WarehousePickerUiState) -> WarehousePickerUiState) = updateHome { it.copy(warehousePicker = transform(it.warehousePicker)) }
    fun updateMarket(transform: (MarketUiState) -> MarketUiState) = updateHome { it.copy(market = transform(it.market)) }
    fun updateReserve(transform: (ReserveUiState) -> ReserveUiState) = updateHome { it.copy(reserve = transform(it.reserve)) }
    fun updateShop(transform: (ShopUiState) -> ShopUiState) = updateHome { it.copy(shop = transform(it.shop)) }
    fun updateGemShop(transform: (GemShopUiState) -> GemShopUiState) = updateHome { it.copy(gemShop = transform(it.gemShop)) }
    fun updateLottery(transform: (LotteryUiState) -> LotteryUiState) = updateHome { it.copy(lottery = transform(it.lottery)) }
    fun updateScratchCard(transform: (ScratchCardUiState) -> ScratchCardUiState) = updateHome { it.copy(scratchCard = transform(it.scratchCard)) }
    fun updateBar(transform: (BarUiState) -> BarUiState) = updateHome { it.copy(bar = transform(it.bar)) }
    fun updateBarRps(transform: (BarRpsUiState) -> BarRpsUiState) = updateHome { it.copy(barRps = transform(it.barRps)) }
    fun updateBarCupGuess(transform: (BarCupGuessUiState) -> BarCupGuessUiState) = updateHome { it.copy(barCupGuess = transform(it.barCupGuess)) }
    fun updateBarDarts(transform: (BarDartsUiState) -> BarDartsUiState) = updateHome { it.copy(barDarts = transform(it.barDarts)) }
    fun updateWeather(transform: (WeatherUiState) -> WeatherUiState) = updateHome { it.copy(weather = transform(it.weather)) }
    fun updateTasks(transform: (TasksUiState) -> TasksUiState) = updateHome { it.copy(tasks = transform(it.tasks)) }
    fun updateActive(transform: (ActiveUiState) -> ActiveUiState) = updateHome { it.copy(active = transform(it.active)) }
    fun updateTownActivity(transform: (TownActivityUiState) -> TownActivityUiState) = updateHome { it.copy(townActivity = transform(it.townActivity)) }
    fun updateRank(transform: (RankUiState) -> RankUiState) = updateHome { it.copy(rank = transform(it.rank)) }
    fun updateMedal(transform: (MedalUiState) -> MedalUiState) = updateHome { it.copy(medal = transform(it.medal)) }
    /**
     * Last of the one-field helpers; adding a field to HomeUiState does not add a helper, so one
     * has to be written here if actions should update that field directly.
     */
    fun updateAssociation(transform: (AssociationUiState) -> AssociationUiState) = updateHome { it.copy(association = transform(it.association)) }

    /**
     * Every navigation change goes through this one updateHome call, so a push or pop cannot be
     * lost to a concurrent write on some other field.
     */
    private fun updateBackstack(transform: (List<Screen>) -> List<Screen>) =
        updateHome { it.copy(nav = it.nav.copy(backstack = transform(it.nav.backstack))) }

    /** Pushes [screen] on top of the back stack. */
    fun navigateTo(screen: Screen) = updateBackstack { it + screen }

    /** Pops the top screen; the last screen is never popped. */
    fun onNavigateUp() = updateBackstack { if (it.size > 1) it.dropLast(1) else it }

    /**
     * Pops screens until the top one matches [predicate]. When no screen on the stack matches, the
     * stack stays as it is.
     */
    fun popTo(predicate: (Screen) -> Boolean) = updateBackstack { stack ->
        val index = stack.indexOfLast(predicate)
        // indexOfLast takes the match nearest the top. For [Home, A, B, C] with a predicate
        // matching A, index is 1 and take(2) leaves [Home, A]; if C itself matches, index is 3 and
        // the stack keeps all four screens.
        if (index < 0) stack else stack.take(index + 1)
    }

    /** Replaces the top screen with [screen]. */
    fun replaceTop(screen: Screen) = updateBackstack { it.dropLast(1) + screen }

    /** Clears the back stack down to [screen] alone. */
    fun resetRootTop(screen: Screen) = updateBackstack { listOf(screen) }

    /**
     * Ends the session: the page on screen is told its session is gone, the whole state goes back
     * to its defaults (the client version verdict is kept) with Login as the only screen, and the
     * stored tokens are cleared.
     */
    fun logout(reason: LoginEntryReason = LoginEntryReason.Default) {
        // Called before the state reset, so the page can still act on its current state when it
        // learns the session is gone.
        currentPageActions?.onSessionCleared()
        // Cleared so that a later dispose does not send onLeave to a page that was already told
        // its session ended.
        currentPageActions = null
        // Builds a whole new HomeUiState rather than copying, so every feature state returns to
        // its defaults; only clientVersion is carried over from the previous value.
        _homeUiState.update {
            // Login(reason) becomes the only screen, so currentScreen is Login right after this
            // update.
            HomeUiState(nav = NavState(listOf(Screen.Login(reason))), clientVersion = it.clientVersion)
        }
        // Launched after the UI reset and not awaited, so the login screen shows before
        // LogoutHelper finishes; if the ViewModel is cleared first, the coroutine is cancelled
        // with viewModelScope.
        viewModelScope.launch { LogoutHelper.logout() }
    }

    /** A logout the player asked for completes only if the session is still the one it was asked in. */
    fun completeRequestedLogout(revision: Long) {
        // The revision of the current access token is compared with the one captured when logout
        // was asked for. If logout was requested at revision 5 but a new login has since moved it
        // to 6, the check fails and the newer session stays.
        if (TokenManager.revisionForAccess(TokenManager.currentAccess()) != revision) return
        // Uses the default reason, so the user lands on a plain Login screen.
        logout()
    }

    /**
     * The server reports the session [revision] replaced by a login elsewhere. A report about an
     * earlier session is ignored; otherwise the player is logged out, with a notice when [notify].
     */
    fun handleSessionReplaced(revision: Long, notify: Boolean = true) {
        // Same revision guard as completeRequestedLogout: a report carrying an older revision than
        // the current token's is dropped.
        if (TokenManager.revisionForAccess(TokenManager.currentAccess()) != revision) return
        // ReturningUser is handed to the Login screen that logout puts on the stack.
        logout(LoginEntryReason.ReturningUser)
        // Sent through AppEventBus rather than stored in HomeUiState, which logout has just reset
        // to defaults and so would hold no such message.
        if (notify) AppEventBus.showSnack("账号已在其他设备登录，请重新登录")
    }

    /** After a login: an account with an unfinished tutorial resumes onboarding, any other enters Home. */
    fun loginSuccess() {
        // The safe call makes a null tutorial count as finished, so only a tutorial whose
        // inProgress is true leads to onboarding; that branch clears the stack down to Onboarding
        // alone.
        if (TokenManager.currentTutorial()?.inProgress == true) resetRootTop(Screen.Onboarding) else enterHomeFromLogin(Screen.Home)
    }

    /**
     * Unlike logout, this leaves HomeUiState and the back stack untouched and calls onLeave
     * instead of onSessionCleared.
     */
    fun dispose() {
        // Notifies the registered page first, then drops the reference so a second dispose
        // notifies no one.
        currentPageActions?.onLeave()
        currentPageActions = null
    }

    /**
     * Disposes only clientVersionActions, the one bound to ClientVersionRuntime at construction;
     * the other actions get no call here, and their coroutines stop because viewModelScope is
     * cancelled on clear.
     */
    override fun onCleared() = clientVersionActions.dispose()
}
