// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Only the members the app calls are here.
package com.google.android.gms.fitness.data;

import java.util.List;

public class DataSet {
    private final DataType dataType;
    private final List<DataPoint> dataPoints;

    public DataSet(DataType dataType, List<DataPoint> dataPoints) {
        this.dataType = dataType;
        this.dataPoints = dataPoints;
    }

    public DataType getDataType() {
        return dataType;
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
