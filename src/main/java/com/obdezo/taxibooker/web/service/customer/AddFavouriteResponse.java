package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * The reply is the whole favourites list after the change, read as a GetFavouritesResponse, which
 * the model then keeps as its list.
 */
public class AddFavouriteResponse extends GetFavouritesResponse {
    public AddFavouriteResponse(JSONObjectEx data) {
        super(data);
    }
}
