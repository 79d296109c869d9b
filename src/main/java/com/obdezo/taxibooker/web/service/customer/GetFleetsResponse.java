package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.Fleet;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.service.JSONDataStampedListResponse;

/**
 * Data is the array of fleets, the first being the default. DataStamp and InSync sit beside it.
 */
public class GetFleetsResponse extends JSONDataStampedListResponse<Fleet> {
    public GetFleetsResponse(JSONObjectEx data) {
        super(data);
    }

    @Override
    protected Fleet item(JSONObjectEx data) {
        return new Fleet(data);
    }

    /**
     * Null when no fleet has the id, or no fleets are loaded.
     */
    public Fleet findFleetById(int fleetId) {
        if (list() != null) {
            for (Fleet CurFleet : list()) {
                if (CurFleet.id() == fleetId)
                    return CurFleet;
            }
        }
        return null;
    }
}
