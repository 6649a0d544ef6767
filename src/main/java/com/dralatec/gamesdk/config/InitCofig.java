/*
 * Gson-mapped startup configuration holding a main domain, captcha and user-center URLs, login
 * keys, lists of backup domains and IPs, and a nested set of interface entries. Each
 * @SerializedName string is the accepted JSON key, so fields can be renamed freely but changing an
 * annotation changes which key is read.
 */
package com.dralatec.gamesdk.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InitCofig {


    @SerializedName("domain")
    public String domain;
    @SerializedName("captcha_url")
    public String captcha_url;
    @SerializedName("user_center_url")
    public String user_center_url;
    @SerializedName("user_customer_url")
    public String user_customer_url;

    @SerializedName("one_login_key")
    public String one_login_key;
    @SerializedName("tap_one_login_key")
    public String tap_one_login_key;
    @SerializedName("ali_app_id")
    public String ali_app_id;

    /**
     * Gson leaves these lists null, not empty, when the key is absent.
     */
    @SerializedName("backup_domain")
    public ArrayList<String> backup_domain;
    @SerializedName("backup_ip")
    public ArrayList<String> backup_ip;

    /**
     * Maps the nested interfaceapi object; null when the JSON lacks it.
     */
    @SerializedName("interfaceapi")
    public InterfaceApiBeanNew interfaceapi;
}
