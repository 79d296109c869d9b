/*
 * Shows the user's taxi bookings in two sections, active and past, five more at a time, and opens
 * booking, taxi-map or watch screens from them. onCreate registers this activity with the shared
 * TaxiBookerModel for history changes and active-booking requests, and onDestroy removes it again.
 * onResume, the "show more" click and every model callback rebuild both sections through
 * loadBookingHistory, which snapshots the first _ShownCount bookings while holding the history's
 * lock. Row cells are cached in _HistoryBookingCells and reused, so a booking keeps the same cell
 * across rebuilds. Model callbacks are posted with runOnUiThread before they touch views.
 */
package com.obdezo.taxibooker.activities.loggedin.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.BookingActivity;
import com.obdezo.taxibooker.activities.loggedin.common.ShowMapActivity;
import com.obdezo.taxibooker.interfaces.IBookingHistoryChangedListener;
import com.obdezo.taxibooker.interfaces.IHistoryCellUpdateListsner;
import com.obdezo.taxibooker.interfaces.IShowActiveBookingListsner;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingArray;
import com.obdezo.taxibooker.model.BookingHistory;
import com.obdezo.taxibooker.model.BookingTaxi;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.HistoryTableCell;
import com.obdezo.taxibooker.ui.LinearLayoutEx;
import com.obdezo.taxibooker.ui.TwoLineTableCell;

import java.util.ArrayList;
import java.util.ListIterator;

public class HistoryActivity extends ActivityEx implements IBookingHistoryChangedListener, IHistoryCellUpdateListsner, IShowActiveBookingListsner {

    /**
     * Page size: _ShownCount starts here and grows by this much per "show more" click, giving 5,
     * 10, 15 and so on.
     */
    private static final int BOOKINGS_PER_PAGE = 5;

    /**
     * Snapshot of the bookings currently listed, read by both section builders; null until the
     * model has a history.
     */
    private BookingArray _ShownBookings;
    private int _ShownCount;
    /**
     * Cell cache searched by bookingCell; cells are only ever added, so a booking seen once reuses
     * its cell on later rebuilds.
     */
    private ArrayList<HistoryTableCell> _HistoryBookingCells = new ArrayList<>();

    //================================================================
    // Lifecycle
    //================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parentTab() later supplies this tab's ordinal as the ParentTab extra for every child
        // screen.
        setParentTab(ActivityTabType.History);

        setContentView(R.layout.activity_history);
        // A long press on the title, or Back at this root, offers the logout menu.
        registerForContextMenu(findViewById(R.id.title_view));

        // Both registrations are undone in onDestroy so the model stops calling into a destroyed
        // activity.
        TaxiBookerModel.instance().addBookingHistoryChangeListener(this);
        TaxiBookerModel.instance().setShowActiveBookingListsner(this);

        _ShownCount = BOOKINGS_PER_PAGE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the lists reflect edits made in child screens.
        loadBookingHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TaxiBookerModel.instance().removeBookingHistoryChangeListener(this);
        TaxiBookerModel.instance().setShowActiveBookingListsner(null);
    }
    //================================================================
    // Options Menu
    //================================================================

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    //================================================================
    // User Interaction
    //================================================================

    public void bookingFinished() {
        // Named as the FinishHandler of BookingActivity in _EditBooking; closes only the current
        // child.
        group().finishCurrent();
    }

    public void mapFinish() {
        // Named as the FinishHandler of both map screens; closes every activity in the group but
        // this one.
        group().finishExcept(activityId());
    }

    public void showMoreBookingsClicked(View v)
    {
        // For example, 5 becomes 10, and loadBookingHistory then asks the history for 10 bookings.
        _ShownCount += BOOKINGS_PER_PAGE;
        loadBookingHistory();
    }

    public void carClicked(View v) {
        // The clicked view's tag must hold a BookingTaxi, or this cast throws.
        BookingTaxi Taxi = (BookingTaxi)v.getTag();

        Intent NextActivity = new Intent(parentGroup(), ShowMapActivity.class);

        NextActivity.putExtra("ParentTab", parentTab().ordinal());
        NextActivity.putExtra("Object", Taxi);
        // The map is shown read-only.
        NextActivity.putExtra("IsDraggable", false);
        NextActivity.putExtra("FinishHandler", "mapFinish");

        group().startChildActivity("ShowPickupMapActivity", getString(R.string.taxi), NextActivity, activityId(), group().getCurrentActivityId());
    }

    /**
     * Linear scan of the cache; null means no cell holds this booking yet and the caller must
     * build one.
     */
    private HistoryTableCell bookingCell(Booking booking) {
        ListIterator<HistoryTableCell> HistoryBookingsCellIterator = _HistoryBookingCells.listIterator();
        while (HistoryBookingsCellIterator.hasNext()) {
            HistoryTableCell CurShownCell = HistoryBookingsCellIterator.next();
            if(CurShownCell.containsBooking(booking)) {
                return CurShownCell;
            }
        }
        return null;
    }


    //================================================================
    // Update functions
    //================================================================

    private void updateActiveBookings() {
        LinearLayout ActiveBookingsSection = (LinearLayout)findViewById(R.id.current_bookings);
        ViewGroup ActiveBookingsList = (ViewGroup)findViewById(R.id.current_bookings_lv);

        // Clearing first lets cached cells be added again in the snapshot's current order.
        ActiveBookingsList.removeAllViews();

        boolean ActiveBookingsAvailable = false;

        // The section is made visible up front and hidden again below if no booking in the
        // snapshot turns out to be active.
        if(_ShownBookings != null && _ShownBookings.size() != 0) {
            ActiveBookingsSection.setVisibility(View.VISIBLE);

            ListIterator<Booking> ShownBookingsIterator = _ShownBookings.listIterator();
            while (ShownBookingsIterator.hasNext()) {
                Booking CurShownBooking = ShownBookingsIterator.next();
                // Bookings are split on isActive, and updatePastBookings takes the negation, so
                // each one lands in exactly one section.
                if(CurShownBooking.status().isActive()) {
                    ActiveBookingsAvailable = true;
                    if(bookingCell(CurShownBooking) != null) {
                        ActiveBookingsList.addView(bookingCell(CurShownBooking));
                    } else {
                        // New cells report to onUpdate through this activity and open the booking
                        // editor on click.
                        HistoryTableCell HistoryCell = new HistoryTableCell(this, CurShownBooking, this);
                        _HistoryBookingCells.add(HistoryCell);
                        HistoryCell.setOnClickListener(_EditBooking);
                        ActiveBookingsList.addView(HistoryCell);
                    }
                }
            }
        }

        if(!ActiveBookingsAvailable) {
            ActiveBookingsSection.setVisibility(View.GONE);
        } else {
            // Only a LinearLayoutEx container is told to refresh its table after its children
            // change.
            if (ActiveBookingsList instanceof LinearLayoutEx) {
                LinearLayoutEx LinearList = (LinearLayoutEx)ActiveBookingsList;
                LinearList.updateTable();
            }
        }
    }

    /**
     * Same steps as updateActiveBookings, but for bookings whose status is not active.
     */
    private void updatePastBookings() {

        LinearLayout PastBookingsSection = (LinearLayout)findViewById(R.id.past_bookings);
        ViewGroup PastBookingsList = (ViewGroup)findViewById(R.id.past_bookings_lv);

        PastBookingsList.removeAllViews();

        boolean PastBookingsAvailable = false;
        if(_ShownBookings != null && _ShownBookings.size() != 0) {
            PastBookingsSection.setVisibility(View.VISIBLE);

            ListIterator<Booking> ShownBookingsIterator = _ShownBookings.listIterator();
            while (ShownBookingsIterator.hasNext()) {
                Booking CurShownBooking = ShownBookingsIterator.next();
                if(!CurShownBooking.status().isActive()) {
                    PastBookingsAvailable = true;
                    if(bookingCell(CurShownBooking) != null) {
                        PastBookingsList.addView(bookingCell(CurShownBooking));
                    } else {
                        HistoryTableCell HistoryCell = new HistoryTableCell(this, CurShownBooking, this);
                        _HistoryBookingCells.add(HistoryCell);
                        HistoryCell.setOnClickListener(_EditBooking);
                        PastBookingsList.addView(HistoryCell);
                    }
                }
            }
        }
        if(!PastBookingsAvailable) {
            PastBookingsSection.setVisibility(View.GONE);
        } else {
            if (PastBookingsList instanceof LinearLayoutEx) {
                LinearLayoutEx LinearList = (LinearLayoutEx)PastBookingsList;
                LinearList.updateTable();
            }
        }
    }

    private void loadBookingHistory() {
        TaxiBookerModel Model = TaxiBookerModel.instance();

        // With no history yet, nothing is listed and the "show more" button keeps its previous
        // visibility.
        if(Model.bookingHistory() != null) {
            // The model's replies update the history under this lock on other threads.
            synchronized (Model.bookingHistory()) {
                _ShownBookings = Model.bookingHistory().bookingsWithCount(_ShownCount);

                updateActiveBookings();
                updatePastBookings();
            }

            // Counts the bookings not yet shown: 12 ids with 10 shown gives 2, and 30 ids with 10
            // shown gives 20, capped to 5. Only whether the count is above zero is used.
            int UnShownCount = 0;
            if(Model.bookingHistory().allBookingsId() != null && Model.bookingHistory().allBookingsId().size() > 0) {
                UnShownCount = Model.bookingHistory().allBookingsId().size() - _ShownBookings.size();
                if(UnShownCount > BOOKINGS_PER_PAGE) {
                    UnShownCount = BOOKINGS_PER_PAGE;
                }
            }
            TwoLineTableCell ShowNextBookingButton = (TwoLineTableCell)findViewById(R.id.show_more_bookings);
            // The button hides when every booking is shown or when the id list is null or empty.
            if(UnShownCount > 0) {
                ShowNextBookingButton.setVisibility(View.VISIBLE);
            } else {
                ShowNextBookingButton.setVisibility(View.GONE);
            }

        }
    }

    //================================================================
    // IBookingHistoryChangedListener
    //================================================================
    public void onChange(BookingHistory bookingHistory) {
        // The model may call this off the UI thread, so the rebuild is posted to it.
        runOnUiThread(new Runnable() {
            public void run() {
                loadBookingHistory();
            }
        });
    }

    /**
     * A cell asks for a full rebuild when updateAllCells is true; because sections are split by
     * status, a changed status can then move the row to the other list.
     */
    public void onUpdate(final HistoryTableCell cell, final boolean updateAllCells) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(updateAllCells) {
                    cell.updateUI();
                    loadBookingHistory();
                } else {
                    cell.updateUI();
                }
            }
        });
    }

    /**
     * Active-booking request from the model; opens WatchBookingActivity titled with the booking's
     * status description.
     */
    public void showMap(final Booking booking)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                Intent NextActivity = new Intent(parentGroup(), WatchBookingActivity.class);

                // Pass the Activity Tab to where the data changes are
                NextActivity.putExtra("ParentTab", parentTab().ordinal());

                NextActivity.putExtra("WatchBooking", booking);
                NextActivity.putExtra("FinishHandler", "mapFinish");

                group().startChildActivity("WatchBookingActivity", booking.status().description(), NextActivity, activityId(), group().getCurrentActivityId());
            }
        });
    }

    /**
     * Click handler shared by every history cell; any other view is ignored. It opens the selected
     * booking in BookingActivity, which closes through bookingFinished.
     */
    private View.OnClickListener _EditBooking = new View.OnClickListener() {
        public void onClick(View v) {
            if (v instanceof HistoryTableCell) {
                Booking SelectedBooking = ((HistoryTableCell)v).booking();

                Intent NextActivity = new Intent(parentGroup(), BookingActivity.class);

                // Pass the Activity Tab to where the data changes are
                NextActivity.putExtra("ParentTab", parentTab().ordinal());
                NextActivity.putExtra("Booking", SelectedBooking);
                NextActivity.putExtra("FinishHandler", "bookingFinished");

                group().startChildActivity("BookingActivity", getString(R.string.booking), NextActivity, activityId(), group().getCurrentActivityId());
            }
        }
    };

}
