/*
 * Describes the calling device as plain strings layered on BaseHttpRequest: app version, handset
 * brand and model, and system version. Every setter returns this, so a request can be filled in
 * one chained expression.
 */
package com.ly.http.request.mobile;

import com.ly.base.BaseHttpRequest;

public class MobileAddRequest extends BaseHttpRequest {

    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1439785194787496815L;
    /**
     * Each field stays null until set, and no format is checked when one is set.
     */
    private String appVersion;
    private String mobileBrand;
    private String mobileModel;
    private String systemVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public MobileAddRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getMobileBrand() {
        return mobileBrand;
    }

    public MobileAddRequest setMobileBrand(String mobileBrand) {
        this.mobileBrand = mobileBrand;
        return this;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public MobileAddRequest setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
        return this;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public MobileAddRequest setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
        return this;
    }

}
