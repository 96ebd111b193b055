package com.fr.json;

/**
 * A JSON failure; see org.json.JSONException.
 */
public class JSONException extends org.json.JSONException {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept; there is no cause.
     */
    public JSONException(String message) {
        super(message);
    }
}
