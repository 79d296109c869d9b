package com.obdezo.taxibooker.web.service.geocode;

import com.obdezo.taxibooker.model.Suburb;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;
import com.obdezo.taxibooker.web.service.JSONDataStampedField;

import java.util.ArrayList;

/**
 * Data is the array of suburbs. DataStamp and InSync sit beside it.
 */
public class GetSuburbsResponse extends JSONResponse {
    private ArrayList<Suburb> _List;

    public GetSuburbsResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // The list stays null if the call failed or carried no list.
        JSONArrayEx Items = this.dataArray();
        if (this.success() && Items != null) {
            _List = new ArrayList<Suburb>(Items.length());
            for (int I = 0; I < Items.length(); I++) {
                _List.add(new Suburb(Items.optJSONObject(I)));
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

    public ArrayList<Suburb> list() {
        return _List;
    }
}
