/*
 * Gson-mapped group of string entries, one per interface name, read from the interfaceapi object
 * inside InitCofig. No values are checked or defaulted, so any key missing from the JSON leaves
 * its field null.
 */
package com.dralatec.gamesdk.config;

import com.google.gson.annotations.SerializedName;

public class InterfaceApiBeanNew {
    @SerializedName("login")
    public String login;
    @SerializedName("setpassword")
    public String setpassword;
    @SerializedName("getcode")
    public String getcode;
    @SerializedName("check")
    public String check;
    @SerializedName("getuserinfo")
    public String getuserinfo;

    @SerializedName("canceluser")
    public String canceluser;
    @SerializedName("getreddotcount")
    public String getreddotcount;
    @SerializedName("getsmsconfig")
    public String getsmsconfig;
    /**
     * This key is camelCase while the others are lowercase or snake_case; the annotation must
     * match the JSON exactly.
     */
    @SerializedName("checkToken")
    public String checkToken;
    @SerializedName("user_charge")
    public String user_charge;
    @SerializedName("sendsms")
    public String sendsms;

}
