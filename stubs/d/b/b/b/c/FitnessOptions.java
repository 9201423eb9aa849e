// Stand-in for Google Fit's options, which can't be had here: the data types asked for, each with
// its access.
package d.b.b.b.c;

import com.google.android.gms.fitness.data.DataType;

import java.util.HashMap;
import java.util.Map;

public final class FitnessOptions {

    public final Map<DataType, Integer> dataTypes = new HashMap<>();

    public static Builder d() {
        return new Builder();
    }

    public static final class Builder {

        private final FitnessOptions options = new FitnessOptions();

        public Builder a(DataType dataType, int access) {
            options.dataTypes.put(dataType, access);
            return this;
        }

        public FitnessOptions b() {
            return options;
        }
    }
}
