/*
 * Parses the cost-centre reply for an account. On success, init wraps each element of the data
 * array in an AccountCostCentre and keeps them in order. list() is null when the response did not
 * succeed.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.model.AccountCostCentre;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

import java.util.ArrayList;

public class GetCostCentreForAccountResponse extends JSONResponse {
    public GetCostCentreForAccountResponse(JSONObjectEx data) {
        super(data);
        if(this.rawData() != null)
            this.init();
    }

    private ArrayList<AccountCostCentre> _List;

    @Override
    public boolean init() {
        if(this.success()) {
            // Starts with capacity 0 and grows as items are added; an empty data array yields an
            // empty list, not null.
            _List = new ArrayList<AccountCostCentre>(0);

            int CostCentreCount = this.dataArray().length();
            for(int I = 0; I < CostCentreCount; I++) {
                _List.add(new AccountCostCentre(this.dataArray().optJSONObject(I)));
            }

            return true;
        }

        return true;
    }

    public ArrayList<AccountCostCentre> list() {
        return _List;
    }
}
