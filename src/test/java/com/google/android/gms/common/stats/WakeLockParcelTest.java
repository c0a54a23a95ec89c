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
 * Job 10: zzh writes a WakeLockEvent to a Parcel and reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeLockParcelTest {

    private static WakeLockEvent readBack(Parcel parcel) {
        parcel.setDataPosition(0);
        return (WakeLockEvent) WakeLockEvent.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void eventReadsBackEqualFieldByField() {
        WakeLockEvent event = new WakeLockEvent(1, 2L, 11, "four", 5, Arrays.asList("six", "six b"), "twelve", 8L, 14, "ten", "thirteen", 15.5f, 16L);
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        WakeLockEvent read = readBack(parcel);

        assertEquals(1, read.a);
        assertEquals(2L, read.a());
        assertEquals(11, read.b());
        assertEquals("four", read.c());
        assertEquals("ten", read.d());
        assertEquals(5, read.e());
        assertEquals(Arrays.asList("six", "six b"), read.f());
        assertEquals("twelve", read.g());
        assertEquals(8L, read.h());
        assertEquals(14, read.j());
        assertEquals("thirteen", read.k());
        assertEquals(15.5f, read.m(), 0f);
        assertEquals(16L, read.n());
    }

    @Test
    public void unknownFieldsAreSkippedAndMissingOnesKeepTheirDefaults() {
        Parcel parcel = Parcel.obtain();
        int start = zzb.a(parcel);
        zzb.a(parcel, 20, "from a newer writer", false);
        zzb.a(parcel, 14, 7);
        zzb.a(parcel, 4, (String) null, true);
        zzb.a(parcel, start);
        WakeLockEvent read = readBack(parcel);

        assertEquals(7, read.j());
        assertNull(read.c());
        assertNull(read.f());
        assertEquals(0L, read.a());
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
