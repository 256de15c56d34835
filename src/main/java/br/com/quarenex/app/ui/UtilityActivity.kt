/*
 * Runs one short action picked from the query parameters it was started with: choosing, cropping
 * and uploading an image, sharing an image or a text, or showing an alert, confirm or prompt
 * dialog. onCreate starts exactly one branch, and the branches end by finishing the activity,
 * either directly, when a dialog is dismissed, or once an observed view-model call succeeds or the
 * user gives up after an error. The image upload runs from camera or gallery to a temporary cache
 * file, then UCrop, then onActivityResult, which calls sendImage; pathPhotoManager carries the
 * file path across these steps. The field waitingForResult is shared by the dialogs and the bottom
 * sheet: after the user makes a choice, dismissing them no longer closes the screen, and the
 * observers decide when it ends.
 */
package br.com.quarenex.app.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer

import br.com.quarenex.app.R
import br.com.quarenex.app.di.AppInjector
import br.com.quarenex.app.view_model.UtilityViewModel
import br.com.quarenex.app.view_model.ViewModelFactoryApp
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.changeStatusBarColor
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.app_components.extensions.safeColor
import br.com.quarenex.app_components.extensions.safeString
import br.com.quarenex.app_components.extensions.showDefault
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.app_components.extensions.SafeMaterialDialog
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.events.Events

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import com.squareup.picasso.Picasso
import com.yalantis.ucrop.UCrop

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.inject.Inject

import timber.log.Timber

class UtilityActivity : BaseActivity() {

  /**
   * Filled by AppInjector.component.inject in onCreate; because it is lateinit, reading it before
   * that call throws.
   */
  @Inject
  lateinit var vmFactory: ViewModelFactoryApp
  private lateinit var utilityViewModel: UtilityViewModel

  /**
   * Null until a confirm button is pressed; postConfirmDialog posts only a non-null value, so a
   * retry from the error dialog re-sends the last choice.
   */
  private var confirmDialogValue: Boolean? = null
  /**
   * Text captured by the prompt's positive button; retries after an error post this same text
   * again.
   */
  private var promptDialogInput: String? = null

  /**
   * Empty when the "url" parameter is absent. Only the share-image calls read it; the confirm and
   * prompt posts read the parameter directly and finish without posting when it is missing or
   * empty.
   */
  private val url by lazy {
    queryParameters["url"] ?: ""
  }

  /**
   * Absolute path of the temporary image. It is set before the camera opens or when a gallery
   * image is copied, read by sendImage, and deleted after a successful upload or when the user
   * gives up.
   */
  private var pathPhotoManager: String? = null

  /**
   * Only ever set to true, so after the first choice any later dismissal leaves closing the screen
   * to the observers or the error dialogs.
   */
  private var waitingForResult = false

  /**
   * Any result other than RESULT_OK, such as a cancelled camera, gallery or crop, closes the
   * screen. Otherwise camera output is cropped in place, a gallery pick is copied to a cache file
   * and then cropped, and a crop result triggers the upload.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
    super.onActivityResult(requestCode, resultCode, returnedIntent)
    try {
      if (resultCode != Activity.RESULT_OK) {
        finish()
        return
      }

      if (requestCode == GET_FROM_CAMERA) {
        // The camera wrote into the file at pathPhotoManager, so the crop reads and writes that
        // same path; a null path means no crop is started.
        pathPhotoManager?.let { crop(this, it, it, IMAGE_SIZE, IMAGE_SIZE) }
      }

      if (requestCode == GET_FROM_GALLERY) {
        val imageReturnedUri = returnedIntent?.data ?: Uri.EMPTY
        try {
          // The !! throws a NullPointerException if the resolver returns no descriptor; that is
          // not an IOException, so it reaches the outer catch.
          val image = contentResolver.openFileDescriptor(imageReturnedUri, "r")!!
            .use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor) }

          // createTemporaryImage wraps an IOException in a RuntimeException, so a failure here
          // also skips the inner catch and reaches the outer toast.
          val saveFile = createTemporaryImage()!!
          pathPhotoManager = saveFile.absolutePath

          // Copying the decoded bitmap into a cache file gives UCrop a plain file path to use as
          // both input and output.
          saveBitmapToFile(this@UtilityActivity, image, saveFile)

          // A failed save has finished the activity: nothing to crop.
          if (!isFinishing) crop(this@UtilityActivity, saveFile.absolutePath, saveFile.absolutePath, IMAGE_SIZE, IMAGE_SIZE)
        } catch (e: IOException) {
          // Read failures close the screen silently, without the toast shown by the outer catch.
          finish()
        }
      }

      // UCrop.start reports its result under UCrop.REQUEST_CROP; GET_FROM_CROPPER is accepted as
      // well.
      if (requestCode == GET_FROM_CROPPER || requestCode == UCrop.REQUEST_CROP) {
        // The crop overwrote the file at pathPhotoManager, so sendImage uploads the cropped image.
        sendImage()
      }
    } catch (e: Exception) {
      // Errors outside the gallery IOException show a toast and close this screen, which has no
      // other way forward.
            Toast.makeText(this@UtilityActivity, R.string.error_default, Toast.LENGTH_SHORT).show()
      finish()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Called before super.onCreate so the screen opens with no transition animation.
    overridePendingTransition(0, 0)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_utility)
    // Every API level except 26 (Build.VERSION_CODES.O) is locked to portrait.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    // Must run before the next line, which reads the injected factory.
    AppInjector.component.inject(this)
    utilityViewModel = vmFactory.create(UtilityViewModel::class.java)
    changeStatusBarColor(R.color.transparent)
    // The first key that matches wins. For example, parameters holding both "uploadImage" and
    // "dialogAlert" open only the image sheet, and a set with none of these keys closes the screen
    // at once.
    when {
      queryParameters.containsKey("uploadImage") -> mountUploadImageBottomSheet()
      queryParameters.containsKey("shareImage") -> startShareImage()
      queryParameters.containsKey("dialogPrompt") -> mountPromptDialog()
      queryParameters.containsKey("dialogAlert") -> mountAlertDialog()
      queryParameters.containsKey("dialogConfirm") -> mountConfirmDialog()
      queryParameters.containsKey("shareMessage") -> shareMessage(
          queryParameters["title"],
          queryParameters["text"]
      )
      else -> finish()
    }
  }

  /**
   * Reads the current permission state again instead of grantResults. A denial opens an
   * explanation dialog whose positive button asks again, and a grant goes straight on to the
   * camera or the gallery.
   */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == MY_PERMISSIONS_CAMERA_REQUEST) {
      if (getCameraHasNotPermission()) {
        showNeedCameraPermissionDialog()
      } else {
        onCameraPermissionGranted()
      }
    }

    if (requestCode == MY_PERMISSIONS_FILES_REQUEST) {
      if (getFilesHasNotPermission()) {
        showNeedFilesPermissionDialog()
      } else {
        onFilesPermissionsGranted()
      }
    }
  }

  /**
   * Either asks the system for CAMERA, with the answer arriving in onRequestPermissionsResult, or,
   * if it is already granted, opens the camera through onCameraPermissionGranted.
   */
  private fun checkCameraPermissions() {
    if (getCameraHasNotPermission()) {
      ActivityCompat.requestPermissions(
          this,
          arrayOf<String>(Manifest.permission.CAMERA),
          MY_PERMISSIONS_CAMERA_REQUEST
      )
    } else {
      onCameraPermissionGranted()
    }
  }

  /**
   * Same flow as checkCameraPermissions, but for READ_EXTERNAL_STORAGE and the gallery.
   */
  private fun checkFilesPermissions() {
    if (getFilesHasNotPermission()) {
      ActivityCompat.requestPermissions(
          this,
          arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
          MY_PERMISSIONS_FILES_REQUEST
      )
    } else {
      onFilesPermissionsGranted()
    }
  }

  @SuppressLint("SetWorldWritable")
  private fun createTemporaryImage(): File? {
    return try {
      val outputDir = cacheDir
      if (!outputDir.exists()) {
        outputDir.mkdirs()
      }
      File.createTempFile("cdicapture", ".jpg", outputDir).apply {
        setWritable(true, false)
      }
    } catch (e: IOException) {
      throw RuntimeException(e)
    }
  }

  /**
   * Opens UCrop with the aspect ratio width:height and caps the result at that size. With
   * IMAGE_SIZE for both, the result is a square of at most 1024×1024, saved at compression quality
   * 50. The result comes back through onActivityResult under UCrop.REQUEST_CROP.
   */
  private fun crop(
    activity: Activity,
    from: String,
    to: String,
    imageWidth: Int,
    imageHeight: Int
  ) {

    val options = UCrop.Options().apply {
      setHideBottomControls(false)
      setCompressionQuality(50)
      setToolbarTitle("")
      setToolbarColor(safeColor(R.color.black))
      setStatusBarColor(safeColor(R.color.black))
      setToolbarCancelDrawable(R.drawable.ic_arrow_back)
      setToolbarWidgetColor(safeColor(R.color.white))
    }

    UCrop.of(
        Uri.fromFile(File(from)),
        Uri.fromFile(File(to))
    )
        .withAspectRatio(imageWidth
            .toFloat(),
            imageHeight
                .toFloat()
        )
        .withMaxResultSize(
            imageWidth,
            imageHeight
        )
        .withOptions(options)
        .start(activity)
  }

  /**
   * Returns false for a null path, and otherwise whatever File.delete returns, which is false when
   * the file is already gone. Callers ignore the result.
   */
  private fun deleteTemporaryImageFile(path: String?): Boolean {
    return if (path == null) false else File(path).delete()
  }

  /**
   * True when CAMERA is not granted, despite the name.
   */
  private fun getCameraHasNotPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.CAMERA
    ) != PackageManager.PERMISSION_GRANTED
  }

  /**
   * True when READ_EXTERNAL_STORAGE is not granted.
   */
  private fun getFilesHasNotPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) != PackageManager.PERMISSION_GRANTED
  }

  /**
   * Without permission this only asks for it. With permission, the camera app writes the full
   * photo into a new cache file, which it reaches through a FileProvider URI under the
   * provider_authorities authority.
   */
  private fun getFromCamera() {
    if (getCameraHasNotPermission()) {
      checkCameraPermissions()
    } else {
      val outputFileUri = createTemporaryImage()
      if (outputFileUri != null) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(
                this, getString(R.string.provider_authorities),
                outputFileUri
            )
        )
        startActivityForResult(intent, GET_FROM_CAMERA)
      }
      // Assigned after startActivityForResult, which returns at once, so the path is set before
      // onActivityResult reads it.
      pathPhotoManager = outputFileUri?.absolutePath
    }
  }

  private fun getFromGallery() {
    if (getFilesHasNotPermission()) {
      checkFilesPermissions()
    } else {
      val takePictureIntent = Intent()
      takePictureIntent.type = "image/*"
      takePictureIntent.action = Intent.ACTION_GET_CONTENT
      startActivityForResult(
          Intent.createChooser(takePictureIntent, getString(R.string.select_an_image)),
          GET_FROM_GALLERY
      )
    }
  }

  /**
   * Uses the "confirmButton" parameter as the button label, or R.string.ok when it is absent.
   * Pressing the button and dismissing the dialog both finish the activity.
   */
  private fun mountAlertDialog() {
    val confirmButtonText: String = if (queryParameters["confirmButton"] != null) {
      queryParameters["confirmButton"]
    } else {
      getString(R.string.ok)
    } ?: ""
    // When SafeMaterialDialog gives null, no dialog is shown.
    SafeMaterialDialog(this)?.showDefault {
      title(text = queryParameters["title"])
      message(text = queryParameters["text"])
      cancelable(true)
      positiveButton(text = confirmButtonText) {
        this@UtilityActivity.finish()
      }
      setOnDismissListener { this@UtilityActivity.finish() }
    }
  }

  /**
   * Labels default to yes and no. Either button records the choice, sets waitingForResult and
   * posts it; a dismissal finishes the activity only when no choice has been made yet.
   */
  private fun mountConfirmDialog() {
    val confirmButtonText: String = if (queryParameters["confirmButton"] != null) {
      queryParameters["confirmButton"]
    } else {
      getString(R.string.yes)
    } ?: ""
    val cancelButtonText: String = if (queryParameters["cancelButton"] != null) {
      queryParameters["cancelButton"]
    } else {
      getString(R.string.no)
    } ?: ""
    SafeMaterialDialog(this)?.showDefault {
      title(text = queryParameters["title"])
      message(text = queryParameters["text"])
      cancelable(true)
      setOnDismissListener {
        if (!waitingForResult) {
          this@UtilityActivity.finish()
        }
      }
      positiveButton(text = confirmButtonText) {
        this@UtilityActivity.confirmDialogValue = true
        this@UtilityActivity.waitingForResult = true
        this@UtilityActivity.postConfirmDialog()
      }
      negativeButton(text = cancelButtonText) {
        this@UtilityActivity.confirmDialogValue = false
        this@UtilityActivity.waitingForResult = true
        this@UtilityActivity.postConfirmDialog()
      }
    }
  }

  @SuppressLint("CheckResult")
  private fun mountPromptDialog() {
    // Maps the "type" parameter to an input type. For example, "decimal" gives a number keyboard
    // that allows a decimal point, and any other or missing value gives text with sentence
    // capitalization.
    val inputTypeAppcompat: Int = when {
      queryParameters["type"] == "email" ->
        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
      queryParameters["type"] == "number" -> InputType.TYPE_CLASS_NUMBER
      queryParameters["type"] == "decimal" ->
        InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
      else -> InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
    }
    // This custom layout holds its own title, text, field and buttons, so the dialog's built-in
    // buttons are not used.
    val promptInputView: View =
      layoutInflater.inflate(R.layout.layout_prompt_dialog, null)
    promptInputView.findViewById<AppCompatTextView>(R.id.textTitlePromptDialog)
        .text = queryParameters["title"]
    promptInputView.findViewById<AppCompatTextView>(R.id.textDescriptionPromptDialog)
        .text = queryParameters["text"]
    promptInputView.findViewById<AppCompatEditText>(R.id.editTextDialog)
        .inputType = inputTypeAppcompat
    promptInputView.findViewById<AppCompatEditText>(R.id.editTextDialog)
        .hint = queryParameters["hint"]
    promptInputView.findViewById<AppCompatEditText>(R.id.editTextDialog)
        .setText(queryParameters["prefill"])
    // Puts the cursor after the prefilled text.
    queryParameters["prefill"]?.let {
      promptInputView.findViewById<AppCompatEditText>(R.id.editTextDialog)
          .setSelection(it.length)
    }

    if (queryParameters["confirmButton"] != null) {
      promptInputView.findViewById<Button>(R.id.buttonPositivePromptDialog)
          .text = queryParameters["confirmButton"]
    }
    if (queryParameters["cancelButton"] != null) {
      promptInputView.findViewById<Button>(R.id.buttonNegativePromptDialog)
          .text = queryParameters["cancelButton"]
    }
    val editText = promptInputView.findViewById<AppCompatEditText>(R.id.editTextDialog)
    // Cancel finishes the activity directly, without waiting for a dismissal.
    promptInputView.findViewById<Button>(R.id.buttonNegativePromptDialog)
        .setOnClickListener {
          finish()
        }
    // Nothing here dismisses the dialog, so it stays visible while the answer is posted, and the
    // observer closes the screen on success.
    promptInputView.findViewById<Button>(R.id.buttonPositivePromptDialog)
        .setOnClickListener {
          promptDialogInput = editText.text.toString()
          waitingForResult = true
          this@UtilityActivity.postPromptDialog()
        }

    SafeMaterialDialog(this)
        ?.apply {
          cancelable(true)
          customView(view = promptInputView)
          setOnDismissListener {
            if (!waitingForResult) {
              this@UtilityActivity.finish()
            }
          }
        }
        ?.show()
  }

  /**
   * Shows a bottom sheet with Camera and Gallery items; each item starts its own flow and keeps
   * the sheet from closing the activity when it is dismissed.
   */
  private fun mountUploadImageBottomSheet() {
    val customView = layoutInflater.inflate(R.layout.layout_bottom_sheet, null)
    val containerMore = customView.findViewById<LinearLayout>(R.id.containerMore)
    val titleTextView = customView.findViewById<TextView>(R.id.bottomSheetTitle)
    titleTextView.text = safeString(R.string.select_an_image)

    // Inflates one row and wires its click; rows appear in the order they are added.
    fun addMoreItem(
      @StringRes text: Int,
      @DrawableRes icon: Int,
      onClick: () -> Unit,
      container: LinearLayout
    ) {
      val item = layoutInflater.inflate(R.layout.item_more, null)
      item.findViewById<AppCompatTextView>(R.id.textItemMore).text = resources.getString(text)
      item.findViewById<ImageView>(R.id.imageItemMore).load(icon)
      item.findViewById<View>(R.id.cardItemMore).setOnClickListener { onClick() }
      container.addView(item)
    }

    addMoreItem(R.string.camera, R.drawable.ic_camera, {
      // Set before starting, so that dismissing the sheet while the permission prompt, camera or
      // cropper is in front does not close the activity.
      waitingForResult = true
      getFromCamera()
    }, containerMore)

    addMoreItem(R.string.gallery, R.drawable.ic_gallery, {
      waitingForResult = true
      getFromGallery()
    }, containerMore)

    SafeMaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
        ?.apply {
          cancelable(true)
          cancelOnTouchOutside(true)
          setOnDismissListener {
            if (!waitingForResult) {
              this@UtilityActivity.finish()
            }
          }
          customView(view = customView)
        }
        ?.show()
  }

  /**
   * On success it sends SUCCESS_DIALOG_CONFIRM, keeps the loading indicator up and closes. On
   * error it offers a retry of the same choice or an exit.
   */
  private fun observePostConfirmDialog(): Observer<CdiResource<BaseResponse>> =
    Observer {
      when (it.status) {

        Status.SUCCESS -> {
          Events.send(SUCCESS_DIALOG_CONFIRM, hashMapOf(), true)
          showLoading(true)
          finish()
        }

        Status.LOADING -> {
          showLoading(true)
        }

        Status.ERROR -> {
          this@UtilityActivity.showConfirmErrorDialog(it.getErrorMessage(this@UtilityActivity))
        }
      }
    }

  /**
   * LOADING shows no indicator here; the prompt dialog itself stays on screen until success or an
   * error.
   */
  private fun observePostPromptDialog(): Observer<CdiResource<BaseResponse>> =
    Observer {
      when (it.status) {

        Status.SUCCESS -> {
          Events.send(SUCCESS_DIALOG_PROMPT, hashMapOf(), true)
          finish()
        }

        Status.LOADING -> {
        }

        Status.ERROR -> {
          this@UtilityActivity.showPromptErrorDialog(it.getErrorMessage(this@UtilityActivity))
        }
      }
    }

  /**
   * On success it hides the loading indicator, deletes the temporary image, sends
   * SUCCESS_UPLOAD_IMAGE and closes. On error the dialog allows the same file to be sent again.
   */
  private fun observeSendImageResult(): Observer<CdiResource<Boolean>> =
    Observer {
      when (it.status) {

        Status.SUCCESS -> {
          showLoading(false)
          this@UtilityActivity.deleteTemporaryImageFile(pathPhotoManager)
          Events.send(SUCCESS_UPLOAD_IMAGE, hashMapOf(), true)
          this@UtilityActivity.finish()
        }

        Status.LOADING -> {
          showLoading(true)
        }

        Status.ERROR -> {
          this@UtilityActivity.showSendImageErrorDialog(it.getErrorMessage(this@UtilityActivity))
        }
      }
    }

  /**
   * Only a success that carries a URI shares it, and LOADING only shows progress. An error and a
   * success with null data both fall through to the share error dialog.
   */
  private fun observeURI(): Observer<CdiResource<Uri>> =
    Observer {
      when (it.status) {

        Status.SUCCESS -> {
          it.data?.let { uri ->
            this@UtilityActivity.shareImageFromURI(uri)
            showLoading(false)
            return@Observer
          }
        }

        Status.LOADING -> {
          showLoading(true)
          return@Observer
        }

        else -> {
        }
      }
      // A success without data is reported like an error
      this@UtilityActivity.showShareErrorDialog(it.getErrorMessage(baseContext))
    }

  private fun onCameraPermissionGranted() {
    this.getFromCamera()
  }

  private fun onFilesPermissionsGranted() {
    this.getFromGallery()
  }

  /**
   * With no "url" the choice is dropped and the screen closes. Each call observes a new LiveData
   * from the view model, so a retry starts a new request.
   */
  private fun postConfirmDialog() {
    if (queryParameters["url"].isNullOrEmpty()) {
      finish()
    } else {
      confirmDialogValue?.let {
        utilityViewModel.postConfirmDialog(queryParameters["url"] as String, it)
            .observe(this, observePostConfirmDialog())
      }
    }
  }

  /**
   * Posts the captured text to the "url" parameter, or closes the screen when that parameter is
   * missing or empty.
   */
  private fun postPromptDialog() {
    if (queryParameters["url"].isNullOrEmpty()) {
      finish()
    } else if (promptDialogInput != null) {
      utilityViewModel.postPromptDialog(
          queryParameters["url"] as String,
          promptDialogInput!!
      )
          .observe(this, observePostPromptDialog())
    } else {
      showPromptErrorDialog(getString(R.string.default_error_message))
    }
  }

  /**
   * A null file shows a toast and writes nothing. Picasso's cached copy of this file is
   * invalidated before the bitmap is written as PNG. On an IOException it logs the error and
   * finishes, which the gallery branch detects through isFinishing.
   */
  private fun saveBitmapToFile(activity: Activity, imageBitmap: Bitmap, file: File?) {
    if (file == null) {
      activity.runOnUiThread {
        Toast.makeText(activity, R.string.error_default, Toast.LENGTH_SHORT).show()
      }
      return
    }
    try {
      Picasso.get().invalidate(file)

      FileOutputStream(file).use { fileOutputStream ->
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream)
        fileOutputStream.flush()
      }
    } catch (e: IOException) {
      Timber.tag("CDI-Error").e(e)
      finish()
    }

  }

  private fun sendImage() {
    // An empty or null path is sent as a null file. All query parameters go to the view model
    // along with it.
    val file: File? = if (pathPhotoManager.isNullOrEmpty()) null else File(pathPhotoManager!!)
    utilityViewModel.sendImage(queryParameters, file)
        .observe(this, observeSendImageResult())
  }

  /**
   * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI. The activity
   * finishes right after handing off the share.
   */
  private fun shareImageFromURI(uri: Uri) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
    shareIntent.type = "image/png"
    startActivity(shareIntent)
    finish()
  }

  /**
   * An empty or null message shows an error dialog that closes the screen. Otherwise it sends
   * plain text with ACTION_SEND and no chooser, then finishes at once.
   */
  private fun shareMessage(title: String?, message: String?) {
    if (message.isNullOrEmpty()) {
      MaterialDialog(this).showDefault {
        title(R.string.error)
        message(R.string.default_error_message)
        cancelable(true)
        positiveButton(R.string.ok) {
          this@UtilityActivity.finish()
        }
        setOnDismissListener {
          this@UtilityActivity.finish()
        }
      }
    } else {
      val shareIntent = Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_TEXT, message)
        putExtra(Intent.EXTRA_TITLE, title)
        type = "text/plain"
      }
      startActivity(shareIntent)
      finish()
    }
  }

  /**
   * The first callback posts the stored choice again; the second closes the screen.
   */
  private fun showConfirmErrorDialog(errorMessage: String) {
    handleErrorMessage(errorMessage, false, {
      this@UtilityActivity.postConfirmDialog()
    }, {
      this@UtilityActivity.finish()
    })
  }

  /**
   * The positive button asks for the permission again, or opens the camera straight away if it was
   * granted in the meantime. Cancelling the dialog or pressing the negative button closes the
   * screen.
   */
  private fun showNeedCameraPermissionDialog() {
    MaterialDialog(this).showDefault {
      title(R.string.camera_permission)
      message(R.string.camera_permission_message)
      positiveButton(click = {
        this@UtilityActivity.checkCameraPermissions()
      })
      onCancel {
        this@UtilityActivity.finish()
      }
      negativeButton(click = {
        this@UtilityActivity.finish()
      })
    }
  }

  private fun showNeedFilesPermissionDialog() {
    MaterialDialog(this).showDefault {
      title(R.string.files_permission)
      message(R.string.files_permission_message)
      positiveButton(click = {
        this@UtilityActivity.checkFilesPermissions()
      })
      onCancel {
        this@UtilityActivity.finish()
      }
      negativeButton(click = {
        this@UtilityActivity.finish()
      })
    }
  }

  /**
   * The first callback posts the stored prompt text again; the second closes the screen.
   */
  private fun showPromptErrorDialog(errorMessage: String) {
    handleErrorMessage(errorMessage, false, {
      this@UtilityActivity.postPromptDialog()
    }, {
      this@UtilityActivity.finish()
    })
  }

  /**
   * Hides the loading indicator first. A retry uploads the same file again, and giving up deletes
   * the temporary image before closing.
   */
  private fun showSendImageErrorDialog(errorMessage: String) {
    showLoading(false)
    handleErrorMessage(errorMessage, false, {
      this@UtilityActivity.sendImage()
    }, {
      this@UtilityActivity.deleteTemporaryImageFile(pathPhotoManager)
      this@UtilityActivity.finish()
    })
  }

  /**
   * A retry asks the view model for the image URI again, and observeURI handles the answer as
   * before.
   */
  private fun showShareErrorDialog(errorMessage: String) {
    handleErrorMessage(errorMessage, false, {
      utilityViewModel.getImageBitmapURI(url).observe(this, observeURI())
    }, {
      this@UtilityActivity.deleteTemporaryImageFile(pathPhotoManager)
      this@UtilityActivity.finish()
    })
  }

  /**
   * url is empty when no "url" parameter was passed; the view model receives it as is.
   */
  private fun startShareImage() {
    utilityViewModel.getImageBitmapURI(url).observe(this, observeURI())
  }

  companion object {
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell results
     * apart; IMAGE_SIZE sets both the crop ratio and the maximum output size.
     */
    const val GET_FROM_CAMERA = 22222
    const val GET_FROM_GALLERY = 22223
    const val GET_FROM_CROPPER = 22224
    const val IMAGE_SIZE = 1024
    const val MY_PERMISSIONS_CAMERA_REQUEST = 231
    const val MY_PERMISSIONS_FILES_REQUEST = 232

    /**
     * Event names sent through Events when the confirm post, the prompt post or the image upload
     * succeeds.
     */
    const val SUCCESS_DIALOG_CONFIRM = "successDialogConfirm"

    const val SUCCESS_DIALOG_PROMPT = "successDialogPrompt"

    const val SUCCESS_UPLOAD_IMAGE = "successUploadImage"

    const val URL_PARAM = "urlParam"

  }
}
