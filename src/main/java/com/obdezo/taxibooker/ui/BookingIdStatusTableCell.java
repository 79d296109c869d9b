/*
 * Shows a row with a booking's id and status text, an accessory icon for bookings that are in
 * progress, and a spinner while the booking status's remote task is running. The cell registers
 * itself as a listener on the booking's status object. OnRemoteTask stores any new BookingStatus
 * on the booking and passes the cell to the update listener; the cell does not redraw itself
 * there. setBooking moves the listener registration from the old booking's status to the new one
 * before redrawing. The XML constructor leaves _Booking null, so setBooking must come before
 * updateUI.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IBookingIdStatusCellUpdateListener;
import com.obdezo.taxibooker.interfaces.IRemoteTask;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingStatus;
import com.obdezo.taxibooker.model.BookingStatusEnum;
import com.obdezo.taxibooker.model.RemoteTask;
import com.obdezo.taxibooker.model.RemoteTaskState;

public class BookingIdStatusTableCell extends RelativeLayout implements
		IRemoteTask {
	private TextView _BookingId;
	private TextView _BookingStatus;
	private ProgressBar _ActivityIndicator;
	private ImageView _Accessary;

	/**
	 * Stays null after XML construction until setBooking is called.
	 */
	private Booking _Booking;
	/**
	 * Called after every remote task callback; may be null, in which case nothing is notified.
	 */
	private IBookingIdStatusCellUpdateListener _UpdateListener;

	public BookingIdStatusTableCell(Context context, Booking booking,
			IBookingIdStatusCellUpdateListener updateListener) {
		super(context);
		setClickable(true);

		_Booking = booking;
		_UpdateListener = updateListener;

		LayoutInflater Inflater = LayoutInflater.from(context);
		Inflater.inflate(R.layout.booking_id_status_table_cell, this);
		loadViews();

		// The views are filled from the booking's current state before the cell starts listening
		// for changes.
		updateUI();

		booking.status().addRemoteTaskListener(this);
	}

	public BookingIdStatusTableCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);

		LayoutInflater Inflater = LayoutInflater.from(context);
		Inflater.inflate(R.layout.booking_id_status_table_cell, this);
		loadViews();

		// enable_accessory is the only attribute this constructor reads.
		TypedArray TArray = context.obtainStyledAttributes(attrs,
				R.styleable.BookingIdStatusTableCell);
		final int IdxCount = TArray.getIndexCount();
		for (int I = 0; I < IdxCount; ++I) {
			final int Attr = TArray.getIndex(I);

			switch (Attr) {
			case R.styleable.BookingIdStatusTableCell_enable_accessory:
				enableAccessary(TArray.getBoolean(I, false));
				break;
			}
		}
		// Returns the TypedArray to the framework; it must not be used after this.
		TArray.recycle();
	}

	public Booking booking() {
		return _Booking;
	}

	public void setBooking(Booking booking,
			IBookingIdStatusCellUpdateListener updateListener) {
		// Unregistering from the previous booking stops its callbacks from reaching this cell.
		// After XML construction there is no previous booking, which is why the null check is
		// here.
		if (_Booking != null) {
			_Booking.status().removeRemoteTaskListener(this);
		}
		_Booking = booking;
		_UpdateListener = updateListener;
		// The new booking must be non-null, since its status is dereferenced here.
		_Booking.status().addRemoteTaskListener(this);
		updateUI();
	}

	private void loadViews() {
		if (!isInEditMode()) {
			_BookingId = (TextView) findViewById(R.id.booking_id);
			_BookingStatus = (TextView) findViewById(R.id.booking_status);
			_Accessary = (ImageView) findViewById(R.id.accessory);
			_ActivityIndicator = (ProgressBar) findViewById(R.id.activityIndicator);
			enableAccessary(false);
		}
	}

	public void updateUI() {
		// A new booking has no id yet, so it shows placeholder text with no status, no spinner and
		// no accessory.
		if (_Booking.isNew()) {
			_BookingId.setText(getResources().getText(R.string.new_booking));
			_BookingStatus.setText("");
			_ActivityIndicator.setVisibility(View.GONE);
			enableAccessary(false);
		} else {
			_BookingId.setText(Long.toString(_Booking.bookingId()));
			_BookingStatus.setText(_Booking.status().description());

			// Show the accessory for bookings in progress
			switch (_Booking.status().status()) {
			case Accepted:
			case PickedUp:
			case Pending:
				if (_Booking.taxi() == null
						|| !_Booking.taxi().coordinate().isValidCoords()) {
					enableAccessary(true);
				} else {
					enableAccessary(true);
				}
				break;
			case Cancelled:
			case Completed:
			case NoPickup:
				enableAccessary(false);
				break;
			default:
				enableAccessary(false);
				break;
			}

			// Show/hide activity indicators based on whether a remote task
			// is in progress for this booking
			switch (_Booking.status().remoteTaskState()) {
			case Errored:
			case Finished:
			case Reset:
				_BookingStatus.setVisibility(View.VISIBLE);
				_ActivityIndicator.setVisibility(View.GONE);
				break;
			case Started:
				_BookingStatus.setVisibility(View.GONE);
				_ActivityIndicator.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private void enableAccessary(final boolean visible) {
		_Accessary.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void OnRemoteTask(RemoteTask remoteTask, RemoteTaskState state) {
		// Only BookingStatus tasks replace the booking's status, but the listener is notified for
		// every callback.
		if (remoteTask instanceof BookingStatus) {
			_Booking.setStatus((BookingStatus) remoteTask);
		}

		if (_UpdateListener != null) {
			_UpdateListener.onUpdate(this);
		}
	}
}
