/*
 * Holds the parameters for an upload: an access key id and secret, a security token with its
 * expiration, and the bucket name, URL and endpoint. All are plain strings with matching
 * accessors.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

/**
 * OSS上传参数类
 */
public class OssAccessBean implements Serializable {
    
    /**
     * The fields are package-private and unchecked. expiration is kept as text and never parsed or
     * compared here, so checking whether the values are still current is left to the caller.
     * toString is not overridden, so logging the bean prints only the class name and hash, not the
     * key or token.
     */
    String accessKeyId;
    String accessKeySecret;
    String assumedRoleUser;
    String bucketName;
    String bucketUrl;
    String endpoint;
    String expiration;
    String securityToken;
    
    public String getAccessKeyId() {
        return accessKeyId;
    }
    
    public String getAccessKeySecret() {
        return accessKeySecret;
    }
    
    public String getAssumedRoleUser() {
        return assumedRoleUser;
    }
    
    public String getBucketName() {
        return bucketName;
    }
    
    public String getBucketUrl() {
        return bucketUrl;
    }
    
    public String getEndpoint() {
        return endpoint;
    }
    
    public String getExpiration() {
        return expiration;
    }
    
    public String getSecurityToken() {
        return securityToken;
    }
    
    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }
    
    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }
    
    public void setAssumedRoleUser(String assumedRoleUser) {
        this.assumedRoleUser = assumedRoleUser;
    }
    
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
    
    public void setBucketUrl(String bucketUrl) {
        this.bucketUrl = bucketUrl;
    }
    
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
    
    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
    
    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
