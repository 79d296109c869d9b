/*
 * A clickable RelativeLayout row that shows one history Booking: id, time, pickup and drop-off
 * lines, status, car number and distance, a map accessory and a progress indicator. The booking's
 * taxi and status remote tasks both register the cell as a listener. Their callbacks,
 * OnRemoteTask, OnStatusChange and OnTaxiChange, do not redraw. They update the stored booking
 * where needed and tell IHistoryCellUpdateListsner whether the booking has ended. updateUI redraws
 * every label from _Booking. containsBooking lets a list match a fresh Booking to an existing cell
 * by id and switch the cell over to that instance.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IAddressDetails;
import com.obdezo.taxibooker.interfaces.IBookingStatusChange;
import com.obdezo.taxibooker.interfaces.IHistoryCellUpdateListsner;
import com.obdezo.taxibooker.interfaces.IRemoteTask;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingStatus;
import com.obdezo.taxibooker.model.BookingStatusEnum;
import com.obdezo.taxibooker.model.BookingTaxi;
import com.obdezo.taxibooker.model.RemoteTask;
import com.obdezo.taxibooker.model.RemoteTaskState;
import com.obdezo.taxibooker.model.TaxiBookerModel;

/**
 * View used in the UI to visualize history bookings
 */
public class HistoryTableCell extends RelativeLayout implements IBookingStatusChange, IRemoteTask
{
	private Booking _Booking;
	private ProgressBar _ActivityIndicator;
	private TextView _BookingIdLabel;
	private TextView _BookingWhenLabel;
	private ImageView _CarLocationMap;
	private TextView _CarLabel;
	private TextView _CarDistanceLabel;
	private TextView _PickupLine1Label;
	private TextView _PickupLine2Label;
	private TextView _DropOffLine1Label;
	private TextView _DropOffLine2Label;
	private TextView _StatusLabel;
	private IHistoryCellUpdateListsner _UpdateListener;

	/**
	 * Leaves _Booking and the update listener unset, and draws nothing from a booking.
	 */
	public HistoryTableCell(Context context)
	{
		super(context);
		setClickable(true);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.history_table_cell, this);

		loadViews();
	}

	/**
	 * Labels are filled before the cell subscribes to the booking's taxi and status tasks.
	 */
	public HistoryTableCell(Context context, Booking booking, IHistoryCellUpdateListsner listener)
	{
		super(context);
		setClickable(true);
		_Booking = booking;
		_UpdateListener = listener;
		
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.history_table_cell, this);
		loadViews();
		updateUI();

		booking.taxi().addRemoteTaskListener(HistoryTableCell.this);
		booking.status().addRemoteTaskListener(HistoryTableCell.this);
	}

	/**
	 * Matches on bookingId. When an equal id arrives in a different Booking object, listeners move
	 * from the old taxi and status tasks to the new ones before the reference is replaced, so
	 * later updates come from the new instance.
	 */
	public boolean containsBooking(Booking booking)
	{
		boolean bRes = false;
		if (booking.bookingId() == _Booking.bookingId())
		{
			bRes = true;
			if (booking != _Booking)
			{
				booking.taxi().addRemoteTaskListener(HistoryTableCell.this);
				booking.status().addRemoteTaskListener(HistoryTableCell.this);
				_Booking.taxi().removeRemoteTaskListener(HistoryTableCell.this);
				_Booking.status().removeRemoteTaskListener(HistoryTableCell.this);
				_Booking = booking;
			}
		}
		
		return bRes;
	}
	
	public Booking booking()
	{
		return _Booking;
	}

	private void loadViews()
	{
		_StatusLabel = (TextView)this.findViewById(R.id.statusLabel);
		_CarLabel = (TextView)this.findViewById(R.id.car);
		_CarDistanceLabel = (TextView)this.findViewById(R.id.distance);

		_BookingIdLabel = (TextView)this.findViewById(R.id.booking_id);
		_BookingWhenLabel = (TextView)this.findViewById(R.id.booking_time);
		_PickupLine1Label = (TextView)this.findViewById(R.id.pickup_addr_line1);
		_PickupLine2Label = (TextView)this.findViewById(R.id.pickup_addr_line2);
		_DropOffLine1Label = (TextView)this.findViewById(R.id.dropoff_addr_line1);
		_DropOffLine2Label = (TextView)this.findViewById(R.id.dropoff_addr_line2);
		_CarLocationMap = (ImageView)this.findViewById(R.id.accessory);
		_ActivityIndicator = (ProgressBar)this.findViewById(R.id.activityIndicator);
	}

	/**
	 * Prefers the place name and falls back to the first address line when the name is empty.
	 */
	private String getLine1(IAddressDetails details)
	{
		return !TextUtils.isEmpty(details.name()) ? details.name() : details.addressLine1();
	}

	/**
	 * With a name, the second line is the full address with a leading copy of the name removed.
	 * For name "Central Station" and full address "Central Station 1 Main St", the result is "1
	 * Main St". Without a name, it is addressLine2.
	 */
	private String getLine2(IAddressDetails details)
	{
		String line2;
		if (TextUtils.isEmpty(details.name()))
		{
			line2 = details.addressLine2();
		}
		else
		{
			String line1 = details.name();
			line2 = details.fullAddress().startsWith(line1) ? details.fullAddress().substring(line1.length()).trim() : details.fullAddress();
		}
		return line2;
	}

	public void updateUI()
	{
		_BookingIdLabel.setText(Long.toString(_Booking.bookingId()));
		_BookingWhenLabel.setText(_Booking.when().toString());
		

		setPickupAddressLine1(getLine1(_Booking.pickup()));
		setPickupAddressLine2(getLine2(_Booking.pickup()));
		// A booking without a destination leaves the drop-off labels as they are.
		if (_Booking.destination() != null)
		{
			setDropoffAddressLine1(getLine1(_Booking.destination()));
			setDropoffAddressLine2(getLine2(_Booking.destination()));
		}

		_StatusLabel.setText(_Booking.status().description());
		
		// The car number needs a valid taxi. The distance to pickup is shown only while the status
		// is Accepted.
		if (_Booking.taxi() != null && _Booking.taxi().isValid())
		{
			_CarLabel.setText(_Booking.taxi().carNumber());
			if (_Booking.status().status() == BookingStatusEnum.Accepted)
			{
				_CarDistanceLabel.setText(TaxiBookerModel.instance().friendlyDistance(
						_Booking.taxi().distanceToBooking(_Booking.pickup().coordinate())));
			}
			else
			{
				_CarDistanceLabel.setText("");
			}
		}
		else
		{
			_CarLabel.setText("");
			_CarDistanceLabel.setText("");
		}
		
		// The map accessory is visible, with the BookingTaxi stored as its tag, only for PickedUp
		// or Accepted with valid taxi coordinates. Every other case clears the tag and hides it.
		switch (_Booking.status().status())
		{
			case Pending:
			case Completed:
			case Cancelled:
			case NoPickup:
			{
				_CarLocationMap.setTag(null);
				_CarLocationMap.setVisibility(GONE);				
				break;
			}
			case PickedUp:
			case Accepted:
			{
			
				if (_Booking.taxi() != null && _Booking.taxi().coordinate().isValidCoords())
				{
					_CarLocationMap.setTag(_Booking.taxi());				
					_CarLocationMap.setVisibility(VISIBLE);
				}
				else
				{
					_CarLocationMap.setTag(null);
					_CarLocationMap.setVisibility(GONE);	
				}
				break;
			}
			default:
				_CarLocationMap.setTag(null);
				_CarLocationMap.setVisibility(GONE);
		}
		
		// While the status task is Started, the spinner replaces the status text.
		switch (_Booking.status().remoteTaskState())
		{
			case Reset:
			case Finished:
			case Errored:
			{
				
				_StatusLabel.setVisibility(VISIBLE);
				_ActivityIndicator.setVisibility(GONE);
				break;
			}
			
			case Started:
			{
				_StatusLabel.setVisibility(GONE);
				_ActivityIndicator.setVisibility(VISIBLE);
				break;
			}
		}
		
	}

	private void setPickupAddressLine1(String value)
	{
		_PickupLine1Label.setText(value);
	}

	/**
	 * An empty second line hides the label.
	 */
	private void setPickupAddressLine2(String value)
	{
		_PickupLine2Label.setText(value);
		if (TextUtils.isEmpty(value))
			_PickupLine2Label.setVisibility(GONE);
	}

	private void setDropoffAddressLine1(String value)
	{
		_DropOffLine1Label.setText(value);
	}

	private void setDropoffAddressLine2(String value)
	{
		_DropOffLine2Label.setText(value);
		if (TextUtils.isEmpty(value))
			_DropOffLine2Label.setVisibility(GONE);
	}
	
	/**
	 * Copies the new status value onto the stored booking. The listener is notified only when
	 * updateFrom reports a taxi change; the flag is true once the new status is no longer active.
	 */
	@Override
	public void OnStatusChange(Booking booking, BookingStatus newStatus)
	{
		_Booking.status().setStatus(newStatus.status());
		if (_Booking.taxi().updateFrom(booking.taxi()))
		{
			_Booking.taxi().updateCarNumber(booking.taxi().carNumber());
			_Booking.taxi().updateCoordinate(booking.taxi().coordinate());
			if (_UpdateListener != null)
			{
				_UpdateListener.onUpdate(HistoryTableCell.this, !newStatus.isActive());
			}
		}
	}

	/**
	 * The listener is notified, with false, only when updateFrom reports that the stored taxi
	 * changed.
	 */
	@Override
	public void OnTaxiChange(Booking booking, BookingTaxi newTaxi)
	{
		if (_Booking.taxi().updateFrom(newTaxi))
		{
			_Booking.taxi().updateCarNumber(newTaxi.carNumber());
			_Booking.taxi().updateCoordinate(newTaxi.coordinate());
			if (_UpdateListener != null)
			{
				_UpdateListener.onUpdate(HistoryTableCell.this, false);
			}
		}
	}

	/**
	 * A finished status task replaces the booking's status object, and the flag tells the listener
	 * whether the booking is no longer active. Taxi task updates always report false.
	 */
	@Override
	public void OnRemoteTask(RemoteTask remoteTask, RemoteTaskState state)
	{
		if (remoteTask instanceof BookingStatus)
		{
			_Booking.setStatus((BookingStatus)remoteTask);
			if (_UpdateListener != null)
			{
				_UpdateListener.onUpdate(HistoryTableCell.this, !((BookingStatus)remoteTask).isActive());
			}
		}
		else if (remoteTask instanceof BookingTaxi)
		{
			if (_UpdateListener != null)
			{
				_UpdateListener.onUpdate(HistoryTableCell.this, false);
			}
		}
	}
}
