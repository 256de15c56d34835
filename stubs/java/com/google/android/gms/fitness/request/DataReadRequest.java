// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Only the members the app calls are here.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final List<DataType> aggregatedTypes;
    private final List<DataType> readTypes;
    private final long bucketDuration;
    private final long startTime;
    private final long endTime;
    private final int limit;

    private DataReadRequest(Builder builder) {
        aggregatedTypes = builder.aggregatedTypes;
        readTypes = builder.readTypes;
        bucketDuration = builder.bucketDuration;
        startTime = builder.startTime;
        endTime = builder.endTime;
        limit = builder.limit;
    }

    /** The output types of the aggregate() calls. */
    public List<DataType> getAggregatedTypes() {
        return aggregatedTypes;
    }

    public List<DataType> getReadTypes() {
        return readTypes;
    }

    /** Bucket length in milliseconds, 0 without bucketByTime. */
    public long getBucketDuration() {
        return bucketDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** At most this many points per raw data set; 0 is no limit. */
    public int getLimit() {
        return limit;
    }

    public static class Builder {
        private final List<DataType> aggregatedTypes = new ArrayList<>();
        private final List<DataType> readTypes = new ArrayList<>();
        private long bucketDuration;
        private long startTime;
        private long endTime;
        private int limit;

        /**
         * This stub ignores the data source and keeps only the output type, so a read returns the
         * recorded steps whatever source is named, unlike Fit, which aggregates from the given
         * source.
         */
        public Builder aggregate(DataSource dataSource, DataType outputDataType) {
            aggregatedTypes.add(outputDataType);
            return this;
        }

        public Builder read(DataType dataType) {
            readTypes.add(dataType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            bucketDuration = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            startTime = timeUnit.toMillis(start);
            endTime = timeUnit.toMillis(end);
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public DataReadRequest build() {
            if (startTime <= 0 || endTime < startTime) throw new IllegalStateException("Invalid time range");
            if (aggregatedTypes.isEmpty() && readTypes.isEmpty()) throw new IllegalStateException("Nothing to read");
            return new DataReadRequest(this);
        }
    }
}
