/*
 * Defines, as private nested types of RestaurantRepository, the state model for a
 * restaurant-ordering client, with its seeded demo data in the companion. The centre is one
 * immutable AppState that holds navigation flags, forms, cart, checkout, session and API data.
 * Enums name the tabs, panes, pending results and side effects. A parallel family of *Snapshot
 * types flattens that state: enums become names, restaurants become ids, and locations become a
 * label plus a coordinate-source name. The companion supplies the restaurants, reviews, favorites,
 * recents and starting location that the defaults point at, along with validation regexes, a
 * request counter, an auth-refresh leeway and a callback Uri.
 */
package com.dorbevan.tastytown.data.repository

import android.net.Uri
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration.Companion.minutes

class RestaurantRepository {
    /**
     * Uses fold to rebuild the receiver's outcome. A success becomes success(Unit), and a failure
     * is rewrapped with the same throwable, so the caller gets a Result<Unit> equivalent to the
     * input.
     */
    private fun kotlin.Result<Unit>.resetPasswordResultFailure(): kotlin.Result<Unit> =
        fold(
            onSuccess = { kotlin.Result.success(Unit) },
            onFailure = { kotlin.Result.failure(it) },
        )

    /**
     * Being a data class, two entries with the same data and key but different timestamps are not
     * equal, so equality checks see a refetch as a change.
     */
    private data class CachedResponse<T>(
        val data: T,
        val timestamp: Long,
        val key: String,
    )

    /**
     * Both optional targets default to null, and nothing here ties deliveryTarget or pickupPoint
     * to a particular PendingLocationAction value, so the pairing must be kept by whoever builds
     * the draft.
     */
    private data class PendingLocationActionDraft(
        val action: PendingLocationAction,
        val deliveryTarget: LocationState? = null,
        val pickupPoint: StorePickupPoint? = null,
    )

    /**
     * Pairs the token for a pending location action with a compare-and-swap key. Both are plain
     * strings, and no format is checked here.
     */
    private data class PendingLocationActionRequest(
        val actionToken: String,
        val compareAndSwapKey: String,
    )

    /**
     * Both clear flags default to true, so ResultMutation(summary = "x") clears both the error and
     * the notice. To keep either one, pass false for that flag explicitly.
     */
    private data class ResultMutation(
        val clearError: Boolean = true,
        val clearNotice: Boolean = true,
        val summary: String,
    )

    /**
     * By default stateTransform is the identity lambda { this }, so a PendingAction given no
     * transform leaves AppState unchanged. Data-class equality compares this lambda by reference,
     * so two actions that differ only in separately written lambdas are never equal.
     */
    private data class PendingAction(
        val completionSummary: String,
        val successIsCritical: Boolean = false,
        val completionMessage: String = "",
        val desiredSessionState: SessionState? = null,
        val resultMutations: List<ResultMutation> = emptyList(),
        val stateTransform: AppState.() -> AppState = { this },
    )

    /**
     * The single immutable UI and session state, changed by copy(). Defaults give the Home tab,
     * dark theme, every sheet closed, the Link auth pane, no token and sessionEstablished false.
     * favoriteIds and recentIds start from the companion sets, so those sets must be initialised
     * before any AppState is built.
     */
    private data class AppState(
        val selectedTab: BottomTab = BottomTab.Home,
        val previousTab: BottomTab? = null,
        val darkTheme: Boolean = true,
        val showLocationSheet: Boolean = false,
        val showAuthSheet: Boolean = false,
        val showOnboarding: Boolean = false,
        val showCart: Boolean = false,
        val showOrders: Boolean = false,
        val showEditProfile: Boolean = false,
        val showDisplaySettings: Boolean = false,
        val showTutorial: Boolean = false,
        val selectedRestaurant: Restaurant? = null,
        val location: LocationState? = null,
        val currentStorePickupId: String? = null,
        val realMapMode: Boolean = false,
        val realMapBusy: Boolean = false,
        val realMapError: String? = null,
        val searchQuery: String = "",
        val pendingLocation: LocationState? = null,
        val authPane: AuthPane = AuthPane.Link,
        val selectedCategory: String = "",
        val selectedTag: String = "",
        val searchFilter: SearchFilter = SearchFilter(),
        val checkout: CheckoutSelection = CheckoutSelection(),
        val submittingCheckout: Boolean = false,
        val cart: List<CartItem> = emptyList(),
        val apiCart: ApiCartSnapshot? = null,
        val cartStoreId: String? = null,
        val cartStoreName: String? = null,
        val cartQuote: ApiDeliveryQuote? = null,
        val checkoutPayment: ApiOrderPayment? = null,
        val apiUser: ApiUser? = null,
        val apiAddresses: List<ApiAddress> = emptyList(),
        val apiWalletLedger: List<ApiWalletTransaction> = emptyList(),
        val apiOrders: List<ApiOrder> = emptyList(),
        val apiToken: String? = null,
        val sessionEstablished: Boolean = false,
        val viewer: ViewerState = ViewerState(),
        val authForm: AuthForm = AuthForm(),
        val contactForm: ContactForm = ContactForm(),
        val profileForm: AccountProfileForm = AccountProfileForm(),
        val addPhoneForm: AddPhoneForm = AddPhoneForm(),
        val displaySettings: DisplaySettings = DisplaySettings(),
        val forgotPasswordSubmitting: Boolean = false,
        val profilePending: Boolean = false,
        val reader: Restaurant? = null,
        val toast: String = "",
        val toastSession: Long = 0,
        val nextToastId: Long = 0,
        val favoriteIds: Set<String> = INITIAL_FAVORITES,
        val recentIds: Set<String> = INITIAL_RECENTS,
    )

    /**
     * Names the two kinds of location change that can wait on confirmation. It is used as
     * PendingLocationActionDraft.action.
     */
    private enum class PendingLocationAction {
        ProfileDefault,
        PickupSwitch,
    }

    /**
     * Thirteen kinds of outstanding UI result. Ordinals follow declaration order, so reordering
     * constants changes any ordinal-based comparison or storage.
     */
    private enum class PendingUiResult {
        CheckoutQuote,
        CheckoutSubmission,
        ProfileRefresh,
        StoreDetail,
        LocationPricing,
        AddressRemoval,
        AccountRefresh,
        TokenInvalidation,
        PaymentRefresh,
        WalletReload,
        AuthChallenge,
        ContactForm,
        ReaderRefresh,
    }

    /**
     * Five kinds of pending UI side effect, listed separately from the result kinds above.
     */
    private enum class PendingUiSideEffect {
        DefaultSheetClose,
        AddressSideSheetClose,
        AddressDialogClose,
        SearchNormalization,
        SignOutCleanup,
    }

    /**
     * The sign-in status a PendingAction may ask for through desiredSessionState, which defaults
     * to null there. AppState itself records the session as a boolean plus a token, not as this
     * enum.
     */
    private enum class SessionState {
        Anonymous,
        SignedOut,
        SignedIn,
    }

    /**
     * currentSource is typed Any?, so the compiler puts no limit on what it holds. The expected
     * phone and email may be null.
     */
    private data class ProfileDraft(
        val currentSource: Any?,
        val expectedPhone: String?,
        val expectedEmail: String?,
        val form: AccountProfileForm,
    )

    /**
     * contactType is a free-form string rather than an enum, so any value compiles.
     */
    private data class PendingAddPhoneRequest(
        val contactType: String,
        val compareAndSwapKey: String,
        val draft: AddPhoneForm,
    )

    /**
     * The authentication mode stored in AuthForm.mode. It starts as Login and is saved by name in
     * AuthFormSnapshot.mode.
     */
    private enum class AuthMode {
        Login,
        Register,
        Reset,
    }

    /**
     * Seven bottom tabs. AppBootstrapSnapshot keeps them as selectedTabName and previousTabName
     * strings, so renaming a constant changes the stored text, and Enum.valueOf throws for a name
     * it no longer knows.
     */
    private enum class BottomTab {
        Home,
        Search,
        Favorites,
        Cart,
        Orders,
        Account,
        Settings,
    }

    /**
     * Three sections of a store detail screen. The order of declaration fixes their ordinals.
     */
    private enum class StoreDetailTab {
        Dishes,
        Info,
        Reviews,
    }

    /**
     * AppState.authPane defaults to Link, and AppBootstrapSnapshot stores the pane as a name.
     */
    private enum class AuthPane {
        Link,
        DeviceChallenge,
    }

    /**
     * Only challengeUrl is required, and every other field has a neutral default: attemptCount 0,
     * resending false, the rest null. AuthentikChallengeSnapshot keeps the URL, hint, count and
     * messages but drops both tokens, the expiry and the resending flag.
     */
    private data class AuthentikChallengeState(
        val challengeUrl: String,
        val challengeToken: String? = null,
        val refreshToken: String? = null,
        val expiresAtMillis: Long? = null,
        val contactHint: String? = null,
        val attemptCount: Int = 0,
        val errorMessage: String? = null,
        val noticeMessage: String? = null,
        val resending: Boolean = false,
    )

    /**
     * Unlike AuthentikChallengeState, challengeToken is non-null here, while refreshToken and
     * contactHint may still be absent.
     */
    private data class ResumedAuthContinuation(
        val challengeToken: String,
        val refreshToken: String?,
        val contactHint: String?,
    )

    /**
     * Pairs the label shown while an auth submit is in flight with the one shown when idle.
     */
    private data class AuthSubmitAction(
        val loadingLabel: String,
        val idleLabel: String,
    )

    /**
     * A fresh form starts in Login mode with remember set to true and every text field empty.
     * AuthFormSnapshot carries every field here except resumedContinuation.
     */
    private data class AuthForm(
        val mode: AuthMode = AuthMode.Login,
        val email: String = "",
        val phone: String = "",
        val password: String = "",
        val username: String = "",
        val code: String = "",
        val remember: Boolean = true,
        val error: String = "",
        val message: String = "",
        val challenge: AuthentikChallengeState? = null,
        val resumedContinuation: ResumedAuthContinuation? = null,
    )

    /**
     * cooldown starts at 0 and pending at false. The type has no snapshot counterpart.
     */
    private data class OtpForm(
        val value: String = "",
        val cooldown: Int = 0,
        val pending: Boolean = false,
    )

    /**
     * topic and message start with non-empty Chinese sample text, so a new form is not blank.
     * ContactFormSnapshot omits submitState, which starts at Idle.
     */
    private data class ContactForm(
        val open: Boolean = false,
        val name: String = "",
        val email: String = "",
        val phone: String = "",
        val topic: String = "配送",
        val message: String = "今日订单配送偏慢，能否帮忙跟进？",
        val error: String = "",
        val notice: String = "",
        val submitState: UiSubmitState = UiSubmitState.Idle,
    )

    /**
     * Its snapshot keeps refreshError but replaces the refreshing flag with a hasUnsavedChanges
     * flag that is not stored on this form.
     */
    private data class AccountProfileForm(
        val name: String = "",
        val birthday: String = "",
        val gender: String = "",
        val city: String = "",
        val error: String = "",
        val message: String = "",
        val refreshing: Boolean = false,
        val refreshError: String = "",
    )

    /**
     * AddPhoneFormSnapshot holds every field except pending.
     */
    private data class AddPhoneForm(
        val open: Boolean = false,
        val phone: String = "",
        val code: String = "",
        val remember: Boolean = true,
        val cooldown: Int = 0,
        val hint: String? = null,
        val pending: Boolean = false,
        val error: String = "",
    )

    /**
     * The default expression runs on each ViewerState() call, so every new instance gets its own
     * two-entry MutableList, and only addr-h is marked isDefault. copy() is shallow, though, so
     * copies of one ViewerState share the same list, and mutating it changes every AppState that
     * holds them.
     */
    private data class ViewerState(
        val savedMode: SavedMode = SavedMode.Favorites,
        val serviceCategory: String? = null,
        val addresses: MutableList<DeliveryAddress> =
            mutableListOf(
                DeliveryAddress(
                    id = "addr-h",
                    label = "家",
                    receiverName = "Demo User",
                    phone = "+86 100 0000 0001",
                    locationLabel = "上海市黄浦区人民广场",
                    detail = "课网大厦 702 室",
                    city = "上海市",
                    postalCode = "200000",
                    isDefault = true,
                ),
                DeliveryAddress(
                    id = "addr-c",
                    label = "公司",
                    receiverName = "Demo Office",
                    phone = "+86 100 0000 0002",
                    locationLabel = "徐汇滨江园区",
                    detail = "会议前点",
                    streetNumber = "C-2",
                    city = "上海市",
                    postalCode = "200232",
                ),
            ),
        val addressForm: AddressForm = AddressForm(),
        val pickupStore: String = "store-lumiere",
        val countryCode: String = "CN",
    )

    /**
     * Defaults match the first seeded address (label, receiver, phone, CN), but isDefault is false
     * and the location comes from INITIAL_LOCATION rather than from that address.
     */
    private data class AddressForm(
        val open: Boolean = false,
        val id: String? = null,
        val label: String = "家",
        val receiverName: String = "Demo User",
        val phone: String = "+86 100 0000 0001",
        val countryCode: String = "CN",
        val location: LocationState = INITIAL_LOCATION,
        val detail: String = "",
        val streetNumber: String = "",
        val postalCode: String = "",
        val isDefault: Boolean = false,
        val error: String = "",
    )

    /**
     * Language, distance and temperature all start at SettingChoice.Auto. The snapshot stores each
     * one as a string.
     */
    private data class DisplaySettings(
        val language: SettingChoice = SettingChoice.Auto,
        val distance: SettingChoice = SettingChoice.Auto,
        val temperature: SettingChoice = SettingChoice.Auto,
        val error: String = "",
        val message: String = "",
    )

    /**
     * Flattened mirror of AppState. Enums become names, selectedRestaurant and reader become ids,
     * and locations keep only country, label and coordinate-source name, not lat or lng. Favorite
     * and recent sets become lists. It also carries cart-quote metadata (country, location key,
     * pickup point, fetchedAt) that AppState has no field for.
     */
    private data class AppBootstrapSnapshot(
        val apiToken: String?,
        val sessionEstablished: Boolean,
        val selectedTabName: String,
        val previousTabName: String?,
        val darkTheme: Boolean,
        val showLocationSheet: Boolean,
        val showAuthSheet: Boolean,
        val showOnboarding: Boolean,
        val showCart: Boolean,
        val showOrders: Boolean,
        val showEditProfile: Boolean,
        val displaySettingsOpen: Boolean,
        val tutorialOpen: Boolean,
        val selectedRestaurantId: String?,
        val checkoutSelection: CheckoutSelection,
        val submittingCheckout: Boolean,
        val locationCountry: String?,
        val savedLocationLabel: String?,
        val savedLocationCoordinateSource: String?,
        val pendingLocationCountry: String?,
        val pendingLocationLabel: String?,
        val pendingLocationCoordinateSource: String?,
        val searchQuery: String,
        val authPaneName: String,
        val selectedCategory: String,
        val selectedTag: String,
        val searchFilter: SearchFilter,
        val apiCart: ApiCartSnapshot?,
        val cartStoreId: String?,
        val cartStoreName: String?,
        val cartQuote: ApiDeliveryQuote?,
        val cartQuoteCountryCode: String?,
        val cartQuoteLocationKey: String?,
        val cartQuotePickupPointId: String?,
        val cartQuoteFetchedAt: Long?,
        val checkoutPayment: ApiOrderPayment?,
        val apiUser: ApiUser?,
        val apiAddresses: List<ApiAddress>,
        val walletLedger: List<ApiWalletTransaction>,
        val apiOrders: List<ApiOrder>,
        val viewer: ViewerSnapshot,
        val authForm: AuthFormSnapshot,
        val contactForm: ContactFormSnapshot,
        val profileForm: AccountProfileFormSnapshot,
        val addPhoneForm: AddPhoneFormSnapshot,
        val displaySettings: DisplaySettingsSnapshot,
        val readerRestaurantId: String?,
        val toast: String,
        val toastSession: Long,
        val nextToastId: Long,
        val favoriteIds: List<String>,
        val recentIds: List<String>,
        val cartList: List<CartItem>,
    )

    /**
     * error defaults to an empty string, so a snapshot built from addresses alone carries no error
     * text.
     */
    private data class ApiAddressListSnapshot(
        val addresses: List<ApiAddress>,
        val error: String = "",
    )

    /**
     * savedMode is stored as a string, and addresses are held as DeliveryAddressSnapshot values
     * rather than the live MutableList.
     */
    private data class ViewerSnapshot(
        val savedMode: String,
        val serviceCategory: String?,
        val pickupStore: String,
        val countryCode: String,
        val addresses: List<DeliveryAddressSnapshot>,
        val addressForm: AddressFormSnapshot,
    )

    /**
     * Each field is a String, Boolean or nullable String, and the location is reduced to its label
     * and source name.
     */
    private data class DeliveryAddressSnapshot(
        val id: String,
        val label: String,
        val receiverName: String,
        val phone: String,
        val locationLabel: String,
        val locationCoordinateSource: String?,
        val detail: String,
        val countryCode: String,
        val streetNumber: String,
        val city: String,
        val postalCode: String,
        val isDefault: Boolean,
    ) {
        // Takes each scalar field across unchanged. The location is cut down to
        // address.location.label, and the safe call on coordinateSource gives null when the source
        // is null, otherwise the constant's name. Latitude and longitude are not kept.
        constructor(address: DeliveryAddress) : this(
            id = address.id,
            label = address.label,
            receiverName = address.receiverName,
            phone = address.phone,
            locationLabel = address.location.label,
            locationCoordinateSource = address.location.coordinateSource?.name,
            detail = address.detail,
            countryCode = address.countryCode,
            streetNumber = address.streetNumber,
            city = address.city,
            postalCode = address.postalCode,
            isDefault = address.isDefault,
        )
    }

    /**
     * Mirrors AddressForm with the LocationState split into locationLabel and a nullable
     * coordinate-source name.
     */
    private data class AddressFormSnapshot(
        val open: Boolean,
        val id: String?,
        val label: String,
        val receiverName: String,
        val phone: String,
        val countryCode: String,
        val locationLabel: String,
        val locationCoordinateSource: String?,
        val detail: String,
        val streetNumber: String,
        val postalCode: String,
        val isDefault: Boolean,
        val error: String,
    )

    /**
     * mode holds the AuthMode name, and challenge is the reduced AuthentikChallengeSnapshot or
     * null.
     */
    private data class AuthFormSnapshot(
        val mode: String,
        val email: String,
        val phone: String,
        val password: String,
        val username: String,
        val code: String,
        val remember: Boolean,
        val error: String,
        val message: String,
        val challenge: AuthentikChallengeSnapshot?,
    )

    /**
     * Contains no token or expiry fields, so a challenge rebuilt from this alone has only the URL,
     * hint, count and messages.
     */
    private data class AuthentikChallengeSnapshot(
        val challengeUrl: String,
        val contactHint: String?,
        val attemptCount: Int,
        val errorMessage: String?,
        val noticeMessage: String?,
    )

    /**
     * Every ContactForm field except submitState.
     */
    private data class ContactFormSnapshot(
        val open: Boolean,
        val name: String,
        val email: String,
        val phone: String,
        val topic: String,
        val message: String,
        val error: String,
        val notice: String,
    )

    /**
     * Pairs the four profile text fields with their messages and a hasUnsavedChanges flag.
     */
    private data class AccountProfileFormSnapshot(
        val name: String,
        val birthday: String,
        val gender: String,
        val city: String,
        val error: String,
        val message: String,
        val hasUnsavedChanges: Boolean,
        val refreshError: String,
    )

    /**
     * Keeps the cooldown count and hint alongside the phone, code and remember choice.
     */
    private data class AddPhoneFormSnapshot(
        val open: Boolean,
        val phone: String,
        val code: String,
        val remember: Boolean,
        val cooldown: Int,
        val hint: String?,
        val error: String,
    )

    /**
     * Settings choices held as names, with the error and message text.
     */
    private data class DisplaySettingsSnapshot(
        val language: String,
        val distance: String,
        val temperature: String,
        val error: String,
        val message: String,
    )

    /**
     * Properties in this object are initialised in textual order. An initializer that read a later
     * property would see it before assignment, so keep each one depending only on properties
     * declared above it.
     */
    private companion object {
        // Four demo restaurants. Only store-lumiere lists dishes here, and the rest rely on
        // Restaurant's defaults for dishes and promo. The ids are also used by INITIAL_RECENTS,
        // INITIAL_FAVORITES, XIANMAN_REVIEWS and ViewerState.pickupStore, so renaming one means
        // updating all of them.
        val XIANMAN_RESTAURANTS =
            listOf(
                Restaurant(
                    id = "store-lumiere",
                    name = "Lumiere Wagyu Loft",
                    subtitle = "和牛 / 吧台 / 夜景席",
                    rating = 4.9,
                    monthlySales = 1880,
                    deliveryTime = "25分钟",
                    deliveryFee = "凭单券立减 ¥5",
                    distanceKm = 1.8,
                    category = "和牛",
                    tags = listOf("门店自提", "会员券", "信用支付"),
                    promo = "新品 19 分钟准备完成",
                    dishes =
                        listOf(
                            Dish(
                                id = "store-wagyu",
                                name = "M9-13 松阪和牛牛排",
                                price = 68.0,
                                description = "55 天熟成，单次限量，门店直出 19 分钟完成。",
                                badge = "S级",
                            ),
                            Dish(
                                id = "truffle-bone",
                                name = "松露牛骨浓汤",
                                price = 39.0,
                                description = "九小时慢熬汤底，搭配白松露油和烟熏盐。",
                            ),
                            Dish(
                                id = "nitro-tart",
                                name = "迷你烟熏柑橘挞",
                                price = 34.0,
                                description = "鹅油酥皮、日本柑橘酱、干式熟成风味。",
                            ),
                        ),
                ),
                Restaurant(
                    id = "store-forest",
                    name = "寂静森林餐厅",
                    subtitle = "中国菜 / 沉浸环境 / 拍照店",
                    rating = 4.85,
                    monthlySales = 1400,
                    deliveryTime = "35分钟",
                    deliveryFee = "部分地址减 ¥10",
                    distanceKm = 23.8,
                    category = "中餐",
                    tags = listOf("电子菜单", "沉浸环境"),
                ),
                Restaurant(
                    id = "store-penguin",
                    name = "企鹅烟酒店",
                    subtitle = "特色饮品 / 企鹅 / 打卡",
                    rating = 4.7,
                    monthlySales = 800,
                    deliveryTime = "40分钟",
                    deliveryFee = "¥6 起",
                    distanceKm = 39.1,
                    category = "下午茶",
                    tags = listOf("网红打卡", "特权价"),
                ),
                Restaurant(
                    id = "store-meigui",
                    name = "咖啡拉花艺术",
                    subtitle = "咖啡 / 拉花 / 仙女风",
                    rating = 4.8,
                    monthlySales = 600,
                    deliveryTime = "30分钟",
                    deliveryFee = "¥5 起",
                    distanceKm = 31.4,
                    category = "咖啡",
                    tags = listOf("挑战制", "现煮咖啡"),
                ),
            )

        // Three ids, each matching a restaurant above. It feeds the AppState.recentIds default.
        val INITIAL_RECENTS = setOf("store-lumiere", "store-meigui", "store-forest")

        // Only store-lumiere has reviews, so a Map lookup for any other id returns null.
        val XIANMAN_REVIEWS =
            mapOf(
                "store-lumiere" to
                    listOf(
                        Review("Reviewer01", "★★★★★", "牛肉的质量和最后的那种感觉我真的很喜欢，一个梨柿子很稳定。", "2 天前"),
                        Review("Reviewer02", "★★★★★", "每次平安夜必须去这里，前天就是去皎洁点餐的，下次还来。", "3 天前"),
                        Review("Reviewer03", "★★★★★", "尝试着去了前天点那个安放大梨盘，感觉没有失望过。", "4 天前"),
                    ),
            )

        // Lives in the companion, so one counter is shared by every repository instance.
        // AtomicLong lets threads increment it without losing updates, and the first
        // incrementAndGet returns 1.
        private val CLIENT_REQUEST_COUNTER = AtomicLong(0)

        // Each bracket mapped to its mirrored counterpart, ASCII and CJK forms.
        private val CJK_CODE_MIRROR: Map<Char, String> =
            mapOf(
                '(' to ")",
                ')' to "(",
                '[' to "]",
                ']' to "[",
                '{' to "}",
                '}' to "{",
                '<' to ">",
                '>' to "<",
                '\uFF08' to "\uFF09",
                '\uFF09' to "\uFF08",
                '\u3010' to "\u3011",
                '\u3011' to "\u3010",
                '\u300A' to "\u300B",
                '\u300B' to "\u300A",
                '\u3008' to "\u3009",
                '\u3009' to "\u3008",
            )

        // As a Duration of 2 minutes, its inWholeMilliseconds is 120000, the unit needed to
        // compare it with AuthentikChallengeState.expiresAtMillis.
        private val AUTH_REFRESH_LEEWAY = 2.minutes

        // Built once when the companion is initialised, with a custom scheme, authority "auth" and
        // a single path segment "callback".
        private val AUTHENTIK_RETURN_URL =
            Uri.Builder()
                .scheme("tastytownlocal")
                .authority("auth")
                .appendPath("callback")
                .build()

        // Requires one run of non-space, non-@ characters, then @, then another such run. So "a@b"
        // matches and "a@b@c" fails, and no dot is required after the @.
        private val CONTACT_EMAIL_REGEX = Regex("""^[^\s@]+@[^\s@]+$""")

        // An optional leading plus, then 7 to 20 characters drawn from digits, whitespace and
        // hyphens. For example, "+86 100 0000 0001" has 16 characters after the plus and matches.
        private val CONTACT_PHONE_REGEX = Regex("""^\+?[0-9\s-]{7,20}$""")

        // Marked Approximate. It is the default location for AddressForm, so any new address form
        // starts here until it is changed.
        val INITIAL_LOCATION =
            LocationState(
                label = "上海市 徐汇区",
                lat = 31.1883,
                lng = 121.4367,
                coordinateSource = LocationCoordinateSource.Approximate,
            )

        // Both ids are also in INITIAL_RECENTS. Although declared last, it is only read by
        // AppState defaults, which run after the companion has finished initialising.
        val INITIAL_FAVORITES = setOf("store-meigui", "store-forest")
    }
}
