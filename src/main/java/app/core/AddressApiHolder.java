package app.core;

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
}
