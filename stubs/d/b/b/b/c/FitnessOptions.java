// Stand-in for Google Fit's options, which can't be had here: the data types asked for.
package d.b.b.b.c;

import com.google.android.gms.fitness.data.DataType;

import java.util.HashSet;
import java.util.Set;

public final class FitnessOptions {

    public final Set<DataType> dataTypes = new HashSet<>();

    public static Builder d() {
        return new Builder();
    }

    public static final class Builder {

        private final FitnessOptions options = new FitnessOptions();

        public Builder a(DataType dataType, int access) {
            options.dataTypes.add(dataType);
            return this;
        }

        public FitnessOptions b() {
            return options;
        }
    }
}
