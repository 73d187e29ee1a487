package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.data.network.model.GuestBindEmailCodeRequest
import com.dorbevan.tastytown.data.network.model.GuestBindEmailConfirmRequest
import com.dorbevan.tastytown.data.network.model.UserBlacklistRemoveRequest
import com.dorbevan.tastytown.data.network.model.UserChangeAppearanceRequest
import com.dorbevan.tastytown.data.network.model.UserChangeEmailCodeRequest
import com.dorbevan.tastytown.data.network.model.UserChangeEmailConfirmRequest
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdRequest
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameRequest
import com.dorbevan.tastytown.data.network.model.UserDonationVisibilityRequest
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationRequest
import com.dorbevan.tastytown.data.network.model.UserFeedbackReadItem
import com.dorbevan.tastytown.data.network.model.UserFeedbackReadRequest
import com.dorbevan.tastytown.data.network.model.UserFeedbackSubmitRequest
import com.dorbevan.tastytown.data.network.model.UserHomeLayoutRequest
import com.dorbevan.tastytown.data.network.model.UserResetPasswordRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

// Request builder blocks that fill in the body or query parameters for each user endpoint.
class UserApi {

    private fun HttpRequestBuilder.updateHomeLayoutBody(homeLayout: String) {
        // setBody with a request object relies on the client having a body serializer installed;
        // without one, Ktor cannot encode these bodies.
        setBody(
            UserHomeLayoutRequest(
                homeLayout = homeLayout
            )
        )
    }

    private fun HttpRequestBuilder.updateDonationVisibilityBody(showDonationInfo: Boolean) {
        setBody(
            UserDonationVisibilityRequest(
                showDonationInfo = showDonationInfo
            )
        )
    }

    /**
     * page and pageSize are always added as query parameters, with no range check; zero or
     * negative values are sent as given.
     */
    private fun HttpRequestBuilder.getBlacklistParameters(page: Int, pageSize: Int) {
        parameter("page", page)
        parameter("pageSize", pageSize)
    }

    private fun HttpRequestBuilder.removeBlacklistBody(targetRestId: Long) {
        setBody(
            UserBlacklistRemoveRequest(
                targetRestId = targetRestId
            )
        )
    }

    /**
     * Uses the same query names as the blacklist paging, so both endpoints read the same page and
     * pageSize parameters.
     */
    private fun HttpRequestBuilder.getFeedbackParameters(page: Int, pageSize: Int) {
        parameter("page", page)
        parameter("pageSize", pageSize)
    }

    /**
     * An empty list is still sent as a body with an empty items field rather than being skipped.
     */
    private fun HttpRequestBuilder.readFeedbackProgressBody(items: List<UserFeedbackReadItem>) {
        setBody(
            UserFeedbackReadRequest(
                items = items
            )
        )
    }

    private fun HttpRequestBuilder.submitFeedbackBody(content: String) {
        setBody(
            UserFeedbackSubmitRequest(
                content = content
            )
        )
    }

    private fun HttpRequestBuilder.changeUsernameBody(newTownName: String) {
        setBody(
            UserChangeUsernameRequest(
                newTownName = newTownName
            )
        )
    }

    private fun HttpRequestBuilder.changeTownIdBody(newTownId: String) {
        setBody(
            UserChangeTownIdRequest(
                newTownId = newTownId
            )
        )
    }

    /**
     * Both ids are always sent together, so a caller changing only one must still pass a value for
     * the other.
     */
    private fun HttpRequestBuilder.changeAppearanceBody(
        avatarAppearanceId: Long,
        avatarFrameAppearanceId: Long
    ) {
        setBody(
            UserChangeAppearanceRequest(
                avatarAppearanceId = avatarAppearanceId,
                avatarFrameAppearanceId = avatarFrameAppearanceId
            )
        )
    }

    private fun HttpRequestBuilder.verifyEmailBody(code: String) {
        setBody(
            UserEmailVerificationRequest(
                code = code
            )
        )
    }

    private fun HttpRequestBuilder.sendChangeEmailCodeBody(newEmail: String) {
        setBody(
            UserChangeEmailCodeRequest(
                newEmail = newEmail
            )
        )
    }

    /**
     * The address and the code go in one body; neither is trimmed or checked before sending.
     */
    private fun HttpRequestBuilder.confirmChangeEmailBody(
        newEmail: String,
        code: String
    ) {
        setBody(
            UserChangeEmailConfirmRequest(
                newEmail = newEmail,
                code = code
            )
        )
    }

    /**
     * Both passwords are placed in the body unchanged; nothing here hashes or compares them.
     */
    private fun HttpRequestBuilder.resetPasswordBody(
        oldPassword: String,
        newPassword: String
    ) {
        setBody(
            UserResetPasswordRequest(
                oldPassword = oldPassword,
                newPassword = newPassword
            )
        )
    }

    private fun HttpRequestBuilder.sendGuestBindEmailCodeBody(email: String) {
        setBody(
            GuestBindEmailCodeRequest(
                email = email
            )
        )
    }

    /**
     * Email, code and password are all sent in a single body.
     */
    private fun HttpRequestBuilder.confirmGuestBindEmailBody(
        email: String,
        code: String,
        password: String
    ) {
        setBody(
            GuestBindEmailConfirmRequest(
                email = email,
                code = code,
                password = password
            )
        )
    }
}
