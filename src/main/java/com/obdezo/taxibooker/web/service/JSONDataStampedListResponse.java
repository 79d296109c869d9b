package com.obdezo.taxibooker.web.service;

import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

import java.util.ArrayList;

/**
 * A cached list reply: Data is the array of items, with DataStamp and InSync beside it.
 */
public abstract class JSONDataStampedListResponse<T> extends JSONResponse {
    private ArrayList<T> _List;

    protected JSONDataStampedListResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    /**
     * Builds one item from its JSON.
     */
    protected abstract T item(JSONObjectEx data);

    @Override
    public boolean init() {
        // The list stays null if the call failed or carried no list.
        JSONArrayEx Items = this.dataArray();
        if (this.success() && Items != null) {
            _List = new ArrayList<T>(Items.length());
            for (int I = 0; I < Items.length(); I++) {
                _List.add(item(Items.optJSONObject(I)));
            }
        }

        return true;
    }

    public String dataStamp() {
        return this.rawData().optString("DataStamp", "");
    }

    public InSyncCode inSync() {
        return JSONDataStampedField.inSyncOf(this.rawData());
    }

    public ArrayList<T> list() {
        return _List;
    }
}
