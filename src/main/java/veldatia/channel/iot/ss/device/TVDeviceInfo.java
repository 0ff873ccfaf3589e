/*
 * A TV's identity, turned into JSON through Gson and into a Parcel of three strings.
 */
package veldatia.channel.iot.ss.device;

import android.os.Parcel;

import com.google.gson.Gson;

/**
 * A TV's identity as the binding service reports it: nickname, model and active ID.
 */
public class TVDeviceInfo extends DeviceInfo {
    public String mNickName;
    public String mModel;
    public String activeId;

    public TVDeviceInfo() {
    }

    public TVDeviceInfo(String nickName, String model, String activeId) {
        this.mNickName = nickName;
        this.mModel = model;
        this.activeId = activeId;
    }

    @Override
    public String encode() {
        // Gson writes the public fields under their field names: mNickName, mModel and activeId.
        return new Gson().toJson(this);
    }

    @Override
    public TYPE type() {
        return TYPE.TV;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in CREATOR: nickname, model, active ID.
        dest.writeString(mNickName);
        dest.writeString(mModel);
        dest.writeString(activeId);
    }

    public static final Creator<TVDeviceInfo> CREATOR = new Creator<TVDeviceInfo>() {
        @Override
        public TVDeviceInfo createFromParcel(Parcel source) {
            // Java evaluates the three reads left to right, so they land in the constructor's
            // order.
            return new TVDeviceInfo(source.readString(), source.readString(), source.readString());
        }

        @Override
        public TVDeviceInfo[] newArray(int size) {
            return new TVDeviceInfo[size];
        }
    };
}
