/*
 * Shows one taxi booking on a map and keeps it current while the booking is active. It adds a
 * user-location overlay, a taxi marker and either a pickup or a destination marker. Both marker
 * sets are rebuilt in onResume and on every remote-task update, and showMap redraws them and
 * refits the view. The activity listens to the booking status and the taxi only between onResume
 * and onPause. When the booking is no longer active, or a cancel request returns a response, it
 * calls a no-argument method on a callback activity, looked up by reflection from the
 * "FinishHandler" extra.
 */
package com.obdezo.taxibooker.activities.loggedin.history;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IBookingResult;
import com.obdezo.taxibooker.interfaces.ILocationListener;
import com.obdezo.taxibooker.interfaces.IRemoteTask;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingStatusEnum;
import com.obdezo.taxibooker.model.BookingTaxi;
import com.obdezo.taxibooker.model.GpsState;
import com.obdezo.taxibooker.model.RemoteTask;
import com.obdezo.taxibooker.model.RemoteTaskState;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.ui.MapActivityEx;
import com.obdezo.taxibooker.utils.MyLocationOverlayEx;
import com.obdezo.taxibooker.web.service.booking.CancelBookingResponse;
import com.obdezo.taxibooker.web.service.booking.CreateBookingResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives booking-status and taxi updates through IRemoteTask, and GPS on/off changes through
 * ILocationListener.
 */
public class WatchBookingActivity extends MapActivityEx implements IRemoteTask, ILocationListener {

	private WatchBookingOverlay _WatchBookingOverlay;
	private MapView _WatchBookingMapView;
	private MyLocationOverlayEx _WatchBookingLocationOverlay;
	private Booking _WatchBooking;
	private MapController _WatchBookingMapController;
	/**
	 * A single balloon view is reused for every tapped marker. It is a child of the map view only
	 * while it is showing.
	 */
	private View _PopUp;
	/**
	 * Set by getFinishHandler together with _OnFinishHandler; it is the target object of every
	 * invoke call.
	 */
	private Activity _CallBackActivity = null;
	private Method _OnFinishHandler = null; // will be called onFinished
	/**
	 * Marker items built in onResume and OnRemoteTask and placed on the overlay by showMap; null
	 * means that marker is not drawn.
	 */
	private OverlayItem _TaxiOverlayItem = null;
	private OverlayItem _AddressOverlayItem = null;
	/**
	 * Must be assigned before showDialog(_CANCELLED_BOOKING_ERROR_DIALOG), because both
	 * onCreateDialog and onPrepareDialog read it.
	 */
	private String _ErrDlgMsg;
	private static final int _CANCELLED_BOOKING_DIALOG = 23;
	private static final int _CANCELLED_BOOKING_ERROR_DIALOG = 24;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_booking);

		View TitleRowView = findViewById(R.id.title_view);
		registerForContextMenu(TitleRowView);

		Intent Sender = getIntent();
		// The ParentTab extra is an ordinal index into ActivityTabType.values(), so it must be
		// within that range.
		setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
		_WatchBooking = (Booking)Sender.getExtras().get("WatchBooking");
		// Besides returning the method, this call also stores the activity it will be invoked on
		// in _CallBackActivity.
		_OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler"));

		_WatchBookingMapView = (MapView) findViewById(R.id.watchBookingMapView);
		// The map view is passed as parent only so its layout params apply; attachToRoot is false,
		// so onTap adds the balloon later.
		_PopUp = getLayoutInflater().inflate(R.layout.balloon_overlay, _WatchBookingMapView, false);
		// the balloon has no show-address button here; tapping the balloon hides it and takes it
		// off the map
		((ImageView) _PopUp.findViewById(R.id.show_addr_button)).setVisibility(View.GONE);
		_PopUp.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				_PopUp.setVisibility(View.GONE);
				_WatchBookingMapView.removeView(_PopUp);
				return true;
			}
		});

		_WatchBookingMapController = _WatchBookingMapView.getController();

		// add my (gps) location overlay 
		_WatchBookingLocationOverlay = new MyLocationOverlayEx(WatchBookingActivity.this, _WatchBookingMapView);
		_WatchBookingMapView.getOverlays().add(_WatchBookingLocationOverlay);
		// Registered here and removed in onDestroy, so GPS state changes also arrive while the
		// activity is paused.
		TaxiBookerModel.instance().addLocationListener(this);
		
		// add watch booking overlay
		Drawable Marker = this.getResources().getDrawable(R.drawable.pushpin);
		// The drawable needs bounds before the overlay's boundCenterBottom re-anchors it at the
		// point.
		Marker.setBounds(0, 0, Marker.getIntrinsicWidth(), Marker.getIntrinsicHeight());
		_WatchBookingOverlay = new WatchBookingOverlay(Marker);
		_WatchBookingMapView.getOverlays().add(_WatchBookingOverlay);

		// set title and back button
		String Title = group().getCurrentActivityTitle();
		// The title shown comes from the activity group, which OnRemoteTask and cancelBooking
		// update with the status description.
		TextView TitleView = (TextView) TitleRowView.findViewById(R.id.activity_title);
		TitleView.setText(Title);

		String PrevTitle = group().getPreviosActivityTitle();
		Button BackButton = (Button) this.findViewById(R.id.back_button);
		BackButton.setText(PrevTitle);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with the disable call in onPause, so the location overlay only tracks position
		// while the activity is visible.
		if(!_WatchBookingLocationOverlay.isMyLocationEnabled()) {
			_WatchBookingLocationOverlay.enableMyLocation();
		}
		if(_WatchBooking.status().isActive()) {

			// Removed again in onPause, so updates are received only while the activity is in the
			// foreground.
			_WatchBooking.status().addRemoteTaskListener(this);
			if(_WatchBooking.canCancel() == false) {
				Button CancelButton = (Button) this.findViewById(R.id.cancel_button);
				CancelButton.setVisibility(View.GONE);
			}
			// The taxi listener is added only when the taxi has valid coordinates. onPause removes
			// it whenever a taxi exists.
			if(_WatchBooking.taxi() != null && _WatchBooking.taxi().coordinate().isValidCoords()) {
				_WatchBooking.taxi().addRemoteTaskListener(this);
				// Degrees are scaled to integer microdegrees and truncated. For example, a
				// latitude of 51.5074 becomes 51507400.
				GeoPoint TaxiGeoPoint = new GeoPoint((int)(_WatchBooking.taxi().coordinate().latitude() * 1E6), (int)(_WatchBooking.taxi().coordinate().longitude() * 1E6));
				_TaxiOverlayItem = new OverlayItem(TaxiGeoPoint, _WatchBooking.taxi().title(), _WatchBooking.taxi().subtitle()); 
			}
			// Accepted and Pending show the pickup point, while PickedUp shows the destination
			// when it is valid. Any other active status keeps the earlier address marker.
			if(_WatchBooking.status().status() == BookingStatusEnum.Accepted || _WatchBooking.status().status() == BookingStatusEnum.Pending) {
				GeoPoint AddressGeoPoint = new GeoPoint((int)(_WatchBooking.pickup().coordinate().latitude() * 1E6), (int)(_WatchBooking.pickup().coordinate().longitude() * 1E6));
				_AddressOverlayItem = new OverlayItem(AddressGeoPoint, _WatchBooking.pickup().title(), _WatchBooking.pickup().subtitle());
			} else if(_WatchBooking.status().status() == BookingStatusEnum.PickedUp) {
				if(_WatchBooking.destination() == null || _WatchBooking.destination().coordinate() == null || _WatchBooking.destination().coordinate().isValidCoords() == false) {
					_AddressOverlayItem = null;
				} else {
					GeoPoint AddressGeoPoint = new GeoPoint((int)(_WatchBooking.destination().coordinate().latitude() * 1E6), (int)(_WatchBooking.destination().coordinate().longitude() * 1E6));
					_AddressOverlayItem = new OverlayItem(AddressGeoPoint, _WatchBooking.destination().title(), _WatchBooking.destination().subtitle());
				}
			}
			// showMap redraws the markers and also recomputes the cancel button visibility set
			// just above.
			showMap();		
		} else {
			// An inactive booking builds no markers. The caller's handler decides what to show,
			// once this resume is over, and failures of the invocation are ignored.
			if(_OnFinishHandler != null) {
				new Handler().post(new Runnable() {
					public void run() {
						try {
							_OnFinishHandler.invoke(_CallBackActivity);
						} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
						}
					}
				});
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaxiBookerModel.instance().removeLocationListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();		
		if(_WatchBookingLocationOverlay.isMyLocationEnabled()) {
			_WatchBookingLocationOverlay.disableMyLocation();	
		}
		_WatchBooking.status().removeRemoteTaskListener(this);
		if(_WatchBooking.taxi() != null) {
			_WatchBooking.taxi().removeRemoteTaskListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.cancel_booking) {
			cancelBooking();
			return true;
		} else if(item.getItemId() == R.id.close) {
			// Close consumes the selection and does nothing else.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens, so the cancel item appears only while canCancel
		// is true.
		menu.clear();
		if(_WatchBooking.canCancel()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.active_booking_menu, menu);
		}
		return true;
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch(id) {
		case _CANCELLED_BOOKING_DIALOG:
			{CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
			// The booking id is formatted into the message when the dialog is first created for
			// this id.
			String MsgStr = String.format(getString(R.string.booking_d_cancelled), _WatchBooking.bookingId());
			String TitleStr = getString(R.string.cancelled_booking);
			CustomBuilder.setTitle(TitleStr)
			.setMessage(MsgStr)
			.setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			result = CustomBuilder.create(); }
			break;

		case _CANCELLED_BOOKING_ERROR_DIALOG: 
			{CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
			CustomBuilder.setTitle(R.string.cancel_booking)
			.setMessage(_ErrDlgMsg)
			.setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			result = CustomBuilder.create();}
			break;

		default:
			result = super.onCreateDialog(id);
		}
		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The dialog built for the id is reused, so each showing takes the current error.
		if(id == _CANCELLED_BOOKING_ERROR_DIALOG) {
			((CustomDialog)dialog).setMessage(_ErrDlgMsg);
		}
	}

	/*
	 * event Handlers
	 */
	public void backClicked(View view) {
		// With no finish handler resolved, the back button does nothing here.
		if(_OnFinishHandler != null) {
			try {
				_OnFinishHandler.invoke(_CallBackActivity);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	public void cancelClicked(View view) {
		this.openOptionsMenu();
	}

	private int baloonOffset() {
		// Place the balloon above the marker.
		Drawable Marker = this.getResources().getDrawable(R.drawable.pushpin);
		// A negative y offset lifts the balloon by the marker height, with 50 used when the
		// drawable reports zero height.
		return Marker.getIntrinsicHeight() == 0 ? -50 : -Marker.getIntrinsicHeight();
	}

	private Method getFinishHandler(String handlerName) {
		// An empty handler name, or no callback activity registered for this activity, leaves both
		// the result and _CallBackActivity unset.
		if(TextUtils.isEmpty(handlerName)) return null;
		Method FinishHandler = null;
		String CallbackActivityId = group().getCallbackActivity(this.activityId());
		if(TextUtils.isEmpty(CallbackActivityId)) return null;
		try {
			_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
			if(_CallBackActivity != null) {
				// getMethod finds only a public, no-argument method, including inherited ones. A
				// lookup failure is swallowed, so null is returned while _CallBackActivity may
				// already be set.
				FinishHandler = _CallBackActivity.getClass().getMethod(handlerName);
			}
		} catch (SecurityException | NoSuchMethodException e) {
		}
		return FinishHandler;
	}

	private void cancelBooking() {
		// The progress dialog stays up until onCancel runs and closes it.
		_ProgressDialog = ProgressDialog.show(currentContext(this), "Cancelling...", "Booking");
		// The result is posted through runOnUiThread because the views and dialogs below must be
		// touched on the UI thread.
		TaxiBookerModel.instance().cancelBooking(_WatchBooking, new IBookingResult() {

			// This callback is only used for cancelling, so a create result is ignored.
			public void onCreate(CreateBookingResponse response) {

			}

			public void onCancel(CancelBookingResponse response) {
				runOnUiThread(new Runnable(){
					public void run() {
						if(_ProgressDialog.isShowing()) {
							_ProgressDialog.cancel();
						}
						// A null response shows a generic error and skips both the title update
						// and the finish handler.
						if(response != null) {
							if(response.success()) {
								// The cancelled status is set locally on the booking object, so
								// later isActive and canCancel checks see it at once.
								_WatchBooking.status().setStatus(BookingStatusEnum.Cancelled);
								showDialog(_CANCELLED_BOOKING_DIALOG);
							} else {
								_ErrDlgMsg = response.errorMessage();
								showDialog(_CANCELLED_BOOKING_ERROR_DIALOG);
							}
							// Whether the cancel succeeded or failed, the group title follows the
							// booking's current status description and the finish handler runs.
							group().setCurrentActivityTitle(_WatchBooking.status().description());
							if(_OnFinishHandler != null) {
								try {
									_OnFinishHandler.invoke(_CallBackActivity);
								} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
								}
							}
						} else {
							_ErrDlgMsg = getString(R.string.cannot_cancel_booking);
							showDialog(_CANCELLED_BOOKING_ERROR_DIALOG);
						}
					}
				});
			}
		});
	}

	private void showMap() {	
		// clear also removes every child view of the map, so an open balloon disappears on each
		// refresh.
		if(_WatchBookingOverlay.size() != 0) {
			_WatchBookingOverlay.clear();
		}
		if( _TaxiOverlayItem != null) {
			_WatchBookingOverlay.addOverlay(_TaxiOverlayItem);
		}		
		if( _AddressOverlayItem != null) {
			_WatchBookingOverlay.addOverlay(_AddressOverlayItem);
		}
		Button CancelButton = (Button) this.findViewById(R.id.cancel_button);
		// Visibility is recomputed on each refresh, so the button hides once cancelling is no
		// longer allowed.
		CancelButton.setVisibility(_WatchBooking.canCancel() ? View.VISIBLE : View.GONE);
		centerOverlays();
	}

	private void updateTitle() {
		View TitleRowView = findViewById(R.id.title_view);	
		String Title = group().getCurrentActivityTitle();
		TextView TitleView = (TextView)TitleRowView.findViewById(R.id.activity_title);
		TitleView.setText(Title);
	}

	private void centerOverlays() {
		try {
			// The span is widened by 30% so markers do not sit on the map edge. For example,
			// latitudes 51500000 and 51510000 give a span of 10000, which becomes 13000.
			double FitFactor = 1.3;
			// The extremes start at the opposite integer limits so that the first point replaces
			// them.
			int MinLat = Integer.MAX_VALUE;
			int MaxLat = Integer.MIN_VALUE;
			int MinLon = Integer.MAX_VALUE;
			int MaxLon = Integer.MIN_VALUE;

			if(_WatchBookingOverlay != null) {
				// find the extents of all the points
				for (int i = 0; i < _WatchBookingOverlay.size(); i++) {
					try{
						GeoPoint Pt = _WatchBookingOverlay.getItem(i).getPoint();

						int CurLatitude = Pt.getLatitudeE6();
						int CurLongitude = Pt.getLongitudeE6();
						MaxLat = Math.max(CurLatitude, MaxLat);
						MinLat = Math.min(CurLatitude, MinLat);
						MaxLon = Math.max(CurLongitude, MaxLon);
						MinLon = Math.min(CurLongitude, MinLon);
					}
					catch(Exception e){
					}
				}
			}

			// span
			_WatchBookingMapController.zoomToSpan((int) (Math.abs(MaxLat - MinLat) * FitFactor), (int)(Math.abs(MaxLon - MinLon) * FitFactor));
			// The centre is the midpoint of the extremes: (51510000 + 51500000) / 2 = 51505000.
			// With a single marker the span is 0 and the centre is that marker.
			_WatchBookingMapController.animateTo(new GeoPoint((MaxLat + MinLat) / 2, (MaxLon + MinLon) / 2));

			// The title is refreshed here because OnRemoteTask sets the group title just before
			// calling showMap.
			updateTitle();
		}
		catch(Exception e){
		}
	}

	/**
	 * Position changes need no handling here; only GPS state changes are acted on.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onGPSStateChanged(GpsState state) {
		// Location tracking follows the GPS state, turning off when GPS is disabled and back on
		// otherwise.
		if(state == GpsState.GpsDisabled) {
			if(_WatchBookingLocationOverlay.isMyLocationEnabled()) {
				_WatchBookingLocationOverlay.disableMyLocation();	
			}
		} else {
			if(!_WatchBookingLocationOverlay.isMyLocationEnabled()) {
				_WatchBookingLocationOverlay.enableMyLocation();
			}
		}
	}

	/*
	 * private classes	 */

	//	Items on the overlay
	private class WatchBookingOverlay extends ItemizedOverlay<OverlayItem> {

		/**
		 * Backing list for the overlay. populate reads it through createItem and size, so the list
		 * must change before each populate call.
		 */
		private List<OverlayItem> _Overlays = new ArrayList<OverlayItem>();

		public WatchBookingOverlay(Drawable marker) {
			// boundCenterBottom anchors each marker's bottom centre on its geographic point.
			super(boundCenterBottom(marker));
			// populate runs with the empty list so the overlay is in a valid state before any item
			// is added.
			populate();
		}

		public void addOverlay(OverlayItem overlay) {
			_Overlays.add(overlay);
			// The last focused index is reset so that a stale focus index does not refer to a
			// position in the rebuilt list.
			this.setLastFocusedIndex(-1);
			populate();
		}

		public void clear() {
			_Overlays.clear();
			// removeAllViews detaches the balloon as well as any other child views of the map.
			_WatchBookingMapView.removeAllViews();
			this.setLastFocusedIndex(-1);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return _Overlays.get(i);
		}

		@Override
		public boolean onTouchEvent(android.view.MotionEvent event, MapView mapView) {
			boolean result = false;
			try {
				// Exceptions from the base touch handling are swallowed, and the touch is then
				// reported as unhandled.
				result = super.onTouchEvent(event, mapView);
			} catch (Exception e) {
				// errors while handling the touch are ignored
			}
			return result;
		};

		@Override
		protected boolean onTap(int index) {
			try {
				OverlayItem TappedItem = _Overlays.get(index);

				// The one balloon view is detached before it is re-added with the layout params of
				// the newly tapped item.
				if(_PopUp.getVisibility() == View.VISIBLE) {
					_PopUp.setVisibility(View.GONE);
					_WatchBookingMapView.removeView(_PopUp);
				}		

				// The balloon is anchored at the item's point by its bottom centre and shifted up
				// by baloonOffset.
				MapView.LayoutParams mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, TappedItem.getPoint(), 0, baloonOffset(), MapView.LayoutParams.BOTTOM_CENTER);
				_PopUp.setVisibility(View.VISIBLE);
				TextView BallonTitle = (TextView)_PopUp.findViewById(R.id.balloon_item_title);
				BallonTitle.setText(TappedItem.getTitle());				
				TextView BallonSniplet = (TextView)_PopUp.findViewById(R.id.balloon_item_snippet);
				// An empty snippet hides its text view, so the balloon shows only the title.
				if(TextUtils.isEmpty(TappedItem.getSnippet())) {
					BallonSniplet.setVisibility(View.GONE);
				} else {
					BallonSniplet.setVisibility(View.VISIBLE);
					BallonSniplet.setText(TappedItem.getSnippet());
				}
				_WatchBookingMapView.addView(_PopUp, mapParams);

			} catch (Exception e) {
				// errors while showing the balloon are ignored
			}
			// The tap is reported as consumed even when building the balloon fails.
			return true;
		}

		public int size() {
			return _Overlays.size();
		}
	}

	@Override
	public void OnRemoteTask(RemoteTask remoteTask, RemoteTaskState state) {
		runOnUiThread(new Runnable(){
			public void run() {
				// A taxi update copies its new coordinates into the booking's own taxi object.
				// Other tasks, such as status updates, only cause the booking to be re-read.
				if(remoteTask instanceof BookingTaxi) {
					BookingTaxi Taxi = (BookingTaxi)remoteTask;
					_WatchBooking.taxi().coordinate().setLatitude(Taxi.coordinate().latitude());
					_WatchBooking.taxi().coordinate().setLongitude(Taxi.coordinate().longitude());
				}
				// Markers are rebuilt by the same status rules as onResume, and the title then
				// follows the status description.
				if(_WatchBooking.status().isActive()) {
					if(_WatchBooking.taxi() != null && _WatchBooking.taxi().coordinate().isValidCoords()) {
						GeoPoint TaxiGeoPoint = new GeoPoint((int)(_WatchBooking.taxi().coordinate().latitude() * 1E6), (int)(_WatchBooking.taxi().coordinate().longitude() * 1E6));
						_TaxiOverlayItem = new OverlayItem(TaxiGeoPoint, _WatchBooking.taxi().title(), _WatchBooking.taxi().subtitle()); 
					}
					if(_WatchBooking.status().status() == BookingStatusEnum.Accepted || _WatchBooking.status().status() == BookingStatusEnum.Pending) {
						GeoPoint AddressGeoPoint = new GeoPoint((int)(_WatchBooking.pickup().coordinate().latitude() * 1E6), (int)(_WatchBooking.pickup().coordinate().longitude() * 1E6));
						_AddressOverlayItem = new OverlayItem(AddressGeoPoint, _WatchBooking.pickup().title(), _WatchBooking.pickup().subtitle());
					} else if(_WatchBooking.status().status() == BookingStatusEnum.PickedUp) {
						if(_WatchBooking.destination() == null || _WatchBooking.destination().coordinate() == null || _WatchBooking.destination().coordinate().isValidCoords() == false) {
							_AddressOverlayItem = null;
						} else {
							GeoPoint AddressGeoPoint = new GeoPoint((int)(_WatchBooking.destination().coordinate().latitude() * 1E6), (int)(_WatchBooking.destination().coordinate().longitude() * 1E6));
							_AddressOverlayItem = new OverlayItem(AddressGeoPoint, _WatchBooking.destination().title(), _WatchBooking.destination().subtitle());
						}
					}
					group().setCurrentActivityTitle(_WatchBooking.status().description());
					showMap();		
				} else {
					// Once the booking stops being active, the caller's handler is invoked on
					// every further update instead of redrawing the map.
					if(_OnFinishHandler != null) {
						try {
							_OnFinishHandler.invoke(_CallBackActivity);
						} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
						}
					}
				}
			}
		});			
	}
}
