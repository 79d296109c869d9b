/*
 * Builds BookingTaxi objects from JSON status replies. It checks that updateFrom returns true and
 * tells its listeners only when the position really changes, and that distanceToBooking gives
 * Float.MAX_VALUE when the taxi has no coordinate.
 */
package com.obdezo.taxibooker.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdezo.taxibooker.interfaces.IRemoteTask;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The allocated taxi as status updates move it (the booking's map and on-approach rest on it).
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTaxiTest {

	private static BookingTaxi taxi(String dict) throws Exception {
		return new BookingTaxi(new JSONObjectEx(dict));
	}

	@Test
	public void updateTakesANewPositionAndTellsItsListeners() throws Exception {
		BookingTaxi Taxi = taxi("{\"CarNumber\":\"T12\",\"Coord\":{\"Lat\":-33.90,\"Lng\":151.18}}");
		// The listener records each state it is told, so the test can check both whether it was
		// called and with which state.
		final ArrayList<RemoteTaskState> Seen = new ArrayList<RemoteTaskState>();
		Taxi.addRemoteTaskListener(new IRemoteTask() {
			public void OnRemoteTask(RemoteTask remoteTask, RemoteTaskState state) {
				Seen.add(state);
			}
		});

		// The same car at the same coordinate is no change: updateFrom returns false and the
		// listener is never called.
		assertFalse(Taxi.updateFrom(taxi("{\"CarNumber\":\"T12\",\"Coord\":{\"Lat\":-33.90,\"Lng\":151.18}}")));
		assertTrue(Seen.isEmpty());

		// A move of 0.01 in latitude counts as a change. The new coordinate is taken and the
		// listener gets Finished.
		assertTrue(Taxi.updateFrom(taxi("{\"CarNumber\":\"T12\",\"Coord\":{\"Lat\":-33.91,\"Lng\":151.18}}")));
		assertEquals(-33.91, Taxi.coordinate().latitude(), 1e-9);
		assertEquals(RemoteTaskState.Finished, Seen.get(0));
	}

	@Test
	public void distanceIsUnknownWithoutAPosition() throws Exception {
		Coordinate Pickup = new Coordinate();
		Pickup.setLatitude(-33.90);
		Pickup.setLongitude(151.18);

		// An empty reply gives a taxi that is not valid.
		assertFalse(taxi("{}").isValid());
		// A delta of 0 requires exactly Float.MAX_VALUE, the value for an unknown distance.
		assertEquals(Float.MAX_VALUE, taxi("{\"CarNumber\":\"T12\"}").distanceToBooking(Pickup), 0);
		// 0.01 degree of latitude is about 1.1 km.
		float Metres = taxi("{\"CarNumber\":\"T12\",\"Coord\":{\"Lat\":-33.91,\"Lng\":151.18}}").distanceToBooking(Pickup);
		// The bounds allow for the exact figure of about 1.11 km.
		assertTrue(Metres > 1000 && Metres < 1200);
	}
}
