package com.zalveren.library.model;

import java.io.Serializable;

/**
 * Server address of a hall. Serializable because AnchorInfo holds a list of these and is itself
 * Serializable.
 */
public class HallIP implements Serializable {
    private String ip;
    private int property;
    private int port;
    private int isp;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getIsp() {
        return isp;
    }

    public void setIsp(int isp) {
        this.isp = isp;
    }
}
