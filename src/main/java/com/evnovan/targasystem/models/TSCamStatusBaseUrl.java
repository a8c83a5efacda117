package com.evnovan.targasystem.models;

/**
 * Holds a base URL string and a port number, both set by the constructor.
 */
public class TSCamStatusBaseUrl {
    public String baseUrl;
    public int port;


    public TSCamStatusBaseUrl(String baseUrl,int port) {
        this.baseUrl = baseUrl;
        this.port = port;
    }
}
