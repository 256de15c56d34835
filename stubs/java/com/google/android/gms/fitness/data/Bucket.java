// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Only the members the app calls are here.
package com.google.android.gms.fitness.data;

import java.util.List;

public class Bucket {
    private final List<DataSet> dataSets;

    public Bucket(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
