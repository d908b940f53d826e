/*
 * A plain mutable holder of two strings, dev and devImei, each null until its setter runs, with no
 * logic of its own.
 */
package com.fenterex.lib.bean;

/**
 * A device id that the SDK made, with the IMEI it was made from.
 */
public class DeviceBean {
    private String dev;
    private String devImei;

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getDevImei() {
        return devImei;
    }

    public void setDevImei(String devImei) {
        this.devImei = devImei;
    }
}
