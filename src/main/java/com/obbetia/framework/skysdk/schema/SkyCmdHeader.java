package com.obbetia.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Routing and delivery metadata for one command, passed between processes as a Parcelable.
 */
public class SkyCmdHeader implements Parcelable {
    /*** 发送方的唯一标识*/
    public String from;
    /*** 接受方的唯一标识*/
    public String to;
    /*** 命令字*/
    public String cmd;
    /*** 优先级*/
    public Priority priority;
    /*** 命令唯一标识，用于回复消息时赋值作为ackId赋值*/
    public String cmdId;
    /*** 是否需要回复  默认不需要*/
    public boolean needAck;
    /*** 是否覆盖同类型命令  默认不覆盖*/
    public boolean override;
    /*** 应用出口sdk自动赋值*/
    public String sourceId;
    /*** 回复时填写cmdId，应用出口sdk自动赋值*/
    public String ackId;

    public SkyCmdHeader(String from, String to, String cmd, Priority priority, boolean needAck, boolean override) {
        this.from = from;
        this.to = to;
        this.cmd = cmd;
        this.priority = priority;
        this.needAck = needAck;
        // Only commands that need a reply get a random UUID as cmdId. Others get an empty string,
        // so cmdId is never null after construction.
        if(needAck) {
            this.setCmdId(UUID.randomUUID().toString());
        } else {
            this.setCmdId("");
        }
        this.override = override;
        // sourceId and ackId start empty rather than null.
        setAckId("");
        setSourceId("");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /***
     * @return The filed from.
     */
    public String getFrom() {
        return from;
    }
    /***
     * @param from The from to set.
     */
    public void setFrom(String from) {
        this.from = from;
    }
    /***
     * @return The filed to.
     */
    public String getTo() {
        return to;
    }
    /***
     * @param to The to to set.
     */
    public void setTo(String to) {
        this.to = to;
    }
    /***
     * @return The filed cmd.
     */
    public String getCmd() {
        return cmd;
    }
    /***
     * @param cmd The cmd to set.
     */
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
    /***
     * @return The filed priority.
     */
    public Priority getPriority() {
        return priority;
    }
    /***
     * @param priority The priority to set.
     */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }
    /***
     * @return The filed cmd_id.
     */
    public String getCmdId() {
        return cmdId;
    }
    /***
     * @param cmdId The cmd_id to set.
     */
    public void setCmdId(String cmdId) {
        this.cmdId = cmdId;
    }
    /***
     * @return The filed need_ack.
     */
    public boolean isNeedAck() {
        return needAck;
    }
    /***
     * @param needAck The need_ack to set.
     */
    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }
    /***
     * @return The filed override.
     */
    public boolean isOverride() {
        return override;
    }
    /***
     * @param override The override to set.
     */
    public void setOverride(boolean override) {
        this.override = override;
    }

    /***
     * @return The filed sourceId.
     */
    public String getSourceId() {
        return sourceId;
    }

    /***
     * @param sourceId The sourceId to set.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /***
     * @return The filed ackId.
     */
    public String getAckId() {
        return ackId;
    }

    /***
     * @param ackId The ackId to set.
     */
    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match createFromParcel exactly. Each boolean takes one byte.
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(cmd);
        // Priority travels by its constant name, for example "MID". A null priority throws here.
        dest.writeString(priority.toString());
        dest.writeString(cmdId);
        dest.writeByte((byte) (needAck ? 1 : 0));
        dest.writeByte((byte) (override ? 1 : 0));
        dest.writeString(sourceId);
        dest.writeString(ackId);
    }

    public static final Parcelable.Creator<SkyCmdHeader> CREATOR = new Parcelable.Creator<SkyCmdHeader>() {

        @Override
        public SkyCmdHeader createFromParcel(Parcel source) {
            // Placeholder values only; every field is overwritten from the parcel below. needAck
            // false keeps the constructor from generating a UUID that would be discarded.
            SkyCmdHeader item = new SkyCmdHeader("", "", "", Priority.MID, false, false);
            item.from = source.readString();
            item.to = source.readString();
            item.cmd = source.readString();
            // valueOf throws IllegalArgumentException if the name is not a current Priority
            // constant.
            item.priority = Priority.valueOf(source.readString());
            item.cmdId = source.readString();
            item.needAck = source.readByte() != 0;
            item.override = source.readByte() != 0;
            item.setSourceId(source.readString());
            item.setAckId(source.readString());
            return item;
        }

        @Override
        public SkyCmdHeader[] newArray(int size) {
            return new SkyCmdHeader[size];
        }
    };
}
