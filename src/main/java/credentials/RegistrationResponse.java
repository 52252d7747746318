package credentials;

import androidx.work.o_2;

import org.json.JSONObject;

public final class RegistrationResponse extends BundleHolder {
    public static final o_2 DEFAULT = new o_2(14, 0);

    public RegistrationResponse(final String string) {
        super(RegistrationResponse.DEFAULT.P(string));
        // Checked after super, since Java requires super first. Empty or unparsable JSON throws
        // IllegalArgumentException.
        if (string.length() != 0) {
            try {
                new JSONObject(string);
                return;
            }
            catch (final Exception ex) {}
        }
        throw new IllegalArgumentException("registrationResponseJson must not be empty, and must be a valid JSON".toString());
    }
}
