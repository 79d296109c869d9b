package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Changes the favourite with the same Id; the reply is the whole new list, as for GetFavourites.
 */
public class EditFavouriteRequest extends JSONRequest {
    public EditFavouriteRequest() {
        super("CustomerWebService", "EditFavourite");
    }

    /**
     * The stamp of the copy held, "" for none.
     */
    public void setDataStump(String dataStamp) {
        try {
            this.parameters().put("dataStamp", dataStamp);
        } catch (JSONExceptionEx e) {
        }
    }

    public void setFavourite(BookingFavourite favourite) {
        MAR_Favourite Favourite = new MAR_Favourite((new JSONObjectEx()).getMap());
        Favourite.configureFrom(favourite);

        try {
            this.parameters().put("favourite", Favourite);
        } catch (JSONExceptionEx e) {
        }
    }
}
