/*
 * Holds the launch report answer, parsed by Gson as three nested blocks: SDK status, service info,
 * and SDK branding with image urls and company names. Any block absent from the JSON is null, so
 * readers check each one before reading its fields.
 */
package com.evrelio.android.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the launch report: SDK status, service info and the SDK images / company of the SDK.
 */
public class PushStartDeviceEntity {

    /**
     * Gson matches these fields by their SerializedName keys, so the Java field names can change
     * freely.
     */
    @SerializedName("SDKStatus")
    private SDKStatus sdkStatus;

    @SerializedName("Info")
    private Info info;

    @SerializedName("SDKInfo")
    private SDKInfo sdkInfo;

    public SDKStatus getSDKStatus() {
        return sdkStatus;
    }

    public Info getInfo() {
        return info;
    }

    public SDKInfo getSDKInfo() {
        return sdkInfo;
    }

    public static class SDKStatus {
        /** 0 closes registration (the register links are hidden). */
        @SerializedName("RState")
        private int rState;

        /**
         * Also returns 0 when RState is absent from the JSON, so a missing status closes
         * registration as well.
         */
        public int getRState() {
            return rState;
        }
    }

    public static class Info {
        @SerializedName("CustomerQQ")
        private String customerQQ;

        public String getCustomerQQ() {
            return customerQQ;
        }
    }

    public static class SDKInfo {
        /**
         * These are six independent strings, and any of them is null when the server leaves it
         * out.
         */
        @SerializedName("SDKIcon")
        private String sdkIcon;

        @SerializedName("SDKLogo")
        private String sdkLogo;

        @SerializedName("SDKMenuIcon")
        private String sdkMenuIcon;

        @SerializedName("CompanyName")
        private String companyName;

        @SerializedName("CompanyShortName")
        private String companyShortName;

        @SerializedName("CompanyHomepage")
        private String companyHomepage;

        /** Image urls; the images are downloaded only when all three come. */
        public String getSDKIcon() {
            return sdkIcon;
        }

        public String getSDKLogo() {
            return sdkLogo;
        }

        public String getSDKMenuIcon() {
            return sdkMenuIcon;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyShortName() {
            return companyShortName;
        }

        public String getCompanyHomepage() {
            return companyHomepage;
        }
    }
}
