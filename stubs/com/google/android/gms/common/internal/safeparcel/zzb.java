package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.List;

/**
 * Stand-in for Google Play services' safe parcel writer. Every field is written as a header int
 * (0xFFFF in the high half, the field id in the low half), an int size, then the value; an object
 * is a field with the id OBJECT_ID around its fields. zza reads this layout back.
 */
public class zzb {
    static final int OBJECT_ID = 0x4F45;
    static final int SIZE_FOLLOWS = 0xFFFF0000;

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(SIZE_FOLLOWS | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Starts an object; returns the position that a(parcel, start) needs to close it.
     */
    public static int a(Parcel parcel) {
        return begin(parcel, OBJECT_ID);
    }

    public static void a(Parcel parcel, int start) {
        end(parcel, start);
    }

    public static void a(Parcel parcel, int id, int value) {
        int start = begin(parcel, id);
        parcel.writeInt(value);
        end(parcel, start);
    }

    public static void a(Parcel parcel, int id, long value) {
        int start = begin(parcel, id);
        parcel.writeLong(value);
        end(parcel, start);
    }

    public static void a(Parcel parcel, int id, float value) {
        int start = begin(parcel, id);
        parcel.writeFloat(value);
        end(parcel, start);
    }

    /**
     * A null value is left out, or written as an empty field when writeNull is set.
     */
    public static void a(Parcel parcel, int id, String value, boolean writeNull) {
        if (value != null || writeNull) {
            int start = begin(parcel, id);
            if (value != null) {
                parcel.writeString(value);
            }
            end(parcel, start);
        }
    }

    public static void a(Parcel parcel, int id, List<String> value, boolean writeNull) {
        if (value != null || writeNull) {
            int start = begin(parcel, id);
            if (value != null) {
                parcel.writeStringList(value);
            }
            end(parcel, start);
        }
    }
}
