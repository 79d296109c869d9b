/*
 * Keeps one customer's booking history in local storage. An index archive lists every known
 * booking id and the ids of the active bookings, and each booking is archived on its own under a
 * name built from the customer id and the booking id. The constructor reads the index and loads
 * only the active bookings. Other bookings are read later, largest id first, by bookingsWithCount
 * and locationWithCount. updateBookings merges incoming bookings, saves the ones that changed, and
 * rewrites the index when the id set or the active set changes.
 */
package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.utils.Archiver;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class BookingHistory {

    /**
     * Limit on ids kept in the index. saveBookingIndex removes and deletes every id beyond this
     * many of the largest.
     */
    private final int MAX_BOOKINGS_HISTORY_LENGTH = 100;

    /**
     * Orders bookings by descending id. For ids 5 and 9, compare(5, 9) returns 4, so 9 sorts
     * first.
     */
    public static final Comparator<Booking> BOOKING_ORDER = new Comparator<Booking>() {
        @Override
        public int compare(final Booking object1, final Booking object2) {
            return (int) (object2.bookingId() - object1.bookingId());
        }
    };

    private int _CustomerId;
    /**
     * Bookings read from storage or added because they are active. It is filled lazily, so it can
     * hold fewer entries than _AllBookingIds.
     */
    private BookingArray _LoadedBookings;
    private BookingArray _RecentBookings;
    /**
     * Every indexed booking id, kept in descending order so that index 0 is the largest.
     */
    private ArrayList<Long> _AllBookingIds;
    /**
     * The ids in this list are what saveBookingIndex writes under activeBookingsId.
     */
    private BookingArray _ActiveBookings;

    public BookingHistory(final int customerId) {
        _CustomerId = customerId;
        _LoadedBookings = new BookingArray();
        _RecentBookings = new BookingArray();
        // _LoadedBookings must exist before this call, because loading the active ids inserts into
        // it. When no index archive exists, nothing is set, and the null checks below supply empty
        // lists.
        loadBookingIndex();

        if (_AllBookingIds == null) {
            _AllBookingIds = new ArrayList<>(0);
        }
        if (_ActiveBookings == null) {
            _ActiveBookings = new BookingArray();
        }

    }

    /**
     * Deletes the booking's file, named with the same pattern saveBooking uses, and drops the
     * booking from the loaded and recent lists. The result of File.delete is ignored.
     * _AllBookingIds is not touched here; saveBookingIndex removes the id itself before calling
     * this.
     */
    public void deleteBookingIdPermanently(final long bookingId) {
        final File InternalStorageDir = TaxiBookerModel.instance().app().getFilesDir();      // app private files directory
        final String FileName = String.format("Bookings_%d.%d", _CustomerId, bookingId);
        final File BookingFile = new File(InternalStorageDir, FileName);        // get file path

        // delete booking file
        BookingFile.delete();

        // remove booking from _LoadedBooking & _RecentBookings
        _LoadedBookings.removeBookingById(bookingId);
        _RecentBookings.removeBookingById(bookingId);
    }

    public void loadBookingIndex() {
        JSONObjectEx Data = Archiver.unfreezeFrom(TaxiBookerModel.instance().app().getApplicationContext(), String.format("BookingIndex.%d.archiver", _CustomerId));


        if (Data != null) {

            // get all bookings id.
            final JSONArrayEx AllBookingsIdDict = Data.optJSONArray("allBookingsId");
            if (AllBookingsIdDict != null) {
                _AllBookingIds = bookingList(AllBookingsIdDict);

            }
            // if no data, create empty list
            else {
                _AllBookingIds = new ArrayList<>(0);
            }

            // Reset before the loop, because loadBookingById adds active bookings to it. A missing
            // activeBookingsId key, which saveBookingIndex leaves out when the list is empty,
            // leaves this list empty.
            _ActiveBookings = new BookingArray();

            // get active bookings id if exist
            final JSONArrayEx ActiveBookingsIdDict = Data.optJSONArray("activeBookingsId");
            if (ActiveBookingsIdDict != null) {

                final ArrayList<Long> ActiveBookingsId = bookingList(ActiveBookingsIdDict);

                for (int i = 0; i < ActiveBookingsId.size(); i++) {
                    // Ids whose archive is missing or does not decode are skipped.
                    loadBookingById(ActiveBookingsId.get(i));
                }
            }

        }

    }

    private ArrayList<Long> bookingList(JSONArrayEx bookingIds) {
        Comparator<Long> ReverseComparator;
        final ArrayList<Long> BookingList = new ArrayList<>(bookingIds.length());

        for (int i = 0; i < bookingIds.length(); i++) {
            BookingList.add(bookingIds.optLong(i));
        }

        ReverseComparator = Collections.reverseOrder();

        Collections.sort(BookingList, ReverseComparator);

        return BookingList;
    }

    public void sortBookings() {
        Collections.sort(_LoadedBookings, BOOKING_ORDER);
        Collections.sort(_ActiveBookings, BOOKING_ORDER);
        Collections.sort(_RecentBookings, BOOKING_ORDER);
    }

    /**
     * Ids are sorted descending, then the ones past the limit are removed from the tail and their
     * files deleted. With 103 ids, indices 102, 101 and 100 (the three smallest ids) go. Empty
     * arrays are left out of the JSON, and loadBookingIndex reads a missing key back as an empty
     * list.
     */
    private void saveBookingIndex() {
        Comparator<Long> ReverseComparator;
        int i;

        // sort booking
        sortBookings();

        // sort all bookings
        ReverseComparator = Collections.reverseOrder();
        Collections.sort(_AllBookingIds, ReverseComparator);

        // only keep x latest bookings
        if (_AllBookingIds.size() > MAX_BOOKINGS_HISTORY_LENGTH) {

            // remove oldest booking
            for (i = _AllBookingIds.size() - 1; i >= MAX_BOOKINGS_HISTORY_LENGTH; i--) {
                final long BookingToRemove = _AllBookingIds.get(i);          // get oldest booking id
                _AllBookingIds.remove(i);                                   // remove from bookings list
                deleteBookingIdPermanently(BookingToRemove);                // remove from loaded lists, and delete booking file
            }
        }

        // prepare to write to file
        final JSONObjectEx BookingIdsDict = new JSONObjectEx();
        final JSONArrayEx AllBookingsIdDict = new JSONArrayEx();
        for (i = 0; i < _AllBookingIds.size(); i++) {
            AllBookingsIdDict.put(_AllBookingIds.get(i));
        }

        final JSONArrayEx ActiveBookingsIdDict = new JSONArrayEx();
        for (i = 0; i < _ActiveBookings.size(); i++) {
            ActiveBookingsIdDict.put(_ActiveBookings.get(i).bookingId());
        }

        if (AllBookingsIdDict.length() > 0) {
            try { BookingIdsDict.put("allBookingsId", AllBookingsIdDict); } catch (JSONExceptionEx ignored) { }
        }
        if (ActiveBookingsIdDict.length() > 0) {
            try { BookingIdsDict.put("activeBookingsId", ActiveBookingsIdDict); } catch (JSONExceptionEx ignored) { }
        }

        Archiver.freezeTo(TaxiBookerModel.instance().app().getApplicationContext(),
                String.format("BookingIndex.%d.archiver", _CustomerId),
                BookingIdsDict);

    }

    /**
     * Adds the stored booking to _LoadedBookings and brings _ActiveBookings in line with its
     * stored status: it is inserted if active and removed otherwise.
     */
    public void loadBookingById(Long bookingId) {
        JSONObjectEx Data = Archiver.unfreezeFrom(TaxiBookerModel.instance().app().getApplicationContext(), String.format("Bookings_%d.%d", _CustomerId, bookingId));

        if (Data != null) {
            final Booking CurBooking = new Booking().decode(Data.optJSONObject("booking"));

            if (CurBooking != null) {
                _LoadedBookings.insertBookingOnce(CurBooking);
                if (CurBooking.status().isActive()) {
                    _ActiveBookings.insertBookingOnce(CurBooking);
                } else {
                    _ActiveBookings.removeBookingById(CurBooking.bookingId());
                }
            }

        }
    }

    /**
     * Like loadBookingById, but the decoded booking goes only to _RecentBookings, and active state
     * is not tracked.
     */
    public void recentBookingById(Long bookingId) {
        JSONObjectEx Data = Archiver.unfreezeFrom(TaxiBookerModel.instance().app().getApplicationContext(), String.format("Bookings_%d.%d", _CustomerId, bookingId));

        if (Data != null) {
            final Booking CurBooking = new Booking().decode(Data.optJSONObject("booking"));

            if (CurBooking != null) {
                _RecentBookings.insertBookingOnceWithSameLocation(CurBooking);
            }

        }
    }

    /**
     * Returns the live _LoadedBookings list, not a copy. count is first clamped to the number of
     * known ids. Ids are then scanned largest first, and unloaded ones are read until the list
     * size reaches count. With 4 ids and count 10, count becomes 4. Active bookings added by
     * updateBookings also count toward the size.
     */
    public BookingArray bookingsWithCount(int count) {
        if (count > _AllBookingIds.size()) {
            count = _AllBookingIds.size();
        }

        if (count > _LoadedBookings.size()) {


            for (int i = 0; i < _AllBookingIds.size(); i++) {
                final Long BookingId = _AllBookingIds.get(i);
                if (_LoadedBookings.findBookingById(BookingId) == null) {
                    loadBookingById(BookingId);
                }

                if (_LoadedBookings.size() >= count) {
                    break;
                }
            }


        }
        return _LoadedBookings;

    }

    /**
     * Same lazy scan as bookingsWithCount, filling _RecentBookings. If some reads add nothing, the
     * loop runs through every id and returns fewer than count.
     */
    public BookingArray locationWithCount(int count) {
        if (count > _AllBookingIds.size()) {
            count = _AllBookingIds.size();
        }

        if (count > _RecentBookings.size()) {


            for (int i = 0; i < _AllBookingIds.size(); i++) {
                final Long BookingId = _AllBookingIds.get(i);
                if (_RecentBookings.findBookingById(BookingId) == null) {
                    recentBookingById(BookingId);
                }

                if (_RecentBookings.size() >= count) {
                    break;
                }
            }


        }
        return _RecentBookings;
    }

    /**
     * If encoding the booking fails, the exception is swallowed and nothing is written.
     */
    public void saveBooking(final Booking booking) {
        final JSONObjectEx BookingDict = new JSONObjectEx();

        try {
            BookingDict.put("booking", booking.encode());

            Archiver.freezeTo(TaxiBookerModel.instance().app().getApplicationContext(),
                    String.format("Bookings_%d.%d", _CustomerId, booking.bookingId()),
                    BookingDict);
        }
        catch (JSONExceptionEx e) {

        }
    }

    /**
     * Returns true when the id index or the active set changed. A booking that is already loaded
     * is updated in place and is saved only if updateFrom returns true. An unknown booking is kept
     * in memory only while it is active. A new id is added, the list is re-sorted, and that
     * booking is saved. The index is rewritten once, at the end, when anything changed; otherwise
     * the lists are only re-sorted.
     */
    public boolean updateBookings(final BookingArray bookings) {
        boolean AllBookingsChanged = false;

        for (final Booking NewBooking : bookings) {
            boolean BookingRequiredSave = false;
            Booking LoadedBooking = _LoadedBookings.findBookingById(NewBooking.bookingId());

            if (LoadedBooking != null) {
                BookingRequiredSave = LoadedBooking.updateFrom(NewBooking);
            } else {
                if (NewBooking.status().isActive()) {
                    _LoadedBookings.add(NewBooking);
                }
                // From here on, LoadedBooking drives the active set and is what gets saved, even
                // when it was not added to _LoadedBookings.
                LoadedBooking = NewBooking;
            }

            if (LoadedBooking.status().isActive()) {
                AllBookingsChanged |= _ActiveBookings.insertBookingOnce(LoadedBooking);
            } else {
                AllBookingsChanged |= _ActiveBookings.removeBookingById(LoadedBooking.bookingId());
            }

            if (!_AllBookingIds.contains(NewBooking.bookingId())) {
                AllBookingsChanged = true;
                Comparator<Long> ReverseComparator;
                _AllBookingIds.add(NewBooking.bookingId());

                ReverseComparator = Collections.reverseOrder();
                Collections.sort(_AllBookingIds, ReverseComparator);

                BookingRequiredSave = true;
            }

            if (BookingRequiredSave) {
                saveBooking(LoadedBooking);
            }
        }

        if (AllBookingsChanged) {
            saveBookingIndex();
        } else {
            sortBookings();
        }

        return AllBookingsChanged;
    }

    /**
     * Single-booking form of the batch update above, with the same steps and the same return
     * value.
     */
    public boolean updateBookings(final Booking booking) {
        boolean AllBookingsChanged = false;
        final Booking NewBooking = booking;
        boolean BookingRequiredSave = false;
        Booking LoadedBooking = _LoadedBookings.findBookingById(NewBooking.bookingId());

        if (LoadedBooking != null) {
            BookingRequiredSave = LoadedBooking.updateFrom(NewBooking);
        } else {
            if (NewBooking.status().isActive()) {
                _LoadedBookings.add(NewBooking);
            }
            LoadedBooking = NewBooking;
        }

        if (LoadedBooking.status().isActive()) {
            AllBookingsChanged |= _ActiveBookings.insertBookingOnce(LoadedBooking);
        } else {
            AllBookingsChanged |= _ActiveBookings.removeBookingById(LoadedBooking.bookingId());
        }

        if (!_AllBookingIds.contains(NewBooking.bookingId())) {
            AllBookingsChanged = true;
            Comparator<Long> ReverseComparator;
            _AllBookingIds.add(NewBooking.bookingId());

            ReverseComparator = Collections.reverseOrder();
            Collections.sort(_AllBookingIds, ReverseComparator);

            BookingRequiredSave = true;
        }

        if (BookingRequiredSave) {
            saveBooking(LoadedBooking);
        }

        if (AllBookingsChanged) {
            saveBookingIndex();
        } else {
            sortBookings();
        }

        return AllBookingsChanged;
    }

    /**
     * The largest id, because the list is kept descending; 0 when the list is null or empty.
     */
    public long lastBookingId() {
        return _AllBookingIds == null || _AllBookingIds.size() == 0 ? 0L : _AllBookingIds.get(0);
    }

    public ArrayList<Long> allBookingsId() {
        return _AllBookingIds;
    }

    /**
     * Counts the active bookings whose shouldCheckToAutoCancel returns true.
     */
    public int iHailBookingCount() {
        int iHailBookingCount = 0;

        for (final Booking booking : _ActiveBookings) {
            if (booking.shouldCheckToAutoCancel()) {
                iHailBookingCount += 1;
            }
        }

        return iHailBookingCount;
    }

    public BookingArray activeBookings() {
        return _ActiveBookings;
    }
}
