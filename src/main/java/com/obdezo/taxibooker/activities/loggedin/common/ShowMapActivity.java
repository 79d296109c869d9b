/*
 * Shows one location on a map as a pushpin with a balloon popup, taken from the intent's "Object"
 * extra, which is either an address-details object or a booking taxi. onCreate reads the extras
 * and builds the popup and my-location overlay, and onResume copies the address, subscribes to
 * remote-task updates and draws through one of the showMap overloads. In draggable mode the inner
 * overlay lets the user drag the pin, and dropping it calls updateAddress, which starts a reverse
 * geocode. OnRemoteTask receives the result on the UI thread and redraws. The fields _CurGeoPoint,
 * _Title and _Desc are shared with the overlay, and the Next and Back buttons invoke a handler
 * found by reflection on a callback activity.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IAddressDetails;
import com.obdezo.taxibooker.interfaces.ILocationListener;
import com.obdezo.taxibooker.interfaces.IRemoteTask;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.model.BookingPlace;
import com.obdezo.taxibooker.model.BookingQuickLocation;
import com.obdezo.taxibooker.model.BookingTaxi;
import com.obdezo.taxibooker.model.GpsState;
import com.obdezo.taxibooker.model.RemoteTask;
import com.obdezo.taxibooker.model.RemoteTaskState;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.MapActivityEx;
import com.obdezo.taxibooker.utils.MyLocationOverlayEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShowMapActivity extends MapActivityEx implements IRemoteTask, ILocationListener
{
	/**
	 * Holds the pin as a list that starts with one item built from the outer _CurGeoPoint, _Title
	 * and _Desc, so those fields must be set before construction or updateItems. During a drag the
	 * item leaves the list and the layout's ImageView follows the finger instead, and on release a
	 * new item is added at the drop point.
	 */
	private class ShowMapOverlay extends ItemizedOverlay<OverlayItem>
	{
    	/**
    	 * The GeoPoint Collections
    	 */
    	private List<OverlayItem> _Items = new ArrayList<OverlayItem>();
    	
    	/**
    	 * The Marker
    	 */
    	private Drawable _Marker = null;
    	/**
    	 * 	Stores data about marker currently being dragged
    	 */
    	private OverlayItem _InDrag=null;
    	/**
    	 * The layout ImageView shown only while dragging; it is positioned by its top-left
    	 * margins.
    	 */
    	private ImageView _MarkerImage = null;
    	/**
    	 * Half the image width and its full height, subtracted so that the image's bottom centre
    	 * lands on the given point, matching boundCenterBottom for the drawn marker.
    	 */
    	private int _XMarkerImageOffset = 0;
    	private int _YMarkerImageOffset = 0;
    	/**
    	 * Where inside the pin the finger went down, kept so the pin does not jump to put its tip
    	 * under the finger.
    	 */
    	private int _XMarkerTouchOffset = 0;
    	private int _YMarkerTouchOffset = 0;
    	
    	public ShowMapOverlay(Drawable pMarker) 
    	{
			// Anchors the marker's bottom centre on the geo point, so hit tests and drawing use
			// the pin tip as the location.
			super(boundCenterBottom(pMarker));
			
			_Marker = pMarker;
			
			// Looks the view up on the enclosing activity, so the overlay can only be built after
			// setContentView in onCreate.
			_MarkerImage = (ImageView)findViewById(R.id.marker);
			_XMarkerImageOffset = _MarkerImage.getDrawable().getIntrinsicWidth()/2;
			_YMarkerImageOffset = _MarkerImage.getDrawable().getIntrinsicHeight();
			
			 _Items.add(new OverlayItem(_CurGeoPoint, _Title, _Desc));
			// populate must follow every change to _Items before the base class calls size or
			// createItem.
			populate();
		}

    	@Override
    	protected OverlayItem createItem(int i) 
    	{
    		return _Items.get(i);
    	}
    	
    	@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
    	{
    		// Stores the zoom the user is viewing at, so a later centerLocation keeps it instead
    		// of resetting to the initial 19.
    		_CurrentZoom = mapView.getZoomLevel();
    		
	        // Draw all markers
	        super.draw(canvas, mapView, shadow);   
	
	        // Bottom center marker
	        boundCenterBottom(_Marker);
	    }
    	
    	@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView)
    	{  
    		// Without drag mode every touch goes straight to the default handling, such as taps
    		// and panning.
    		if(_IsDragable)
    		{
      			final int action = event.getAction();
      			final int x = (int) event.getX();
      			final int y = (int) event.getY();
      			boolean result = false;    			
      			
      			if (action == MotionEvent.ACTION_DOWN) 
      			{
      				for (OverlayItem item : _Items) 
      				{
      					// Check to see if the user is pressing the marker image
      					Point p = new Point(0,0);
      					// Converts the item's location to screen pixels so the hit test can use
      					// the touch position relative to the pin tip.
      					_ShowMapView.getProjection().toPixels(item.getPoint(), p);
      					if (hitTest(item, _Marker, x-p.x, y-p.y)) 
      					{
      						result = true; 						
      						
      						// Hide the balloon if any is present
      		        		_ShowMapView.removeView(_PopUp);
      						// We are in dragged mode: store dragged item data
      						_InDrag = item; 						
      						// Remove from items list
      						_Items.remove(_InDrag); 						
      						// Reload items list to properly refresh draged item settings
      						populate();
      						
      						// Clean offsets
      						_XMarkerTouchOffset = 0;
      						// Offsets are zeroed first so the drag image starts exactly over the
      						// pin. Example: pin tip p=(200,300), touch at (205,280) gives touch
      						// offsets (5,-20); a move to (305,380) then places the image as if its
      						// tip were at (300,400).
      						_YMarkerTouchOffset = 0;

      						setDragImagePosition(p.x,p.y);      						
      						
      						// Show the drag-marker
      						_MarkerImage.setVisibility(View.VISIBLE);
      						
      						// Update touch offsets
      						_XMarkerTouchOffset = x-p.x;
      						_YMarkerTouchOffset = y-p.y;
      						
      						// Only the first hit item is dragged.
      						break;
      					}
      					
      				}
      				
      			}
      			else if (action == MotionEvent.ACTION_MOVE && _InDrag != null) 
      			{
      				// Moves are handled only after a touch-down that hit the pin.
      				setDragImagePosition(x,y);
      				result = true;
      			}
      			else if (action == MotionEvent.ACTION_UP && _InDrag != null) 
      			{
      				
      				
      				_MarkerImage.setVisibility(View.GONE);
      					
    				// Set the new position of the marker
    				GeoPoint pt = _ShowMapView.getProjection().fromPixels(x-_XMarkerTouchOffset, y-_YMarkerTouchOffset);
    				_DraggedGeoPoint = pt;
      				
      				// Add new item to the list of _Items
      				OverlayItem toDrop = new OverlayItem(_DraggedGeoPoint, _InDrag.getTitle(), _InDrag.getSnippet());
      				// The replacement item keeps the dragged item's title and snippet.
      				_Items.add(toDrop);
      				
    				// Populate the _Items to force update
      				populate();
      				
      				// Tells the showMap overloads not to reset the item to _CurGeoPoint, so the
      				// dropped pin stays where it was released.
      				_IsDragged = true;
      				// Update dragged address
      				updateAddress(
      					_DraggedGeoPoint.getLatitudeE6() / 1000000.0,
      					_DraggedGeoPoint.getLongitudeE6() / 1000000.0);      						
    				
      				// Trash dragging data
      				
      				_InDrag = null;    				
      				result = true;
      			}
      			// The event is consumed when the drag used it; otherwise the map handles it as
      			// usual.
      			return (result || super.onTouchEvent(event, mapView));
    		}
    		else
    		{
    			return super.onTouchEvent(event, mapView);
    		}
    	}
    	
    	private void setDragImagePosition(int x,int y)
    	{
    		RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) _MarkerImage.getLayoutParams();
			// With image offsets (16,40) and the touch offsets above, a move to (305,380) gives
			// margins (284,360), putting the image's bottom centre at (300,400).
			LP.setMargins(x-_XMarkerImageOffset-_XMarkerTouchOffset, y-_YMarkerImageOffset-_YMarkerTouchOffset, 0, 0);
			_MarkerImage.setLayoutParams(LP);
    	}
    	
    	@Override
		public int size() 
    	{
    		return _Items.size();
    	}
    	
    	public void updateItems()
    	{
    		// Replaces the first item, or adds one if the list is empty, with a new one built from
    		// the current outer fields, so a one-item list stays at one item.
    		if(_Items.size() > 0)
    		{
    			_Items.remove(0);
    		}
    		
    		_Items.add(new OverlayItem(_CurGeoPoint, _Title, _Desc));
   			populate();
    	}
    }
	
	/**
	 * Read from the "IsDraggable" extra and forced off for a taxi.
	 */
	private boolean _IsDragable = false;
	private MapController _ShowMapController = null;
	private MyLocationOverlayEx _ShowMapLocationOverlay = null;
	/**
	 * Starts at 19 in onCreate and is updated by every overlay draw.
	 */
	private int _CurrentZoom = 0;
	private MapView _ShowMapView = null;
	/**
	 * Cleared on each resume and set after a drop; while set, redraws keep the dropped pin and the
	 * existing popup.
	 */
	private boolean _IsDragged = false;
	private GeoPoint _CurGeoPoint = null;
	/**
	 * Last drop point, used by the not-found and error paths instead of the original address
	 * coordinates.
	 */
	private GeoPoint _DraggedGeoPoint = null;
	private String _Title = "";
	private String _Desc = "";
	private IAddressDetails _Address = null; // Address to show
	/**
	 * Working copy of _Address made in onResume; reverse geocoding updates this copy, and
	 * nextClicked writes it back into _Address.
	 */
	private IAddressDetails _MarkerAddress = null;
	private Method _OnFinishHandler = null;
	/**
	 * Set as a side effect of getFinishHandler; it is the object the handler is invoked on.
	 */
	private Activity _CallBackActivity = null;
	private BookingTaxi _BkTaxi = null;
	/**
	 * Inflated once and re-added to the map by each showMap call at the current location.
	 */
	private View _PopUp;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_map);
		
		// Set initial zoom level
		_CurrentZoom = 19;
		
		// Set up the initial title row
		View TitleRowView = findViewById(R.id.title_view);
		registerForContextMenu(TitleRowView);

		// Display the booking address
		Intent Sender = getIntent();
		// ParentTab is an ordinal into ActivityTabType.values(), so a value outside that range
		// throws.
		setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
		// Any other type leaves both _Address and _BkTaxi null.
		Object PassedObject = Sender.getExtras().get("Object");		
		if(PassedObject instanceof IAddressDetails)
		{
			_Address = (IAddressDetails)PassedObject;
		}
		else if(PassedObject instanceof BookingTaxi)
		{
			_BkTaxi = (BookingTaxi)PassedObject;
		}
		_IsDragable = Sender.getBooleanExtra("IsDraggable", false);
		// Must run after the extras are read, since it also fills _CallBackActivity.
		_OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler"));
		
		if(_BkTaxi != null)
		{
			_IsDragable = false;
		}

		_ShowMapView = (MapView)findViewById(R.id.showMapView);
		// Initialize popup for clicking
        _PopUp = getLayoutInflater().inflate(R.layout.balloon_overlay, _ShowMapView, false); 
        // Hide the popup when it is touched
        _PopUp.setOnTouchListener(new View.OnTouchListener() 
        {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Touching the balloon hides it and consumes the touch.
				_PopUp.setVisibility(View.GONE);
				
				return true;
			}
		});
		
		_ShowMapLocationOverlay = new MyLocationOverlayEx(this,_ShowMapView);
      	_ShowMapView.getOverlays().add(_ShowMapLocationOverlay);
      	// Paired with removeLocationListener in onDestroy, so GPS state changes reach
      	// onGPSStateChanged while the activity exists.
      	TaxiBookerModel.instance().addLocationListener(this);
       

		// Set up the title row
		String Title = group().getCurrentActivityTitle();
		TextView TitleView = (TextView)TitleRowView.findViewById(R.id.activity_title);
		TitleView.setText(Title);
		String PrevTitle = group().getPreviosActivityTitle();
		Button BackButton = (Button)findViewById(R.id.back_button);
		BackButton.setText(PrevTitle);
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A fresh resume shows the pin at the address again rather than a previous drop.
		_IsDragged = false;
		
		if(!_ShowMapLocationOverlay.isMyLocationEnabled())
		{
			_ShowMapLocationOverlay.enableMyLocation();
		}
		// Render the retrieved address on the map
		if(_Address != null)
		{
			// Each resume replaces the working copy with a new copy of _Address; only these four
			// types get one.
			if(_Address instanceof BookingFavourite)
			{
				_MarkerAddress = new BookingFavourite((BookingFavourite)_Address);
		    }
			else if(_Address instanceof BookingQuickLocation)
			{
				_MarkerAddress = new BookingQuickLocation((BookingQuickLocation)_Address);
			}
			else if(_Address instanceof BookingDirectoryAddress)
			{
				_MarkerAddress = new BookingDirectoryAddress((BookingDirectoryAddress)_Address);
			}
			else if(_Address instanceof BookingPlace)
			{
				_MarkerAddress = new BookingPlace((BookingPlace)_Address);
			}
		}
		else if(_BkTaxi != null)
		{
			// Taxi updates then arrive through OnRemoteTask; the listener is removed in onPause.
			_BkTaxi.addRemoteTaskListener(this);
		}
		
		if(_IsDragable && _BkTaxi == null)
		{	
			// Listens to the working copy's reverse geocode task; onPause removes the listener
			// from that same copy before the next resume replaces it.
			_MarkerAddress.directoryAddress().reverseGeoCode().addRemoteTaskListener(this);
		}
		
		// Show the layout
		showMap();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		TaxiBookerModel.instance().removeLocationListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops location updates while the activity is not visible; onResume turns them back on.
		if(_ShowMapLocationOverlay.isMyLocationEnabled())
		{
			_ShowMapLocationOverlay.disableMyLocation();
		}
		
		if(_IsDragable)
		{
			_MarkerAddress.directoryAddress().reverseGeoCode().removeRemoteTaskListener(this);
		}
		
		if(_BkTaxi != null)
		{
			_BkTaxi.removeRemoteTaskListener(this);
		}
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		return super.onContextItemSelected(item);
	}

	private void centerLocation() 
	{
		// Uses the zoom last seen in draw, so re-centering after a geocode result keeps the user's
		// zoom, and _CurGeoPoint must be set first.
		_ShowMapView.setStreetView(true);
		_ShowMapController = _ShowMapView.getController();
		_ShowMapController.setZoom(_CurrentZoom);
		_ShowMapController.animateTo(_CurGeoPoint);		
	}
	
	public void nextClicked(View view)
	{
		// Writes the resolved address back before the handler runs, so the callback activity sees
		// it. A taxi's map has no address to write back.
		if(_Address != null)
			_Address.directoryAddress().setDirectoryAddress(_MarkerAddress.directoryAddress());
		
		if(_OnFinishHandler != null)
		{
			try {
				// The handler takes no arguments and runs on the callback activity; any exception
				// it or the call raises is caught and ignored, so a failure is silent.
				_OnFinishHandler.invoke(_CallBackActivity);
			} catch (IllegalArgumentException | IllegalAccessException
					| InvocationTargetException e) {
			}
		}
	}
	
	/**
	 * Runs the same handler as Next but without writing back the dragged address.
	 */
	public void backClicked(View view)
	{
		if(_OnFinishHandler != null)
		{
			try {
				_OnFinishHandler.invoke(_CallBackActivity);
			} catch (IllegalArgumentException | IllegalAccessException
					| InvocationTargetException e) {
			}
		}
	}
	
	private int baloonOffset()
	{
		/* Setup the View's offset
         * We want the balloon tip to always be on top of the correct location,
         * so the balloon is raised by the height of the marker.
         */
		Drawable Marker = getResources().getDrawable(R.drawable.pushpin);
        // The negative offset raises the balloon by the marker's height so its tip sits above the
        // pin; a height of 0 falls back to 50 pixels.
        int Offset = -Marker.getIntrinsicHeight();
        if(Marker.getIntrinsicHeight() == 0)
        {
        	Offset = -50;
        }
        return Offset;
	}
	
	private void showMap()
	{
		// Render the retrieved address on the map
		if(_BkTaxi != null)
		{
			// A taxi takes precedence over an address when both could be shown.
			showMap(_BkTaxi); 
		}
		else
		{
			showMap(_MarkerAddress);
		}
	}
	
	/**
	 * Prefers the name; without one, the first address line.
	 */
	private String getLine1(IAddressDetails addr)
	{
		String Result = "";
		
		if(!TextUtils.isEmpty(addr.name()))
		{
			Result = addr.name();
		}
		else
		{
			Result = addr.addressLine1();
		}
		return Result;
	}
	
	/**
	 * With a name, the full address minus a leading copy of it. Example: name "Central Station"
	 * and full address "Central Station, 1 Main St" give ", 1 Main St". Without a name, the second
	 * address line.
	 */
	private String getLine2(IAddressDetails addr)
	{
		String Result = "";
		
		if(!TextUtils.isEmpty(addr.name()))
		{
			Result = addr.name();
			if(addr.fullAddress().startsWith(Result))
			{
				Result = addr.fullAddress().substring(Result.length()).trim();
			}
			else
			{
				Result = addr.fullAddress();
			}
		}
		else
		{
			Result = addr.addressLine2();
		}
		return Result;
	}
	
	// Positions and labels current location specific to address information
	// and attach the marker.
	private void showMap(IAddressDetails addr)
	{  			
		// Taken only when neither the address nor its suburb is valid, and it shows "not found" at
		// the dropped point or the original coordinates.
		if(!addr.isValidAddress() && !addr.directoryAddress().isValidSuburb())
		{
			// No valid address: keep the marker where it was dropped and show "not found"
			if(_DraggedGeoPoint != null)
			{
				_CurGeoPoint = _DraggedGeoPoint;
			}
			else
			{
				// Coordinates come from the passed _Address, not from addr; degrees times one
				// million, truncated to int, so -33.8688 becomes -33868800.
				_CurGeoPoint = new GeoPoint((int)(_Address.coordinate().latitude()*1000000), (int)(_Address.coordinate().longitude()*1000000));
			}
			_Title = ((addr.fullAddress() == null) ? addr.addressLine1() : addr.fullAddress());
			_Desc = getString(R.string.drag_me); 
			
			List<Overlay> ShowMapOverLays = _ShowMapView.getOverlays();
			boolean MarkerAdded = false;
			// Only the first ShowMapOverlay is used; after a drag it is left as is so the dropped
			// pin stays.
			for(int i=0; i<ShowMapOverLays.size(); ++i)
			{
				if(!(ShowMapOverLays.get(i) instanceof ShowMapOverlay))
				{
					continue;
				}
				else
				{
					if(!_IsDragged)
					{
						((ShowMapOverlay)ShowMapOverLays.get(i)).updateItems();
					}
					MarkerAdded = true;
					break;
				}
			}
			
			if(!MarkerAdded)
			{
				// Set marker icon
				Drawable Marker = getResources().getDrawable(R.drawable.pushpin);
				Marker.setBounds(0, 0, Marker.getIntrinsicWidth(), Marker.getIntrinsicHeight());
				// The overlay constructor reads _CurGeoPoint, _Title and _Desc, which is why they
				// are set above before this.
				_ShowMapView.getOverlays().add(new ShowMapOverlay(Marker));
			}             
			// Anchors the balloon's bottom centre on the pin location, raised by baloonOffset.
			MapView.LayoutParams mapParams = new MapView.LayoutParams(
		            MapView.LayoutParams.WRAP_CONTENT,
		            MapView.LayoutParams.WRAP_CONTENT,
		            _CurGeoPoint,
		            0, baloonOffset(),
		            MapView.LayoutParams.BOTTOM_CENTER);
			
			// addView needs a view without a parent; after a drag the popup was already removed at
			// touch-down.
			if(!_IsDragged)
			{
				// Remove any old popup
				_ShowMapView.removeView(_PopUp);	
			}
			
			// Set popup with location info
			_PopUp.setVisibility(View.VISIBLE);
			_ShowMapView.addView(_PopUp, mapParams);
			
			// Update the popup
			TextView BallonTitle = (TextView)findViewById(R.id.balloon_item_title);
			BallonTitle.setText(R.string.not_found);
			TextView BallonSubTitle = (TextView)findViewById(R.id.balloon_item_subtitle);
			BallonSubTitle.setVisibility(View.GONE);
			TextView BallonSniplet = (TextView)findViewById(R.id.balloon_item_snippet);
			ImageView ShowAddrBtn = (ImageView)findViewById(R.id.show_addr_button);
			// Here the snippet stays visible and the show-address button is hidden, unlike the
			// valid-address path.
			BallonSniplet.setVisibility(View.VISIBLE);
			ShowAddrBtn.setVisibility(View.GONE);
			
			// Center location and draw the map
			centerLocation();
			
			if(!_IsDragged)
			{
				_ShowMapView.invalidate();
			}
			return;
		}  			
		// Valid address: the pin moves to the resolved coordinates in microdegrees.
		_CurGeoPoint = new GeoPoint((int)(addr.coordinate().latitude()*1000000), (int)(addr.coordinate().longitude()*1000000));
		_Title = ((addr.fullAddress() == null) ? addr.addressLine1() : addr.fullAddress());
		_Desc = getString(R.string.drag_me); 
		
		List<Overlay> ShowMapOverLays = _ShowMapView.getOverlays();
		boolean MarkerAdded = false;
		for(int i=0; i<ShowMapOverLays.size(); ++i)
		{
			if(!(ShowMapOverLays.get(i) instanceof ShowMapOverlay))
			{
				continue;
			}
			else
			{
				if(!_IsDragged)
				{
					((ShowMapOverlay)ShowMapOverLays.get(i)).updateItems();
				}
				MarkerAdded = true;
				break;
			}
		}
		
		if(!MarkerAdded)
		{
			// Set marker icon
			Drawable Marker = getResources().getDrawable(R.drawable.pushpin);
			Marker.setBounds(0, 0, Marker.getIntrinsicWidth(), Marker.getIntrinsicHeight());
			_ShowMapView.getOverlays().add(new ShowMapOverlay(Marker));
		}             
		MapView.LayoutParams mapParams = new MapView.LayoutParams(
	            MapView.LayoutParams.WRAP_CONTENT,
	            MapView.LayoutParams.WRAP_CONTENT,
	            _CurGeoPoint,
	            0, baloonOffset(),
	            MapView.LayoutParams.BOTTOM_CENTER);
		
		if(!_IsDragged)
		{
			// Remove any old popup
			_ShowMapView.removeView(_PopUp);	
		}
		
		// Set popup with location info
		_PopUp.setVisibility(View.VISIBLE);
		_ShowMapView.addView(_PopUp, mapParams);
		
		// Update the popup
		TextView BallonTitle = (TextView)findViewById(R.id.balloon_item_title);
		BallonTitle.setText(getLine1(addr));
		TextView BallonSubTitle = (TextView)findViewById(R.id.balloon_item_subtitle);
		BallonSubTitle.setText(getLine2(addr));
		// An empty subtitle is hidden rather than left as a blank line.
		BallonSubTitle.setVisibility(TextUtils.isEmpty(BallonSubTitle.getText())?View.GONE:View.VISIBLE);
		TextView BallonSniplet = (TextView)findViewById(R.id.balloon_item_snippet);
		ImageView ShowAddrBtn = (ImageView)findViewById(R.id.show_addr_button);
		// Snippet and address button appear only in draggable mode.
		BallonSniplet.setVisibility(_IsDragable?View.VISIBLE:View.GONE);
		ShowAddrBtn.setVisibility(_IsDragable?View.VISIBLE:View.GONE);
		
		// Center location and draw the map
		centerLocation();
		
		if(!_IsDragged)
		{
			_ShowMapView.invalidate();
		}
	}
	
	// Positions and labels current location specific to taxi information
	// and attach the marker.
	private void showMap(BookingTaxi taxi)
	{  			
		// Taxi pins are never dragged, so the item is always reset and the popup always re-added.
		_CurGeoPoint = new GeoPoint((int)(taxi.coordinate().latitude()*1000000), (int)(taxi.coordinate().longitude()*1000000));
		_Title = taxi.title();				
		_Desc = taxi.subtitle();
		
		List<Overlay> ShowMapOverLays = _ShowMapView.getOverlays();
		boolean MarkerAdded = false;
		for(int i=0; i<ShowMapOverLays.size(); ++i)
		{
			if(!(ShowMapOverLays.get(i) instanceof ShowMapOverlay))
			{
				continue;
			}
			else
			{
				((ShowMapOverlay)ShowMapOverLays.get(i)).updateItems();
				MarkerAdded = true;
				break;
			}
		}
		
		if(!MarkerAdded)
		{
			// Set marker icon
			Drawable Marker = getResources().getDrawable(R.drawable.pushpin);
			Marker.setBounds(0, 0, Marker.getIntrinsicWidth(), Marker.getIntrinsicHeight());
			_ShowMapView.getOverlays().add(new ShowMapOverlay(Marker));
		}      
		else
		{            
			// Only an existing overlay means the popup was added before; on the first call it has
			// no parent yet.
			_ShowMapView.removeView(_PopUp);	
		}
		
		MapView.LayoutParams MapParams = new MapView.LayoutParams(
	            MapView.LayoutParams.WRAP_CONTENT,
	            MapView.LayoutParams.WRAP_CONTENT,
	            _CurGeoPoint,
	            0, baloonOffset(),
	            MapView.LayoutParams.BOTTOM_CENTER);
		
		
		// Set popup with location info
		_PopUp.setVisibility(View.VISIBLE);
		_ShowMapView.addView(_PopUp, MapParams);
		
		// Update the popup
		TextView BallonTitle = (TextView)findViewById(R.id.balloon_item_title);
		BallonTitle.setText(taxi.title());
		TextView BallonSubTitle = (TextView)findViewById(R.id.balloon_item_subtitle);
		BallonSubTitle.setText(taxi.subtitle());
		BallonSubTitle.setVisibility(TextUtils.isEmpty(BallonSubTitle.getText())?View.GONE:View.VISIBLE);
		TextView BallonSniplet = (TextView)findViewById(R.id.balloon_item_snippet);
		ImageView ShowAddrBtn = (ImageView)findViewById(R.id.show_addr_button);
		BallonSniplet.setVisibility(View.GONE);
		ShowAddrBtn.setVisibility(View.GONE);
		
		// Center location and draw the map
		centerLocation();
		_ShowMapView.invalidate();
	}
	
	/**
	 * Used when reverse geocoding fails. The error text becomes the item title, while the balloon
	 * shows "not found" with both the snippet and the button hidden.
	 */
	private void showMap(String locationError)
	{  			
		if(_DraggedGeoPoint != null)
		{
			_CurGeoPoint = _DraggedGeoPoint;
		}
		else
		{
			_CurGeoPoint = new GeoPoint((int)(_Address.coordinate().latitude()*1000000), (int)(_Address.coordinate().longitude()*1000000));
		}
		_Title = locationError;				
		_Desc = getString(R.string.drag_me); 
		
		List<Overlay> ShowMapOverLays = _ShowMapView.getOverlays();
		boolean MarkerAdded = false;
		for(int i=0; i<ShowMapOverLays.size(); ++i)
		{
			if(!(ShowMapOverLays.get(i) instanceof ShowMapOverlay))
			{
				continue;
			}
			else
			{
				if(!_IsDragged)
				{
					((ShowMapOverlay)ShowMapOverLays.get(i)).updateItems();
				}
				MarkerAdded = true;
				break;
			}
		}
		
		if(!MarkerAdded)
		{
			// Set marker icon
			Drawable Marker = getResources().getDrawable(R.drawable.pushpin);
			Marker.setBounds(0, 0, Marker.getIntrinsicWidth(), Marker.getIntrinsicHeight());
			_ShowMapView.getOverlays().add(new ShowMapOverlay(Marker));
		}             
		MapView.LayoutParams mapParams = new MapView.LayoutParams(
	            MapView.LayoutParams.WRAP_CONTENT,
	            MapView.LayoutParams.WRAP_CONTENT,
	            _CurGeoPoint,
	            0, baloonOffset(),
	            MapView.LayoutParams.BOTTOM_CENTER);
		
		if(!_IsDragged)
		{
			// Remove any old popup
			_ShowMapView.removeView(_PopUp);	
		}
		
		// Set popup with location info
		_PopUp.setVisibility(View.VISIBLE);
		_ShowMapView.addView(_PopUp, mapParams);
		
		// Update the popup
		TextView BallonTitle = (TextView)findViewById(R.id.balloon_item_title);
		BallonTitle.setText(R.string.not_found);
		TextView BallonSubTitle = (TextView)findViewById(R.id.balloon_item_subtitle);
		BallonSubTitle.setVisibility(View.GONE);
		TextView BallonSniplet = (TextView)findViewById(R.id.balloon_item_snippet);
		ImageView ShowAddrBtn = (ImageView)findViewById(R.id.show_addr_button);

		BallonSniplet.setVisibility(View.GONE);
		ShowAddrBtn.setVisibility(View.GONE);
		
		// Center location and draw the map
		centerLocation();
		
		if(!_IsDragged)
		{
			_ShowMapView.invalidate();
		}
	}
	
	/**
	 * The dialog stays up until OnRemoteTask sees the geocode task finish or fail.
	 */
	public void updateAddress(Double latitude, Double longitude)
	{
		//-- Display a progress dialog while resolving the address
		_ProgressDialog = ProgressDialog.show(currentContext(this), "", "Finding Address...");
		
		// Moves the working copy to the drop point, then asks for its address; the result lands in
		// _MarkerAddress.
		_MarkerAddress.directoryAddress().resetCoordinates(latitude, longitude);
		_MarkerAddress.directoryAddress().reverseGeoCode().remoteTaskRequest();
	}
	
	/**
	 * Returns null when the name is empty, no callback activity is registered or found, or no
	 * public no-argument method has that name. Lookup exceptions are swallowed, and
	 * _CallBackActivity is set whenever the activity is found.
	 */
	public Method getFinishHandler(String handlerName)
	{
		Method FinishHandler = null;
		
		// Retrieve the passed handler
		if(!TextUtils.isEmpty(handlerName))
		{
			String CallbackActivityId = group().getCallbackActivity(activityId());
			
			// Find the calling activity
			if(!TextUtils.isEmpty(CallbackActivityId))
			{			   
				try {
					_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
					
					if(_CallBackActivity != null)
					{
						FinishHandler = _CallBackActivity.getClass().getMethod(handlerName);
					}
				} catch(SecurityException e) {
				} catch(NoSuchMethodException e) {
				}
				
			}
		} 
		
		return FinishHandler;
	}
	
	@Override
	public void OnRemoteTask(final RemoteTask remoteTask, final RemoteTaskState state) 
	{
		// Remote tasks may report on another thread, so all view changes are posted to the UI
		// thread.
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Any state reported by the taxi task redraws the taxi.
				if(remoteTask instanceof BookingTaxi)
				{
					_BkTaxi = (BookingTaxi)remoteTask;
					
					// Update the map view
					showMap(_BkTaxi);
				}
				else
				{
					// Only Finished and Errored are handled; other states leave the dialog up and
					// the map unchanged.
					if(state == RemoteTaskState.Finished)
					{
						//-- Cancel the progress dialog
						if(_ProgressDialog != null && _ProgressDialog.isShowing())
						{
							_ProgressDialog.cancel();
							_ProgressDialog = null;
						}
						showMap(_MarkerAddress);
					}
					else if(state == RemoteTaskState.Errored)
					{
						//-- Cancel the progress dialog
						if(_ProgressDialog != null && _ProgressDialog.isShowing())
						{
							_ProgressDialog.cancel();
							_ProgressDialog = null;
						}
						showMap(remoteTask.remoteTaskError());
					}
				}
			}
			
		});
	}

	@Override
	public void onLocationChanged(Location nLocation) {
	
	}	

	@Override
	public void onGPSStateChanged(GpsState state) {
		// Every state other than GpsDisabled turns my-location back on.
		if(state == GpsState.GpsDisabled)
    	{
			if(_ShowMapLocationOverlay.isMyLocationEnabled())
    		{
    			_ShowMapLocationOverlay.disableMyLocation();
    		}
    	}
    	else
    	{
    		if(!_ShowMapLocationOverlay.isMyLocationEnabled())
    		{
    			_ShowMapLocationOverlay.enableMyLocation();
    		}
    	}

	}


}
