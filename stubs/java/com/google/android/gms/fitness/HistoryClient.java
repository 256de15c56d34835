// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Steps come from the device's step sensor: StepRecorder records its samples
// and the history client reads them back. Only the members the app calls are here.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class HistoryClient {
    private final Context context;

    HistoryClient(Context context) {
        this.context = context;
    }

    /**
     * Aggregated reads give one bucket per bucketByTime slice of the range, each with one data set
     * per aggregated type holding the slice's step total (no point when nothing was recorded).
     * Raw reads give one data set per type with the recorded samples, at most setLimit of them.
     * Only steps are recorded; other types come back empty.
     */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime();
        long end = request.getEndTime();
        SortedMap<Long, Integer> samples = StepRecorder.read(context, start, end);

        List<Bucket> buckets = new ArrayList<>();
        if (!request.getAggregatedTypes().isEmpty()) {
            long length = request.getBucketDuration() > 0 ? request.getBucketDuration() : end - start;
            for (long from = start; from < end; from += length) {
                long to = Math.min(from + length, end);
                List<DataSet> dataSets = new ArrayList<>();
                for (DataType type : request.getAggregatedTypes()) {
                    List<DataPoint> points = new ArrayList<>();
                    SortedMap<Long, Integer> slice = samples.subMap(from, to);
                    if (isSteps(type) && !slice.isEmpty()) {
                        int total = 0;
                        for (int steps : slice.values()) total += steps;
                        points.add(new DataPoint(to, total));
                    }
                    dataSets.add(new DataSet(type, points));
                }
                buckets.add(new Bucket(dataSets));
            }
        }

        List<DataSet> dataSets = new ArrayList<>();
        for (DataType type : request.getReadTypes()) {
            List<DataPoint> points = new ArrayList<>();
            if (isSteps(type)) {
                for (Map.Entry<Long, Integer> sample : samples.entrySet()) {
                    if (request.getLimit() > 0 && points.size() >= request.getLimit()) break;
                    points.add(new DataPoint(sample.getKey() + StepRecorder.SLOT, sample.getValue()));
                }
            }
            dataSets.add(new DataSet(type, points));
        }
        return Tasks.forResult(new DataReadResponse(buckets, dataSets));
    }

    private static boolean isSteps(DataType type) {
        return type.getName().equals(DataType.TYPE_STEP_COUNT_DELTA.getName());
    }
}
