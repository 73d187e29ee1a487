package com.dorbevan.tastytown

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.active.ActiveScreen
import com.dorbevan.tastytown.ui.association.AssociationScreen
import com.dorbevan.tastytown.ui.bar.BarScreen
import com.dorbevan.tastytown.ui.bar.games.CupGuessGameScreen
import com.dorbevan.tastytown.ui.bar.games.DartsGameScreen
import com.dorbevan.tastytown.ui.bar.games.RpsGameScreen
import com.dorbevan.tastytown.ui.battle.BattleChefCardScreen
import com.dorbevan.tastytown.ui.battle.BattleLobbyScreen
import com.dorbevan.tastytown.ui.battle.BattleRecordDetailScreen
import com.dorbevan.tastytown.ui.battle.CookingContestHistoryScreen
import com.dorbevan.tastytown.ui.battle.CookingContestScreen
import com.dorbevan.tastytown.ui.battle.FriendChefBattleRecordDetailScreen
import com.dorbevan.tastytown.ui.battle.KitchenwareScreen
import com.dorbevan.tastytown.ui.card.RestaurantCardScreen
import com.dorbevan.tastytown.ui.cleanhome.CleanHomeContentArgs
import com.dorbevan.tastytown.ui.cleanhome.CleanHomeScreen
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayoutPolicy
import com.dorbevan.tastytown.ui.companion.CompanionScreen
import com.dorbevan.tastytown.ui.cupboard.CupboardPickerScreen
import com.dorbevan.tastytown.ui.cupboard.CupboardScreen
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickerUiState
import com.dorbevan.tastytown.ui.friend.FriendCupboardScreen
import com.dorbevan.tastytown.ui.friend.FriendDetailScreen
import com.dorbevan.tastytown.ui.friend.FriendNotificationScreen
import com.dorbevan.tastytown.ui.friend.FriendRestaurantScreen
import com.dorbevan.tastytown.ui.friend.NeighborDetailScreen
import com.dorbevan.tastytown.ui.gemshop.GemShopScreen
import com.dorbevan.tastytown.ui.goodday.GoodDayScreen
import com.dorbevan.tastytown.ui.guide.OnboardingScreen
import com.dorbevan.tastytown.ui.home.BroadcastHistoryScreen
import com.dorbevan.tastytown.ui.home.EarningsRecordScreen
import com.dorbevan.tastytown.ui.home.HomeScreen
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.retryStartupProfile
import com.dorbevan.tastytown.ui.home.RestaurantActivityScreen
import com.dorbevan.tastytown.ui.home.TodayMenuManageScreen
import com.dorbevan.tastytown.ui.home.sections.SplashScreen
import com.dorbevan.tastytown.ui.ingredientbattle.IngredientBattleScreen
import com.dorbevan.tastytown.ui.kitchenware.KitchenwareEnhanceScreen
import com.dorbevan.tastytown.ui.kitchenware.MyKitchenwareDetailScreen
import com.dorbevan.tastytown.ui.login.LoginRegisterScreen
import com.dorbevan.tastytown.ui.lottery.LotteryScreen
import com.dorbevan.tastytown.ui.lottery.ScratchCardScreen
import com.dorbevan.tastytown.ui.market.MarketScreen
import com.dorbevan.tastytown.ui.market.ReserveScreen
import com.dorbevan.tastytown.ui.medal.MedalScreen
import com.dorbevan.tastytown.ui.operate.OperateDetailScreen
import com.dorbevan.tastytown.ui.patrol.PatrolScreen
import com.dorbevan.tastytown.ui.rank.TownRankScreen
import com.dorbevan.tastytown.ui.recipe.RecipeScreen
import com.dorbevan.tastytown.ui.recipe.RecipeStudyListScreen
import com.dorbevan.tastytown.ui.settings.AccountCancellationScreen
import com.dorbevan.tastytown.ui.settings.EditProfileScreen
import com.dorbevan.tastytown.ui.settings.SettingsScreen
import com.dorbevan.tastytown.ui.settings.SupportTownScreen
import com.dorbevan.tastytown.ui.settings.TownUpdateInfoScreen
import com.dorbevan.tastytown.ui.shop.ShopScreen
import com.dorbevan.tastytown.ui.specialty.SpecialtyCookDetailScreen
import com.dorbevan.tastytown.ui.specialty.SpecialtyDishScreen
import com.dorbevan.tastytown.ui.specialty.SpecialtyTownHistoryScreen
import com.dorbevan.tastytown.ui.tasks.TasksScreen
import com.dorbevan.tastytown.ui.temple.TempleLowerScreen
import com.dorbevan.tastytown.ui.temple.TempleMiddleScreen
import com.dorbevan.tastytown.ui.temple.TempleUpperScreen
import com.dorbevan.tastytown.ui.temple.battle.ElderHallScreen
import com.dorbevan.tastytown.ui.temple.battle.NpcChefBattleScreen
import com.dorbevan.tastytown.ui.temple.battle.TempleTreasureScreen
import com.dorbevan.tastytown.ui.temple.battle.TreasureBattleScreen
import com.dorbevan.tastytown.ui.title.RestaurantTitleScreen
import com.dorbevan.tastytown.ui.townactivity.TownActivityScreen
import com.dorbevan.tastytown.ui.townmove.TownMoveScreen
import com.dorbevan.tastytown.ui.warehouse.WarehousePickerScreen
import com.dorbevan.tastytown.ui.warehouse.WarehouseScreen
import com.dorbevan.tastytown.ui.weather.WeatherScreen

// Screen router: picks which screen to show for the current navigation entry.
@Composable
private fun appScreenContent(
    homeUiState: HomeUiState,
    current: Screen,
    vm: HomeViewModel,
    tutorialStep: TutorialStepCode?,
    onTutorialTargetBoundsChanged: (Map<TastyTownInteractiveColorizeTarget, Rect>) -> Unit,
    onEnergyLotteryTriggerBoundsChanged: (EnergyLotteryEffectScene, Rect?) -> Unit,
    cupboardPickState: CupboardPickerUiState,
) {
    // Either flag counts as reloading. Each venue screen below pairs this with its own pageCode
    // check, so only the screen named by townActivityVenue.pageCode shows degraded loading. For
    // example, with pageCode "BAR" and supplyLoading true, BarScreen is degraded and MarketScreen
    // is not.
    val activityVenueReloading =
        homeUiState.townActivityVenue.loading || homeUiState.townActivityVenue.supplyLoading
    // Branches wrapped in key() restart their composition when their arguments change. All other
    // branches keep their remembered state when the same screen type is shown again with new
    // arguments.
    when (current) {
        is Screen.Splash -> SplashScreen(
            startupProfileLoading = homeUiState.home.startupProfileLoading,
            startupProfileError = homeUiState.home.startupProfileError,
            onRetry = remember(vm) { { vm.retryStartupProfile() } },
            onLogout = remember(vm) { { vm.logout() } },
        )
        is Screen.Login -> LoginRegisterScreen(
            entryReason = current.entryReason,
            cancellationStatus = current.cancellation,
            startupProfileLoading = homeUiState.home.startupProfileLoading,
            startupProfileError = homeUiState.home.startupProfileError,
            onLoginSuccess = remember(vm) { { vm.loginSuccess() } },
        )
        is Screen.Home -> if (HomeLayoutPolicy.resolve(homeUiState.cleanHome.layout) == HomeLayout.Clean) {
            // HomeLayoutPolicy.resolve picks the layout, and every result other than Clean falls
            // through to HomeScreen. Both layouts receive the same tutorial callbacks, so ADD_OIL
            // completes and target bounds are reported whichever layout is active.
            CleanHomeScreen(
                args = CleanHomeContentArgs(
                    home = homeUiState.home,
                    isSaving = homeUiState.cleanHome.isSaving,
                    activeState = homeUiState.active,
                    unreadCount = homeUiState.specialtySeekReplies.unreadRecipeCount,
                    entryText = homeUiState.specialtySeekReplies.entryText,
                    eventUnreadCount = homeUiState.friend.friendNotification.entryUnreadCount,
                    eventPriorityType = homeUiState.friend.friendNotification.entryPriorityType,
                    hasUnreadFeedback = homeUiState.settings.feedbackUnreadCount > 0,
                ),
                actions = vm.cleanHomeActions,
                onSpecialtyAction = remember(vm.specialtyActions) {
                    // Remembering the bound reference keyed on specialtyActions keeps one instance
                    // across recompositions. A new reference is created only when specialtyActions
                    // itself changes.
                    vm.specialtyActions::onSpecialtyActionClick
                },
                tutorialStep = tutorialStep,
                onTutorialFormulaSelected = remember(vm) {
                    { vm.onboardingActions.onExternalBusinessActionFinished(TutorialStepCode.ADD_OIL) }
                },
                onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
            )
        } else {
            // This layout takes the home fields as separate arguments, where the clean layout gets
            // one args bundle. It gets no isSaving flag. medalWallItems is read from the same home
            // state it already receives.
            HomeScreen(
                home = homeUiState.home,
                activeState = homeUiState.active,
                medalWallItems = homeUiState.home.medalWallItems,
                unreadCount = homeUiState.specialtySeekReplies.unreadRecipeCount,
                entryText = homeUiState.specialtySeekReplies.entryText,
                onSpecialtyAction = remember(vm.specialtyActions) {
                    // This is the same remembered bound reference as in the clean layout. It is
                    // rebuilt only when specialtyActions changes.
                    vm.specialtyActions::onSpecialtyActionClick
                },
                hasUnreadFeedback = homeUiState.settings.feedbackUnreadCount > 0,
                eventUnreadCount = homeUiState.friend.friendNotification.entryUnreadCount,
                eventPriorityType = homeUiState.friend.friendNotification.entryPriorityType,
                actions = vm.homeActions,
                tutorialStep = tutorialStep,
                onTutorialFormulaSelected = remember(vm) {
                    { vm.onboardingActions.onExternalBusinessActionFinished(TutorialStepCode.ADD_OIL) }
                },
                onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
            )
        }
        is Screen.TownActivity -> key(current.activityCode) {
            // Going from one TownActivity entry to another stays in this same branch. Keying on
            // activityCode makes Compose drop the remembered state of the old activity instead of
            // reusing it for the new code.
            TownActivityScreen(
                activityCode = current.activityCode,
                state = homeUiState.townActivity,
                actions = vm.townActivityActions,
            )
        }
        is Screen.Weather -> WeatherScreen(
            state = homeUiState.weather,
            actions = vm.weatherActions,
            onEnergyLotteryTriggerBoundsChanged = onEnergyLotteryTriggerBoundsChanged,
        )
        is Screen.TodayMenuManage -> TodayMenuManageScreen(
            state = homeUiState.todayMenuManage,
            weatherState = homeUiState.weather,
            actions = vm.todayMenuManageActions,
        )
        is Screen.AllMedals -> MedalScreen(
            state = homeUiState.medal,
            actions = vm.medalActions,
        )
        is Screen.AccountCancellation -> AccountCancellationScreen(
            state = homeUiState.accountCancellation,
            actions = vm.accountCancellationActions,
        )
        is Screen.Companion -> CompanionScreen(
            state = homeUiState.companion,
            actions = vm.companionActions,
        )
        // This branch matches by equality rather than by type, so it fires only for that exact
        // value. Unlike the is-branches around it, it carries no per-entry arguments.
        Screen.GoodDay -> GoodDayScreen(
            state = homeUiState.goodDay,
            actions = vm.goodDayActions,
        )
        is Screen.Settings -> SettingsScreen(
            state = homeUiState.settings,
            actions = vm.settingsActions,
            clientVersionInfo = homeUiState.clientVersion,
            layout = homeUiState.cleanHome.layout,
            isSaving = homeUiState.cleanHome.isSaving,
        )
        is Screen.SupportTown -> SupportTownScreen(
            page = homeUiState.settings.supportTownPage,
            actions = vm.settingsActions,
        )
        is Screen.TownUpdateInfo -> TownUpdateInfoScreen(
            state = homeUiState.updateInfo,
            actions = vm.updateInfoActions,
            clientVersionInfo = homeUiState.clientVersion,
            onPrimaryAction = remember(vm.clientVersionActions) {
                // The reference is remembered and keyed on clientVersionActions, so recomposition
                // reuses one instance. A new one is made only when that actions object changes.
                vm.clientVersionActions::onPrimaryAction
            },
        )
        is Screen.EditProfile -> EditProfileScreen(
            state = homeUiState.editProfile,
            actions = vm.editProfileActions,
        )
        is Screen.Cupboard -> CupboardScreen(
            state = homeUiState.cupboard,
            actions = vm.cupboardActions,
        )
        is Screen.Warehouse -> WarehouseScreen(
            state = homeUiState.warehouse,
            actions = vm.warehouseActions,
        )
        is Screen.Onboarding -> OnboardingScreen(
            state = homeUiState.onboarding,
            actions = vm.onboardingActions,
        )
        is Screen.Recipe -> RecipeScreen(
            state = homeUiState.recipe,
            actions = vm.recipeActions,
        )
        is Screen.RecipeStudy -> RecipeStudyListScreen(
            state = homeUiState.recipe,
            actions = vm.recipeActions,
            highlightRecipeId = homeUiState.onboarding.progress.recipeTarget.recipeId
                .takeIf { tutorialStep == TutorialStepCode.LEARN_TOMATO_EGG },
            onTutorialLearnButtonClick = remember(vm) {
                { vm.onboardingActions.onExternalBusinessActionStarted(TutorialStepCode.LEARN_TOMATO_EGG) }
            },
            onLearnRecipeSuccess = remember(vm) {
                { succeeded: Boolean -> onRecipeStudyResult(vm, succeeded) }
            },
            onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
        )
        is Screen.SpecialtyDish -> SpecialtyDishScreen(
            state = homeUiState.specialty,
            actions = vm.specialtyActions,
            hasUnreadSeekReplies = homeUiState.specialtySeekReplies.hasReplies,
            unreadSeekReplyCount = homeUiState.specialtySeekReplies.unreadRecipeCount,
            seekReplyEntryText = homeUiState.specialtySeekReplies.entryText,
            onSeekReplyClick = remember(vm.seekReplyActions) {
                // The reference is remembered and keyed on seekReplyActions, so the screen gets
                // the same callback instance across recompositions. A new one is made only when
                // seekReplyActions changes.
                vm.seekReplyActions::onSpecialtyDishSeekReplyClick
            },
        )
        is Screen.SpecialtyCookDetail -> SpecialtyCookDetailScreen(
            recipeId = current.recipeId,
            state = homeUiState.specialty,
            actions = vm.specialtyActions,
        )
        is Screen.SpecialtyTownHistory -> SpecialtyTownHistoryScreen(
            recipeId = current.recipeId,
            state = homeUiState.specialty,
            actions = vm.specialtyActions,
        )
        is Screen.Market -> MarketScreen(
            state = homeUiState.market,
            actions = vm.marketActions,
            isDegradedLoading = homeUiState.townActivityVenue.pageCode == "MARKET" &&
                    activityVenueReloading,
            supportLoaded = {
                marketContent(homeUiState = homeUiState, vm = vm)
            },
        )
        is Screen.Reserve -> ReserveScreen(
            state = homeUiState.reserve,
            actions = vm.reserveActions,
        )
        is Screen.Tasks -> TasksScreen(
            state = homeUiState.tasks,
            actions = vm.tasksActions,
        )
        is Screen.Bar -> BarScreen(
            state = homeUiState.bar,
            actions = vm.barActions,
            isDegradedLoading = homeUiState.townActivityVenue.pageCode == "BAR" &&
                    activityVenueReloading,
            supportLoaded = {
                barContent(homeUiState = homeUiState, vm = vm)
            },
        )
        is Screen.BarRpsGame -> RpsGameScreen(
            state = homeUiState.barRps,
            actions = vm.barRpsActions,
        )
        is Screen.BarCupGuessGame -> CupGuessGameScreen(
            state = homeUiState.barCupGuess,
            actions = vm.barCupGuessActions,
        )
        is Screen.BarDartsGame -> DartsGameScreen(
            state = homeUiState.barDarts,
            actions = vm.barDartsActions,
        )
        is Screen.TempleUpper -> TempleUpperScreen(
            state = homeUiState.templeUpper,
            actions = vm.templeUpperActions,
            isDegradedLoading = homeUiState.townActivityVenue.pageCode == "TEMPLE_UPPER" &&
                    activityVenueReloading,
            supportLoaded = {
                templeUpperContent(homeUiState = homeUiState, vm = vm)
            },
            onEnergyLotteryTriggerBoundsChanged = onEnergyLotteryTriggerBoundsChanged,
        )
        is Screen.TempleMiddle -> TempleMiddleScreen(
            state = homeUiState.templeMiddle,
            actions = vm.templeMiddleActions,
            isDegradedLoading = homeUiState.townActivityVenue.pageCode == "TEMPLE_MIDDLE" &&
                    activityVenueReloading,
            supportLoaded = {
                templeMiddleContent(homeUiState = homeUiState, vm = vm)
            },
        )
        is Screen.TempleLower -> TempleLowerScreen(
            state = homeUiState.templeLower,
            actions = vm.templeLowerActions,
            isDegradedLoading = homeUiState.townActivityVenue.pageCode == "TEMPLE_LOWER" &&
                    activityVenueReloading,
            supportLoaded = {
                templeLowerContent(homeUiState = homeUiState, vm = vm)
            },
        )
        is Screen.CupboardPicker -> CupboardPickerScreen(
            state = cupboardPickState,
            actions = vm.cupboardPickActions,
        )
        is Screen.WarehousePicker -> WarehousePickerScreen(
            state = homeUiState.warehousePicker,
            actions = vm.warehousePickerActions,
        )
        is Screen.TempleTreasureBattle -> key(current.sceneCode) {
            // The key is sceneCode, so switching scenes while staying on this screen type gives a
            // fresh composition. A remembered state from the previous scene is never shown.
            TreasureBattleScreen(
                sceneCode = current.sceneCode,
                state = homeUiState.temple.treasureBattle,
                actions = vm.treasureBattleActions,
            )
        }
        is Screen.TempleTreasure -> TempleTreasureScreen(
            state = homeUiState.temple.templeTreasure,
            actions = vm.templeTreasureActions,
        )
        is Screen.NpcChefBattle -> key(current.sceneCode, current.targetCode) {
            // Both scene and opponent are keys. A change to either one restarts the screen's
            // composition, so state remembered for one opponent does not carry into a fight with
            // another.
            NpcChefBattleScreen(
                sceneCode = current.sceneCode,
                opponentCode = current.targetCode,
                state = homeUiState.temple.npcChefBattle,
                actions = vm.npcChefBattleActions,
            )
        }
        is Screen.ElderHall -> ElderHallScreen(
            state = homeUiState.elderHall,
            actions = vm.elderHallActions,
        )
        is Screen.Rank -> key(current.activityCode) {
            // The key is activityCode, although the screen is not given the code. Moving from one
            // activity's rank to another still discards the remembered state rather than carrying
            // it over.
            TownRankScreen(
                state = homeUiState.rank,
                actions = vm.rankActions,
            )
        }
        is Screen.Shop -> ShopScreen(
            state = homeUiState.shop,
            pointsSummary = homeUiState.shop.bazaarPage.activityCode?.let { activityCode ->
                homeUiState.townActivity.pointsByActivity[activityCode]
            },
            actions = vm.shopActions,
        )
        is Screen.Association -> AssociationScreen(
            state = homeUiState.association,
            actions = vm.associationActions,
            isDegradedLoading = homeUiState.townActivityVenue.pageCode == "ASSOCIATION" &&
                    activityVenueReloading,
            supportLoaded = {
                associationContent(homeUiState = homeUiState, vm = vm)
            },
        )
        is Screen.Lottery -> LotteryScreen(
            state = homeUiState.lottery,
            actions = vm.lotteryActions,
        )
        is Screen.GemShop -> GemShopScreen(
            state = homeUiState.gemShop,
            actions = vm.gemShopActions,
            onEnergyLotteryTriggerBoundsChanged = onEnergyLotteryTriggerBoundsChanged,
        )
        is Screen.ScratchCard -> ScratchCardScreen(
            state = homeUiState.scratchCard,
            actions = vm.scratchCardActions,
        )
        is Screen.RestaurantCard -> RestaurantCardScreen(
            state = homeUiState.restaurantCard,
            actions = vm.restaurantCardActions,
        )
        is Screen.RestaurantTitle -> RestaurantTitleScreen(
            state = homeUiState.restaurantTitle,
            actions = vm.restaurantTitleActions,
        )
        is Screen.FriendRestaurant -> FriendRestaurantScreen(
            state = homeUiState.friend,
            actions = vm.friendActions,
            highlightAddFriend = tutorialStep == TutorialStepCode.HIRE_SELF,
            highlightMarketWork = tutorialStep == TutorialStepCode.SUBMIT_MARKET_WORK,
            onTutorialTargetClick = remember(tutorialStep, vm) {
                {
                    // This uses the step captured when the lambda was built. The enclosing
                    // remember is keyed on tutorialStep, so a new lambda is made whenever the step
                    // changes; otherwise a click could finish a step that is already over. With no
                    // active step, the click does nothing here.
                    tutorialStep?.let { step ->
                        vm.onboardingActions.onExternalBusinessActionFinished(step)
                    }
                    // The explicit Unit makes the lambda return Unit whatever the let expression
                    // yields. When tutorialStep is null that expression is null rather than a call
                    // result.
                    Unit
                }
            },
            onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
        )
        is Screen.FriendNotification -> FriendNotificationScreen(
            state = homeUiState.friend,
            actions = vm.friendActions,
        )
        is Screen.Patrol -> PatrolScreen(
            state = homeUiState.patrol,
            actions = vm.patrolActions,
        )
        is Screen.OperateDetail -> OperateDetailScreen(
            state = homeUiState.operate,
            actions = vm.operateActions,
        )
        is Screen.BroadcastHistory -> BroadcastHistoryScreen(
            initialTab = current.initialTab,
            historyState = homeUiState.broadcastHistory,
            actions = vm.broadcastHistoryActions,
        )
        is Screen.EarningsRecord -> EarningsRecordScreen(
            state = homeUiState.earningsRecord,
            actions = vm.earningsRecordActions,
        )
        is Screen.RestaurantActivity -> RestaurantActivityScreen(
            state = homeUiState.restaurantActivity,
            actions = vm.restaurantActivityActions,
        )
        is Screen.FriendDetail -> key(current.targetRestId, current.expandHonorsOnEnter) {
            // Both the target and expandHonorsOnEnter are keys. Opening the same friend with a
            // different flag therefore starts the screen over, and its on-enter expansion runs
            // again instead of keeping the remembered state from the previous entry.
            FriendDetailScreen(
                targetRestId = current.targetRestId,
                expandHonorsOnEnter = current.expandHonorsOnEnter,
                state = homeUiState.friendDetail,
                actions = vm.friendDetailActions,
            )
        }
        is Screen.FriendCupboard -> FriendCupboardScreen(
            targetRestId = current.targetRestId,
            initialFriendName = current.friendName,
            state = homeUiState.friendCupboard,
            actions = vm.friendCupboardActions,
        )
        is Screen.NeighborDetail -> NeighborDetailScreen(
            neighborId = current.neighborId,
            expandHonorsOnEnter = current.expandHonorsOnEnter,
            state = homeUiState.neighborDetail,
            actions = vm.neighborDetailActions,
        )
        is Screen.BattleChefCard -> BattleChefCardScreen(
            targetRestId = current.targetRestId,
            state = homeUiState.battleChefCard,
            actions = vm.battleChefCardActions,
        )
        is Screen.Kitchenware -> KitchenwareScreen(
            targetRestId = current.targetRestId,
            state = homeUiState.kitchenware,
            actions = vm.kitchenwareActions,
            onEnergyLotteryTriggerBoundsChanged = onEnergyLotteryTriggerBoundsChanged,
        )
        is Screen.MyKitchenwareDetail -> MyKitchenwareDetailScreen(
            kitchenwareId = current.kitchenwareId,
            state = homeUiState.myKitchenwareDetail,
            actions = vm.myKitchenwareDetailActions,
        )
        is Screen.KitchenwareEnhance -> KitchenwareEnhanceScreen(
            state = homeUiState.kitchenwareEnhance,
            actions = vm.kitchenwareEnhanceActions,
            kitchenwareCode = current.kitchenwareId,
        )
        is Screen.IngredientBattle -> IngredientBattleScreen(
            state = homeUiState.ingredientBattle,
            actions = vm.ingredientBattleActions,
        )
        is Screen.Activity -> ActiveScreen(
            state = homeUiState.active,
            actions = vm.activeActions,
        )
        is Screen.CookingContest -> CookingContestScreen(
            state = homeUiState.cookingContest,
            actions = vm.cookingContestActions,
        )
        is Screen.CookingContestHistory -> CookingContestHistoryScreen(
            state = homeUiState.cookingContestHistory,
            actions = vm.cookingContestHistoryActions,
        )
        is Screen.BattleLobby -> BattleLobbyScreen(
            state = homeUiState.battleLobby,
            actions = vm.battleLobbyActions,
            onEnergyLotteryTriggerBoundsChanged = onEnergyLotteryTriggerBoundsChanged,
        )
        is Screen.BattleRecordDetail -> BattleRecordDetailScreen(
            recordId = current.recordId,
            state = homeUiState.battleRecordDetail,
            actions = vm.battleRecordDetailActions,
        )
        is Screen.ContestChefBattleRecordDetail -> BattleRecordDetailScreen(
            recordId = current.recordId,
            state = homeUiState.contestChefBattleRecordDetail,
            actions = vm.contestChefBattleRecordDetailActions,
        )
        is Screen.FriendChefBattleRecordDetail -> FriendChefBattleRecordDetailScreen(
            recordId = current.recordId,
            state = homeUiState.friendChefBattleRecordDetail,
            actions = vm.friendChefBattleRecordDetailActions,
        )
        is Screen.TownMove -> TownMoveScreen(
            state = homeUiState.townMove,
            actions = vm.townMoveActions,
        )
    }
}
