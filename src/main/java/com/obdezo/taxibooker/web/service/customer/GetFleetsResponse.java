package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.Fleet;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;
import com.obdezo.taxibooker.web.service.JSONDataStampedField;

import java.util.ArrayList;

/**
 * Data is the array of fleets, the first being the default. DataStamp and InSync sit beside it.
 */
public class GetFleetsResponse extends JSONResponse {
    private ArrayList<Fleet> _List;

    public GetFleetsResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // The list stays null if the call failed or carried no list.
        JSONArrayEx Items = this.dataArray();
        if (this.success() && Items != null) {
            _List = new ArrayList<Fleet>(Items.length());
            for (int I = 0; I < Items.length(); I++) {
                _List.add(new Fleet(Items.optJSONObject(I)));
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

    public ArrayList<Fleet> list() {
        return _List;
    }

    /**
     * Null when no fleet has the id, or no fleets are loaded.
     */
    public Fleet findFleetById(int fleetId) {
        if (_List != null) {
            for (Fleet CurFleet : _List) {
                if (CurFleet.id() == fleetId)
                    return CurFleet;
            }
        }
        return null;
    }
}
