/*
 * A channel session as a Parcelable carrying a single string, its id.
 */
package veldatia.channel.iot.ss.session;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A session on the channel; its id is the endpoint's lsid.
 */
public class Session implements Parcelable {
    private final String id;

    public Session(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a session without an id round-trips as null.
        dest.writeString(id);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            // Reads back the one string that writeToParcel wrote.
            return new Session(source.readString());
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
