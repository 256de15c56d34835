package br.com.quarenex.app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import br.com.quarenex.app.AppHost
import br.com.quarenex.auth.Auth
import br.com.quarenex.router.Router
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File

/** Real bitmaps (NATIVE graphics): the picked image is decoded, cropped and encoded on its way to the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class UtilityJobsTest {
    private val host = AppHost()

    @Before
    fun main() {
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch()
    }

    @After
    fun close() = host.close()

    /**
     * Returns the settled top activity, so tests can check later whether that screen is finishing.
     */
    private fun open(route: String): Activity = Router.route(host.top, route).let { host.settle()!! }
    /**
     * Reads requests until none comes within the wait and keeps those whose path, query included,
     * equals the given one; requests read here can't be read again, so tests call it after the
     * action.
     */
    private fun posts(path: String): List<RecordedRequest> = generateSequence { host.server.takeRequest(2) }.filter { it.path == path }.toList()
    /**
     * Depth-first: the view itself if it matches, else the first match among its children in
     * order; null if none does.
     */
    private fun View.find(match: (View) -> Boolean): View? =
        if (match(this)) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(match) } }
    private fun dialog() = host.dialog()!!.window!!.decorView
    /**
     * Only a shown TextView with exactly this text matches, so hidden copies are passed over.
     */
    private fun text(t: String) = dialog().find { it is TextView && it.isShown && it.text.toString() == t }
    /**
     * Labels often sit inside a clickable row or button, so the walk goes up from the text to the
     * first clickable view; it throws if the text is missing or nothing above it is clickable.
     */
    private fun click(t: String) = generateSequence(text(t)) { it.parent as? View }.first { it.isClickable }.performClick().let { host.settle() }
    private fun edit() = dialog().find { it is EditText } as EditText
    /**
     * A solid image whose size alone is checked after cropping.
     */
    private fun picture(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
    /**
     * Fetches the stored avatar from the profile's URL with a plain client and decodes it to read
     * its size.
     */
    private fun avatar() = OkHttpClient().newCall(Request.Builder().url(Auth.profile!!.avatarUrl!!).build()).execute().body!!.bytes()
        .let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    @Test
    fun anImagePickedFromTheGalleryIsCroppedAndStored() {
        val utility = open("uploadImage?url=/users.avatar")
        assertNotNull(text("Câmera"))
        click("Galeria")
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // 0 is PackageManager.PERMISSION_GRANTED; the permission is also granted on the shadow so
        // the app's own check passes.
        utility.onRequestPermissionsResult(UtilityActivity.MY_PERMISSIONS_FILES_REQUEST, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(0))
        host.settle()
        // The gallery is reached through a chooser, whose wrapped intent must ask for images.
        assertEquals("image/*", host.external.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        val picked = File(host.app.filesDir, "picked.png").apply { outputStream().use { picture(600, 400).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(utility).callOnActivityResult(UtilityActivity.GET_FROM_GALLERY, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        host.settle()
        assertTrue(utility.isFinishing)
        assertEquals(1, posts("/users.avatar").size)
        // The 600×400 picture comes back as a 400×400 square, the size of its shorter side.
        avatar().let { assertEquals(400 to 400, it.width to it.height) }
    }

    @Test
    fun aGalleryFileThatIsNoImageClosesTheScreenWithoutUpload() {
        val utility = open("uploadImage?url=/users.avatar")
        // Not an image: decoding fails, and the screen must close without posting anything.
        val picked = File(host.app.filesDir, "notes.txt").apply { writeText("no image") }
        shadowOf(utility).callOnActivityResult(UtilityActivity.GET_FROM_GALLERY, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        host.settle()
        assertTrue(utility.isFinishing)
        assertEquals(0, posts("/users.avatar").size)
    }

    @Test
    fun aPhotoFromTheCameraIsAskedForWithPermissionCroppedAndStored() {
        val utility = open("uploadImage?url=/users.avatar")
        click("Câmera")
        // -1 is PackageManager.PERMISSION_DENIED; a denial shows the camera permission text before
        // the second, granted request.
        utility.onRequestPermissionsResult(UtilityActivity.MY_PERMISSIONS_CAMERA_REQUEST, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        host.settle()
        assertNotNull(text(host.app.getString(br.com.quarenex.app.R.string.camera_permission)))
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        utility.onRequestPermissionsResult(UtilityActivity.MY_PERMISSIONS_CAMERA_REQUEST, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        host.settle()
        // The app gives the camera a content URI to write to, instead of reading a result intent.
        val output = host.external.last().getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", output.scheme)
        // the camera app writes its picture
        host.app.contentResolver.openOutputStream(output)!!.use { picture(2000, 3000).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The data is null, as the photo is already at the output URI.
        shadowOf(utility).callOnActivityResult(UtilityActivity.GET_FROM_CAMERA, Activity.RESULT_OK, null)
        host.settle()
        assertEquals(1, posts("/users.avatar").size)
        // The 2000×3000 photo comes back as 1024×1024: a square, scaled down past its shorter
        // side.
        avatar().let { assertEquals(1024 to 1024, it.width to it.height) }
    }

    @Test
    fun aSharedImageReachesAShareIntentWithAContentUri() {
        open("shareImage?imageUrl=${host.server.url()}images/fortune.png")
        val share = host.external.last()
        assertEquals(Intent.ACTION_SEND to "image/png", share.action to share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        host.app.contentResolver.openInputStream(uri)!!.use { assertEquals(48, BitmapFactory.decodeStream(it).width) }
    }

    @Test
    fun aPromptsTextIsStoredAndAnErrorOffersRetry() {
        open("prompt?title=Seu nome&text=Como quer ser chamada?&prefill=Ana Souza&url=/profile.name")
        assertNotNull(text("Como quer ser chamada?"))
        assertEquals("Ana Souza", edit().text.toString())
        edit().setText("Bia")
        click("OK")
        // The typed text is sent as {"value": ...} and the local profile is updated too.
        assertEquals("""{"value":"Bia"}""", posts("/profile.name").single().body.readUtf8())
        assertEquals("Bia", Auth.profile!!.name)
        assertTrue(host.top !is UtilityActivity)
        open("prompt?title=Id&url=/profile.id")
        click("OK")
        assertNotNull(text("Esse dado não pode ser alterado"))
        click(host.app.getString(br.com.quarenex.app.R.string.retry))
        // Retry sends the same request again, so the path is hit twice.
        assertEquals(2, posts("/profile.id").size)
    }

    @Test
    fun anAlertShowsItsTextsAndCloses() {
        val utility = open("alert?title=Parabéns&text=Você completou o dia&confirmButton=Valeu")
        assertNotNull(text("Parabéns"))
        assertNotNull(text("Você completou o dia"))
        click("Valeu")
        assertTrue(utility.isFinishing)
    }

    @Test
    fun aConfirmsChoiceIsStoredAndWithoutUrlItOnlyCloses() {
        open("confirm?title=Plano completo&text=Quer assinar o plano completo?&url=/profile.subscriber")
        click("Sim")
        // The confirm answer is posted as a boolean and mirrored in Auth.subscriber.
        assertEquals("""{"value":true}""", posts("/profile.subscriber").single().body.readUtf8())
        assertEquals(true, Auth.subscriber)
        val utility = open("confirm?title=Tudo certo?&text=Sem pressa&confirmButton=Tudo&cancelButton=Nada")
        click("Nada")
        assertTrue(utility.isFinishing)
        // After the cancel with no url, no request to "/" follows.
        assertTrue(posts("/").isEmpty())
    }

    @Test
    fun aMessageIsSharedAndAnEmptyOneShowsTheError() {
        open("shareMessage?title=Convite&text=Vem comigo")
        assertEquals("Vem comigo", host.external.last().getStringExtra(Intent.EXTRA_TEXT))
        // Without text there is nothing to share; the error dialog shows and its OK closes the
        // screen.
        val utility = open("shareMessage?title=Convite")
        click("OK")
        assertTrue(utility.isFinishing)
    }

    @Test
    fun thePromptsKeyboardFollowsItsTypeAndItsButtonsTakeTheirLabels() {
        for ((type, input) in listOf("email" to InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "number" to InputType.TYPE_CLASS_NUMBER,
                "decimal" to (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL), "" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES))) {
            open("prompt?title=T&type=$type&confirmButton=Salvar&cancelButton=Voltar")
            assertEquals(type, input, edit().inputType)
            // The custom cancel label must close the screen, leaving the next round to open a new
            // one.
            click("Voltar")
            assertFalse(host.top is UtilityActivity)
        }
    }
}
