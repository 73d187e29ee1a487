/*
 * Converts weather network responses into the UI state and content models used by the weather
 * page, the weather popup, the atlas, the countermeasure sheet and the explanation content. Each
 * public extension maps one response type, and private helpers handle nested preference entries,
 * forecast items and countermeasure items. String fields such as status, tone, order slot and buff
 * type are matched against exact, case-sensitive literals, and any other value falls to a default
 * enum case. Colors come from two lookups: a tone palette, and a per-weather-code background
 * gradient that uses the palette's primary and secondary only when the code is not in its table.
 * The functions share no state, and only the atlas mapping checks its input, throwing when medal
 * data is invalid.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.WeatherAtlasResponse
import com.dorbevan.tastytown.data.network.model.WeatherCountermeasureItemResponse
import com.dorbevan.tastytown.data.network.model.WeatherCountermeasureResponse
import com.dorbevan.tastytown.data.network.model.WeatherExplanationResponse
import com.dorbevan.tastytown.data.network.model.WeatherForecastResponse
import com.dorbevan.tastytown.data.network.model.WeatherPageResponse
import com.dorbevan.tastytown.data.network.model.WeatherPopupResponse
import com.dorbevan.tastytown.data.network.model.WeatherPreferenceEntryResponse
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection
import com.dorbevan.tastytown.ui.home.contract.WeatherPreferenceTag
import com.dorbevan.tastytown.ui.weather.state.CurrentPeriodOrderState
import com.dorbevan.tastytown.ui.weather.state.NextPeriodOrderState
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasDetailUi
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasEntryUi
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasTone
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasUi
import com.dorbevan.tastytown.ui.weather.state.WeatherBuffType
import com.dorbevan.tastytown.ui.weather.state.WeatherBuffUi
import com.dorbevan.tastytown.ui.weather.state.WeatherCountermeasureItemTone
import com.dorbevan.tastytown.ui.weather.state.WeatherCountermeasureItemUi
import com.dorbevan.tastytown.ui.weather.state.WeatherCountermeasureUi
import com.dorbevan.tastytown.ui.weather.state.WeatherForecastItemUi
import com.dorbevan.tastytown.ui.weather.state.WeatherForecastUi
import com.dorbevan.tastytown.ui.weather.state.WeatherHeroUi
import com.dorbevan.tastytown.ui.weather.state.WeatherMedalCollectionUi
import com.dorbevan.tastytown.ui.weather.state.WeatherOrderSlot
import com.dorbevan.tastytown.ui.weather.state.WeatherPopupUi
import com.dorbevan.tastytown.ui.weather.state.WeatherPreferenceEntryUi
import com.dorbevan.tastytown.ui.weather.state.WeatherShuntianOrderUi
import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

/**
 * Only the exact buff type "Positive" yields Positive; "positive", an empty string or any other
 * value becomes Negative. The background depends on weatherCode first: "FOG" always gives the
 * fixed FOG pair whatever the tone, while an unlisted code with tone "Sunny" gives the Sunny
 * palette's primary and secondary.
 */
fun WeatherPopupResponse.toUi(): WeatherPopupUi {
    // The palette is resolved once here and serves only as the background fallback, because the
    // popup model carries no separate primary, secondary or accent color.
    val colors = weatherColors(tone)
    return WeatherPopupUi(
        weatherCode = weatherCode,
        weatherName = weatherName,
        subtitle = subtitle,
        iconUrl = iconUrl,
        periodLabel = periodLabel,
        preferenceEntry = preferenceEntry.toUi(),
        buffs = buffs.map { WeatherBuffUi(it.label, if (it.type == "Positive") WeatherBuffType.Positive else WeatherBuffType.Negative) },
        backgroundColors = weatherBackgroundColors(weatherCode, colors)
    )
}

/**
 * Builds the whole weather page state from the current weather, the shuntian order, the forecast
 * and an order action message that is passed through untouched.
 */
fun WeatherPageResponse.toUiState(): WeatherUiState {
    // The same palette feeds the hero's primary, secondary and accent colors and the background
    // fallback. When weatherCode is a listed code, the background comes from the code table while
    // the hero colors still follow the tone, so the two can come from different sources.
    val colors = weatherColors(currentWeather.tone)
    // Order statuses are mapped by exact match: the current period is Arranged or Refunded only
    // for those literal strings and Unused otherwise, and the next period is Preset only for
    // "Preset". Summary lines are copied as they are, so an empty list stays empty.
    return WeatherUiState(
        currentWeather = WeatherHeroUi(
        weatherCode = currentWeather.weatherCode,
        weatherName = currentWeather.weatherName,
        subtitle = currentWeather.subtitle,
        periodLabel = currentWeather.periodLabel,
        nextStageLabel = currentWeather.nextStageLabel,
        marketSummaryLabel = currentWeather.marketSummaryLabel,
        preferenceEntry = currentWeather.preferenceEntry.toUi(),
        orderEntryLabel = currentWeather.orderEntryLabel,
        isOrderEntryActive = currentWeather.isOrderEntryActive,
        iconUrl = currentWeather.iconUrl,
        primaryColor = colors.primary,
        secondaryColor = colors.secondary,
        accentColor = colors.accent,
        backgroundColors = weatherBackgroundColors(currentWeather.weatherCode, colors)
        ),
        shuntianOrder = WeatherShuntianOrderUi(
            availableCount = shuntianOrder.availableCount,
            currentPeriod = when (shuntianOrder.currentPeriod.status) {
                "Arranged" -> CurrentPeriodOrderState.Arranged
                "Refunded" -> CurrentPeriodOrderState.Refunded
                else -> CurrentPeriodOrderState.Unused
            },
            nextPeriod = if (shuntianOrder.nextPeriod.status == "Preset") NextPeriodOrderState.Preset else NextPeriodOrderState.Unused,
            currentSummaryLines = shuntianOrder.currentPeriod.summaryLines,
            nextSummaryLines = shuntianOrder.nextPeriod.summaryLines
        ),
        forecast = forecast.toUi(),
        orderActionMessage = orderActionMessage
    )
}

/**
 * Shared by the popup, the page hero and each forecast item. Both tag lists keep server order and
 * are mapped positionally into WeatherPreferenceTag as code, label, color and text color, so a
 * reordered constructor would silently swap fields.
 */
private fun WeatherPreferenceEntryResponse.toUi(): WeatherPreferenceEntryUi =
    WeatherPreferenceEntryUi(
        label = label,
        timeRange = timeRange,
        summary = summary,
        easierToThinkTags = easierToThinkTags.map { WeatherPreferenceTag(it.code, it.label, it.color, it.textColor) },
        harderToThinkTags = harderToThinkTags.map { WeatherPreferenceTag(it.code, it.label, it.color, it.textColor) },
        hint = hint
    )

/**
 * Items keep their server order, and an empty items list gives a forecast with no rows.
 * observatoryExpireAt is copied without parsing or validation.
 */
private fun WeatherForecastResponse.toUi(): WeatherForecastUi =
    WeatherForecastUi(
        title = title,
        subtitle = subtitle,
        observatoryIconUrl = observatoryIconUrl,
        observatoryExpireAt = observatoryExpireAt,
        items = items.map {
            // Only the exact value "Next" marks the item as the next order slot; anything else is None. A
            // missing per-item preference entry stays null rather than getting a default.
            WeatherForecastItemUi(
                timeRange = it.timeRange,
                orderSlot = if (it.orderSlot == "Next") WeatherOrderSlot.Next else WeatherOrderSlot.None,
                orderEntryLabel = it.orderEntryLabel,
                isOrderEntryViewing = it.isOrderEntryViewing,
                orderWeatherSlotRecordId = it.orderWeatherSlotRecordId,
                orderSummaryLines = it.orderSummaryLines,
                headline = it.headline,
                preferenceLabel = it.preferenceLabel,
                preferenceEntry = it.preferenceEntry?.toUi(),
                marketLabel = it.marketLabel
            )
        }
    )

/**
 * Only the exact tone "ShuntianOrder" selects the ShuntianOrder tone; an empty string or any other
 * value, including a lowercase spelling, becomes Observatory. All other fields are copied without
 * change.
 */
private fun WeatherCountermeasureItemResponse.toUi(): WeatherCountermeasureItemUi =
    WeatherCountermeasureItemUi(
        iconUrl = iconUrl,
        goodsCode = goodsCode,
        name = name,
        kindLabel = kindLabel,
        metaLabel = metaLabel,
        detailDescription = detailDescription,
        hintLabel = hintLabel,
        ownedCount = ownedCount,
        actionLabel = actionLabel,
        tone = if (tone == "ShuntianOrder") WeatherCountermeasureItemTone.ShuntianOrder else WeatherCountermeasureItemTone.Observatory
    )

/**
 * Section titles and item lists are copied in server order with no filtering, so empty sections
 * still reach the explanation content.
 */
fun WeatherExplanationResponse.toExplanationContent(): ExplanationContent =
    ExplanationContent(
        title = title,
        sections = sections.map { ExplanationSection(it.title, it.items) }
    )

/**
 * Validation runs before any mapping, so invalid medal data throws IllegalArgumentException and no
 * partial atlas is built. The atlas-level seenCount and totalCount are not checked the way the
 * medal counts are. Each entry's background goes through the public overload with entry.id as the
 * code: an id such as "RAINBOW" gets that three-color gradient, while an unlisted id falls back to
 * its tone palette, and an unknown tone falls back to the neutral one.
 */
fun WeatherAtlasResponse.toUiState(): WeatherAtlasUi {
    // A local alias keeps the two require checks and the medal model construction short.
    val medals = weatherMedals
    // Both the category code and the label must be non-blank, even though only the code is copied
    // into WeatherMedalCollectionUi. The check fails on an empty or whitespace-only value.
    require(medals.category.code.isNotBlank() && medals.category.label.isNotBlank()) { "天气勋章分类元数据为空" }
    // Examples: total 10 with collected 10 passes, total 10 with collected 11 fails, and total 0
    // with collected 0 passes. When both checks would fail, the category message is raised first
    // because it is evaluated earlier.
    require(medals.totalCount >= 0 && medals.collectedCount >= 0 && medals.collectedCount <= medals.totalCount) { "天气勋章统计无效" }
    // Entry tone strings map to WeatherAtlasTone with Neutral as the default. The detail is copied
    // field by field, and entry.isDiscovered and detail.isDiscovered are taken separately with no
    // check that they agree.
    return WeatherAtlasUi(
        seenCount = seenCount,
        totalCount = totalCount,
        currentWeatherName = currentWeatherName,
        weatherMedals = WeatherMedalCollectionUi(
            categoryCode = medals.category.code,
            collectedCount = medals.collectedCount,
            totalCount = medals.totalCount
        ),
        entries = entries.map { entry ->
        WeatherAtlasEntryUi(
            id = entry.id,
            weatherName = entry.weatherName,
            rarityLabel = entry.rarityLabel,
            iconUrl = entry.iconUrl,
            isDiscovered = entry.isDiscovered,
            summary = entry.summary,
            preferenceSummary = entry.preferenceSummary,
            marketSummary = entry.marketSummary,
            tone = when (entry.tone) {
                "Sunny" -> WeatherAtlasTone.Sunny
                "Hot" -> WeatherAtlasTone.Hot
                "Rainy" -> WeatherAtlasTone.Rainy
                "Cloudy" -> WeatherAtlasTone.Cloudy
                "Cold" -> WeatherAtlasTone.Cold
                else -> WeatherAtlasTone.Neutral
            },
            backgroundColors = weatherBackgroundColors(
                code = entry.id,
                tone = entry.tone
            ),
            detail = WeatherAtlasDetailUi(
                weatherName = entry.detail.weatherName,
                description = entry.detail.description,
                easierTags = entry.detail.easierTags,
                harderTags = entry.detail.harderTags,
                marketDirection = entry.detail.marketDirection,
                advice = entry.detail.advice,
                firstSeenDate = entry.detail.firstSeenDate,
                encounterCount = entry.detail.encounterCount,
                isDiscovered = entry.detail.isDiscovered
            )
        )
        }
    )
}

/**
 * Each slot is converted by its own toUi call, and the title and subtitle are copied unchanged.
 */
fun WeatherCountermeasureResponse.toUiState(): WeatherCountermeasureUi =
    WeatherCountermeasureUi(
        title = title,
        subtitle = subtitle,
        observatory = observatory.toUi(),
        shuntianOrder = shuntianOrder.toUi()
    )


/**
 * Public entry point for callers that only hold a raw tone string; it resolves the palette and
 * delegates. For example, code "CLEAR" with any tone gives the fixed CLEAR pair, while an unlisted
 * code with tone "Cold" gives the Cold palette's primary and secondary.
 */
fun weatherBackgroundColors(
    code: String,
    tone: String
): List<androidx.compose.ui.graphics.Color> = weatherBackgroundColors(code, weatherColors(tone))

/**
 * Codes are matched case-sensitively, so "clear" takes the fallback. Lists hold two colors, except
 * METEOR_NIGHT, GOLDEN_CLOUD, RAINBOW, HARVEST_SUN and REUNION_MOON, which hold three, so callers
 * must handle either length. The fallback's accent is never used here.
 */
private fun weatherBackgroundColors(
    code: String,
    fallback: WeatherColors
): List<androidx.compose.ui.graphics.Color> =
    when (code) {
        "CLEAR" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFFFF1BF),
            androidx.compose.ui.graphics.Color(0xFFFFF9E5)
        )

        "LIGHT_RAIN" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFC6E3F5),
            androidx.compose.ui.graphics.Color(0xFFE9F1F7)
        )

        "FOG" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFD0D9E4),
            androidx.compose.ui.graphics.Color(0xFFECF0F4)
        )

        "WINDY" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFB7E2EA),
            androidx.compose.ui.graphics.Color(0xFFDCF1EB)
        )

        "HEATWAVE" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFF5A28E),
            androidx.compose.ui.graphics.Color(0xFFFFD6BC)
        )

        "COLD_WAVE" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFB6DEF5),
            androidx.compose.ui.graphics.Color(0xFFE3F3FC)
        )

        "METEOR_NIGHT" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFADB5E0),
            androidx.compose.ui.graphics.Color(0xFFD3C6EF),
            androidx.compose.ui.graphics.Color(0xFFF0DDF5)
        )

        "GOLDEN_CLOUD" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFE9B45E),
            androidx.compose.ui.graphics.Color(0xFFF7D685),
            androidx.compose.ui.graphics.Color(0xFFFFF0BF)
        )

        "BEAN_AROMA_CLOUD" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFE1D2BC),
            androidx.compose.ui.graphics.Color(0xFFF5EEE2)
        )

        "RAINBOW" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFF6D4E6),
            androidx.compose.ui.graphics.Color(0xFFFFF0C8),
            androidx.compose.ui.graphics.Color(0xFFCBEBE7)
        )

        "PETAL_RAIN" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFF6C9DC),
            androidx.compose.ui.graphics.Color(0xFFFFE5EA)
        )

        "SILVER_SCALE_SKY" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFC3D6EF),
            androidx.compose.ui.graphics.Color(0xFFE9EAF7)
        )

        "HARVEST_SUN" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFE8D17B),
            androidx.compose.ui.graphics.Color(0xFFD9E8B0),
            androidx.compose.ui.graphics.Color(0xFFF6F2D2)
        )

        "CRIMSON_GLOW" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFF2B6BD),
            androidx.compose.ui.graphics.Color(0xFFFBE2E0)
        )

        "REUNION_MOON" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFCFC9EB),
            androidx.compose.ui.graphics.Color(0xFFE6DCF2),
            androidx.compose.ui.graphics.Color(0xFFF4EBCF)
        )

        "AZURE_MIST" -> listOf(
            androidx.compose.ui.graphics.Color(0xFFBEE5D6),
            androidx.compose.ui.graphics.Color(0xFFE4F1D8)
        )

        else -> listOf(fallback.primary, fallback.secondary)
    }

/**
 * Tone strings are matched case-sensitively. An unrecognised or empty tone, including "Neutral",
 * gets the neutral palette here. Accent is the darker third color, exposed as the hero's
 * accentColor.
 */
private fun weatherColors(tone: String): WeatherColors = when (tone) {
    "Sunny" -> WeatherColors(
        primary = androidx.compose.ui.graphics.Color(0xFFFFD670),
        secondary = androidx.compose.ui.graphics.Color(0xFFFFF1B8),
        accent = androidx.compose.ui.graphics.Color(0xFFC97814)
    )

    "Cloudy" -> WeatherColors(
        primary = androidx.compose.ui.graphics.Color(0xFFBFC9E6),
        secondary = androidx.compose.ui.graphics.Color(0xFFE9E3F3),
        accent = androidx.compose.ui.graphics.Color(0xFF667395)
    )

    "Hot" -> WeatherColors(
        primary = androidx.compose.ui.graphics.Color(0xFFFFB199),
        secondary = androidx.compose.ui.graphics.Color(0xFFFFE3C7),
        accent = androidx.compose.ui.graphics.Color(0xFFC45D3B)
    )

    "Rainy" -> WeatherColors(
        primary = androidx.compose.ui.graphics.Color(0xFF8EC5FF),
        secondary = androidx.compose.ui.graphics.Color(0xFFFFE6B0),
        accent = androidx.compose.ui.graphics.Color(0xFF4D88C9)
    )

    "Cold" -> WeatherColors(
        primary = androidx.compose.ui.graphics.Color(0xFFB7E5FF),
        secondary = androidx.compose.ui.graphics.Color(0xFFE7F5FF),
        accent = androidx.compose.ui.graphics.Color(0xFF4D8BAF)
    )

    else -> WeatherColors(
        primary = androidx.compose.ui.graphics.Color(0xFFD6E4FF),
        secondary = androidx.compose.ui.graphics.Color(0xFFFFF0D5),
        accent = androidx.compose.ui.graphics.Color(0xFF667085)
    )
}
