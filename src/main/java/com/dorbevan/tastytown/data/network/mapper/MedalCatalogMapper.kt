/*
 * Converts medal network responses into UI and repository models, checking the payload on the way
 * in. Each public extension maps one response type: catalog page, rules, catalog item, wall order,
 * public wall item or detail, and medal detail. They share private helpers for category, rarity,
 * filter options and private visibility, and those helpers throw IllegalArgumentException through
 * require when metadata is blank or malformed. A single bad nested field therefore fails the whole
 * conversion. Each mapper reads only its receiver and the read-only buff icon map, and medal icons
 * get the bundled placeholder drawable while the remote iconUrl is passed alongside.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.MedalCatalogBuffResponse
import com.dorbevan.tastytown.data.network.model.MedalCatalogItemResponse
import com.dorbevan.tastytown.data.network.model.MedalCatalogPageResponse
import com.dorbevan.tastytown.data.network.model.MedalCatalogProgressResponse
import com.dorbevan.tastytown.data.network.model.MedalCategoryResponse
import com.dorbevan.tastytown.data.network.model.MedalDetailAcquireRouteResponse
import com.dorbevan.tastytown.data.network.model.MedalDetailConditionProgressResponse
import com.dorbevan.tastytown.data.network.model.MedalDetailMedalSummaryResponse
import com.dorbevan.tastytown.data.network.model.MedalDetailResponse
import com.dorbevan.tastytown.data.network.model.MedalDetailUpgradeTargetResponse
import com.dorbevan.tastytown.data.network.model.MedalFilterOptionResponse
import com.dorbevan.tastytown.data.network.model.MedalPrivateVisibilityResponse
import com.dorbevan.tastytown.data.network.model.MedalPublicWallDetailResponse
import com.dorbevan.tastytown.data.network.model.MedalPublicWallItemResponse
import com.dorbevan.tastytown.data.network.model.MedalRarityResponse
import com.dorbevan.tastytown.data.network.model.MedalRuleSectionResponse
import com.dorbevan.tastytown.data.network.model.MedalRulesResponse
import com.dorbevan.tastytown.data.network.model.MedalWallOrderResponse
import com.dorbevan.tastytown.data.repository.MedalWallOrderData
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection
import com.dorbevan.tastytown.ui.medal.contract.MedalAcquireState
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogBuffUi
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogDetailDialogUi
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogProgressUi
import com.dorbevan.tastytown.ui.medal.contract.MedalCategory
import com.dorbevan.tastytown.ui.medal.contract.MedalDetailAcquireRouteUi
import com.dorbevan.tastytown.ui.medal.contract.MedalDetailConditionProgressUi
import com.dorbevan.tastytown.ui.medal.contract.MedalDetailMedalSummaryUi
import com.dorbevan.tastytown.ui.medal.contract.MedalDetailUi
import com.dorbevan.tastytown.ui.medal.contract.MedalDetailUpgradeTargetUi
import com.dorbevan.tastytown.ui.medal.contract.MedalFilterOptionUi
import com.dorbevan.tastytown.ui.medal.contract.MedalOverviewUi
import com.dorbevan.tastytown.ui.medal.contract.MedalPrivateVisibilityUi
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalRarity
import com.dorbevan.tastytown.ui.medal.contract.MedalRarityStatisticUi
import com.dorbevan.tastytown.ui.medal.contract.MedalRarityStyleUi
import com.dorbevan.tastytown.ui.medal.contract.MedalReadOnlyDetailUi
import com.dorbevan.tastytown.ui.medal.contract.MedalValidityType
import com.dorbevan.tastytown.ui.medal.contract.MedalWallSortOption
import com.dorbevan.tastytown.ui.medal.contract.MedalWallState
import org.jetbrains.compose.resources.DrawableResource

/**
 * 前端内置的 Buff 图标映射。
 */
private val medalBuffLocalIcons = mapOf<String, DrawableResource>(
    "GOLD" to Res.drawable.ui_jin_bi,
    "EXP" to Res.drawable.ui_jing_yan
)

/**
 * Builds the overview by clamping every count to at least zero, so a server value of -3 becomes 0.
 * Every rarity statistic goes through toMedalRarity, and both option lists go through
 * toMedalOptions, so any invalid rarity style or filter list makes this call throw instead of
 * returning a partial overview.
 */
fun MedalCatalogPageResponse.toMedalOverviewUi(): MedalOverviewUi {
    return MedalOverviewUi(
        collectedCount = collectedCount.coerceAtLeast(0),
        totalCount = totalCount.coerceAtLeast(0),
        claimableCount = claimableCount.coerceAtLeast(0),
        wallDisplayCount = wallDisplayCount.coerceAtLeast(0),
        rarityStats = rarityStats.map { response ->
            MedalRarityStatisticUi(
                rarity = response.rarity.toMedalRarity(),
                count = response.count.coerceAtLeast(0)
            )
        },
        rarityOptions = rarityOptions.toMedalOptions(),
        categoryOptions = categoryOptions.toMedalOptions()
    )
}

/**
 * 将勋章规则元数据转换为首页说明弹窗使用的内容。
 * 识别问题时抛出IllegalArgumentException。
 */
fun MedalRulesResponse.toExplanationContent(): ExplanationContent {
    // Both checks run before any section is mapped, so an empty title or an empty section list
    // fails fast without building anything.
    require(title.isNotBlank()) { "勋章规则标题为空" }
    require(sections.isNotEmpty()) { "勋章规则章节为空" }
    return ExplanationContent(
        title = title,
        sections = sections.map { response: MedalRuleSectionResponse ->
            require(response.title.isNotBlank() && response.items.isNotEmpty()) { "勋章规则章节内容无效" }
            // A section passes only if its title is non-blank, it has at least one item, and every
            // item is non-blank; items ["a", " "] throw even though the list is not empty.
            require(response.items.all { it.isNotBlank() }) { "勋章规则章节内容无效" }
            ExplanationSection(
                title = response.title,
                items = response.items
            )
        }
    )
}

/**
 * The icon resource is always the placeholder, and the real icon comes from iconUrl. Progress
 * rate is clamped to 0..1, e.g. 1.3 becomes 1.0.
 */
fun MedalCatalogItemResponse.toMedalCatalogItemUi(): MedalCatalogItemUi {
    // The same placeholder serves as the item icon and as the fallback icon for custom buffs
    // below.
    val fallbackIcon = Res.drawable.placeholder_64
    return MedalCatalogItemUi(
        medalCode = medalCode,
        name = name,
        icon = fallbackIcon,
        iconUrl = iconUrl,
        rarity = rarity.toMedalRarity(),
        category = category.toMedalCategory(),
        state = MedalAcquireState.fromCode(state),
        wallOrder = wallOrder,
        hintText = hintText,
        progress = progress?.let { response: MedalCatalogProgressResponse ->
            MedalCatalogProgressUi(
                text = response.text,
                rate = response.rate.coerceIn(0.0, 1.0).toFloat()
            )
        },
        buffs = buffs.map { response: MedalCatalogBuffResponse ->
            val localIcon = medalBuffLocalIcons[response.buffType]
            // Only "GOLD" and "EXP" resolve to a bundled drawable, and "CUSTOM" is accepted
            // without one. Any other type, or a different case such as "gold", throws and fails
            // the whole catalog item.
            val shouldUseCustomIcon = response.buffType == "CUSTOM"
            require(localIcon != null || shouldUseCustomIcon) { "未知勋章 Buff 类型：${response.buffType}" }
            // For "CUSTOM" the icon is the placeholder and the remote iconUrl is kept; for "GOLD"
            // or "EXP" the bundled drawable is used and iconUrl becomes null, so the two icon
            // sources never both carry data.
            MedalCatalogBuffUi(
                icon = localIcon ?: fallbackIcon,
                iconUrl = response.iconUrl.takeIf { shouldUseCustomIcon },
                shortDisplayText = response.shortDisplayText
            )
        },
        privateVisibility = privateVisibility?.toMedalPrivateVisibilityUi()
    )
}

/** A sort mode the dialog does not offer reads as the custom wall order. */
fun MedalWallOrderResponse.toMedalWallOrderData(): MedalWallOrderData = MedalWallOrderData(
    wallRevision = wallRevision,
    sortMode = MedalWallSortOption.entries.firstOrNull { it.code == sortMode } ?: MedalWallSortOption.CustomWall,
    orderedMedalCodes = orderedMedalCodes,
)

/**
 * Only medalCode is checked here, and name and iconUrl pass through unchanged. Private visibility
 * is validated only when present, so a null stays null, but a present one with blank text throws.
 */
fun MedalPublicWallItemResponse.toMedalPublicWallItemUi(): MedalPublicWallItemUi {
    require(medalCode.isNotBlank()) { "公开勋章墙编码为空" }
    return MedalPublicWallItemUi(
        medalCode = medalCode,
        name = name,
        iconUrl = iconUrl,
        privateVisibility = privateVisibility?.toMedalPrivateVisibilityUi()
    )
}

/**
 * 将公开勋章详情转换为他人勋章墙使用的只读详情。
 * 所有字段直接来自后端，不在展示层补算或改写。
 */
fun MedalPublicWallDetailResponse.toPublicWallMedalUi(): MedalReadOnlyDetailUi {
    // Unlike the catalog detail mapper, this path requires a known validity type and throws when
    // fromCodeOrNull finds none.
    require(medalCode.isNotBlank()) { "公开勋章墙详情编码为空" }
    val resolvedValidityType = MedalValidityType.fromCodeOrNull(validityType)
        ?: throw IllegalArgumentException("公开勋章墙时效类型为空")
    // A Duration medal needs a non-blank expireAt, so both null and "" are rejected.
    require(resolvedValidityType != MedalValidityType.Duration || !expireAt.isNullOrBlank()) {
        "有限期公开勋章墙详情缺少到期时间"
    }
    // A Permanent medal needs expireAt to be exactly null, so even a blank string fails here.
    // Validity types other than these two are not checked against expireAt.
    require(resolvedValidityType != MedalValidityType.Permanent || expireAt == null) {
        "永久公开勋章墙详情不应返回到期时间"
    }
    // Every medal on a public wall counts as acquired, so acquired is fixed to true.
    return MedalReadOnlyDetailUi(
        id = medalCode,
        name = name,
        icon = Res.drawable.placeholder_64,
        rarity = rarity.toMedalRarity(),
        iconUrl = iconUrl,
        description = description,
        buffDisplayTexts = buffs.map { it.displayText },
        typeLabel = category.toMedalCategory().label,
        acquired = true,
        acquiredAt = acquiredAt,
        validityType = resolvedValidityType,
        expireAt = expireAt,
        privateVisibility = privateVisibility?.toMedalPrivateVisibilityUi()
    )
}

/**
 * This mapper is more lenient than the public wall detail mapper: an unknown validity type becomes
 * null, expireAt is not checked against it, and ownerCount is only clamped to at least 0.
 * Medal-level fields still pass through the throwing rarity, category and visibility helpers.
 */
fun MedalDetailResponse.toMedalCatalogDetailDialogUi(): MedalCatalogDetailDialogUi {
    // Each condition's progressFraction is current divided by target as doubles, mapped from NaN
    // to 0 and clamped to 0..1. For example, 3/4 gives 0.75 and 5/4 clamps to 1.0. 0/0 is NaN and
    // becomes 0.0, while 2/0 is positive infinity and clamps to 1.0.
    return MedalCatalogDetailDialogUi(
        medal = MedalDetailUi(
            medalCode = medalCode,
            name = name,
            icon = Res.drawable.placeholder_64,
            iconUrl = iconUrl,
            rarity = rarity.toMedalRarity(),
            category = category.toMedalCategory(),
            acquireState = MedalAcquireState.fromCode(state),
            description = description,
            acquireRoutes = acquireRoutes.map { route: MedalDetailAcquireRouteResponse ->
                MedalDetailAcquireRouteUi(
                    displayText = route.displayText,
                    progressItems = route.progressItems.map { progress: MedalDetailConditionProgressResponse ->
                        MedalDetailConditionProgressUi(
                            displayText = progress.displayText,
                            currentValue = progress.currentValue,
                            targetValue = progress.targetValue,
                            unit = progress.unit,
                            progressFraction = (progress.currentValue.toDouble() / progress.targetValue.toDouble())
                                .let { if (it.isNaN()) 0.0 else it }
                                .coerceIn(0.0, 1.0)
                                .toFloat()
                        )
                    },
                    jumpTarget = route.jumpTarget?.toPageJumpTarget()
                )
            },
            currentBuffs = currentBuffs.map { it.displayText },
            upgradeFrom = upgradeFrom?.let { copy: MedalDetailMedalSummaryResponse ->
                MedalDetailMedalSummaryUi(name = copy.name)
            },
            upgradeTarget = upgradeTarget?.let { target: MedalDetailUpgradeTargetResponse ->
                MedalDetailUpgradeTargetUi(name = target.name)
            },
            validityType = MedalValidityType.fromCodeOrNull(validityType),
            expireAt = expireAt,
            acquiredAt = acquiredAt,
            ownerCount = ownerCount?.coerceAtLeast(0L),
            wallState = MedalWallState.fromCode(wallState),
            privateVisibility = privateVisibility?.toMedalPrivateVisibilityUi(),
            statusHint = statusHint
        )
    )
}

/**
 * 勋章分类元数据的合规性验证。
 * 若后端返回的分类代码/标签为空，直接中断并判定为无效 Payload。
 */
private fun MedalCategoryResponse.toMedalCategory(): MedalCategory {
    // Both code and label must be non-blank, and there is no lookup against a fixed set, so any
    // category the backend sends is accepted as is.
    require(code.isNotBlank() && label.isNotBlank()) { "勋章分类元数据为空" }
    return MedalCategory(
        code = code,
        label = label
    )
}

/**
 * 勋章稀有度数据的格式校验。确保样式、渐变色及文本色缺一不可。
 */
private fun MedalRarityResponse.toMedalRarity(): MedalRarity {
    // Rarity validation runs in three stages: non-blank code and label, then the shapes of the
    // color lists and the border width, then every color string's format. The first failing stage
    // throws.
    require(code.isNotBlank() && label.isNotBlank()) { "勋章品质元数据为空" }
    val styleResponse = style
    // Each of the four color lists needs at least two entries; a single-color list fails.
    val colorsAreValid = listOf(
        styleResponse.surfaceColors,
        styleResponse.frameColors,
        styleResponse.imageColors,
        styleResponse.chipColors
    ).all { it.size >= 2 }
    // isFinite rejects NaN and infinities, and the > 0.0 check rejects 0.0 and negatives, so only
    // a positive real width passes.
    val borderIsValid = styleResponse.borderWidthDp.isFinite() && styleResponse.borderWidthDp > 0.0
    require(colorsAreValid && borderIsValid) { "勋章品质样式无效" }
    // A color must be "#" followed by exactly eight hex digits in either case. "#ff112233" passes,
    // while "#112233" and "FF112233" fail. The regex is compiled again on every call.
    val colorPattern = Regex("^#[0-9a-fA-F]{8}$")
    // The same pattern is applied to the ink and chipInk values together with all four lists, so
    // one bad entry anywhere rejects the whole rarity.
    val colorValuesAreValid = (
        styleResponse.surfaceColors +
            styleResponse.frameColors +
            styleResponse.imageColors +
            styleResponse.chipColors +
            styleResponse.ink +
            styleResponse.chipInk
        ).all { color -> colorPattern.matches(color) }
    require(colorValuesAreValid) { "勋章品质颜色无效" }
    return MedalRarity(
        code = code,
        label = label,
        style = MedalRarityStyleUi(
            surfaceColors = styleResponse.surfaceColors,
            frameColors = styleResponse.frameColors,
            imageColors = styleResponse.imageColors,
            chipColors = styleResponse.chipColors,
            ink = styleResponse.ink,
            chipInk = styleResponse.chipInk,
            borderWidthDp = styleResponse.borderWidthDp
        )
    )
}

/**
 * 把筛选元数据转换为界面可直接展示的数据。
 *
 * 筛选选项保持后端返回的顺序，不重新排序，
 * 只负责把后端返回的稳定标识和展示标签转换为统一 UI 模型。
 */
private fun List<MedalFilterOptionResponse>.toMedalOptions(): List<MedalFilterOptionUi> {
    // The list must contain exactly one option flagged all; zero or two such flags throw. An empty
    // list also fails this check, before isNotEmpty is even consulted.
    val hasOnlyOneAllOption = count { it.all } == 1
    // Codes must be unique; for example, codes [ALL, a, a] give 2 distinct out of 3 and throw.
    val hasUniqueOptionCodes = map { it.code }.distinct().size == size
    val hasUsableFieldValues = all { it.code.isNotBlank() && it.label.isNotBlank() }
    require(isNotEmpty() && hasOnlyOneAllOption && hasUniqueOptionCodes && hasUsableFieldValues) {
        "勋章筛选元数据无效"
    }

    // The mapping is one to one in backend order, so the all option stays wherever the server
    // placed it.
    return map { response ->
        MedalFilterOptionUi(
            code = response.code,
            label = response.label,
            all = response.all
        )
    }
}

/**
 * 将后端隐私说明转换为勋章界面展示模型。
 * 标签和说明均由后端提供，UI 层只进行原样展示。
 */
private fun MedalPrivateVisibilityResponse.toMedalPrivateVisibilityUi(): MedalPrivateVisibilityUi {
    // Label and description must both be non-blank. This is the single check behind every mapper's
    // privateVisibility field.
    require(label.isNotBlank() && description.isNotBlank()) { "勋章隐私说明为空" }
    return MedalPrivateVisibilityUi(
        label = label,
        description = description
    )
}
