/*
 * Packs many unrelated roles into one class: the integer kind, fixed at construction, decides what
 * the untyped primary and secondary slots hold, and each method casts those slots back to the
 * types its role expects. Calling a method on a handler built for another role fails with a
 * ClassCastException or NullPointerException. Roles include querying dependent work ids, loading
 * an extractor constructor once, reacting to local session descriptions by sending call signaling
 * messages, and encoding channel replies. Others check audio offload support, handle share calls,
 * publish operation states, manage a Wi-Fi lock, fail pending results, collect emoji spans, read
 * program association tables and filter manifests. The companion object decodes platform-channel
 * JSON and decides HTTP cacheability.
 */
package app.platform.bridge

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaCodec
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.F_2
import androidx.lifecycle.H_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import apierrors.StatusException
import audio.OffloadSupport
import callbacks.CallbackError
import callbacks.CompletionCallback
import app.dispatch.CallSession
import app.dispatch.OutgoingCall
import calls.LocalDescriptionObserver
import calls.ReInviteAction
import calls.ReceiveVideoAction
import collect.ImmutableLists
import collect.ItemCollection
import com.google.android.gms.common.api.Status
import com.voximplant.sdk.internal.proto.l0_2
import com.voximplant.sdk.internal.proto.n0_2
import com.voximplant.sdk.internal.proto.w_2
import com.voximplant.webrtc.SessionDescription
import common.BrightnessParser
import common.OperationState
import dart.Messenger
import dart.ReplySink
import datasource.SourceInputStream
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import emoji.EmojiMetadata
import emoji.EmojiProcessCallback
import emoji.EmojiSpan
import emoji.EmojiSpannable
import emojicompat.SpanFactory
import enums.EnumOrdinals
import executor.MainThreadExecutor
import executor.TaskExecutors
import extractor.BitScanner
import extractor.ContainerExtractor
import extractor.ExtensionLoader
import extractor.ExtractorSink
import futures.SettableResult
import handlers.DelegatingHandler
import http.CacheDirectives
import http.HttpRequest
import http.HttpResponse
import ime.ImeCompat
import ime.ImeTarget
import logging.CallLog
import manifest.StreamManifest
import media.MimeTypeUtil
import media.PlaybackAttributes
import media.TrackFormat
import messaging.CallHandler
import messaging.CallResult
import messaging.ChannelCall
import messaging.ChannelConnection
import messaging.JsonCodec
import messaging.PayloadCodec
import messaging.ReplyCallback
import messaging.StandardCodec
import offload.OffloadSupportBuilder
import operation.FailureState
import operation.SuccessState
import operation.WorkOperation
import org.json.JSONArray
import org.json.JSONObject
import parsing.ManifestParser
import platform.ChannelResult
import platform.DeviceOrientation
import platform.SystemChromeStyle
import platform.SystemUiOverlay
import room.SqlQuery
import runtime.CallStartTask
import runtime.DatabaseQueries
import runtime.MainThreadDispatcher
import runtime.ResultErrorTask
import runtime.ResultTask
import runtime.TrackIdSource
import sdp.SdpLog
import sdpcallbacks.SdpCallback
import share.ShareHelper
import share.ShareResultManager
import tasks.TaskSource
import ts.SectionBuffer
import ts.SectionConsumer
import ts.TransportStreamReader
import tsreader.PmtSectionReader
import util.ByteScanner
import util.Logger
import util.MediaUtil
import util.TimestampAligner
import viewmodel.DefaultExtras
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

/**
 * Handler shared by several unrelated features; [kind] selects the behaviour
 * and what [primary] and [secondary] hold.
 */
class MultiPurposeHandler : CompletionCallback, LocalDescriptionObserver, EmojiProcessCallback, WorkOperation,
    CallHandler, SectionConsumer, ReplyCallback, ManifestParser {
    /**
     * Never changes after construction; it selects the branch taken in onSetSuccess, onSetFailure
     * and toString, and it tells which types primary and secondary hold.
     */
    @JvmField
    val kind: Int
    /**
     * Main role object. For example, it is the database for kind 0, a parameter list for kind 13,
     * the share helper for kind 14 and a BitScanner for kind 23.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Second role object. For some roles it is a lazily filled cache, such as the Boolean in
     * getOffloadSupport, the Wi-Fi lock in updateWifiLock and the snapshot in getImmutableMap.
     */
    @JvmField
    var secondary: Any? = null
    @JvmField
    var delegate: Any? = null

    /**
     * Note the order: first goes into secondary and second into primary. This is the reverse of
     * the overload that also takes a flag, so callers must match the order the role's methods
     * expect.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        secondary = first
        primary = second
    }

    /**
     * The flag is not stored; it only selects this overload, which keeps first in primary and
     * second in secondary.
     */
    constructor(kind: Int, first: Any?, second: Any?, flag: Boolean) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * Both slots start null; the flag is not stored.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 13 builds a description: the owner's simple class name heads the toString output, and
     * addParam appends entries to the list held in primary.
     */
    constructor(owner: Any?) {
        this.kind = 13
        this.secondary = owner
        this.primary = ArrayList<String>()
    }

    /**
     * Kind 11. The filter argument is not kept.
     */
    constructor(name: String?, listener: OperationState?, filter: SpanFactory?) {
        kind = 11
        secondary = name
        primary = listener
    }

    /**
     * Kind 14 serves onMethodCall; the helper performs the share, and the manager tracks the
     * pending channel callback.
     */
    constructor(share: ShareHelper?, manager: ShareResultManager) {
        this.kind = 14
        this.primary = share
        this.secondary = manager
    }

    /**
     * Kind 0 serves getDependentWorkIds. The database is kept as the implementation type because
     * that method casts primary back to it.
     */
    constructor(db: WorkDatabase_Impl) {
        kind = 0
        primary = db
        secondary = DependencyInsertAdapter(db, 0)
    }

    /**
     * Kinds without their own branch get a lock and an insertion-ordered map; kinds 10, 12 and 18
     * each prepare the slots their methods read.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> {
                primary = androidx.lifecycle.w_2()
                secondary = SettableResult()
                // This must come after both assignments, because updateState casts primary and
                // secondary and would throw if they were still null.
                updateState(WorkOperation.IN_PROGRESS)
            }
            12 -> {
                // Keys are held weakly, so a pending result that nothing else references can drop
                // out of the map before dispatchResults runs. Both maps are wrapped as
                // synchronized maps, so dispatchResults locks on them while copying.
                primary = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                secondary = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
            }
            18 -> {
                // Secondary stays null, so the first getImmutableMap call snapshots whatever has
                // been put into this map by then.
                primary = HashMap<Any?, Any?>()
            }
            else -> {
                primary = ReentrantLock()
                secondary = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 22. On API 33 and later the view is prepared before it is stored. The given handler
     * gets this instance as its delegate, so it can forward to this handler.
     */
    constructor(view: View, inputMgr: InputMethodManager?, delegatingHandler: DelegatingHandler) {
        kind = 22
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ImeCompat.prepareView(view)
        }
        secondary = view
        primary = inputMgr
        delegatingHandler.delegate = this
    }

    /**
     * Kind 16 keeps only the factory and the default extras; the store argument is not kept.
     */
    constructor(store: android.support.v4.media.session.b_2, factory: H_2?, defaultCreationExtras: DefaultExtras) {
        this.kind = 16
        primary = factory
        secondary = defaultCreationExtras
    }

    /**
     * Kind 25 registers a kind-7 DelegatingHandler wrapping this on the "flutter/processtext"
     * channel, using the standard codec. The channel object itself is not kept; only the package
     * manager is stored.
     */
    constructor(
        eventManager: Messenger,
        packageManager: PackageManager?
    ) {
        this.kind = 25
        val listener = DelegatingHandler(7, this@MultiPurposeHandler)
        primary = packageManager
        ChannelConnection(eventManager, "flutter/processtext", StandardCodec.INSTANCE, null).setHandler(listener)
    }

    /**
     * For kind 21 the handler keeps the application context rather than the context passed in.
     * Every other kind keeps the given context, which getOffloadSupport and updateWifiLock later
     * read as a Context; a null argument leaves primary null.
     */
    constructor(appContext: Context?, kind: Int) {
        this.kind = kind
        when (kind) {
            21 -> primary = appContext?.applicationContext
            else -> primary = appContext
        }
    }

    /**
     * Kind 19 keeps the crypto info plus one Pattern(0, 0) that can be reused rather than
     * allocated again.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo?) {
        kind = 19
        primary = cryptoInfo
        secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    /**
     * Kind 24 uses the JSON codec on the "flutter/platform" channel and keeps the channel in
     * primary; incoming calls reach this handler through a kind-6 DelegatingHandler.
     */
    constructor(eventManager: Messenger) {
        this.kind = 24
        val listener = DelegatingHandler(6, this@MultiPurposeHandler)
        val channel = ChannelConnection(eventManager, "flutter/platform", JsonCodec.INSTANCE, null)
        primary = channel
        channel.setHandler(listener)
    }

    /**
     * Kind 1 keeps the target in secondary; primary stays null.
     */
    constructor(loader: ImeTarget?) {
        kind = 1
        secondary = loader
    }

    /**
     * Kind 17 holds a list built by ImmutableLists.copyOf from the collection, plus the int array.
     */
    constructor(store: ItemCollection, idFactory: IntArray?) {
        kind = 17
        primary = ImmutableLists.copyOf(store)
        secondary = idFactory
    }

    /**
     * The four-byte scratch scanner is reused by consume for every program entry, so consume
     * allocates nothing per entry.
     */
    constructor(renderer: TransportStreamReader?) {
        this.kind = 23
        this.secondary = renderer
        this.primary = BitScanner(4, ByteArray(4))
    }

    /**
     * The AtomicBoolean starts false and turns true once the extension class is found missing;
     * createExtractor also uses it as its lock.
     */
    constructor(loader: ExtensionLoader?) {
        kind = 2
        primary = loader
        secondary = AtomicBoolean(false)
    }

    /**
     * After this, any method that casts a slot to a non-null type throws.
     */
    fun clear() {
        primary = null
        secondary = null
    }

    /**
     * Returns the work_spec_id of every dependency row whose prerequisite_id equals str. A null
     * str binds SQL NULL, and since NULL never equals anything under "=", the result is then an
     * empty list.
     */
    fun getDependentWorkIds(str: String?): ArrayList<String?> {
        val db: WorkDatabase = primary as WorkDatabase_Impl
        val _sql = "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?"
        val _statement = SqlQuery.acquire(1, _sql)
        if (str == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, str)
        }
        db.b()
        val _step_cursor = DatabaseQueries.query(db, _statement, false)
        try {
            // The cursor's row count sizes the list up front.
            val _result = ArrayList<String?>(_step_cursor.count)
            while (_step_cursor.moveToNext()) {
                val _tmp: String?
                if (_step_cursor.isNull(0)) {
                    _tmp = null
                } else {
                    _tmp = _step_cursor.getString(0)
                }
                _result.add(_tmp)
            }
            return _result
        } finally {
            _step_cursor.close()
            _statement.release()
        }
    }

    /**
     * Creates an extractor from the extension's constructor with args passed through. The
     * constructor is looked up again on every call until a ClassNotFoundException sets the flag;
     * after that the lookup is skipped and the method returns null. Any other lookup failure is
     * wrapped in a RuntimeException.
     */
    fun createExtractor(vararg args: Any?): ContainerExtractor? {
        var constructor: Constructor<*>? = null
        val lock = secondary as AtomicBoolean
        synchronized(lock) {
            if (!(secondary as AtomicBoolean).get()) {
                try {
                    constructor = (primary as ExtensionLoader).loadConstructor()
                } catch (e: ClassNotFoundException) {
                    // The extension is not available; remember that and stop trying.
                    (secondary as AtomicBoolean).set(true)
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
        }
        // This is reached with null when the extension is missing, on this call or an earlier one.
        if (constructor == null) return null
        try {
            // A failing constructor, or a result that is not a ContainerExtractor, surfaces as an
            // IllegalStateException.
            return constructor!!.newInstance(*args) as ContainerExtractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Completes the channel result by posting a ResultTask to the dispatcher's handler, so the
     * completion runs on that handler's thread rather than the caller's.
     */
    override fun onSuccess() {
        val handler = (secondary as MainThreadDispatcher).handler
        val result = primary as ChannelResult
        handler.post(ResultTask(result, 29))
    }

    /**
     * Posts the error in the same way as onSuccess, so both outcomes reach the result on the same
     * handler thread.
     */
    override fun onError(error: CallbackError) {
        val handler = (secondary as MainThreadDispatcher).handler
        val result = primary as ChannelResult
        handler.post(ResultErrorTask(result, error, 2))
    }

    /**
     * Kind 6 stores the new description on the call and sets it on the peer connection, wrapping
     * this in an SdpCallback. Kind 5 answers a re-invite with an AcceptReInvite message. Every
     * other kind treats secondary as an outgoing call start and sends its opening invite.
     */
    override fun onSetSuccess() {
        when (kind) {
            6 -> {
                val remoteDescription = (primary as com.voximplant.sdk.internal.proto.B_2).b()
                val builder = StringBuilder()
                val action = secondary as ReceiveVideoAction
                val call = action.call
                CallLog.logCallMessage(call, builder, "CallActionReceiveVideo: accept: local description:")
                SdpLog.log(action.remoteDescription.description)
                // The call records the SDP text before the description is handed to the peer
                // connection.
                call.setLocalSdp(remoteDescription.description)
                call.peerConnection.setLocalDescription(remoteDescription, SdpCallback(5, this))
            }
            5 -> {
                val stringBuilder = StringBuilder()
                val reInvite = (secondary as SdpCallback).target as com.voximplant.sdk.internal.utils.b_2
                CallLog.logCallMessage(
                    (reInvite.p as ReInviteAction).call,
                    stringBuilder,
                    "CallActionHandleReInvite: local description is set = "
                )
                val localDescription = primary as SessionDescription
                SdpLog.log(localDescription.description)
                val map = CallSession.filterHeaders(
                    (reInvite.p as ReInviteAction).call.getHeaders(),
                    false
                )
                val call = (reInvite.p as ReInviteAction).call
                val callSignalingController = call.signaling
                val callId = call.callId
                // The parameters are positional: call id, an empty map, the local SDP, then the
                // filtered headers; keep this order.
                val reInviteMessage: n0_2 = com.voximplant.sdk.internal.proto.j_2()

                reInviteMessage.a = "AcceptReInvite"
                reInviteMessage.params.add(callId)
                reInviteMessage.params.add(LinkedHashMap<Any, Any>())
                reInviteMessage.params.add(localDescription.description)
                reInviteMessage.params.add(map)
                callSignalingController.send(reInviteMessage)
                (reInvite.p as ReInviteAction).complete()
            }
            else -> {
                // The value -1 is sent as the first parameter of both the conference and the
                // direct call message.
                val calleeId: Int = -1
                val stateController = (secondary as CallStartTask).target as OutgoingCall
                com.voximplant.sdk.internal.q_2.a(stateController.logPrefix() + "CallOut: start: local description is set = ")
                val localDescription = primary as SessionDescription
                SdpLog.log(localDescription.description)
                stateController.setLocalSdp(localDescription.description)
                val sdpMap = stateController.getHeaders()
                val sendAV = CallSession.filterHeaders(sdpMap, false)
                // Both branches build the same ten parameters in the same order; only the message
                // class and the method name ("callConference" or "createCall") differ.
                if (stateController.isConference) {
                    val callSender = stateController.signaling
                    val callId = stateController.callId
                    val destination = stateController.destination
                    val videoFlags = stateController.videoFlags
                    // This is true when the call sends video, receives video, or both.
                    val sendAVInvite = videoFlags.sendVideo || videoFlags.receiveVideo
                    val customDataMap = l0_2.a(stateController.settings.customData as Map<*, *>)
                    val invite: n0_2 = w_2()
                    invite.a = "callConference"
                    invite.params.add(calleeId)
                    invite.params.add(destination)
                    invite.params.add(sendAVInvite)
                    invite.params.add(callId)
                    invite.params.add(HashMap<Any?, Any?>())
                    invite.params.add(HashMap<Any?, Any?>())
                    invite.params.add(customDataMap)
                    invite.params.add("")
                    invite.params.add(localDescription.description)
                    invite.params.add(sendAV)
                    callSender.send(invite)
                } else {
                    val callSender = stateController.signaling
                    val callId = stateController.callId
                    val destination = stateController.destination
                    val videoFlags = stateController.videoFlags
                    val sendAVInvite = videoFlags.sendVideo || videoFlags.receiveVideo
                    val customDataMap = l0_2.a(stateController.settings.customData as Map<*, *>)
                    val createCall: n0_2 = com.voximplant.sdk.internal.proto.y()
                    createCall.a = "createCall"
                    createCall.params.add(calleeId)
                    createCall.params.add(destination)
                    createCall.params.add(sendAVInvite)
                    createCall.params.add(callId)
                    createCall.params.add(
                        HashMap<Any?, Any?>()
                    )
                    createCall.params.add(
                        HashMap<Any?, Any?>()
                    )
                    createCall.params.add(customDataMap)
                    createCall.params.add("")
                    createCall.params.add(localDescription.description)
                    createCall.params.add(sendAV)
                    callSender.send(createCall)
                }
                // The flag is set only after the invite has been handed to signaling.
                stateController.localDescriptionSet = true
            }
        }
    }

    /**
     * Each kind logs the failure message and then ends its own flow. Kind 6 finishes the
     * receive-video action with code 4. Kind 5 completes the re-invite without sending any
     * acceptance. Every other kind fails the outgoing call.
     */
    override fun onSetFailure(message: String?) {
        when (kind) {
            6 -> {
                val action = secondary as ReceiveVideoAction
                com.voximplant.sdk.internal.q_2.b(
                    action.call.logPrefix() + "CallActionReceiveVideo: accept: set local description failed: " + message
                )
                action.finish(4)
            }
            5 -> {
                val action = secondary as SdpCallback
                val reInvite = action.target as com.voximplant.sdk.internal.utils.b_2
                com.voximplant.sdk.internal.q_2.b(
                    (reInvite.p as ReInviteAction).call.logPrefix() +
                        "CallActionHandleReInvite: set local description failed: " + message
                )
                (reInvite.p as ReInviteAction).complete()
            }
            else -> {
                val action = secondary as CallStartTask
                com.voximplant.sdk.internal.q_2.b(
                    (action.target as OutgoingCall).logPrefix() + "CallOut: start: set local description failed"
                )
                (action.target as OutgoingCall).fail()
            }
        }
    }

    /**
     * Encodes the message with the payload codec of the channel behind secondary and hands the
     * encoded result to the reply sink in primary.
     */
    override fun reply(message: Any?) {
        (primary as ReplySink).reply(
            (((secondary as MessageHandler).channel as MessageChannel).codec as PayloadCodec).encode(message)
        )
    }

    /**
     * Appends "name=value" using string templates, so a null value or name prints as "null". For
     * example, addParam(5, "id") adds "id=5".
     */
    fun addParam(value: Any?, name: String?) {
        (primary as ArrayList<String>).add("$name=$value")
    }

    /**
     * The first call copies primary into an unmodifiable map and caches it in secondary, so later
     * changes to primary are not reflected. Synchronization makes concurrent first callers share
     * one snapshot.
     */
    @Synchronized
    fun getImmutableMap(): Map<*, *> {
        if (secondary == null) {
            @Suppress("UNCHECKED_CAST")
            secondary = Collections.unmodifiableMap(HashMap(primary as HashMap<Any?, Any?>))
        }
        return secondary as Map<*, *>
    }

    fun create(modelClass: Class<*>?, key: String): F_2 {
        throw NullPointerException()
    }

    /**
     * Reports UNSUPPORTED below API 29, when the sample rate is -1, or when the encoding, channel
     * mask or audio format is rejected. Whether variable-rate offload is supported is asked once
     * and cached in secondary, and a null context caches false.
     */
    fun getOffloadSupport(format: TrackFormat, attributes: PlaybackAttributes): OffloadSupport {
        val sampleRate = format.sampleRate
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 29 && sampleRate != -1) {
            val context = primary as Context?
            val cached = secondary as Boolean?
            val variableRateSupported: Boolean
            if (cached != null) {
                variableRateSupported = cached
            } else {
                // Ask the platform once and cache the answer.
                if (context != null) {
                    val parameters = OperationState.getAudioManager(context).getParameters("offloadVariableRateSupported")
                    // Only the exact reply "offloadVariableRateSupported=1" counts;
                    // "offloadVariableRateSupported=0" or a null reply caches false.
                    secondary = parameters != null && parameters == "offloadVariableRateSupported=1"
                } else {
                    secondary = false
                }
                variableRateSupported = secondary as Boolean
            }
            // A format without a MIME type throws here.
            val mimeType = format.sampleMimeType!!
            val encoding = MimeTypeUtil.getEncoding(mimeType, format.codecs)
            // An encoding of 0, or an API level below the one MediaUtil requires for that
            // encoding, ends in UNSUPPORTED.
            if (encoding != 0 && sdkInt >= MediaUtil.getApiLevelForEncoding(encoding)) {
                val channelMask = MediaUtil.getChannelMask(format.channelCount)
                if (channelMask == 0) {
                    return OffloadSupport.UNSUPPORTED
                }
                val audioFormat: AudioFormat
                // AudioFormat.Builder throws IllegalArgumentException for combinations it rejects;
                // that is reported as UNSUPPORTED rather than propagated.
                try {
                    audioFormat = AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelMask)
                        .setEncoding(encoding)
                        .build()
                } catch (e: IllegalArgumentException) {
                    return OffloadSupport.UNSUPPORTED
                }
                if (sdkInt >= 31) {
                    val playbackOffloadSupport =
                        AudioManager.getPlaybackOffloadSupport(audioFormat, attributes.toPlatform())
                    // A result of 0 from getPlaybackOffloadSupport means offload is not supported.
                    if (playbackOffloadSupport == 0) {
                        return OffloadSupport.UNSUPPORTED
                    }
                    val builder = OffloadSupportBuilder()
                    // Gapless support needs both API 33 or later and a result of 2. For example,
                    // API 33 with 2 gives true, while API 32 with 2 gives false.
                    val gaplessSupported = sdkInt > 32 && playbackOffloadSupport == 2
                    builder.formatSupported = true
                    builder.gaplessSupported = gaplessSupported
                    builder.speedChangeSupported = variableRateSupported
                    return builder.build()
                }
                // Before API 31 only the yes-or-no check exists, so the builder's gapless flag
                // keeps its default.
                if (!AudioManager.isOffloadedPlaybackSupported(audioFormat, attributes.toPlatform())) {
                    return OffloadSupport.UNSUPPORTED
                }
                val builder = OffloadSupportBuilder()
                builder.formatSupported = true
                builder.speedChangeSupported = variableRateSupported
                return builder.build()
            }
            return OffloadSupport.UNSUPPORTED
        }
        return OffloadSupport.UNSUPPORTED
    }

    /**
     * Non-map arguments throw before any state changes. The result is stored in the manager so it
     * can be completed later, which is why the share paths return without completing it. Unknown
     * methods get notImplemented, and any throw becomes a "Share failed" error.
     */
    override fun onMethodCall(call: ChannelCall, result: CallResult?) {
        val share = primary as ShareHelper
        val manager = secondary as ShareResultManager
        if (call.arguments !is Map<*, *>) {
            throw IllegalArgumentException("Map arguments expected")
        }
        val isCalledBack = manager.isCalledBack
        if (isCalledBack.compareAndSet(true, false)) {
            SharePlusPendingIntent.a = ""
            isCalledBack.set(false)
            manager.callback = result as ChannelResult?
        } else {
            // When the flag is not set, a callback still stored from an earlier call receives the
            // "unavailable" marker before it is replaced.
            manager.callback?.success("dev.fluttercommunity.plus/share/unavailable")
            SharePlusPendingIntent.a = ""
            isCalledBack.set(false)
            manager.callback = result as ChannelResult?
        }
        try {
            when (call.method) {
                "share" -> {
                    // The cast requires a text argument and throws if it is missing; subject may
                    // be null.
                    share.share(call.argument("text") as String, call.argument("subject") as String?)
                    return
                }
                "shareUri" -> {
                    // A URI share passes the URI as the text and no subject.
                    share.share(call.argument("uri") as String, null)
                    return
                }
                "shareFiles" -> {
                    @Suppress("UNCHECKED_CAST")
                    share.shareFiles(
                        call.argument("paths")!! as List<String>,
                        call.argument("mimeTypes") as List<String>?,
                        call.argument("text") as String?,
                        call.argument("subject") as String?
                    )
                    return
                }
            }
            (result as ChannelResult).notImplemented()
        } catch (e: Throwable) {
            // On failure the flag is set back to true and the stored callback dropped, so the next
            // call takes the first branch and does not complete this result a second time.
            manager.isCalledBack.set(true)
            manager.callback = null
            (result as ChannelResult).error("Share failed", e.message, e)
        }
    }

    /**
     * Kind 13 yields the owner's simple class name with the parameters in braces, such as
     * "Owner{id=5, mode=x}". An empty list gives "Owner{}", and other kinds use the default
     * Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            13 -> {
                val sb = StringBuilder(100)
                sb.append(secondary!!.javaClass.simpleName)
                sb.append('{')
                val params = primary as MutableList<*>
                val size = params.size
                for (i in 0 until size) {
                    sb.append(params[i] as String?)
                    // A separator goes between entries only, never after the last one.
                    if (i < size - 1) {
                        sb.append(", ")
                    }
                }
                sb.append('}')
                return sb.toString()
            }
        }
        return super.toString()
    }

    /**
     * Writes the new state into the holder under its lock and notes whether the previous value was
     * the holder's marker; only then is the holder's post task scheduled. A SuccessState then
     * completes the result, a FailureState fails it with its throwable, and any other state, such
     * as IN_PROGRESS, only updates the holder.
     */
    fun updateState(player: OperationState) {
        val liveData = primary as androidx.lifecycle.w_2
        var postNeeded = false
        synchronized(liveData.a) {
            postNeeded = liveData.d === androidx.lifecycle.w_2.i
            liveData.d = player
        }

        // Post the stored state to the main thread.
        if (postNeeded) {
            val executors = TaskExecutors.getInstance()
            val postTask = liveData.h
            val mainExecutor = executors.delegate
            // The handler is checked, locked and checked again, so threads racing here create only
            // one main-thread handler.
            if (mainExecutor.mainHandler == null) {
                synchronized(mainExecutor.lock) {
                    if (mainExecutor.mainHandler == null) {
                        mainExecutor.mainHandler = MainThreadExecutor.createAsyncHandler(Looper.getMainLooper())
                    }
                }
            }
            mainExecutor.mainHandler.post(postTask)
        }

        if (player is SuccessState) {
            (secondary as SettableResult).set(player)
            return
        }
        if (player is FailureState) {
            (secondary as SettableResult).setException(player.throwable)
        }
    }

    /**
     * Creates the lock on the first enabled call and acquires it only when both enabled and
     * stayAwake are true; every other combination releases it. A missing WAKE_LOCK permission or
     * WifiManager returns without a lock, so a later call tries again. A disabled call before any
     * lock exists does nothing.
     */
    fun updateWifiLock(enabled: Boolean, stayAwake: Boolean) {
        val context = primary as Context?
        if (enabled && (secondary as WifiManager.WifiLock?) == null) {
            // A value other than 0, PackageManager.PERMISSION_GRANTED, means the permission is
            // missing.
            if (context!!.checkSelfPermission("android.permission.WAKE_LOCK") != 0) {
                Logger.warn("WifiLockManager", "WAKE_LOCK permission not granted, can't acquire wake lock for playback")
                return
            }
            val wifiManager = context.applicationContext.getSystemService("wifi") as WifiManager?
            if (wifiManager == null) {
                Logger.warn("WifiLockManager", "WifiManager is null, therefore not creating the WifiLock.")
                return
            }
            val lock = wifiManager.createWifiLock(3, "ExoPlayer:WifiLockManager")
            secondary = lock
            // Since the lock is not reference counted, a single release undoes any number of
            // earlier acquire calls.
            lock.setReferenceCounted(false)
        }
        val lock = (secondary as WifiManager.WifiLock?) ?: return
        if (enabled && stayAwake) {
            lock.acquire()
            return
        }
        lock.release()
    }

    /**
     * Copies both synchronized maps while holding each map's own lock, then fails entries outside
     * the locks, so completion callbacks never run while a map is locked. When resultsOk is true
     * every entry fails with the status; otherwise only entries whose Boolean value is true fail.
     */
    fun dispatchResults(resultsOk: Boolean, status: Status) {
        @Suppress("UNCHECKED_CAST")
        val callbacks = synchronized(primary as Map<Any?, Any?>) { HashMap(primary as Map<Any?, Any?>) }
        @Suppress("UNCHECKED_CAST")
        val isTimeoutCallbacks = synchronized(secondary as Map<Any?, Any?>) { HashMap(secondary as Map<Any?, Any?>) }
        for (entry in callbacks.entries) {
            if (resultsOk || entry.value as Boolean) {
                // A pending result not yet completed fails with the status.
                (entry.key as SettableResult).setException(StatusException(status))
            }
        }
        for (entry in isTimeoutCallbacks.entries) {
            if (!resultsOk && !(entry.value as Boolean)) {
                continue
            }
            (entry.key as TaskSource).setException(StatusException(status))
        }
    }

    /**
     * A match with flag bit 4 set gets no span but still returns true. The first span wraps the
     * text, reusing a Spannable or copying into a SpannableString, and later spans go onto that
     * same wrapper.
     */
    override fun handleEmoji(
        text: CharSequence,
        start: Int,
        end: Int,
        mode: EmojiMetadata
    ): Boolean {
        if ((mode.flags and 4) > 0) return true
        if (primary == null) {
            primary = EmojiSpannable(if (text is Spannable) text else SpannableString(text))
        }
        val span = EmojiSpan(mode)
        (primary as EmojiSpannable).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    /**
     * Returns null when handleEmoji never added a span.
     */
    override fun getResult(): Any? {
        return primary as EmojiSpannable?
    }

    /**
     * Reads a program association section, which must have table id 0 and the section syntax bit
     * set. After the two bytes read, skipping six more passes the rest of the eight-byte header.
     * Each remaining entry holds a 16-bit program number, 3 reserved bits and a 13-bit PID. For
     * example, bytes 00 01 E1 00 give program 1 with PID 256.
     */
    override fun consume(buffer: ByteScanner) {
        val payloadReader = secondary as TransportStreamReader
        val sectionData = payloadReader.tsPayloadReaders
        val df_pat = primary as BitScanner

        if (buffer.readUnsignedByte() == 0 && (buffer.readUnsignedByte() and 0x80) != 0) {
            buffer.skipBytes(6)
            // Each program entry of the table is four bytes long.
            val e = buffer.bytesLeft() / 4
            for (i in 0 until e) {
                buffer.readBytes(df_pat.data, 0, 4)
                df_pat.setPosition(0)
                val patProgramNumber = df_pat.readBits(16)
                df_pat.skipBits(3)
                // Program number 0 does not point to a program map table, so its PID is skipped.
                if (patProgramNumber == 0) {
                    df_pat.skipBits(13)
                } else {
                    val pmtPid = df_pat.readBits(13)
                    // A PID that is already registered is ignored, so remainingPmts counts each
                    // program map table once.
                    if (sectionData[pmtPid] == null) {
                        sectionData.put(pmtPid, SectionBuffer(PmtSectionReader(payloadReader, pmtPid)))
                        payloadReader.remainingPmts++
                    }
                }
            }
            // In every mode except 2, the reader for PID 0 is removed once a table has been read.
            if (payloadReader.mode != 2) {
                sectionData.remove(0)
            }
        }
    }

    /**
     * Needs no setup; the timestamp aligner, sink and id source are not used.
     */
    override fun init(timestampAligner: TimestampAligner, output: ExtractorSink, idSource: TrackIdSource) {}

    /**
     * Parses with the wrapped parser in primary, then narrows the manifest with copyWith when
     * secondary holds a non-empty key list. A null or empty list returns the full manifest.
     */
    @Throws(IOException::class)
    override fun parse(uri: Uri, input: SourceInputStream): Any? {
        val manifest = (primary as ManifestParser).parse(uri, input) as StreamManifest
        @Suppress("UNCHECKED_CAST")
        val streamKeys = secondary as List<Any?>?
        return if (streamKeys != null && !streamKeys.isEmpty()) manifest.copyWith(streamKeys) as StreamManifest else manifest
    }

    companion object {
        /** Combines the requested orientations; the first one decides ambiguous sets. */
        @JvmStatic
        fun decodeOrientations(handler: MultiPurposeHandler?, array: JSONArray): Int {
            // Ordinals 0 to 3 set bits 1, 4, 2 and 8. For example, ordinals 0 and 2 give requested
            // 3; first is then 1, no inner branch matches, and the method returns 1. If ordinal 2
            // comes first, it returns 0 instead. An empty array returns -1, and an unknown name
            // throws NoSuchFieldException.
            var index = 0
            var requested = 0
            var first = 0
            outer@ while (index < array.length()) {
                val value = array.getString(index)
                for (orientation in DeviceOrientation.values()) {
                    if (orientation.encodedName == value) {
                        when (orientation.ordinal) {
                            0 -> requested = requested or 1
                            1 -> requested = requested or 4
                            2 -> requested = requested or 2
                            3 -> requested = requested or 8
                        }
                        // Since requested was 0 before the first match, first ends up holding only
                        // the bit of the first listed orientation.
                        if (first == 0) {
                            first = requested
                        }
                        index++
                        continue@outer
                    }
                }
                throw NoSuchFieldException("No such DeviceOrientation: $value")
            }
            if (requested == 0) {
                return -1
            }
            when (requested) {
                2 -> return 0
                3, 6, 7, 9, 12, 13, 14 -> when (first) {
                    2 -> return 0
                    4 -> return 9
                    8 -> return 8
                }
                4 -> return 9
                5 -> return 12
                8 -> return 8
                10 -> return 11
                11 -> return 2
                15 -> return 13
            }
            return 1
        }

        @JvmStatic
        fun decodeSystemUiOverlays(handler: MultiPurposeHandler?, array: JSONArray): ArrayList<SystemUiOverlay> {
            // Ordinal 0 adds TOP_OVERLAYS and ordinal 1 adds BOTTOM_OVERLAYS; repeated names are
            // added again. An empty array gives an empty list, and an unknown name throws
            // NoSuchFieldException.
            val list = ArrayList<SystemUiOverlay>()
            var index = 0
            outer@ while (index < array.length()) {
                val value = array.getString(index)
                for (overlay in SystemUiOverlay.values()) {
                    if (overlay.encodedName == value) {
                        when (overlay.ordinal) {
                            0 -> list.add(SystemUiOverlay.TOP_OVERLAYS)
                            1 -> list.add(SystemUiOverlay.BOTTOM_OVERLAYS)
                        }
                        index++
                        continue@outer
                    }
                }
                throw NoSuchFieldException("No such SystemUiOverlay: $value")
            }
            return list
        }

        @JvmStatic
        fun decodeSystemUiMode(handler: MultiPurposeHandler?, value: String?): Int {
            // Compares value against four fixed names and returns 1, 2 or 3 for ordinals 0, 1 and
            // 2, and 4 for any other ordinal. A null or unmatched value throws
            // NoSuchFieldException.
            for (mode in EnumOrdinals.constants(4)) {
                val name = when (mode) {
                    1 -> "SystemUiMode.leanBack"
                    2 -> "SystemUiMode.immersive"
                    3 -> "SystemUiMode.immersiveSticky"
                    4 -> "SystemUiMode.edgeToEdge"
                    else -> throw NullPointerException()
                }
                if (name == value) {
                    return when (EnumOrdinals.ordinalOf(mode)) {
                        0 -> 1
                        1 -> 2
                        2 -> 3
                        else -> 4
                    }
                }
            }
            throw NoSuchFieldException("No such SystemUiMode: $value")
        }

        @JvmStatic
        fun decodeSystemChromeStyle(handler: MultiPurposeHandler?, json: JSONObject): SystemChromeStyle {
            // JSONObject.isNull is also true for a missing key, so an absent key yields null for
            // the colors and the contrast flags, but 0 for the two icon brightness fields. A
            // present key of the wrong type makes the getter throw.
            val statusBarColor = if (!json.isNull("statusBarColor")) json.getInt("statusBarColor") else null
            val statusBarIconBrightness = if (!json.isNull("statusBarIconBrightness"))
                BrightnessParser.parse(json.getString("statusBarIconBrightness")) else 0
            val systemStatusBarContrastEnforced = if (!json.isNull("systemStatusBarContrastEnforced"))
                json.getBoolean("systemStatusBarContrastEnforced") else null
            val systemNavigationBarColor = if (!json.isNull("systemNavigationBarColor"))
                json.getInt("systemNavigationBarColor") else null
            val systemNavigationBarIconBrightness = if (!json.isNull("systemNavigationBarIconBrightness"))
                BrightnessParser.parse(json.getString("systemNavigationBarIconBrightness")) else 0
            val systemNavigationBarDividerColor = if (!json.isNull("systemNavigationBarDividerColor"))
                json.getInt("systemNavigationBarDividerColor") else null
            val systemNavigationBarContrastEnforced = if (!json.isNull("systemNavigationBarContrastEnforced"))
                json.getBoolean("systemNavigationBarContrastEnforced") else null
            return SystemChromeStyle(
                statusBarColor,
                statusBarIconBrightness,
                systemStatusBarContrastEnforced,
                systemNavigationBarColor,
                systemNavigationBarIconBrightness,
                systemNavigationBarDividerColor,
                systemNavigationBarContrastEnforced
            )
        }

        @JvmStatic
        fun isCacheable(response: HttpResponse, request: HttpRequest): Boolean {
            when (response.code) {
                200, 410, 414, 501, 203, 204 -> {}
                308, 404, 405, 300, 301 -> {}
                307, 302 -> {
                    // Redirects are only cached with explicit freshness information.
                    if (response.header("Expires") == null && response.cacheControl().maxAgeSeconds == -1 &&
                        !response.cacheControl().isPublic && !response.cacheControl().isPrivate
                    ) {
                        return false
                    }
                }
                else -> return false
            }
            if (!response.cacheControl().noStore) {
                var directives = request.cacheControl
                if (directives == null) {
                    // The request's directives are parsed from its headers only once, then cached
                    // on the request for later calls.
                    directives = CacheDirectives.parse(request.headers)
                    request.cacheControl = directives
                }
                if (!directives.noStore) {
                    return true
                }
            }
            return false
        }
    }
}
