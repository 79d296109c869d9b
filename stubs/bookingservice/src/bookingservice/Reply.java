// Stand-in for the taxi company's booking web service, for tests and local runs.
// One reply: {Rslt, ErrMsg, SToken, Data}, Rslt as in the app's web/JSONResponse.APIResultCode.
package bookingservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Reply
{
	// APIResultCode.getIndex() values
	static final int SUCCESS = 1;
	static final int INVALID_SESSION_TOKEN = 2;
	static final int INVALID_OPERATION = 3;
	static final int INVALID_USERNAME_PASSWORD = 4;
	static final int DUPLICATE_USERNAME = 6;
	static final int INVALID_FIELD = 9;
	static final int INVALID_ACCOUNT_NUMBER = 11;
	static final int INVALID_ACCOUNT_PASSWORD = 12;
	static final int INVALID_ACCOUNT_USER_NUMBER = 13;
	static final int INVALID_ACCOUNT_USER_PASSWORD = 14;
	static final int STREET_COUNT_EXCEEDS_MAX = 15;

	private final int _Result;
	private final String _ErrorMessage;
	private String _SessionToken = "";
	private final JsonElement _Data;
	private final JsonObject _Extra = new JsonObject();

	private Reply(int result, String errorMessage, JsonElement data)
	{
		_Result = result;
		_ErrorMessage = errorMessage;
		_Data = data;
	}

	static Reply success(JsonElement data)
	{
		return new Reply(SUCCESS, "", data);
	}

	static Reply error(int result, String errorMessage)
	{
		return new Reply(result, errorMessage, null);
	}

	/** An error that also carries {"Message": errorMessage} as its data, for replies whose message the app shows. */
	static Reply errorWithMessage(int result, String errorMessage)
	{
		return new Reply(result, errorMessage, message(errorMessage));
	}

	static JsonObject message(String text)
	{
		JsonObject Data = new JsonObject();
		Data.addProperty("Message", text);
		return Data;
	}

	Reply withSessionToken(String sessionToken)
	{
		_SessionToken = (sessionToken == null) ? "" : sessionToken;
		return this;
	}

	/** A key beside Rslt and Data, such as a cached list's DataStamp and InSync. */
	Reply with(String key, JsonElement value)
	{
		_Extra.add(key, value);
		return this;
	}

	JsonObject toJson()
	{
		JsonObject Root = new JsonObject();
		Root.addProperty("Rslt", _Result);
		Root.addProperty("ErrMsg", _ErrorMessage);
		Root.addProperty("SToken", _SessionToken);
		for (String Key : _Extra.keySet())
			Root.add(Key, _Extra.get(Key));
		if (_Data != null)
			Root.add("Data", _Data);
		return Root;
	}
}
