/*
 * Object-storage settings: the bucket (BUCKET aliases BUCKET_NAME), the endpoint, and the key
 * prefix for uploads.
 */
package com.cynemex.driver.oss.upload;

/**
 * 对象存储的存储空间与目录
 */
public class OssConstants {
    public static final String BUCKET_NAME = "driver";
    public static final String BUCKET = BUCKET_NAME;
    public static final String ENDPOINT = "https://host.example/oss";
    public static final String DIR = "register/";
}
