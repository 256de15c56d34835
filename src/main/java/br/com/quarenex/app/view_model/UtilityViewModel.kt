/*
 * Fetches or prepares images and sends dialog answers, returning each result as LiveData of
 * CdiResource that goes from loading to success or error. A remote image goes through Picasso into
 * a cache PNG and comes back as a FileProvider Uri on one shared stream. A local image is copied,
 * downsampled and re-encoded as JPEG before sendImage uploads it through the repository.
 */
package br.com.quarenex.app.view_model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import br.com.quarenex.app.R
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_data.UtilityRepository

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers

class UtilityViewModel constructor(
    private val context: Context,
    private val repository: UtilityRepository
) : ViewModel() {

    /**
     * One stream shared by every getImageBitmapURI call, so observers of an earlier call also
     * receive the results of later ones.
     */
    private val imgURI = MutableLiveData<CdiResource<Uri>>()

    /** Picasso holds its target weakly: the loading one is kept here until it answers. */
    private var imageTarget: Target? = null

    /**
     * Returns a temp copy of the image, downsampled and rewritten as JPEG at quality 100, and
     * leaves the source file unmodified. A null image gives back the empty temp file, and any
     * failure, such as an undecodable image reaching bitmap!!, yields null.
     */
    private fun compactImageFile(image: File?): File? {
        return try {
            val imageFile: File = createTemporaryImage()

            if (image != null) {
                image.copyTo(imageFile, overwrite = true)
            }

            image?.let {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                options.inSampleSize = 6

                // First pass only reads the image bounds
                var inputStream: FileInputStream = FileInputStream(imageFile)
                BitmapFactory.decodeStream(inputStream, null, options)
                inputStream.close()

                val fixedHeight = 1024
                val fixedWidth = 1024
                // Double the sample size while both halved sides stay at least 1024 px
                var scale = 1
                // Example: a 4000x3000 image gives 2000x1500 at scale 1, so scale becomes 2; then
                // 4000/2/2 = 1000 is below 1024, so the loop stops and the image decodes at about
                // 2000x1500.
                while ((options.outWidth / scale / 2 >= fixedWidth) && (options.outHeight / scale / 2 >= fixedHeight)) {
                    scale *= 2
                }

                val bmOptions = BitmapFactory.Options()
                bmOptions.inSampleSize = scale

                inputStream = FileInputStream(imageFile)
                var bitmap = BitmapFactory.decodeStream(inputStream, null, bmOptions)
                inputStream.close()

                imageFile.createNewFile()

                FileOutputStream(imageFile).use { out -> bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out) }
            }
            imageFile
        } catch (e: Exception) {
            null
        }
    }

    private fun createTemporaryImage(): File {
        try {
            val storageDir: File = context.cacheDir

            if (!storageDir.exists()) {
                storageDir.mkdirs()
            }

            val file = File.createTempFile(
                "cdicapture",
                ".jpg",
                storageDir
            )

            file.setWritable(true, false)

            return file
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Writes to the fixed name images/shared_image.png in the cache, so each call replaces the
     * previous image, and hands success a FileProvider Uri for the authority in
     * R.string.provider_authorities. A null bitmap or an IOException goes to functionError
     * instead.
     */
    private fun saveImage(bitmap: Bitmap?, functionSuccess: (value: Uri) -> Unit, functionError: (value: Exception) -> Unit) {
        if (bitmap == null) {
            functionError(Exception())
            return
        }

        val imagePath = File(context.cacheDir, "images")
        try {
            imagePath.mkdirs()
            val newFile = File(imagePath, "shared_image.png")
            FileOutputStream(newFile).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                stream.flush()
            }

            functionSuccess(
                FileProvider.getUriForFile(
                    context,
                    context.resources.getString(R.string.provider_authorities),
                    newFile
                )
            )
        } catch (e: IOException) {
            functionError(e)
        }
    }

    fun getImageBitmapURI(url: String): LiveData<CdiResource<Uri>> {
        // Set synchronously, so this must be called on the main thread; Picasso also delivers the
        // callbacks below on the main thread.
        imgURI.value = CdiResource.loading()
        Picasso.get().load(url).into(object : Target {
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                imgURI.value = CdiResource.error(e)
            }

            @SuppressLint("SetWorldReadable")
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                saveImage(bitmap, { uri ->
                    imgURI.value = CdiResource.success(uri)
                }, { it ->
                    imgURI.value = CdiResource.error(it)
                })
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

        }.also { imageTarget = it })
        return imgURI
    }

    /**
     * Emits loading, then the repository's resource; the block starts once the LiveData has an
     * active observer, and each call makes a new request.
     */
    fun postConfirmDialog(url: String, value: Boolean): LiveData<CdiResource<BaseResponse>> = liveData(Dispatchers.IO) {
        emit(CdiResource.loading())
        val resultTemp = repository.postConfirmDialog(url, value)
        emit(resultTemp)
    }

    /**
     * Same flow as postConfirmDialog, sending a text answer instead of a boolean.
     */
    fun postPromptDialog(url: String, value: String): LiveData<CdiResource<BaseResponse>> = liveData(Dispatchers.IO) {
        emit(CdiResource.loading())
        val resultTemp = repository.postPromptDialog(url, value)
        emit(resultTemp)
    }

    fun sendImage(queryParameters: HashMap<String, String>, image: File?): LiveData<CdiResource<Boolean>> = liveData(Dispatchers.IO) {
        emit(CdiResource.loading())
        // Only the url key is read, and an absent key passes an empty url. Compression runs here
        // on the IO dispatcher, and a null from compactImageFile goes to the repository as is.
        val resultTemp = repository.sendImage(queryParameters["url"] ?: "", compactImageFile(image))
        emit(resultTemp)
    }
}
