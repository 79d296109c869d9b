/*
 * Checks how responses are built. Every request class in the list must name a response class that
 * turns a failed reply into an unsuccessful response. A favourites change must reply with the full
 * stamped list. Failed messages and geocodes must carry no data, and a reply with no result code
 * counts as a failure.
 */
package com.obdezo.taxibooker.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.mtdata.GeocodeAddressResponse;
import com.obdezo.taxibooker.web.service.authentication.*;
import com.obdezo.taxibooker.web.service.booking.*;
import com.obdezo.taxibooker.web.service.customer.*;
import com.obdezo.taxibooker.web.service.geocode.*;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseForRequestTest {
	/**
	 * Each request here is built by reflection below, so its first declared constructor must take
	 * either no arguments or a single String.
	 */
	private static final Class<?>[] _Requests = {
		GetConfigurationRequest.class, RegisterCustomerRequest.class, LoginRequest.class, LogoutRequest.class,
		CheckSessionTokenRequest.class, SendForgottonPasswordEmailRequest.class, ChangePasswordRequest.class,
		ChangeCustomerDetailsRequest.class, AuthenticateAccountRequest.class, GetAccountRequiredDetailsRequest.class,
		GetCostCentreForAccountRequest.class, GetBookingHistoryRequest.class, GetBookingStatusUpdateRequest.class,
		CreateBookingRequest.class, CancelBookingRequest.class, GetFareEstimateRequest.class,
		GetFavouritesRequest.class, AddFavouriteRequest.class, EditFavouriteRequest.class, DeleteFavouriteRequest.class,
		GetFleetsRequest.class, GetQuickLocationsRequest.class, GetRanksRequest.class, GetRemarksRequest.class,
		GetTipInfoRequest.class, GetSuburbsRequest.class, GetStreetsRequest.class, GetPlacesByNameRequest.class,
		com.obdezo.taxibooker.web.mtdata.GeocodeAddressRequest.class };

	@Test
	public void everyRequestFindsAResponseThatTakesAFailedReply() throws Exception {
		// JSONRequest turns a response it cannot build into "Internal Error", which would hide the
		// server's own failure from the screens.
		for (Class<?> RequestClass : _Requests) {
			// The first declared constructor is used, and setAccessible lets the test call it even
			// when it is not public.
			Constructor<?> Make = RequestClass.getDeclaredConstructors()[0];
			Make.setAccessible(true);
			// A constructor with a parameter is given "ReverseGeocode". A constructor with none is
			// called without arguments.
			JSONRequest Request = (JSONRequest) (Make.getParameterTypes().length == 0 ? Make.newInstance() : Make.newInstance("ReverseGeocode"));

			// makeResponseClassName must give a fully qualified name whose class has a public
			// constructor taking JSONObjectEx; otherwise forName or getConstructor throws and the
			// test fails.
			Constructor<?> Reply = Class.forName(Request.makeResponseClassName()).getConstructor(JSONObjectEx.class);
			// Rslt 4 with an error message is a failed reply that every response must accept
			// without throwing.
			JSONResponse Response = (JSONResponse) Reply.newInstance(new JSONObjectEx("{\"Rslt\":4,\"ErrMsg\":\"No\"}"));

			// The request's simple name is the assertion message, so a failure shows which
			// request's response reported success.
			assertFalse(RequestClass.getSimpleName(), Response.success());
		}
	}

	@Test
	public void favouriteChangesReplyWithTheWholeStampedList() throws Exception {
		// DeleteFavouriteResponse is used as a GetFavouritesResponse, so a deletion reply is read
		// as the full favourites list.
		GetFavouritesResponse Changed = new DeleteFavouriteResponse(new JSONObjectEx(
				"{\"Rslt\":1,\"DataStamp\":\"f2\",\"InSync\":2,\"Data\":[{\"Id\":1,\"Name\":\"Home\",\"Addr\":{}}]}"));

		assertEquals("f2", Changed.dataStamp());
		// InSync 2 reads as InSyncCode.No, the same mapping the archived suburbs use.
		assertEquals(JSONResponse.InSyncCode.No, Changed.inSync());
		assertEquals(1, Changed.list().get(0).id());
	}

	@Test
	public void failedMessagesAndGeocodesCarryNoData() throws Exception {
		JSONObjectEx Failed = new JSONObjectEx("{\"Rslt\":0,\"Data\":{\"Message\":\"sent\",\"Coord\":{\"Lat\":1,\"Lng\":2}}}");

		// With Rslt 0, the message in Data is ignored and the fixed text "Server Error" is
		// returned.
		assertEquals("Server Error", new SendForgottonPasswordEmailResponse(Failed).message());
		// The geocode address is null even though Data holds a coordinate.
		assertNull(new GeocodeAddressResponse(Failed).address());
		assertTrue(new SendForgottonPasswordEmailResponse(new JSONObjectEx("{\"Rslt\":1,\"Data\":{\"Message\":\"sent\"}}")).message().equals("sent"));

		// a reply without a result code is a failed one
		JSONResponse NoCode = new JSONResponse(new JSONObjectEx("{\"Data\":{}}"));
		assertFalse(NoCode.success());
		// A reply with no code has the result text "Error".
		assertEquals("Error", NoCode.resultText());
	}
}
