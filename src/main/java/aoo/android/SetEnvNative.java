package aoo.android;

import androidx.annotation.Keep;

/**
 * Callback through which native code sets environment variables.
 */
@Keep
public interface SetEnvNative {

    /**
     * Sets an environment variable.
     *
     * @param variable      the environment variable name
     * @param value         the environment variable value
     * @return              a status code
     */
    int setenv(String variable, String value);
}
