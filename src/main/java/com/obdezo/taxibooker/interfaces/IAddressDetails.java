package com.obdezo.taxibooker.interfaces;

import android.os.Parcelable;

import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.Coordinate;

/**
 * An address a booking location can be made from: a favourite, a quick location, a directory
 * address or a place. It is Parcelable, so any of them can be put into an Intent through it.
 */
public interface IAddressDetails extends Parcelable {
	public String title();
	public String subtitle();
	public String name();
	public String fullAddress();
	public String addressLine1();
	public String addressLine2();
	public String locationId();
	public Coordinate coordinate();
	public BookingDirectoryAddress directoryAddress();
	public boolean isValidAddress();
	public boolean isValidSuburb();
	public boolean isEqualToLocation(IAddressDetails value);
}
