/*
 * Holds a command's header and body as raw byte arrays so they can cross process boundaries in a
 * Parcel. writeToParcel and CREATOR must stay in step: each array is written as a length int
 * followed by the array, and read back in that same order.
 */
package com.obbetia.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

public class SkyCmdByte implements Parcelable {
	public byte[] outHeader;
	public byte[] outBody;
	
	public SkyCmdByte(byte[] header, byte[] body) {
		outHeader = header;
		outBody = body;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Both arrays must be non-null here, since their lengths are read; the explicit length
		// lets the reader size the array before reading it.
		dest.writeInt(outHeader.length);
		dest.writeByteArray(outHeader);
		dest.writeInt(outBody.length);
		dest.writeByteArray(outBody);
	}

	/***
	 * @return The filed outHeader.
	 */
	public byte[] getOutHeader() {
		return outHeader;
	}

	/***
	 * @param outHeader The outHeader to set.
	 */
	public void setOutHeader(byte[] outHeader) {
		this.outHeader = outHeader;
	}

	/***
	 * @return The filed outBody.
	 */
	public byte[] getOutBody() {
		return outBody;
	}

	/***
	 * @param outBody The outBody to set.
	 */
	public void setOutBody(byte[] outBody) {
		this.outBody = outBody;
	}
	
	public static final Parcelable.Creator<SkyCmdByte> CREATOR = new Parcelable.Creator<SkyCmdByte>() {

		@Override
		public SkyCmdByte createFromParcel(Parcel source) {
			int headerLen = source.readInt();
			// readByteArray fills an array of exactly the stored size and throws if the sizes
			// differ.
			byte[] header = new byte[headerLen];
			source.readByteArray(header);
			int bodyLen = source.readInt();
			byte[] body = new byte[bodyLen];
			source.readByteArray(body);
			SkyCmdByte item = new SkyCmdByte(header, body);
			return item;
		}

		@Override
		public SkyCmdByte[] newArray(int size) {
			return new SkyCmdByte[size];
		}

	};
}
