package com.obdezo.taxibooker.web.service;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse.InSyncCode;

/**
 * Data that the server stamps, so that a client holding a copy can send the stamp back and learn
 * whether its copy is current: {"DataStamp": str, "InSync": ordinal of InSyncCode, "Data": any}.
 * The cached list replies carry the same DataStamp and InSync keys beside their Data.
 */
public class JSONDataStampedField extends JSONObjectEx {
    public JSONDataStampedField(String json) throws JSONExceptionEx {
        super(json);
    }

    public String dataStamp() {
        return this.optString("DataStamp", "");
    }

    public InSyncCode inSync() {
        return inSyncOf(this);
    }

    /**
     * The stamped value, "" when absent.
     */
    public Object stampedData() {
        Object Data = this.opt("Data");
        return (Data == null) ? "" : Data;
    }

    /**
     * An absent or unknown InSync reads as Unknown.
     */
    public static InSyncCode inSyncOf(JSONObjectEx stamped) {
        int InSync = stamped.optInt("InSync", 0);
        return (InSync >= 0 && InSync < InSyncCode.values().length) ? InSyncCode.values()[InSync] : InSyncCode.Unknown;
    }
}
