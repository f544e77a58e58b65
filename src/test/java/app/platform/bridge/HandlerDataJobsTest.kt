/*
 * Checks MultiPurposeHandler's data-side roles, each built through a different constructor. They
 * are reading dependent work ids from a WorkManager database, creating an extractor by reflection,
 * consuming a transport-stream PAT section, filtering a parsed manifest and deciding whether an
 * HTTP response may be cached. Each test builds its inputs in memory and calls the handler method
 * directly.
 */
package app.platform.bridge

import android.net.Uri
import androidx.work.impl.WorkDatabase_Impl
import datasource.SourceInputStream
import extractor.ContainerExtractor
import extractor.ExtensionLoader
import http.HttpRequest
import http.HttpResponse
import manifest.StreamManifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import parsing.ManifestParser
import ts.TransportStreamReader
import tsreader.PmtSectionReader
import util.ByteScanner

@RunWith(RobolectricTestRunner::class)
class HandlerDataJobsTest {
    /**
     * The class has one Int constructor, matching the Integer.TYPE parameter given to the loader,
     * and keeps the flags it is built with.
     */
    class FlacExtractor(val flags: Int) : ContainerExtractor

    @Test // M1
    fun dependentWorkIdsComeFromTheDependencyTable() {
        val db = WorkDatabase_Impl(RuntimeEnvironment.getApplication(), null)
        // Rows are (work id, prerequisite id): b and c depend on a, d depends on x, and e has a
        // null prerequisite.
        db.database.execSQL("INSERT INTO dependency VALUES ('b', 'a'), ('c', 'a'), ('d', 'x'), ('e', NULL)")
        val handler = MultiPurposeHandler(db)
        assertEquals(setOf("b", "c"), handler.getDependentWorkIds("a").toSet())
        // NULL never equals NULL in SQL, so a null id finds nothing.
        assertEquals(emptyList<String?>(), handler.getDependentWorkIds(null))
        db.database.close()
        // Once the database is closed, the query throws IllegalStateException instead of returning
        // an empty list.
        assertThrows(IllegalStateException::class.java) { handler.getDependentWorkIds("a") }
    }

    @Test // M2
    fun extractorComesFromTheExtensionClassOrNullOnceMissing() {
        val found = MultiPurposeHandler(ExtensionLoader(FlacExtractor::class.java.name, Integer.TYPE))
        // The flags passed to createExtractor reach the extractor's constructor.
        assertEquals(7, (found.createExtractor(7) as FlacExtractor).flags)
        val missing = MultiPurposeHandler(ExtensionLoader("extractor.NoSuchExtractor"))
        // A class that cannot be found gives null, and asking again still gives null.
        assertNull(missing.createExtractor())
        assertNull(missing.createExtractor())
    }

    @Test // M16
    fun patSectionRegistersOnePmtReaderPerNewPid() {
        val pat = listOf(
            0x00, 0xB0, 0x19, 0x00, 0x01, 0xC1, 0x00, 0x00, // table id 0, section header
            0x00, 0x00, 0xE0, 0x10, // program 0: network PID 0x10
            0x00, 0x01, 0xE1, 0x00, // program 1: PMT on PID 0x100
            0x00, 0x02, 0xE2, 0x00, // program 2: PMT on PID 0x200
            0x00, 0x03, 0xE1, 0x00, // program 3: PMT on PID 0x100 again
        ).map { it.toByte() }.toByteArray()
        // In both modes the handler registers one reader each for PIDs 0x100 and 0x200, although
        // program 3 repeats 0x100. Neither mode registers one for program 0's network PID.
        for (mode in listOf(0, 2)) {
            val ts = TransportStreamReader(mode)
            (ts.tsPayloadReaders[0].consumer as MultiPurposeHandler).consume(ByteScanner(pat))
            val pids = (0 until ts.tsPayloadReaders.size()).map { ts.tsPayloadReaders.keyAt(it) }
            // Mode 2 keeps the PAT reader on PID 0.
            assertEquals(if (mode == 2) listOf(0, 0x100, 0x200) else listOf(0x100, 0x200), pids)
            assertTrue(ts.tsPayloadReaders[0x200].consumer is PmtSectionReader)
            // The remaining count equals the number of distinct PMT PIDs, which is 2.
            assertEquals(2, ts.remainingPmts)
        }
    }

    @Test // M17
    fun manifestIsFilteredToTheStreamKeys() {
        // Each key=value line becomes one entry of the manifest's map.
        val lines = ManifestParser { _, input ->
            StreamManifest(input.bufferedReader().readLines().associate { it.substringBefore('=') to it.substringAfter('=') })
        }
        val uri = Uri.parse("https://media.example/show.mpd")
        fun parse(keys: List<Any>?) = MultiPurposeHandler(20, lines, keys, false)
            .parse(uri, SourceInputStream("audio=a.m4a\nvideo=v.mp4\ntext=t.vtt".byteInputStream())) as StreamManifest
        // A key list keeps only the named streams, and an empty list keeps every stream in file
        // order.
        assertEquals(mapOf("audio" to "a.m4a", "text" to "t.vtt"), parse(listOf("text", "audio")).streams)
        assertEquals(listOf("audio", "video", "text"), parse(emptyList()).streams.keys.toList())
    }

    @Test // M22
    fun cacheabilityFollowsStatusAndCacheControl() {
        fun response(code: Int, vararg headers: Pair<String, String>) =
            HttpResponse(code, headers.groupBy({ it.first }, { it.second }))
        val plain = HttpRequest(emptyMap())
        assertTrue(MultiPurposeHandler.isCacheable(response(200), plain))
        // A request without Cache-Control still gets a parsed cacheControl, with maxAgeSeconds at
        // -1.
        assertEquals(-1, plain.cacheControl!!.maxAgeSeconds)
        assertFalse(MultiPurposeHandler.isCacheable(response(500), plain))
        // Redirects need explicit freshness.
        assertFalse(MultiPurposeHandler.isCacheable(response(302), plain))
        // The header and directive names match without regard to case, and a quoted 60 is accepted
        // as a max-age.
        assertTrue(MultiPurposeHandler.isCacheable(response(302, "cache-control" to "Max-Age=\"60\""), plain))
        assertTrue(MultiPurposeHandler.isCacheable(response(307, "Expires" to "Thu, 01 Jan 2037 00:00:00 GMT"), plain))
        // no-store in either the response or the request makes even a 200 uncacheable.
        assertFalse(MultiPurposeHandler.isCacheable(response(200, "Cache-Control" to "public, no-store"), plain))
        val noStore = HttpRequest(mapOf("Cache-Control" to listOf("no-cache, no-store")))
        assertFalse(MultiPurposeHandler.isCacheable(response(200), noStore))
    }
}
