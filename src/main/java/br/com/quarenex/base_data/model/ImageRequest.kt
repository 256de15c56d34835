/*
 * Wraps a single multipart image part as a request model.
 */
package br.com.quarenex.base_data.model

import okhttp3.MultipartBody

class ImageRequest(
    val image: MultipartBody.Part,
)
