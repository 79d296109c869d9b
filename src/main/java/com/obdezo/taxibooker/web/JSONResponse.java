/*
 * Wraps one parsed server reply and reads its fields on demand: the numeric result code "Rslt",
 * the error text, the session token and the "Data" payload. Result codes map to APIResultCode by
 * position, offset by one, and resultText turns each code into user-facing text. JSONRequest
 * builds subclasses reflectively by passing the same raw object to their constructors.
 */
package com.obdezo.taxibooker.web;

import android.text.TextUtils;

import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

public class JSONResponse
{
    private JSONObjectEx _RawData;

    public JSONResponse(JSONObjectEx data)
    {
        _RawData = data;
    }

    /**
     * The order is the server's numbering: a constant's ordinal minus one is its code, so
     * JSONError is -1, UnknownError 0 and Success 1. Inserting or reordering constants shifts
     * every mapping.
     */
    public enum APIResultCode
    {
        JSONError, UnknownError, Success, InvalidSessionToken, InvalidOperation, InvalidUsernamePassword,
        InternalServerError, DuplicateUsername, AccountAdministratorAlreadyCreated,
        DuplicateAccountNumber, InvalidField, BlockedDevice, InvalidAccountNumber, InvalidAccountPassword,
        InvalidAccountUserNumber, InvalidAccountUserPassword, StreetCountExceedsMax;

        public int getIndex()
        {
            // Gives back the server code, the inverse of the lookup in result().
            return ordinal() - 1;
        }
    }

    public enum InSyncCode
    {
        Unknown, Yes, No, Ignore
    }

    /**
     * Reads the reply into the response's own fields. Each response calls it from its constructor
     * once the raw data is set; the base has nothing of its own to read.
     */
    public boolean init()
    {
        return true;
    }

    public boolean success()
    {
    	return result() == APIResultCode.Success;
    }

    /**
     * Rslt must lie between -1 and 15, the range the 17 constants cover, or the array lookup
     * throws. For example, Rslt 3 gives index 4, InvalidOperation.
     */
    public APIResultCode result()
    {
    	// Server result codes start at -1 (JSONError); a reply without one reads as JSONError
    	return APIResultCode.values()[_RawData.optInt("Rslt", -1)+1];
    }

    public String errorMessage()
    {
        return _RawData.optString("ErrMsg", "");
    }

    public String sessionToken()
    {
        return _RawData.optString("SToken", "");
    }

    /**
     * Reads the same SToken field as sessionToken(), but without an explicit default.
     */
    public boolean isSessionTokenExpired()
    {
        return "".equals(_RawData.optString("SToken"));
    }
    
    public boolean isSessionTokenValid()
    {
    	String Token = sessionToken();
    	// Combines both checks on SToken; WebServiceTask stores the token in the model only when
    	// this is true.
    	return (!TextUtils.isEmpty(Token) && !isSessionTokenExpired());
    }

    public JSONObjectEx data()
    {
        // Data may hold an object or an array; callers pick the accessor that matches the reply's
        // shape.
        return _RawData.optJSONObject("Data");
    }

    public JSONArrayEx dataArray()
    {
        return _RawData.optJSONArray("Data");
    }

    public JSONObjectEx rawData()
    {
        return _RawData;
    }

    public String resultText()
    {
        String ErrorMessage = "";
        
        // Every constant has a case, so the empty starting text is not returned for any parsed
        // code.
        switch (result())
        {
            // JSONError, InternalServerError and InvalidField all show the same generic "Error".
            case JSONError:
                ErrorMessage = "Error";
                break;
            case UnknownError:
                ErrorMessage = "Server Error";
                break;
            case Success:
                ErrorMessage = "Success";
                break;
            case InvalidSessionToken:
                ErrorMessage = "Invalid Session Token";
                break;
            case InvalidOperation:
                ErrorMessage = "Invalid Operation";
                break;
            case InvalidUsernamePassword:
                ErrorMessage = "Invalid Email/Password";
                break;
            case InternalServerError:
                ErrorMessage = "Error";
                break;
            case DuplicateUsername:
                ErrorMessage = "Duplicate Email";
                break;
            case AccountAdministratorAlreadyCreated:
                ErrorMessage = "Account Administrator already created";
                break;
            case DuplicateAccountNumber:
                ErrorMessage = "Duplicate Account Number";
                break;
            case InvalidField:
                ErrorMessage = "Error";
                break;
            case BlockedDevice:
                ErrorMessage = "Your Phone has been blocked";
                break;
            case InvalidAccountNumber:
                ErrorMessage = "Invalid Account Number";
                break;
            case InvalidAccountPassword:
                ErrorMessage = "Invalid Account Pin";
                break;
            case InvalidAccountUserNumber:
                ErrorMessage = "Invalid User Number";
                break;
            case InvalidAccountUserPassword:
                ErrorMessage = "Invalid User Pin";
                break;
            case StreetCountExceedsMax:
                ErrorMessage = "Street Count in Suburb Exceeeds Max";
                break;
        }
        
        return ErrorMessage;
    }
}
