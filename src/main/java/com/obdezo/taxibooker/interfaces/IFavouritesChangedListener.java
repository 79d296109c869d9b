/*
 * Callback that receives the new GetFavouritesResponse; CreateBookingActivity redraws its lists
 * from it.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.web.service.customer.GetFavouritesResponse;

public interface IFavouritesChangedListener {
	public void onFavoutitesChange(GetFavouritesResponse favourites);
}
