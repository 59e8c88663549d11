/*
 * A data holder with public fields and no behaviour; whatever fills it writes the fields directly.
 */
package com.midaza.suichat.bean;

/**
 * What /appupload/uploadInFo answers: the temporary (STS) key, secret and token for the OSS
 * client, the endpoint it uploads to and the bucket the objects go in.
 */
public class AliCloudBean {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String endpoint;
    public String bucketname;
}
