// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Only the members the app calls are here.
package com.google.android.gms.fitness.data;

/** Where aggregated data comes from; here every source of a type reads the recorded samples. */
public class DataSource {
    public static final int TYPE_DERIVED = 1;

    private DataSource() {
    }

    public static class Builder {
        private DataType dataType;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public Builder setStreamName(String streamName) {
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public DataSource build() {
            if (dataType == null) throw new IllegalStateException("Must set data type");
            return new DataSource();
        }
    }
}
