/*
 * Wraps the restaurant endpoints on the shared AppDI.http client: profile, card and attributes,
 * facilities, oil can, star applications, association, level rewards, gift codes, the daily gift,
 * the opening check-in and gold rewards. Reads are GETs, at most one of which takes a query
 * parameter, and writes are POSTs that wrap their arguments in a request object set as the body.
 * The object holds no state, so every call stands alone and its envelope goes back to the caller.
 * No argument is checked here before it is sent.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.AssociationPageResponse
import com.dorbevan.tastytown.data.network.model.DailyGiftClaimResponse
import com.dorbevan.tastytown.data.network.model.DailyGiftInfoResponse
import com.dorbevan.tastytown.data.network.model.FacilityDetailResponse
import com.dorbevan.tastytown.data.network.model.FacilityDiscardRequest
import com.dorbevan.tastytown.data.network.model.FacilityDiscardResponse
import com.dorbevan.tastytown.data.network.model.GiftRedeemRequest
import com.dorbevan.tastytown.data.network.model.GiftRedeemResponse
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeInfoResponse
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeRequest
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeResponse
import com.dorbevan.tastytown.data.network.model.OpeningCheckInRequest
import com.dorbevan.tastytown.data.network.model.OpeningCheckInResponse
import com.dorbevan.tastytown.data.network.model.RestProfileAggResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardClaimRequest
import com.dorbevan.tastytown.data.network.model.RestProgressRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardDetailResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardListResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardAttributeAllocateRequest
import com.dorbevan.tastytown.data.network.model.RestaurantCardAttributeAllocateResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardAttributeResetResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardPageResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardRenameRequest
import com.dorbevan.tastytown.data.network.model.RestaurantCardRenameResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldFacilityRewardClaimRequest
import com.dorbevan.tastytown.data.network.model.RestaurantGoldFacilityRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldFacilityRewardListResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldHonorBadgeRewardClaimRequest
import com.dorbevan.tastytown.data.network.model.RestaurantGoldHonorBadgeRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldHonorBadgeRewardListResponse
import com.dorbevan.tastytown.data.network.model.RestaurantOpenRequest
import com.dorbevan.tastytown.data.network.model.RestaurantOpenResponse
import com.dorbevan.tastytown.data.network.model.StarApplyInfoResponse
import com.dorbevan.tastytown.data.network.model.StarApplyRequest
import com.dorbevan.tastytown.data.network.model.StarApplyResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/**
 * 餐厅接口：初始化信息、名片、设施、油壶、星级申请、协会、成长奖励、礼包码、每日礼包、开业签到、金牌奖励。
 *
 * Each call goes through [getEnvelope] / [postEnvelope]: the envelope is dispatched and then
 * returned, whatever its code.
 */
object RestApi {
    /**
     * A no-argument GET; the response type marks it as the aggregated profile read.
     */
    suspend fun getRestProfile(): Envelope<RestProfileAggResponse> = AppDI.http.getEnvelope("/api/v1/rest/profile")

    /**
     * Reads the card page, which the reset, allocate and rename calls below change on the server.
     */
    suspend fun getRestaurantCard(): Envelope<RestaurantCardPageResponse> = AppDI.http.getEnvelope("/api/v1/rest/card")

    /**
     * A POST with no builder block, so nothing but the path is sent.
     */
    suspend fun resetRestaurantCardAttributes(): Envelope<RestaurantCardAttributeResetResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/card/attributes/reset")

    /**
     * key and points are wrapped in one request object; a negative or zero points value is not
     * caught here and goes to the server as given.
     */
    suspend fun allocateRestaurantCardAttribute(key: String, points: Int): Envelope<RestaurantCardAttributeAllocateResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/card/attributes/allocate") { setBody(RestaurantCardAttributeAllocateRequest(key, points)) }

    /**
     * Wraps the name in its own request type even though openRestaurant also takes a
     * restaurantName; the two bodies have different types.
     */
    suspend fun renameRestaurantCard(restaurantName: String): Envelope<RestaurantCardRenameResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/card/rename") { setBody(RestaurantCardRenameRequest(restaurantName)) }

    /**
     * facilityId travels in the query string here, but in the body for unload and discard.
     */
    suspend fun getFacilityDetail(facilityId: Long): Envelope<FacilityDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/rest/facility/detail") { parameter("facilityId", facilityId) }

    /**
     * Shares FacilityDiscardRequest and FacilityDiscardResponse with discardFacility, so the two
     * calls differ only in path.
     */
    suspend fun unloadFacility(facilityId: Long): Envelope<FacilityDiscardResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/facility/unload") { setBody(FacilityDiscardRequest(facilityId)) }

    /**
     * Same body and response types as unloadFacility, posted to the discard path.
     */
    suspend fun discardFacility(facilityId: Long): Envelope<FacilityDiscardResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/facility/discard") { setBody(FacilityDiscardRequest(facilityId)) }

    /**
     * Reads upgrade info with no arguments; upgradeOilCan is the matching write.
     */
    suspend fun getOilCanUpgradeInfo(): Envelope<OilCanUpgradeInfoResponse> =
        AppDI.http.getEnvelope("/api/v1/rest/oil-can/upgrade-info")

    /**
     * goodsId is wrapped in OilCanUpgradeRequest, the same argument type that applyStar wraps in
     * its own request.
     */
    suspend fun upgradeOilCan(goodsId: Long): Envelope<OilCanUpgradeResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/oil-can/upgrade") { setBody(OilCanUpgradeRequest(goodsId)) }

    /**
     * A GET read whose matching write is applyStar.
     */
    suspend fun getStarApplyInfo(): Envelope<StarApplyInfoResponse> =
        AppDI.http.getEnvelope("/api/v1/rest/star-apply/info")

    /**
     * Sends goodsId in a StarApplyRequest body, with the same Long argument shape as
     * upgradeOilCan.
     */
    suspend fun applyStar(goodsId: Long): Envelope<StarApplyResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/star-apply") { setBody(StarApplyRequest(goodsId)) }

    /**
     * A single GET with no paging argument.
     */
    suspend fun getAssociationPage(): Envelope<AssociationPageResponse> =
        AppDI.http.getEnvelope("/api/v1/rest/association/page")

    /**
     * The name is sent inside RestaurantOpenRequest as given, so an empty string is not rejected
     * here.
     */
    suspend fun openRestaurant(restaurantName: String): Envelope<RestaurantOpenResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/open") { setBody(RestaurantOpenRequest(restaurantName)) }

    /**
     * Lists rewards with no arguments, while the detail and claim calls below each take one
     * rewardCode.
     */
    suspend fun getRestLevelProgressRewards(): Envelope<RestProgressRewardListResponse> =
        AppDI.http.getEnvelope("/api/v1/rest/level-progress-rewards")

    /**
     * The detail read sends rewardCode as a query parameter, while the claim sends the same code
     * in a body.
     */
    suspend fun getRestLevelProgressRewardDetail(rewardCode: String): Envelope<RestProgressRewardDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/rest/level-progress-rewards/detail") { parameter("rewardCode", rewardCode) }

    /**
     * Wraps rewardCode in a request body; the code string is the key shared with the detail call
     * above.
     */
    suspend fun claimRestLevelProgressReward(rewardCode: String): Envelope<RestProgressRewardClaimResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/level-progress-rewards/claim") { setBody(RestProgressRewardClaimRequest(rewardCode)) }

    /**
     * The gift code is wrapped in GiftRedeemRequest without trimming or an empty check.
     */
    suspend fun redeemGiftCode(code: String): Envelope<GiftRedeemResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/gift-code/redeem") { setBody(GiftRedeemRequest(code)) }

    /**
     * A GET of the daily gift state, paired with claimDailyGift.
     */
    suspend fun getDailyGift(): Envelope<DailyGiftInfoResponse> = AppDI.http.getEnvelope("/api/v1/rest/daily-gift")

    /**
     * A POST with no body, so which gift is claimed is not chosen by the client.
     */
    suspend fun claimDailyGift(): Envelope<DailyGiftClaimResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/daily-gift/claim")

    /**
     * Uses the same path and response type as checkInOpeningPolicy; only the GET method tells the
     * read from the write.
     */
    suspend fun getOpeningCheckIn(): Envelope<OpeningCheckInResponse> =
        AppDI.http.getEnvelope("/api/v1/rest/opening-check-in")

    /**
     * Posts policyCode to the check-in path and gets back the same OpeningCheckInResponse type as
     * the read.
     */
    suspend fun checkInOpeningPolicy(policyCode: String): Envelope<OpeningCheckInResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/opening-check-in") { setBody(OpeningCheckInRequest(policyCode)) }

    /**
     * Lists gold facility rewards, each claimed by its goodsCode.
     */
    suspend fun getGoldFacilityRewards(): Envelope<RestaurantGoldFacilityRewardListResponse> =
        AppDI.http.getEnvelope("/api/v1/rest/gold-facility-rewards")

    /**
     * goodsCode is a String here, unlike the Long goodsId taken by the oil can and star calls.
     */
    suspend fun claimGoldFacilityReward(goodsCode: String): Envelope<RestaurantGoldFacilityRewardClaimResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/gold-facility-rewards/claim") { setBody(RestaurantGoldFacilityRewardClaimRequest(goodsCode)) }

    /**
     * Lists gold honor badge rewards, each claimed by its medalCode.
     */
    suspend fun getGoldHonorBadgeRewards(): Envelope<RestaurantGoldHonorBadgeRewardListResponse> =
        AppDI.http.getEnvelope("/api/v1/rest/gold-honor-badge-rewards")

    /**
     * Wraps medalCode in its own request type and posts it to the claim path under the badge
     * rewards.
     */
    suspend fun claimGoldHonorBadgeReward(medalCode: String): Envelope<RestaurantGoldHonorBadgeRewardClaimResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/gold-honor-badge-rewards/claim") { setBody(RestaurantGoldHonorBadgeRewardClaimRequest(medalCode)) }
}
