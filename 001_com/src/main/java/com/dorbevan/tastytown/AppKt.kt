package com.dorbevan.tastytown

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.dorbevan.tastytown.core.auth.DiscardedGuestIdentityStore
import com.dorbevan.tastytown.core.auth.LogoutHelper
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.auth.TokenManager.StoredSessionKind
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.event.AppEvent
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.event.AuthEvent
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.font.FontSetup
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.back.SystemBackBinder
import com.dorbevan.tastytown.ui.components.input.rememberDismissKeyboard
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickerUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.enterHomeAfterProfileWhenReady
import com.dorbevan.tastytown.ui.home.enterHomeAfterAction
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleLiveUpdate
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleNotificationTarget

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

@Composable
fun App(
  onUiReady: (() -> Unit)? = null,
  treasureBattleLiveUpdate: TreasureBattleLiveUpdate? = null,
  treasureBattleTarget: TreasureBattleNotificationTarget? = null,
  onTreasureBattleTargetHandled: () -> Unit = {},
) {
  // Until the emoji fallback font is ready, only a blank surface is drawn and nothing else is
  // created, including the view model and the launch effects.
  val emojiFont = FontSetup.rememberCjkEmojiFallback()
  if (emojiFont == null) {
    Surface {
      Box(
        modifier = Modifier
          .fillMaxSize(),
      )
    }
    return
  }
  val vm = remember { HomeViewModel(treasureBattleLiveUpdate) }
  val homeUiState by vm.homeUiState.collectAsStateWithLifecycle()
  val minimumSplashElapsed = remember { CompletableDeferred<Unit>() }
  // last() throws on an empty list, so the backstack must never be empty. derivedStateOf re-reads
  // homeUiState, so the remember needs no key.
  val current by remember { derivedStateOf { homeUiState.nav.backstack.last() } }
  // A version block also counts as ready, because the blocked screen replaces the splash.
  val uiReady = current != Screen.Splash || homeUiState.clientVersion.blocked;
  val userId = homeUiState.globalUiState.userId
  val versionBlocked = homeUiState.clientVersion.blocked
  LaunchedEffect(treasureBattleTarget, current, userId, versionBlocked) {
    val target = treasureBattleTarget ?: return@LaunchedEffect
    if (current == Screen.Splash && !versionBlocked) {
      // Wait until the app has left the splash screen.
      return@LaunchedEffect
    }
    // The target is reported handled before the checks below, so a target seen during login,
    // onboarding or a version block is consumed without navigating.
    onTreasureBattleTargetHandled()
    if (!versionBlocked && current !is Screen.Login && current != Screen.Onboarding) {
      val launchTarget = TreasureBattleLaunchTarget.fromTarget(target) ?: return@LaunchedEffect
      vm.enterHomeAfterAction(launchTarget = launchTarget)
    }
  }
  val latestOnUiReady by rememberUpdatedState(onUiReady)
  var uiReadyReported by remember { mutableStateOf(false) }
  LaunchedEffect(uiReady) {
    // The flag makes the callback fire at most once. While onUiReady is null, nothing is reported
    // and the flag stays false.
    if (uiReady && !uiReadyReported && latestOnUiReady != null) {
      // Wait two frames so the first content is laid out and drawn before reporting readiness.
      withFrameNanos { }
      withFrameNanos { }
      uiReadyReported = true
      latestOnUiReady?.invoke()
    }
  }
  val dismissKeyboard = rememberDismissKeyboard()
  DisposableEffect(current, dismissKeyboard) {
    // onDispose runs on every screen change as well as on leaving, so the keyboard closes whenever
    // the screen changes.
    onDispose { dismissKeyboard() }
  }
  val onboarding = homeUiState.onboarding
  // This is null unless onboarding is initialized and in progress.
  val tutorialStep = onboarding.progress.currentStepCode.takeIf { onboarding.initialized && onboarding.progress.inProgress }
  val tutorialTargetDialogVisible =
    tutorialStep == TutorialStepCode.LEARN_TOMATO_EGG && homeUiState.recipe.recipeStudy.studyDialog != null
  // Bounds reset to null whenever the tutorial step or screen changes.
  val tutorialTargetBounds = remember(tutorialStep, current) { mutableStateOf<AppTutorialTargetBounds?>(null) }
  val cupboardPickerState = remember(homeUiState.cupboardPickUiState, homeUiState.templeUpper) {
    CupboardPickerUiState(
      pick = homeUiState.cupboardPickUiState.pick,
      tabs = homeUiState.cupboardPickUiState.tabs,
      items = homeUiState.cupboardPickUiState.items,
      currentTab = homeUiState.cupboardPickUiState.currentTab,
      loading = homeUiState.cupboardPickUiState.loading,
      error = homeUiState.cupboardPickUiState.error,
      itemDetailDialog = homeUiState.cupboardPickUiState.itemDetailDialog,
      furnaceComposeSlots = homeUiState.templeUpper.furnaceComposeDialog?.slots ?: List(3) { null },
      furnacePickSlotIndex = homeUiState.templeUpper.furnacePickSlotIndex,
      friendSwapDialog = homeUiState.cupboardPickUiState.friendSwapDialog,
    )
  }
  LaunchedEffect(Unit) {
    // The splash stays for at least 1.2 s. Every launch route below awaits this before navigating.
    delay(1_200)
    minimumSplashElapsed.complete(Unit)
  }
  LaunchedEffect(Unit) {
    val discardedGuestIdentity = runCatching {
      DiscardedGuestIdentityStore.isDiscarded()
    }.onFailure {
      // runCatching would otherwise swallow cancellation of this effect.
      if (it is CancellationException) throw it
      ClientDiagnostics.report("App.readDiscardedGuestIdentity", it)
    }
    // A failed read is treated like a discarded identity: log out and go to login.
    if (discardedGuestIdentity.isFailure || discardedGuestIdentity.getOrNull() == true) {
      runCatching { LogoutHelper.logout() }
        .onFailure {
          if (it is CancellationException) throw it
          ClientDiagnostics.report("App.clearDiscardedGuestIdentity", it)
        }
      minimumSplashElapsed.await()
      vm.resetRootTop(Screen.Login())
      return@LaunchedEffect
    }

    val restoredSession = runCatching {
      TokenManager.restoreStoredSessionForLaunch(getPlatform().netHeader == "android")
    }.onFailure {
      if (it is CancellationException) throw it
      ClientDiagnostics.report("App.restoreStoredSessionForLaunch", it)
    }
    // A failed restore counts as no session. Its error is still examined in the None branch.
    val storedSessionKind = restoredSession
      .getOrNull() ?: StoredSessionKind.None
    when (storedSessionKind) {
      StoredSessionKind.Account -> {
        val progress = TokenManager.currentTutorial()
        // An account with an unfinished tutorial resumes onboarding instead of Home.
        if (progress?.inProgress == true) {
          minimumSplashElapsed.await()
          vm.resetRootTop(Screen.Onboarding)
        } else {
          // Home is entered once the profile is ready. The splash wait is passed in as the lambda.
          vm.enterHomeAfterProfileWhenReady(Screen.Home) {
            minimumSplashElapsed.await()
          }
        }
      }
      StoredSessionKind.Guest -> {
        minimumSplashElapsed.await()
        vm.resetRootTop(Screen.Login(LoginEntryReason.GuestResume))
      }
      StoredSessionKind.None -> {
        minimumSplashElapsed.await()
        vm.resetRootTop(Screen.Login())
        // Errors not listed here are dropped without a message.
        when (val error = restoredSession.exceptionOrNull()) {
          is ApiException.SessionReplaced -> error.revision?.let { vm.handleSessionReplaced(it, false) }
          is ApiException.AccountUnavailable -> {
            // This runs after the reset to Login, so the login reason becomes ReturningUser.
            vm.logout(LoginEntryReason.ReturningUser)
            AppEventBus.showSnack(error.message.orEmpty())
          }
          is ApiException.IpRestricted,
          is ApiException.RefreshUnavailable,
          -> AppEventBus.showSnack(error.message.orEmpty())
          else -> Unit
        }
      }
    }
  }

  DisposableEffect(Unit) {
    onDispose { vm.dispose() }
  }

  SystemBackBinder.Bind()

  Scaffold(
    snackbarHost = { GlobalSnackbarHost() },
  ) { innerPadding ->
    appContent(
      vm = vm,
      furnacePickerState = cupboardPickerState,
      tutorialStep = tutorialStep,
      tutorialTargetBounds = tutorialTargetBounds,
      uiState = homeUiState,
      current = current,
      targetDialogVisible = tutorialTargetDialogVisible,
      innerPadding = innerPadding,
    )
  }

  LaunchedEffect(Unit) {
    // Auth events are collected for as long as App stays in composition.
    AppEventBus.authEvents.collect { event ->
      when (event) {
        is AuthEvent.ReloginRequired -> vm.logout(event.reason)
        is AuthEvent.SessionReplaced -> vm.handleSessionReplaced(event.revision)
      }
    }
  }

  LaunchedEffect(Unit) {
    AppEventBus.events.collect { ev -> if (ev is AppEvent.Snack) vm.showSnack(ev.message) }
  }

}
