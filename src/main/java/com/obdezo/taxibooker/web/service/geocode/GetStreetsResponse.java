package com.obdezo.taxibooker.web.service.geocode;

import com.obdezo.taxibooker.model.StreetEx;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

import java.util.ArrayList;

/**
 * Data is the array of streets found, each with its suburb and post code.
 */
public class GetStreetsResponse extends JSONResponse {
    private ArrayList<StreetEx> _List;

    public GetStreetsResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // The list stays null if the call failed or carried no list.
        JSONArrayEx Items = this.dataArray();
        if (this.success() && Items != null) {
            _List = new ArrayList<StreetEx>(Items.length());
            for (int I = 0; I < Items.length(); I++) {
                _List.add(new StreetEx(Items.optJSONObject(I)));
            }
        }

        return true;
    }

    public ArrayList<StreetEx> list() {
        return _List;
    }
}
