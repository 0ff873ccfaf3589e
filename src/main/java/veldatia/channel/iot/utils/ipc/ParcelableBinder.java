/*
 * Wraps an IBinder so a binder method can return it as a Parcelable; IOTChannel receives the
 * channel service's binder this way.
 */
package veldatia.channel.iot.utils.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a binder as a Parcelable return value.
 */
public class ParcelableBinder implements Parcelable {
    private final IBinder binder;

    public ParcelableBinder(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStrongBinder lets the binder cross processes. The reader gets a proxy to the same
        // object, or the object itself within one process, and null stays null.
        dest.writeStrongBinder(binder);
    }

    public static final Creator<ParcelableBinder> CREATOR = new Creator<ParcelableBinder>() {
        @Override
        public ParcelableBinder createFromParcel(Parcel source) {
            return new ParcelableBinder(source.readStrongBinder());
        }

        @Override
        public ParcelableBinder[] newArray(int size) {
            return new ParcelableBinder[size];
        }
    };
}
