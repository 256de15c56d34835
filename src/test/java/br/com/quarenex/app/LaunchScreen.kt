package br.com.quarenex.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test (Surefire doesn't match its name): the body of the 'start' command. Starts the
 * stand-in server, launches the app with the optional deep link, prints the screen, saves a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchScreen {
    @Test
    fun show() {
        val host = AppHost()
        println("== stand-in server: ${host.server.url()}")
        host.launch(System.getProperty("start.link")?.takeIf { it.isNotBlank() })
        print(host.describe())
        val png = File(System.getProperty("screenshot.path", "target/screen.png"))
        host.screenshot(png)
        println("== screenshot: ${png.absolutePath}")
        host.close()
    }
}
