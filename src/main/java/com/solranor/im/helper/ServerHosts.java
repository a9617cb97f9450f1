/*
 * Constant host names and storage paths shared by any class that implements or references this
 * interface.
 */
package com.solranor.im.helper;

public interface ServerHosts {
    String BI_HOST = "bi.example";
    String SK_HOST = "bsk.example";
    String MV_HOST = "bmv.example";
    String P2_HOST = "bp2.example";
    String IMAGE_OSS_HOST = "oss.example/app-image";
    String VIDEO_OSS_HOST = "oss.example/app-micro-video";
}
