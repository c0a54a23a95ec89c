/*
 * Writes a WakeLockEvent into a Parcel as numbered fields and rebuilds one from a Parcel, acting
 * as the Parcelable.Creator for that type. The static zza writes fields 1, 2, 4, 5, 6, 8 and 10 to
 * 16. zzaG reads those numbers back in any order through a switch, and the Creator methods
 * delegate to zzaG and zzcm. The writer and reader are tied together only by this numbering and by
 * each field's paired read and write calls, so a change on one side needs the matching change on
 * the other.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class zzh implements Parcelable.Creator {
    static void zza(WakeLockEvent wakeLockEvent, Parcel parcel, int i) {
        // The value taken here before any field is written is handed to the closing call after the
        // last field, so every field write must stay between those two calls.
        int start = com.google.android.gms.common.internal.safeparcel.zzb.zzav(parcel);
        com.google.android.gms.common.internal.safeparcel.zzb.zzc(parcel, 1, wakeLockEvent.mVersionCode);
        com.google.android.gms.common.internal.safeparcel.zzb.zza(parcel, 2, wakeLockEvent.getTimeMillis());
        // Field numbers 3, 7 and 9 are never written, and zzaG has no case for them either.
        com.google.android.gms.common.internal.safeparcel.zzb.zza(parcel, 4, wakeLockEvent.zzrR(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.zzc(parcel, 5, wakeLockEvent.zzrT());
        com.google.android.gms.common.internal.safeparcel.zzb.zzb(parcel, 6, wakeLockEvent.zzrU(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.zza(parcel, 8, wakeLockEvent.zzrN());
        com.google.android.gms.common.internal.safeparcel.zzb.zza(parcel, 10, wakeLockEvent.zzrS(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.zzc(parcel, 11, wakeLockEvent.getEventType());
        com.google.android.gms.common.internal.safeparcel.zzb.zza(parcel, 12, wakeLockEvent.zzrK(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.zza(parcel, 13, wakeLockEvent.zzrW(), false);
        com.google.android.gms.common.internal.safeparcel.zzb.zzc(parcel, 14, wakeLockEvent.zzrV());
        com.google.android.gms.common.internal.safeparcel.zzb.zza(parcel, 15, wakeLockEvent.zzrX());
        com.google.android.gms.common.internal.safeparcel.zzb.zza(parcel, 16, wakeLockEvent.zzrY());
        com.google.android.gms.common.internal.safeparcel.zzb.zzI(parcel, start);
    }

    /**
     * Fields are read in whatever order they appear, and a number that never appears keeps its
     * default below. A parcel holding only field 1 therefore yields 0, null or 0.0f for every
     * other constructor argument.
     */
    public WakeLockEvent zzaG(Parcel parcel) {
        int end = com.google.android.gms.common.internal.safeparcel.zza.zzau(parcel);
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
        while (parcel.dataPosition() < end) {
            // Each pass reads one header and dispatches on the number derived from it; every
            // branch hands that same header to its read call.
            int header = com.google.android.gms.common.internal.safeparcel.zza.zzat(parcel);
            switch (com.google.android.gms.common.internal.safeparcel.zza.zzca(header)) {
                case 1:
                    intField1 = com.google.android.gms.common.internal.safeparcel.zza.zzg(parcel, header);
                    break;
                case 2:
                    longField2 = com.google.android.gms.common.internal.safeparcel.zza.zzi(parcel, header);
                    break;
                case 4:
                    stringField4 = com.google.android.gms.common.internal.safeparcel.zza.zzp(parcel, header);
                    break;
                case 5:
                    intField5 = com.google.android.gms.common.internal.safeparcel.zza.zzg(parcel, header);
                    break;
                case 6:
                    listField6 = com.google.android.gms.common.internal.safeparcel.zza.zzD(parcel, header);
                    break;
                case 8:
                    longField8 = com.google.android.gms.common.internal.safeparcel.zza.zzi(parcel, header);
                    break;
                case 10:
                    stringField10 = com.google.android.gms.common.internal.safeparcel.zza.zzp(parcel, header);
                    break;
                case 11:
                    intField11 = com.google.android.gms.common.internal.safeparcel.zza.zzg(parcel, header);
                    break;
                case 12:
                    stringField12 = com.google.android.gms.common.internal.safeparcel.zza.zzp(parcel, header);
                    break;
                case 13:
                    stringField13 = com.google.android.gms.common.internal.safeparcel.zza.zzp(parcel, header);
                    break;
                case 14:
                    intField14 = com.google.android.gms.common.internal.safeparcel.zza.zzg(parcel, header);
                    break;
                case 15:
                    floatField15 = com.google.android.gms.common.internal.safeparcel.zza.zzl(parcel, header);
                    break;
                case 16:
                    longField16 = com.google.android.gms.common.internal.safeparcel.zza.zzi(parcel, header);
                    break;
                // Numbers with no case, such as 3, 7 or 9, land here and are not stored.
                default:
                    com.google.android.gms.common.internal.safeparcel.zza.zzb(parcel, header);
                    break;
            }
        }
        // The loop stops once the position is at or past end. Only an exact match returns; a final
        // read that ran past end throws instead.
        if (parcel.dataPosition() == end) {
            // Argument order does not follow the field numbers: field 11 comes third, right after
            // field 2, and field 12 follows field 6.
            return new WakeLockEvent(intField1, longField2, intField11, stringField4, intField5, listField6,
                    stringField12, longField8, intField14, stringField10, stringField13, floatField15, longField16);
        }
        throw new com.google.android.gms.common.internal.safeparcel.zza.zza("Overread allowed size end=" + end, parcel);
    }

    /**
     * Allocates an array of length i with every slot null; newArray delegates here.
     */
    public WakeLockEvent[] zzcm(int i) {
        return new WakeLockEvent[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return zzaG(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return zzcm(i);
    }
}
