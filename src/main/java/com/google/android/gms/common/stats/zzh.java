package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Writer and reader for WakeLockEvent. The ids written in the first method must match the cases
 * read in the second; ids 3, 7 and 9 are never used.
 */
public class zzh implements Parcelable.Creator {
    static void a(WakeLockEvent wakeLockEvent, Parcel parcel, int i) {
        // The value kept here is handed back in the last call of this method, so the fields must
        // all be written between the two.
        int start = com.google.android.gms.common.internal.safeparcel.zzb.a(parcel);
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 1, wakeLockEvent.a);
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 2, wakeLockEvent.a());
        // The fourth argument is the same on every object field here; keep it in line when adding
        // fields.
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 4, wakeLockEvent.c(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 5, wakeLockEvent.e());
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 6, wakeLockEvent.f(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 8, wakeLockEvent.h());
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 10, wakeLockEvent.d(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 11, wakeLockEvent.b());
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 12, wakeLockEvent.g(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 13, wakeLockEvent.k(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 14, wakeLockEvent.j());
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 15, wakeLockEvent.m());
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, 16, wakeLockEvent.n());
        com.google.android.gms.common.internal.safeparcel.zzb.a(parcel, start);
    }

    public WakeLockEvent a(Parcel parcel) {
        // The loop below reads only up to this position.
        int end = com.google.android.gms.common.internal.safeparcel.zza.b(parcel);
        // Any id missing from the parcel leaves its default here: 0 for numbers, null for strings
        // and the list.
        int intField1 = 0;
        long longField2 = 0;
        int intField11 = 0;
        String stringField4 = null;
        int intField5 = 0;
        ArrayList<String> listField6 = null;
        String stringField12 = null;
        long longField8 = 0;
        int intField14 = 0;
        String stringField10 = null;
        String stringField13 = null;
        float floatField15 = 0.0f;
        long longField16 = 0;
        // If an id occurs twice, the later value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.zza.a(parcel);
            switch (com.google.android.gms.common.internal.safeparcel.zza.a(header)) {
                case 1:
                    intField1 = com.google.android.gms.common.internal.safeparcel.zza.d(parcel, header);
                    break;
                case 2:
                    longField2 = com.google.android.gms.common.internal.safeparcel.zza.e(parcel, header);
                    break;
                case 4:
                    stringField4 = com.google.android.gms.common.internal.safeparcel.zza.i(parcel, header);
                    break;
                case 5:
                    intField5 = com.google.android.gms.common.internal.safeparcel.zza.d(parcel, header);
                    break;
                case 6:
                    listField6 = com.google.android.gms.common.internal.safeparcel.zza.l(parcel, header);
                    break;
                case 8:
                    longField8 = com.google.android.gms.common.internal.safeparcel.zza.e(parcel, header);
                    break;
                case 10:
                    stringField10 = com.google.android.gms.common.internal.safeparcel.zza.i(parcel, header);
                    break;
                case 11:
                    intField11 = com.google.android.gms.common.internal.safeparcel.zza.d(parcel, header);
                    break;
                case 12:
                    stringField12 = com.google.android.gms.common.internal.safeparcel.zza.i(parcel, header);
                    break;
                case 13:
                    stringField13 = com.google.android.gms.common.internal.safeparcel.zza.i(parcel, header);
                    break;
                case 14:
                    intField14 = com.google.android.gms.common.internal.safeparcel.zza.d(parcel, header);
                    break;
                case 15:
                    floatField15 = com.google.android.gms.common.internal.safeparcel.zza.g(parcel, header);
                    break;
                case 16:
                    longField16 = com.google.android.gms.common.internal.safeparcel.zza.e(parcel, header);
                    break;
                // Ids with no case here go to this branch, so adding a field on the writing side
                // does not break this loop.
                default:
                    com.google.android.gms.common.internal.safeparcel.zza.b(parcel, header);
                    break;
            }
        }
        // Reading must stop exactly at end; ending anywhere else throws below.
        if (parcel.dataPosition() == end) {
            // Arguments follow the constructor order, not id order: id 11 comes third, and ids 12,
            // 14, 10 and 13 follow the list.
            return new WakeLockEvent(intField1, longField2, intField11, stringField4, intField5, listField6,
                    stringField12, longField8, intField14, stringField10, stringField13, floatField15, longField16);
        }
        throw new com.google.android.gms.common.internal.safeparcel.zza.zza("Overread allowed size end=" + end, parcel);
    }

    /**
     * The new array holds only nulls.
     */
    public WakeLockEvent[] a(int i) {
        return new WakeLockEvent[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return a(i);
    }
}
