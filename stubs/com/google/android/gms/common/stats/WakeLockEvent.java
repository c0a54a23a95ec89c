package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for Google Play services' wake lock event, which is not used here: a plain value that
 * is written to a Parcel and read back through zzh. The fields are named by their ids in zzh.
 */
public class WakeLockEvent implements Parcelable {
    public static final Parcelable.Creator CREATOR = new zzh();

    public final int a;
    private final long longField2;
    private final int intField11;
    private final String stringField4;
    private final int intField5;
    private final List<String> listField6;
    private final String stringField12;
    private final long longField8;
    private final int intField14;
    private final String stringField10;
    private final String stringField13;
    private final float floatField15;
    private final long longField16;

    public WakeLockEvent(int intField1, long longField2, int intField11, String stringField4, int intField5,
                         List<String> listField6, String stringField12, long longField8, int intField14,
                         String stringField10, String stringField13, float floatField15, long longField16) {
        this.a = intField1;
        this.longField2 = longField2;
        this.intField11 = intField11;
        this.stringField4 = stringField4;
        this.intField5 = intField5;
        this.listField6 = listField6;
        this.stringField12 = stringField12;
        this.longField8 = longField8;
        this.intField14 = intField14;
        this.stringField10 = stringField10;
        this.stringField13 = stringField13;
        this.floatField15 = floatField15;
        this.longField16 = longField16;
    }

    public long a() { return longField2; }

    public int b() { return intField11; }

    public String c() { return stringField4; }

    public String d() { return stringField10; }

    public int e() { return intField5; }

    public List<String> f() { return listField6; }

    public String g() { return stringField12; }

    public long h() { return longField8; }

    public int j() { return intField14; }

    public String k() { return stringField13; }

    public float m() { return floatField15; }

    public long n() { return longField16; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        zzh.a(this, parcel, flags);
    }
}
