/*
 * Parcelable with no state: the parcel constructor reads nothing and writeToParcel writes nothing,
 * so its parceled form is empty.
 */
package veldatia.sal.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CCNetworkDefs implements Parcelable {

    public static final Parcelable.Creator<CCNetworkDefs> CREATOR
            = new Parcelable.Creator<CCNetworkDefs>() {
        @Override
        public CCNetworkDefs createFromParcel(Parcel in) {
            return new CCNetworkDefs(in);
        }

        @Override
        public CCNetworkDefs[] newArray(int size) {
            return new CCNetworkDefs[size];
        }
    };

    protected CCNetworkDefs(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    /**
     * Source-retention annotation whose string constants name Wi-Fi security types; the annotation
     * itself is dropped at compile time, but the constants stay usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WifiCapabilities {
        String NONE = "NONE";
        String WEP = "WEP";
        String WPA_PSK = "WPA_PSK";
        String WPA_EAP = "WPA_EAP";
    }
}
