/*
 * Glide bitmap transformation that stretches the decoded bitmap to exactly the requested width and
 * height, ignoring its aspect ratio, and wraps the result through Glide's bitmap pool. Equality,
 * hashing and the disk cache key are all constant, so every instance counts as the same
 * transformation for caching.
 */
package com.tortevex.core.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.nio.charset.Charset
import java.security.MessageDigest

class BitmapScaleTransformation : Transformation<Bitmap> {
    override fun transform(
        context: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int
    ): Resource<Bitmap> {
        val source = resource.get()
        // The filter flag turns on bilinear filtering while scaling.
        val result = Bitmap.createScaledBitmap(source, outWidth, outHeight, true)
        return BitmapResource.obtain(result, Glide.get(context).bitmapPool) as Resource<Bitmap>
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean {
        return other is BitmapScaleTransformation
    }

    /**
     * A constant hash stays consistent with equals, which treats all instances as equal.
     */
    override fun hashCode(): Int = 998245806

    companion object {
        private const val ID = "com.fitify.core.utils.BitmapScaleTransformation"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
