package com.ixnotix.electricitytohire.network;

/**
 * Fields every api/api call carries. RequestBuilder sends the public fields, those of subclasses
 * included, as the form.
 */
public class BaseRequest {

    public String api_name;
    public int appid;
    public String PHPSESSID;
    public String token;
    public String version_code;

    public BaseRequest() {
    }

    /**
     * Copies the session fields. appid must be a decimal integer string, as every caller parses it.
     */
    public BaseRequest(ApiInfo apiInfo) {
        setAppid(Integer.parseInt(apiInfo.appid));
        setPHPSESSID(apiInfo.PHPSESSID);
        setToken(apiInfo.token);
        setVersion_code(apiInfo.version_code);
    }

    public void setApi_name(String api_name) {
        this.api_name = api_name;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setPHPSESSID(String PHPSESSID) {
        this.PHPSESSID = PHPSESSID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}
