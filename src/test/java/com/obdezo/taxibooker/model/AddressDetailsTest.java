/*
 * Builds address details from JSON, round-trips them through an Android Parcel, and checks how
 * RecentLocations orders and caps its entries. The shared ADDRESS fragment and place() give every
 * BookingPlace the same street, suburb, post code and coordinate, so only the id and name vary
 * between places.
 */
package com.obdezo.taxibooker.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.obdezo.taxibooker.utils.JSONObjectEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Address details read from the server, carried in Intents and kept as recent pickups.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressDetailsTest {

	/**
	 * ADDRESS is the inside of a JSON object without its braces, so place() can put Id and Name in
	 * front. For example, place(5, "Town Hall") parses {"Id":5,"Name":"Town
	 * Hall","StreetNo":"12",...}.
	 */
	private static final String ADDRESS = "\"StreetNo\":\"12\",\"Street\":{\"Id\":7,\"Name\":\"George\"},"
			+ "\"Designation\":{\"Name\":\"Street\"},\"Suburb\":{\"Id\":3,\"Name\":\"Newtown\",\"PostCodes\":[\"2042\"]},"
			+ "\"PostCode\":\"2042\",\"Coord\":{\"Lat\":-33.9,\"Lng\":151.18}";

	private static BookingPlace place(int id, String name) throws Exception {
		return new BookingPlace(new JSONObjectEx("{\"Id\":" + id + ",\"Name\":\"" + name + "\"," + ADDRESS + "}"));
	}

	@Test
	public void placeLocationSurvivesAParcel() throws Exception {
		BookingLocation Pickup = new BookingLocation(place(5, "Town Hall"));
		Pickup.setLocationType(BookingLocationType.PICKUP);
		Pickup.setRemark(new BookingRemark(new JSONObjectEx("{\"Id\":2,\"Name\":\"At the gate\"}")));

		Parcel Data = Parcel.obtain();
		Data.writeParcelable(Pickup, 0);
		// Rewinding to 0 makes the read start at the parcelable just written; without it the read
		// would begin after the data.
		Data.setDataPosition(0);
		BookingLocation Restored = Data.readParcelable(BookingLocation.class.getClassLoader());

		BookingPlace Place = (BookingPlace) Restored.details();
		assertEquals(5, Place.id());
		assertEquals("Town Hall", Restored.addressLine1());
		assertEquals("12 George Street Newtown 2042", Restored.addressLine2());
		assertEquals(-33.9, Restored.coordinate().latitude(), 1e-9);
		assertTrue(Restored.isValidAddress());
		assertEquals("At the gate", Restored.remark().text());
	}

	@Test
	public void aTypedAddressSurvivesAParcelAndAnAddressWithoutASuburbStillHasItsLines() throws Exception {
		BookingDirectoryAddress Typed = new BookingDirectoryAddress();
		Typed.setStreetNumber("12");
		Parcel Data = Parcel.obtain();
		Data.writeParcelable(Typed, 0);
		Data.setDataPosition(0);
		BookingDirectoryAddress Restored = Data.readParcelable(BookingDirectoryAddress.class.getClassLoader());
		// Setting the number on the restored copy checks that it can still be changed after the
		// parcel.
		Restored.setStreetNumber("14");
		assertEquals("14", Restored.streetNumber());

		assertEquals("", new BookingDirectoryAddress().addressLine1());
		BookingDirectoryAddress NoSuburb = new BookingDirectoryAddress(new JSONObjectEx("{\"StreetNo\":\"12\","
				+ "\"Street\":{\"Id\":7,\"Name\":\"George\"},\"Designation\":{\"Name\":\"Street\"},\"PostCode\":\"2042\"}"));
		assertEquals("12 George Street", NoSuburb.addressLine1());
		assertEquals("2042", NoSuburb.addressLine2());
	}

	@Test
	public void recentLocationsKeepTheNewestFiveOnce() throws Exception {
		RecentLocations Recent = new RecentLocations();
		for (int Id = 1; Id <= 5; Id++)
			assertTrue(Recent.appendAddress(place(Id, "P" + Id)));
		// Once five are held, appendAddress refuses a sixth instead of dropping an older entry.
		assertFalse(Recent.appendAddress(place(6, "P6")));

		// A booking made from a held location moves it to the head; the head again changes nothing.
		assertTrue(Recent.addRecent(place(3, "P3")));
		// P3 is already at the head, so adding it again returns false and leaves the order as it
		// is.
		assertFalse(Recent.addRecent(place(3, "P3")));
		assertEquals(5, Recent.list().size());
		// A new one goes first and the oldest drops off.
		assertTrue(Recent.addRecent(place(9, "P9")));
		assertEquals(5, Recent.list().size());
		assertEquals("P9", Recent.list().get(0).name());
		assertEquals("P3", Recent.list().get(1).name());
		// Trace: the appends give P1..P5, and addRecent(P3) gives P3,P1,P2,P4,P5. addRecent(P9)
		// then gives P9,P3,P1,P2,P4, so P5 at the tail drops off.
		assertEquals("P4", Recent.list().get(4).name());
		assertFalse(Recent.appendAddress(place(1, "P1")));
	}
}
