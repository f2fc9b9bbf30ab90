// Stand-in for Apache Cordova 2.x PluginResult: the status and message a plugin hands back to JS.
package org.apache.cordova.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginResult {
	public enum Status { NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION, MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR }

	private final Status status;
	private final String message;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/** {"status":ordinal,"message":...} as the JS side reads it. */
	public String getJSONString() {
		// Unlike Cordova 2.x, the JSON carries no keepCallback flag.
		try {
			return new JSONObject().put("status", status.ordinal()).put("message", message).toString();
		} catch (JSONException e) {
			return "{\"status\":" + Status.JSON_EXCEPTION.ordinal() + "}";
		}
	}
}
