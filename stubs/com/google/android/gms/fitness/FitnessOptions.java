// Stand-in for Google Fit's options, which can't be had here: the data types asked for.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

import java.util.HashSet;
import java.util.Set;

public final class FitnessOptions {

    public static final int ACCESS_WRITE = 1;

    public final Set<DataType> dataTypes = new HashSet<>();

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final FitnessOptions options = new FitnessOptions();

        public Builder addDataType(DataType dataType, int access) {
            // Access is ignored; Google Fit's options keep read and write access apart.
            options.dataTypes.add(dataType);
            return this;
        }

        public FitnessOptions build() {
            return options;
        }
    }
}
