package app.core;

import app.net.ServerSetting;

import com.smartystreets.api.ClientBuilder;
import com.smartystreets.api.SharedCredentials;
import com.smartystreets.api.us_autocomplete_pro.Client;

/**
 * Shared credentials and client for address autocompletion.
 */
public class AddressApiHolder {
    /**
     * Both fields start null and must be set before use.
     */
    public static SharedCredentials credentials;
    public static Client client;

    /** The SDK's own address of the US Autocomplete Pro service. */
    private static final String US_AUTOCOMPLETE_PRO_URL = "https://us-autocomplete-pro.api.smartystreets.com/lookup";

    /** A client builder for these credentials that follows the server setting (ServerSetting.serverUrl). */
    public static ClientBuilder clientBuilder(SharedCredentials credentials) {
        return new ClientBuilder(credentials).withCustomBaseUrl(ServerSetting.serverUrl(US_AUTOCOMPLETE_PRO_URL));
    }
}
