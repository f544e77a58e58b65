package example

import app.platform.bridge.MultiPurposeHandler
import org.junit.Test

/** The README's example: a caller builds a kind-13 handler, adds parameters and prints it. */
class ReadmeExample {
    class Point

    @Test
    fun run() {
        val handler = MultiPurposeHandler(Point())
        handler.addParam(3, "x")
        handler.addParam(4, "y")
        println(handler)
    }
}
