/*
 * Round-trips a WakeLockEvent through a Parcel under Robolectric. One test writes a full event and
 * checks every getter. The other writes fields by hand through zzb to see how reading treats an
 * unknown field and fields that are absent.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.zzb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * zzh writes a WakeLockEvent to a Parcel and reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeLockParcelTest {

    private static WakeLockEvent readBack(Parcel parcel) {
        // Writing leaves the position at the end, so reading must start again from 0.
        parcel.setDataPosition(0);
        return WakeLockEvent.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void eventReadsBackEqualFieldByField() {
        // Every value is distinct, so a field written into the wrong slot fails one of the
        // assertions below.
        WakeLockEvent event = new WakeLockEvent(1, 2L, 11, "four", 5, Arrays.asList("six", "six b"), "twelve", 8L, 14, "ten", "thirteen", 15.5f, 16L);
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        WakeLockEvent read = readBack(parcel);

        assertEquals(1, read.mVersionCode);
        assertEquals(2L, read.getTimeMillis());
        assertEquals(11, read.getEventType());
        assertEquals("four", read.zzrR());
        assertEquals("ten", read.zzrS());
        assertEquals(5, read.zzrT());
        assertEquals(Arrays.asList("six", "six b"), read.zzrU());
        assertEquals("twelve", read.zzrK());
        assertEquals(8L, read.zzrN());
        assertEquals(14, read.zzrV());
        assertEquals("thirteen", read.zzrW());
        assertEquals(15.5f, read.zzrX(), 0f);
        assertEquals(16L, read.zzrY());
    }

    @Test
    public void unknownFieldsAreSkippedAndMissingOnesKeepTheirDefaults() {
        Parcel parcel = Parcel.obtain();
        // The value returned by zzb.zzav is passed back to zzb.zzI after the last field is
        // written.
        int start = zzb.zzav(parcel);
        // The test expects field 20 not to be read at all. Field 14 carries 7, and field 4 is
        // written as null.
        zzb.zza(parcel, 20, "from a newer writer", false);
        zzb.zzc(parcel, 14, 7);
        zzb.zza(parcel, 4, (String) null, true);
        zzb.zzI(parcel, start);
        WakeLockEvent read = readBack(parcel);

        assertEquals(7, read.zzrV());
        assertNull(read.zzrR());
        assertNull(read.zzrU());
        assertEquals(0L, read.getTimeMillis());
        // Reading consumed the whole parcel, including the skipped field.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
