package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.interfaces.IAddressDetails;

import java.util.ArrayList;

public class BookingArray extends ArrayList<Booking> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Specialized append call that prevents duplicates 
	 * 
	 * @param booking Booking to add.
	 * 
	 * @return <code>true</code> if the booking was added.
	 */
	public boolean insertBookingOnce(Booking booking)
	{
		boolean result = false;
		
		// Linear scan. The entry already present is kept and the new one dropped.
		for (Booking curBooking : this)
		{
			if (curBooking.bookingId() == booking.bookingId())
			{
				///Encountered the same booking in the collection.
				///Exit without adding
				return result;
			}
		}
		
		///the booking was not found, insert it
		this.add(booking);
		result = true;
		
		return result;
	}

	/**
	 * Specialized append call that prevents duplicates - both booking IDs and pickup locations
	 * 
	 * @param booking Booking to add.
	 * 
	 * @return <code>true</code> if the booking was added.
	 */
	public boolean insertBookingOnceWithSameLocation(Booking booking)
	{
		boolean result = false;
		
		for (Booking curBooking : this)
		{
			// Rejects when either the id or the pickup location matches any entry, so two bookings
			// with one pickup are never both held.
			if (curBooking.bookingId() == booking.bookingId() ||
				curBooking.pickup().details().isEqualToLocation(booking.pickup().details()))
			{
				///Encountered the same booking in the collection.
				///Exit without adding
				return result;
			}
		}
		
		///the booking was not found, insert it
		this.add(booking);
		result = true;
		
		return result;
	}

	/**
	 * Removes a booking from the array by id.
	 * 
	 * @param bookingId Booking Id.
	 * 
	 * @return <code>true</code> if the booking was removed.
	 */
	public boolean removeBookingById(long bookingId)
	{
		// The for-each gives no position, so index counts along with it.
		int index = 0;
		
		// The loop returns right after remove. Iterating on after it would throw
		// ConcurrentModificationException. Only the first match is removed.
		for (Booking curBooking : this)
		{
			if (curBooking.bookingId() == bookingId)
			{
				///Found the booking, remove it and stop iterating
				remove(index);
				return true;
			}
			
			index++;
		}
		
		///the booking was not found
		return false;
	}

	public Booking findBookingById(long bookingId)
	{
		for (Booking curBooking : this)
		{
			if (curBooking.bookingId() == bookingId)
			{
				return curBooking;
			}
		}
		
		return null;
	}

	/**
	 * Returns the first booking whose pickup matches, or null.
	 */
	public Booking findBookingByLocation(IAddressDetails bookingLocation)
	{
		for (Booking curBooking : this)
		{
			if (curBooking.pickup().details().isEqualToLocation(bookingLocation))
			{
				return curBooking;
			}
		}
		
		return null;
	}

}
