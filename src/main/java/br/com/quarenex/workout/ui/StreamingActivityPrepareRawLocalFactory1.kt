package br.com.quarenex.workout.ui

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource

class StreamingActivityPrepareRawLocalFactory1(
    private val fileDataSource: RawResourceDataSource
) : DataSource.Factory {
    /**
     * Returns the same instance on every call rather than a new source.
     */
    override fun createDataSource(): RawResourceDataSource = fileDataSource
}
