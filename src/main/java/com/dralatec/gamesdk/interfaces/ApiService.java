/*
 * Constants for the game SDK server: a base URL, full URLs built by joining paths onto it,
 * relative endpoint paths for config, heartbeat, login and payments, and the host and port alone
 * without a scheme.
 */
package com.dralatec.gamesdk.interfaces;

public interface ApiService {
    public String baseUrl = "http://192.168.1.193:5004";
    public String domain = baseUrl + "/game-sdk-api";
    public String pay = "v1/orders/user_charge";
    public String config = "/v1/config";
    public String heartBeat = "/v1/heartBeat";
    public String testPay = "/v1/orders/testPay";
    public String login = "/v1/login";
    public String sdkDomain = "192.168.1.193:5004";
    public String user_center_url = baseUrl + "/gameprotocol/";


    public String getuserinfo = baseUrl + "/v1/getuserinfo";
    public String setpassword = baseUrl + "/v1/setpassword";
}
