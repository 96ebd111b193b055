package com.fr.json;

/**
 * A JSON object; see org.json.JSONObject.
 */
public class JSONObject extends org.json.JSONObject {
}
