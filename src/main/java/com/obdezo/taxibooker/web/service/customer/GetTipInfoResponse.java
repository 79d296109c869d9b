package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.TipInfo;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.service.JSONDataStampedListResponse;

/**
 * Data is the array of tips on offer. DataStamp and InSync sit beside it.
 */
public class GetTipInfoResponse extends JSONDataStampedListResponse<TipInfo> {
    public GetTipInfoResponse(JSONObjectEx data) {
        super(data);
    }

    @Override
    protected TipInfo item(JSONObjectEx data) {
        return new TipInfo(data);
    }
}
