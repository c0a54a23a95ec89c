package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' safe parcel reader: reads the layout that zzb writes. Each
 * value read leaves the parcel at the end of its field, whatever the value took.
 */
public class zza implements ReadErrors {

    /**
     * Reads a field header.
     */
    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    /**
     * The field id of a header.
     */
    public static int a(int header) {
        return header & 0xFFFF;
    }

    /**
     * Reads the size that follows a header and returns the position where the field ends.
     */
    private static int fieldEnd(Parcel parcel, int header) {
        if ((header & zzb.SIZE_FOLLOWS) != zzb.SIZE_FOLLOWS) {
            throw new zza("Unknown field header 0x" + Integer.toHexString(header), parcel);
        }
        int size = parcel.readInt();
        int end = parcel.dataPosition() + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new zza("Field size " + size + " is out of bounds", parcel);
        }
        return end;
    }

    /**
     * Reads an object header and returns the position where the object ends.
     */
    public static int b(Parcel parcel) {
        int header = a(parcel);
        if (a(header) != zzb.OBJECT_ID) {
            throw new zza("Expected object header, got 0x" + Integer.toHexString(header), parcel);
        }
        return fieldEnd(parcel, header);
    }

    /**
     * Skips a field.
     */
    public static void b(Parcel parcel, int header) {
        parcel.setDataPosition(fieldEnd(parcel, header));
    }

    public static int d(Parcel parcel, int header) {
        int end = fieldEnd(parcel, header);
        int value = parcel.readInt();
        parcel.setDataPosition(end);
        return value;
    }

    public static long e(Parcel parcel, int header) {
        int end = fieldEnd(parcel, header);
        long value = parcel.readLong();
        parcel.setDataPosition(end);
        return value;
    }

    public static float g(Parcel parcel, int header) {
        int end = fieldEnd(parcel, header);
        float value = parcel.readFloat();
        parcel.setDataPosition(end);
        return value;
    }

    /**
     * An empty field reads as null.
     */
    public static String i(Parcel parcel, int header) {
        int end = fieldEnd(parcel, header);
        String value = parcel.dataPosition() == end ? null : parcel.readString();
        parcel.setDataPosition(end);
        return value;
    }

    public static ArrayList<String> l(Parcel parcel, int header) {
        int end = fieldEnd(parcel, header);
        ArrayList<String> value = parcel.dataPosition() == end ? null : parcel.createStringArrayList();
        parcel.setDataPosition(end);
        return value;
    }
}
