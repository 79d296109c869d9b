package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.BookingRemark;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;
import com.obdezo.taxibooker.web.service.JSONDataStampedField;

import java.util.ArrayList;

/**
 * Data is {"Pickup": array of the remarks a pickup may carry}. DataStamp and InSync sit beside it.
 */
public class GetRemarksResponse extends JSONResponse {
    private ArrayList<BookingRemark> _List;

    public GetRemarksResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // The list stays null if the call failed or carried no list.
        JSONArrayEx Items = (this.data() == null) ? null : this.data().optJSONArray("Pickup");
        if (this.success() && Items != null) {
            _List = new ArrayList<BookingRemark>(Items.length());
            for (int I = 0; I < Items.length(); I++) {
                _List.add(new BookingRemark(Items.optJSONObject(I)));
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

    public ArrayList<BookingRemark> pickup() {
        return _List;
    }
}
