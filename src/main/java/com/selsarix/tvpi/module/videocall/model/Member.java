package com.selsarix.tvpi.module.videocall.model;

import java.util.Objects;

/**
 * A member of a meeting as the invitations carry it: its YunXin open id (userId), register code
 * (account), device type ("tv", "pad", "mobile"), how many members a TV can show, and whether its
 * microphone and camera are off. Two members are the same when their user ids are.
 */
public class Member {
    private String userId;
    private String account;
    private String registerType;
    private int supportChannel;
    private boolean disableMico;
    private boolean disableCammera;

    public Member() {
    }

    public Member(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public int getSupportChannel() {
        return supportChannel;
    }

    public void setSupportChannel(int supportChannel) {
        this.supportChannel = supportChannel;
    }

    public boolean isDisableMico() {
        return disableMico;
    }

    public void setDisableMico(boolean disableMico) {
        this.disableMico = disableMico;
    }

    public boolean isDisableCammera() {
        return disableCammera;
    }

    public void setDisableCammera(boolean disableCammera) {
        this.disableCammera = disableCammera;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Member && Objects.equals(userId, ((Member) o).userId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(userId);
    }
}
