package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Holds the error of the safe parcel reader stand-in. zza inherits it, so that its callers can
 * name it zza.zza, which a class nested in zza itself could not be called.
 */
public interface ReadErrors {
    class zza extends RuntimeException {
        public zza(String message, Parcel parcel) {
            super(message + " (parcel size " + parcel.dataSize() + ")");
        }
    }
}
