// Stand-in for a Google Fit data type, which can't be had here.
package com.google.android.gms.fitness.data;

public final class DataType {

    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType();
}
