/*
 * Holds process-wide server settings in static fields. CONFIG picks BASE_URL and SERVER_NAME, and
 * the API URLs are derived from BASE_URL. updateServerConfig recomputes all of them and runs once
 * when the class loads; updateServer changes CONFIG first and then recomputes.
 */
package com.lanvitia.cfl.core;

import com.lanvitia.cfl.api.API;

public class BuildTarget
{
    public static boolean ATEB = true;
    public static boolean ATEB_VERSION = false;
    public static boolean SALES = false;

    public static String CONFIG = "dev";
    public static String BASE_URL;
    public static String SERVER_NAME;

    public static boolean PATIENT = false;
    public static boolean CAREGIVER = false;
    
    static {
        // CONFIG's initializer comes before this block in source order, so the first pass sees
        // "dev"; that matches no branch and gives SERVER_NAME "dev_local".
        updateServerConfig();
    }
    
    /**
     * CONFIG changes only when ATEB_VERSION is false: G.SERVERS[1] selects "uhc", any other
     * server "fhnprod".
     */
    public static void updateServer(String server) {
        if (!ATEB_VERSION) {
            CONFIG = G.SERVERS[1].equals(server) ? "uhc" : "fhnprod";
        }
        // This runs even when CONFIG is unchanged, so the property override and the API URLs are
        // refreshed; a null server compares unequal and picks "fhnprod".
        updateServerConfig();
    }

    public static void updateServerConfig() {
        if ("fhndemo".equals(CONFIG)) {
            BASE_URL = "http://203.0.113.10";
            SERVER_NAME = "fhndemo";
        } else if ("fhndev".equals(CONFIG)) {
            BASE_URL = "http://dev.carehub.example";
            SERVER_NAME = "fhndev";
        } else if ("fhnprod".equals(CONFIG)) {
            BASE_URL = "https://app.carehub.example";
            SERVER_NAME = "fhnprod";
        } else if ("fhntest".equals(CONFIG)) {
            BASE_URL = "https://test.carehub.example";
            SERVER_NAME = "fhntest";
        } else if ("fhnsales".equals(CONFIG)) {
            BASE_URL = "https://sales.carehub.example";
            SERVER_NAME = "fhnsales";
        } else if ("ateb".equals(CONFIG)) {
            BASE_URL = "https://partner.carehub.example";
            SERVER_NAME = "ateb";
        } else if ("ateb_patient".equals(CONFIG)) {
            BASE_URL = "https://partner.carehub.example";
            SERVER_NAME = "ateb";
            // PATIENT and CAREGIVER are only ever set to true here and never back to false, so a
            // later switch to another CONFIG keeps an earlier true.
            PATIENT = true;
        } else if ("ateb_caregiver".equals(CONFIG)) {
            BASE_URL = "https://partner.carehub.example";
            SERVER_NAME = "ateb";
            CAREGIVER = true;
        } else if ("dev_patient".equals(CONFIG)) {
            BASE_URL = "http://192.168.1.2:8000";
            SERVER_NAME = "dev_local";
            PATIENT = true;
        } else  if ("dev_caregiver".equals(CONFIG)) {
            BASE_URL = "http://192.168.1.2:8000";
            SERVER_NAME = "dev_local";
            CAREGIVER = true;
        } else if ("uhc".equals(CONFIG)) {
            BASE_URL = "https://plan.carehub.example";
            SERVER_NAME = "uhc";
        } else {
            BASE_URL = "http://192.168.1.2:8000";
            SERVER_NAME = "dev_local";
        }
        // The system property cfl.base.url, when set, points the app at another server (such as
        // the stand-in in stubs/backend) whatever CONFIG is.
        String baseUrl = System.getProperty("cfl.base.url");
        // An empty value is ignored, which leaves the choice made from CONFIG.
        if (baseUrl != null && baseUrl.length() > 0) {
            BASE_URL = baseUrl;
        }
        
        // These are derived last, so all three URLs follow the final BASE_URL, override included;
        // each is BASE_URL plus a fixed path.
        API.API_BASE_URL = BASE_URL + "/api";
        API.OAUTH2_AUTHORIZE_URL = BASE_URL + "/oauth2/authorize/";
        API.OAUTH2_TOKEN_URL = BASE_URL + "/oauth2/token/";
    }
}
