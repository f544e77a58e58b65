/*
 * Runs the image compression opcode of CallTask on bitmaps encoded in memory, then checks the
 * returned bytes by decoding them again. Native graphics mode makes Bitmap encoding and decoding
 * produce real image bytes, so sizes, format signatures and EXIF attributes can be read back.
 */
package app.call

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import compress.CompressRequest
import messaging.ChannelCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompressTaskTest {
    /**
     * A blank 40x20 image at quality 100 in the given format. It is not square, so a swap of width
     * and height shows up in the result.
     */
    private fun image(format: Bitmap.CompressFormat): ByteArray {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(format, 100, out)
        return out.toByteArray()
    }

    /** Runs opcode 5 with the arguments in the caller's order: bytes, width, height, quality, rotate, correctOrientation, format, keepExif, inSampleSize. */
    private fun compress(vararg args: Any): RecordingResult {
        val result = RecordingResult()
        CallTask(5, CompressRequest(ChannelCall("compress", args.toList()), result), RuntimeEnvironment.getApplication()).run()
        return result
    }

    /**
     * Decodes the single success value; the test fails if the result holds an error instead.
     */
    private fun size(result: RecordingResult): Pair<Int, Int> {
        val bytes = result.values.single() as ByteArray
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        return bitmap.width to bitmap.height
    }

    @Test
    fun compressesScaledAndRotated() {
        // 40x20 into a 100x100 box (never upscaled), turned 90 degrees, JPEG to PNG.
        val png = compress(image(Bitmap.CompressFormat.JPEG), 100, 100, 80, 90, false, 1, false, 1)
        assertEquals(20 to 40, size(png))
        // 0x89 is the first byte of the PNG signature, showing that format 1 produced PNG.
        assertEquals(0x89.toByte(), (png.values.single() as ByteArray)[0])

        // Stored sideways (EXIF rotate 90): the 10x20 box applies to the upright image; keepExif keeps the
        // source's attributes, the orientation now normal.
        val file = File.createTempFile("img", ".jpg").apply { writeBytes(image(Bitmap.CompressFormat.JPEG)) }
        ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); setAttribute(ExifInterface.TAG_MAKE, "BarsCam"); saveAttributes() }
        // EXIF orientation 6 is a 90 degree clockwise turn, so the 40x20 source counts as 20x40
        // and fits the 10x20 box exactly at half size.
        val jpeg = compress(file.readBytes(), 10, 20, 80, 0, true, 0, true, 1)
        assertEquals(10 to 20, size(jpeg))
        val exif = ExifInterface((jpeg.values.single() as ByteArray).inputStream())
        assertEquals("BarsCam" to 1, exif.getAttribute(ExifInterface.TAG_MAKE) to exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
    }

    @Test
    fun failuresAnswerErrors() {
        // Format 2 on a PNG source answers unsupported_format. Three bytes that form no image
        // answer unknown.
        assertEquals(listOf("unsupported_format"), compress(image(Bitmap.CompressFormat.PNG), 10, 10, 80, 0, false, 2, false, 1).errors)
        assertEquals(listOf("unknown"), compress(byteArrayOf(1, 2, 3), 10, 10, 80, 0, false, 0, false, 1).errors)
    }
}
