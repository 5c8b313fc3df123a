// Stands in for the attribution SDK's entry point (core.AttributionSdk with its UserActions and
// CampaignPage parts), with the members the Flutter plug-in calls. It reaches no server: it keeps
// what it is told (settings, users, events, deep links) in its own state, builds deep links from
// what it is given and calls the listeners it is handed.
package core

import android.app.Activity
import android.app.Application

import deeplink.DeepLinkBuilder
import deeplink.DeepLinkResponse
import event.EventApi
import listener.CampaignListeners
import properties.CampaignCallbackProperties
import track.EventKeyValues

object AttributionSdk {
    @JvmField val settings = linkedMapOf<String, Any?>()
    @JvmField val users = linkedMapOf<String, MutableMap<String, Any?>>()
    @JvmField var currentUser: String? = null
    @JvmField val events = mutableListOf<Map<String, Any?>>()
    @JvmField val links = linkedMapOf<String, DeepLinkResponse>()
    private val listeners = mutableMapOf<String, Any>()

    /** A prepared call; it does its work on execute(). */
    class Call(private val work: () -> Unit) {
        fun execute() = work()
    }

    class EventCall(private val activity: Activity, private val eventId: String) {
        private var values = EventKeyValues()

        fun setKeyValues(values: EventKeyValues): EventCall {
            this.values = values
            return this
        }

        fun execute() {
            events.add(mapOf("eventId" to eventId, "values" to values.values.toMap(), "user" to currentUser,
                "activity" to activity.javaClass.simpleName))
        }
    }

    /** An empty user id signs the user out; otherwise the fields are added to that user's record. */
    private fun putUser(userId: String, fields: Map<String, Any?>) {
        if (userId.isEmpty()) {
            currentUser = null
            return
        }
        users.getOrPut(userId) { linkedMapOf() }.putAll(fields)
        currentUser = userId
    }

    private fun userFields(nickName: String, avatar: String, tags: Array<String>, inviteCode: String) =
        mapOf("nickName" to nickName, "avatar" to avatar, "tags" to tags.toList(), "inviteCode" to inviteCode)

    fun enableLogger() { settings["logger"] = true }

    fun setPlatform(platform: String) { settings["platform"] = platform }

    fun prepare() { settings["prepared"] = true }

    fun setAppUserInfo(userId: String, nickName: String, avatar: String, tags: Array<String>, inviteCode: String) =
        putUser(userId, userFields(nickName, avatar, tags, inviteCode))

    fun initialize(application: Application, projectId: String, appKey: String, appSecret: String, userId: String) {
        settings.putAll(mapOf("application" to application, "projectId" to projectId, "appKey" to appKey,
            "appSecret" to appSecret))
        putUser(userId, emptyMap())
    }

    fun setAppUser(userId: String, userLevel: String) = putUser(userId, mapOf("userLevel" to userLevel))

    fun createDeepLink() = DeepLinkBuilder()

    fun showToast(message: String) { settings["toast"] = message }

    fun switchEnv() { settings["testEnv"] = settings["testEnv"] != true }

    fun setSimpleParameterMode() { settings["simpleParameterMode"] = true }

    fun setIdSimpleMode() { settings["idSimpleMode"] = true }

    fun customEvent(activity: Activity, eventId: String) = EventCall(activity, eventId)

    fun withCampaignCreateCallback(l: CampaignListeners.OnCampaignCreateListener) { listeners["create"] = l }

    fun withCampaignDestroyCallback(l: CampaignListeners.OnCampaignDestroyListener) { listeners["destroy"] = l }

    fun withEventCallback(l: EventApi.Callback) { listeners["eventCallback"] = l }

    fun withEventListener(l: CampaignListeners.OnEventListener) { listeners["event"] = l }

    fun withLoginListener(l: CampaignListeners.OnLoginListener) { listeners["login"] = l }

    fun withPointListener(l: CampaignListeners.OnPointListener) { listeners["point"] = l }

    fun withRedirectListener(l: CampaignListeners.OnRedirectListener) { listeners["redirect"] = l }

    fun withRegListener(l: CampaignListeners.OnRegListener) { listeners["reg"] = l }

    fun withShareListener(l: CampaignListeners.OnShareListener) { listeners["share"] = l }

    object UserActions {
        fun logout(activity: Activity) = Call { putUser("", emptyMap()) }

        fun register(activity: Activity, userId: String, nickName: String, avatar: String, tags: Array<String>,
                     inviteCode: String) = Call { putUser(userId, userFields(nickName, avatar, tags, inviteCode)) }

        fun login(activity: Activity, userId: String, nickName: String, avatar: String, tags: Array<String>,
                  inviteCode: String) = Call { putUser(userId, userFields(nickName, avatar, tags, inviteCode)) }

        fun codeSearch(activity: Activity, code: String) = Call { settings["searchedCode"] = code }
    }

    /** The campaign page's settings; loadUrl opens a page and tells the create listener. */
    object CampaignPage {
        fun setLang(lang: String) { settings["lang"] = lang }

        fun setLaunchCampaignDelay(milliseconds: Int) { settings["launchDelay"] = milliseconds }

        fun setInitTitle(title: String) { settings["initTitle"] = title }

        fun setTitleSize(size: Int) { settings["titleSize"] = size }

        fun setLoadingPic(picture: ByteArray) { settings["loadingPic"] = picture }

        fun setNightMode(nightMode: Boolean) { settings["nightMode"] = nightMode }

        fun setFullScreenMode(fullscreen: Boolean) { settings["fullscreen"] = fullscreen }

        fun setScreenOrientationAll() { settings["orientationAll"] = true }

        fun openLoading() { settings["loading"] = true }

        fun closeLoading() { settings["loading"] = false }

        fun loadDelayRedirectUrl(activity: Activity) { settings["delayRedirect"] = true }

        fun loadUrl(activity: Activity, url: String) = Call {
            settings["campaignUrl"] = url
            val properties = CampaignCallbackProperties(url, settings["lang"] as String? ?: "",
                settings["initTitle"] as String? ?: "")
            (listeners["create"] as CampaignListeners.OnCampaignCreateListener?)?.onCreated(activity, properties)
        }
    }
}
