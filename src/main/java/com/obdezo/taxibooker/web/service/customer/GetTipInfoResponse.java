package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.TipInfo;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;
import com.obdezo.taxibooker.web.service.JSONDataStampedField;

import java.util.ArrayList;

/**
 * Data is the array of tips on offer. DataStamp and InSync sit beside it.
 */
public class GetTipInfoResponse extends JSONResponse {
    private ArrayList<TipInfo> _List;

    public GetTipInfoResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // The list stays null if the call failed or carried no list.
        JSONArrayEx Items = this.dataArray();
        if (this.success() && Items != null) {
            _List = new ArrayList<TipInfo>(Items.length());
            for (int I = 0; I < Items.length(); I++) {
                _List.add(new TipInfo(Items.optJSONObject(I)));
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

    public ArrayList<TipInfo> list() {
        return _List;
    }
}
