package com.obdezo.taxibooker.web.service.geocode;

import com.obdezo.taxibooker.model.BookingPlace;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

import java.util.ArrayList;

/**
 * Data is the array of places found.
 */
public class GetPlacesByNameResponse extends JSONResponse {
    private ArrayList<BookingPlace> _List;

    public GetPlacesByNameResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // The list stays null if the call failed or carried no list.
        JSONArrayEx Items = this.dataArray();
        if (this.success() && Items != null) {
            _List = new ArrayList<BookingPlace>(Items.length());
            for (int I = 0; I < Items.length(); I++) {
                _List.add(new BookingPlace(Items.optJSONObject(I)));
            }
        }

        return true;
    }

    public ArrayList<BookingPlace> list() {
        return _List;
    }
}
