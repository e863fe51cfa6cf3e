package com.evdanix.tool_core.helper;

/**
 * Where the API base URLs are built. The system property {@value #BASE_URL_PROPERTY} (for example
 * http://127.0.0.1:8080/) points every one of them at another host, such as this machine.
 */
public class ApiHostHelper {

    public static final String BASE_URL_PROPERTY = "ssx.api.base";

    public static String getBaseUrl() {
        return baseUrl("https://ketang.api.example/");
    }

    /** The base URL to use in place of {@code url}: the setting when it is given, else url. */
    public static String baseUrl(String url) {
        String setting = System.getProperty(BASE_URL_PROPERTY);
        return setting == null || setting.isEmpty() ? url : setting;
    }
}
