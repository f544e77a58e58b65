/*
 * Checks MultiPurposeHandler's decoding jobs under Robolectric. It covers the param-list and map
 * variants chosen by the constructor argument, emoji spans laid over text, and the static decoders
 * that turn prefixed enum names such as DeviceOrientation.portraitUp into system chrome values.
 * Each test builds a handler, drives one method, and reads the outcome back through primary,
 * getResult or the returned value. Unknown names are expected to raise NoSuchFieldException rather
 * than be skipped.
 */
package app.platform.bridge

import android.text.SpannableString
import android.text.Spanned
import common.BrightnessParser
import emoji.EmojiMetadata
import emoji.EmojiSpan
import emoji.EmojiSpannable
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import platform.SystemUiOverlay

@RunWith(RobolectricTestRunner::class)
class HandlerDecodeJobsTest {
    /**
     * Only its class name matters: the expected string below begins with Point.
     */
    class Point

    @Test // M8, M9, M26
    fun paramsAndMapSnapshotsUntilCleared() {
        // Built from an object, the handler collects name/value pairs, and a null value is kept
        // and printed as null rather than dropped.
        val params = MultiPurposeHandler(Point())
        params.addParam(3, "x")
        params.addParam(null, "y")
        assertEquals("Point{x=3, y=null}", params.toString())
        // Tag 18 makes primary a HashMap, which the test fills directly so it can watch how
        // snapshots behave.
        val map = MultiPurposeHandler(18)
        @Suppress("UNCHECKED_CAST") val values = map.primary as HashMap<Any?, Any?>
        values["a"] = 1
        // The first getImmutableMap call takes a copy, so the later put of b is missing from it,
        // and later calls return that same instance rather than a fresh copy.
        val snapshot = map.getImmutableMap()
        values["b"] = 2
        assertSame(snapshot, map.getImmutableMap())
        assertEquals(mapOf("a" to 1), snapshot)
        // clear() drops the backing map, so primary becomes null and getImmutableMap fails with
        // NullPointerException even though a snapshot was taken earlier.
        map.clear()
        assertNull(map.primary)
        assertThrows(NullPointerException::class.java) { map.getImmutableMap() }
    }

    @Test // M15
    fun emojiSpansAreSetOverTheText() {
        // Each emoji is a surrogate pair of two chars, so the first one spans 3..5 and the second
        // one spans 6..8.
        val text = "hi \uD83D\uDE00 \uD83D\uDC4D"
        // The result stays null until a span is set, which is why getResult is checked before any
        // handleEmoji call.
        val handler = MultiPurposeHandler(4, false)
        assertNull(handler.getResult())
        assertTrue(handler.handleEmoji(text, 3, 5, EmojiMetadata(0)))
        // Flag bit 4: no span, but processing goes on.
        assertTrue(handler.handleEmoji(text, 6, 8, EmojiMetadata(4)))
        // With a plain String the handler wraps the text in its own spannable, and exactly one
        // exclusive-exclusive span must cover 3..5.
        val result = (handler.getResult() as EmojiSpannable).text
        val spans = result.getSpans(0, result.length, EmojiSpan::class.java)
        assertEquals(text, result.toString())
        assertEquals(listOf(3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE),
            spans.map { listOf(result.getSpanStart(it), result.getSpanEnd(it), result.getSpanFlags(it)) }.single())
        // When the input is already a SpannableString, the handler spans that same object instead
        // of copying it, so the caller's instance carries the span.
        val spannable = SpannableString(text)
        val own = MultiPurposeHandler(4, false)
        own.handleEmoji(spannable, 6, 8, EmojiMetadata(0))
        assertSame(spannable, (own.getResult() as EmojiSpannable).text)
        assertEquals(1, spannable.getSpans(0, spannable.length, EmojiSpan::class.java).size)
    }

    @Test // M18, M19, M20, M21
    fun systemChromeValuesAreDecoded() {
        // The helper prefixes each name with DeviceOrientation. and passes null as the first
        // argument.
        fun orientations(vararg names: String) =
            MultiPurposeHandler.decodeOrientations(null, JSONArray(names.map { "DeviceOrientation.$it" }))
        // An empty array is not an error; it yields -1.
        assertEquals(-1, orientations())
        // The two portrait entries together give the single value 12.
        assertEquals(12, orientations("portraitDown", "portraitUp"))
        // Landscape-left and portrait-up together: the first named decides.
        assertEquals(0, orientations("landscapeLeft", "portraitUp"))
        // An unknown name is rejected with NoSuchFieldException rather than ignored.
        assertThrows(NoSuchFieldException::class.java) { orientations("sideways") }

        // Overlays come back as a list of SystemUiOverlay constants in input order.
        assertEquals(listOf(SystemUiOverlay.BOTTOM_OVERLAYS, SystemUiOverlay.TOP_OVERLAYS),
            MultiPurposeHandler.decodeSystemUiOverlays(null, JSONArray(listOf("SystemUiOverlay.bottom", "SystemUiOverlay.top"))))
        assertThrows(NoSuchFieldException::class.java) {
            MultiPurposeHandler.decodeSystemUiOverlays(null, JSONArray(listOf("SystemUiOverlay.left")))
        }

        // Mode names map to ints, immersiveSticky to 3 and edgeToEdge to 4, and a null name throws
        // just like an unknown one.
        assertEquals(3, MultiPurposeHandler.decodeSystemUiMode(null, "SystemUiMode.immersiveSticky"))
        assertEquals(4, MultiPurposeHandler.decodeSystemUiMode(null, "SystemUiMode.edgeToEdge"))
        assertThrows(NoSuchFieldException::class.java) { MultiPurposeHandler.decodeSystemUiMode(null, null) }

        // Only four keys are given. Absent keys decode as null, except
        // systemNavigationBarIconBrightness, which comes back as 0, and the explicit JSON null
        // stays null.
        val style = MultiPurposeHandler.decodeSystemChromeStyle(null, JSONObject(
            """{"statusBarColor": -16777216, "statusBarIconBrightness": "Brightness.dark",
               "systemNavigationBarDividerColor": null, "systemNavigationBarContrastEnforced": true}"""))
        assertEquals(listOf(-16777216, BrightnessParser.DARK, null, null, 0, null, true), listOf(style.statusBarColor,
            style.statusBarIconBrightness, style.systemStatusBarContrastEnforced, style.systemNavigationBarColor,
            style.systemNavigationBarIconBrightness, style.systemNavigationBarDividerColor, style.systemNavigationBarContrastEnforced))
        // A single unknown Brightness name fails the whole style decode.
        assertThrows(NoSuchFieldException::class.java) {
            MultiPurposeHandler.decodeSystemChromeStyle(null, JSONObject("""{"statusBarIconBrightness": "Brightness.dim"}"""))
        }
    }
}
