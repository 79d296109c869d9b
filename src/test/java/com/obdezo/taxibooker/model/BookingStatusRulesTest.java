/*
 * Checks the status rules by passing each BookingStatusEnum value through BookingStatus and
 * gathering the active and cancellable ones into sets. It also checks that RemoteSettings keeps
 * given poll intervals and raises short ones to their floors.
 */
package com.obdezo.taxibooker.model;

import static org.junit.Assert.assertEquals;

import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the submitted-booking jobs rest on: which statuses are polled and cancellable, and how often the model polls. */
@RunWith(RobolectricTestRunner.class)
public class BookingStatusRulesTest {

	@Test
	public void pendingAcceptedAndPickedUpAreActiveAndOnlyPendingAndAcceptedCanBeCancelled() {
		EnumSet<BookingStatusEnum> Active = EnumSet.noneOf(BookingStatusEnum.class);
		EnumSet<BookingStatusEnum> Cancellable = EnumSet.noneOf(BookingStatusEnum.class);
		// The whole sets are compared, so any value wrongly marked active or cancellable fails the
		// test, including one added to the enum later.
		for (BookingStatusEnum Each : BookingStatusEnum.values()) {
			if (new BookingStatus(Each).isActive()) {
				Active.add(Each);
			}
			if (new BookingStatus(Each).canCancel()) {
				Cancellable.add(Each);
			}
		}
		assertEquals(EnumSet.of(BookingStatusEnum.Pending, BookingStatusEnum.Accepted, BookingStatusEnum.PickedUp), Active);
		assertEquals(EnumSet.of(BookingStatusEnum.Pending, BookingStatusEnum.Accepted), Cancellable);
	}

	@Test
	public void pollIntervalsAreTheSettingsButNoShorterThan15SecondsInTheForegroundAnd30InTheBackground() throws Exception {
		RemoteSettings Given = new RemoteSettings(new JSONObjectEx("{\"ForegroundStatusUpdateInterval\":20,\"BackgroundStatusUpdateInterval\":60}"));
		assertEquals(20, Given.foregroundStatusUpdateInterval());
		assertEquals(60, Given.backgroundStatusUpdateInterval());
		RemoteSettings TooShort = new RemoteSettings(new JSONObjectEx("{\"ForegroundStatusUpdateInterval\":5,\"BackgroundStatusUpdateInterval\":10}"));
		// A foreground setting of 5 becomes 15, and the plain interval gives that same 15.
		assertEquals(15, TooShort.statusUpdateInterval());
		assertEquals(15, TooShort.foregroundStatusUpdateInterval());
		// A background setting of 10 is raised to 30. The 20 and 60 above are over their floors,
		// so they come back unchanged.
		assertEquals(30, TooShort.backgroundStatusUpdateInterval());
	}
}
