/*
 * Shows taxi ranks from the TaxiBookerModel singleton as pushpins on a map, together with the
 * user's position, and can highlight the rank nearest the user. onCreate builds the location
 * overlay, the pin overlay and one balloon view that every popup path reuses. onResume calls
 * onRanksChange, which either fills the pins at once through showRanks or waits for the first
 * location fix and then runs showRanksWithMyLocation. Both fill paths unregister the ranks-change
 * listener and set _IsPopulating while they work, then register again. The zoom helpers all fit a
 * bounding box of points enlarged by 1.3 and center the map on it.
 */
package com.obdezo.taxibooker.activities.loggedin.findrank;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.ILocationListener;
import com.obdezo.taxibooker.interfaces.IRanksChangedListener;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.GpsState;
import com.obdezo.taxibooker.model.Rank;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.MapActivityEx;
import com.obdezo.taxibooker.utils.MyLocationOverlayEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FindRanksActivity extends MapActivityEx implements IRanksChangedListener, ILocationListener {
    private MapView _FindRankMapView;
    private MapController _FindRankMapController;
    private MyLocationOverlayEx _FindRankLocationOverlay;
    /**
     * Location the map was last recentered for; updateCurLoc compares new locations against it and
     * replaces it only when it recenters.
     */
    private Location _PrevLoc;
    /**
     * Nearest rank found by showRanksWithMyLocation; onResume and onRanksChange reset it to null
     * before each new fill.
     */
    private Rank _ClosestRank = null;

    private RanksOverlay _RanksOverlay;
    /**
     * Re-entry guard shared by showRanks and showRanksWithMyLocation, so only one of them adds
     * pins at a time.
     */
    private boolean _IsPopulating;
    /**
     * Set once ranks have been laid out with a location fix; cleared when GPS is disabled so the
     * next location update triggers onRanksChange again.
     */
    private boolean _MyLocationDisplayed;
    /**
     * The single balloon view used by onTap, closestRankClicked and showClosest; a view can have
     * only one parent, so each path removes it from the map before adding it again.
     */
    private View _PopUp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setParentTab(ActivityTabType.Ranks);
		setContentView(R.layout.activity_find_ranks);

        View titleRow = findViewById(R.id.title_view);
        registerForContextMenu(titleRow);
		_FindRankMapView = (MapView) findViewById(R.id.findRankView);

        // Inflated against the map for layout purposes but not attached; it is added later with
        // MapView.LayoutParams anchored to a GeoPoint.
        _PopUp = getLayoutInflater().inflate(R.layout.balloon_overlay, _FindRankMapView , false);
        ImageView pinImage = (ImageView)_PopUp.findViewById(R.id.show_addr_button);
        pinImage.setVisibility(View.GONE);

        // Touching the balloon hides it and detaches it from the map, and returning true consumes
        // the touch.
        _PopUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                _PopUp.setVisibility(View.GONE);
                _FindRankMapView.removeView(_PopUp);
                return true;
            }

        });
        _FindRankMapController = _FindRankMapView.getController();
		_FindRankLocationOverlay = new MyLocationOverlayEx(this, _FindRankMapView);

		// The location overlay is added first, so the ranks overlay added after it is drawn on
		// top.
		_FindRankMapView.getOverlays().add(_FindRankLocationOverlay);

        Drawable marker = getResources().getDrawable(R.drawable.pushpin);
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        _RanksOverlay = new RanksOverlay(marker);

        _FindRankMapView.getOverlays().add(_RanksOverlay);
        // Registered here and removed in onDestroy, so location and GPS events still arrive while
        // paused; the ranks-change listener is instead added after each fill and removed in
        // onPause.
        TaxiBookerModel.instance().addLocationListener(this);
    }

	@Override
    public void onResume() {
        super.onResume();
		_ClosestRank = null;
        onRanksChange();
    }

	@Override
    public void onPause() {
        super.onPause();
        // Disabling my-location here means the next onRanksChange from onResume finds it off,
        // enables it again and waits for a fresh first fix.
        TaxiBookerModel.instance().removeRanksChangeListsner(this);
        _FindRankLocationOverlay.disableMyLocation();
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        TaxiBookerModel.instance().removeLocationListener(this);
    }
	
	//- Context Menu
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);  
	}
	
	/**
	 * Distance in meters from the overlay's current fix to pt, converting microdegree GeoPoints to
	 * degrees, e.g. latitudeE6 51500000 becomes 51.5. If anything throws, such as getMyLocation
	 * returning null, the result is 1000.
	 */
	public float distanceToCurLoc (GeoPoint pt) {
		float distance = 1000.0f;
		
		try {
			GeoPoint userGP = _FindRankLocationOverlay.getMyLocation();
			Location userLoc = new Location("");
			
			userLoc.setLatitude(userGP.getLatitudeE6() / 1e6);
			userLoc.setLongitude(userGP.getLongitudeE6() / 1e6);

			Location ranksLoc = new Location("");
			ranksLoc.setLatitude(pt.getLatitudeE6() / 1e6);
			ranksLoc.setLongitude(pt.getLongitudeE6() / 1e6);
			
			distance = userLoc.distanceTo(ranksLoc);
			
		}
		catch (Exception e) {
			
		}
		
		return distance;
	}
	
	/**
	 * Button handler that scans every rank for the one nearest the user, anchors the balloon on it
	 * and zooms to fit both the rank and the user. It does nothing without a current fix, and with
	 * no ranks it zooms to the user alone; any exception is swallowed.
	 */
	public void closestRankClicked (View btn) {
		try {
			if (_FindRankLocationOverlay.getMyLocation() != null) {
                TaxiBookerModel TBModel = TaxiBookerModel.instance();
                
                if ((TBModel.ranks() != null) && (TBModel.ranks().list() != null)) {
                	if (TBModel.ranks().list().size() > 0) {
                		Iterator<Rank> ranksIterator = TBModel.ranks().list().iterator();
                		Rank closestRank =null;
		      			
		      			while (ranksIterator.hasNext()) {
		      				Rank rank = ranksIterator.next();
		      				
		      				// Degrees are scaled to microdegrees and the int cast truncates toward
		      				// zero, e.g. -0.1278 becomes -127800.
		      				GeoPoint rankLoc = new GeoPoint((int) (rank.coordinate().latitude() * 1e6), (int)(rank.coordinate().longitude() * 1e6));
			                if (closestRank == null)
			                    closestRank = rank;
			                else {
			                	GeoPoint closedRankLoc = new GeoPoint((int) (closestRank.coordinate().latitude() * 1e6), (int)(closestRank.coordinate().longitude() * 1e6));
			                    // Both distances are recomputed on every step; if the fix is lost
			                    // both come back as 1000, and the strict < keeps the earlier rank.
			                    if (distanceToCurLoc(rankLoc) < distanceToCurLoc(closedRankLoc))
			                        closestRank = rank;
			                }
		      			}
		      			
		      			if (closestRank != null) {
				      		//- Show Popup for closest ranks!
		      				GeoPoint closedRankLoc = new GeoPoint((int) (closestRank.coordinate().latitude() * 1e6), (int)(closestRank.coordinate().longitude() * 1e6));
				      		MapView.LayoutParams mapParams = new MapView.LayoutParams(
				      							LayoutParams.WRAP_CONTENT,
				      							LayoutParams.WRAP_CONTENT,
				      							closedRankLoc,
				      							0,
				      							baloonOffset(),			//- Y-Offset
				      							Gravity.CENTER | Gravity.BOTTOM);
				      		
				      		// Removed before adding because a view cannot be added to the map
				      		// while it still has a parent.
				      		_FindRankMapView.removeView(_PopUp);
				      		_PopUp.setVisibility(View.VISIBLE);
				      		_FindRankMapView.addView(_PopUp, mapParams);
				      		
				      		TextView balloonTitle = (TextView) _PopUp.findViewById(R.id.balloon_item_title);
				      		balloonTitle.setText(closestRank.title());	
				      		
				      		TextView balloonSniplet = (TextView) _PopUp.findViewById(R.id.balloon_item_snippet);
				      		if (TextUtils.isEmpty(closestRank.subtitle())) {
				      			balloonSniplet.setVisibility(View.GONE);
				      		}
				    	    else {
				    	    	balloonSniplet.setVisibility(View.VISIBLE);
				      			balloonSniplet.setText(closestRank.subtitle());	
				    	    }
				      		//- End popup	
				      		
		      		        centerClosestOverlays(closedRankLoc);
		      			}
		      			else
		      				showUserLocation();
                    }
                    else
                    	showUserLocation();
				}
                else
                	showUserLocation();
			}
		}
		catch (Exception e) {
			
			
		}
		
	}
	
	/**
	 * Anchors the balloon on the given rank and fills its title and subtitle without moving the
	 * map; any exception, including a null rank, is swallowed.
	 */
	public void showClosest (Rank closestRank) {

		try {
			//- Show Popup for closest ranks!
			GeoPoint closedRankLoc = new GeoPoint((int) (closestRank.coordinate().latitude() * 1e6), (int)(closestRank.coordinate().longitude() * 1e6));
      		MapView.LayoutParams mapParams = new MapView.LayoutParams(
      							LayoutParams.WRAP_CONTENT,
      							LayoutParams.WRAP_CONTENT,
      							closedRankLoc,
      							0,
      							baloonOffset(),			//- Y-Offset
      							Gravity.CENTER | Gravity.BOTTOM);
      		
      		// Searching the map's descendants for the balloon's root layout tells whether _PopUp
      		// is currently attached, and it is removed only in that case.
      		if (_FindRankMapView.findViewById(R.id.balloon_main_layout) != null) {
      			_FindRankMapView.removeView(_PopUp);
      		}
      		_PopUp.setVisibility(View.VISIBLE);
      		_FindRankMapView.addView(_PopUp, mapParams);
      		
      		TextView balloonTitle = (TextView) _PopUp.findViewById(R.id.balloon_item_title);
      		balloonTitle.setText(closestRank.title());	
      		
      		TextView balloonSniplet = (TextView) _PopUp.findViewById(R.id.balloon_item_snippet);
      		if (TextUtils.isEmpty(closestRank.subtitle())) {
      			balloonSniplet.setVisibility(View.GONE);
      		}
    	    else {
    	    	balloonSniplet.setVisibility(View.VISIBLE);
      			balloonSniplet.setText(closestRank.subtitle());	
    	    }

      		//- End popup	
   	
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Recenters on all pins and the user on the first call, or when the model's last location is
	 * more than 50 m from _PrevLoc. Because _PrevLoc moves only on a recenter, several small moves
	 * add up until they pass 50 m. A null last location throws and is caught.
	 */
	public void updateCurLoc() {
		boolean centerOverlays = false;
		
		try {
			if	((_PrevLoc == null) || (TaxiBookerModel.instance().lastLocation().distanceTo(_PrevLoc) > 50)) {			//- Dist > 50 m   
				_PrevLoc = TaxiBookerModel.instance().lastLocation();
				centerOverlays = true;
			}
			
			if (centerOverlays) {
				centerOverlays();
			}
		}
		catch (Exception e) {
		}
	}

    //- Private -------------------------------------------------------------------------------------------------------------------
    private class RanksOverlay extends ItemizedOverlay<OverlayItem> {

        /**
         * Backing list for the overlay; createItem and size read it, and populate must run after
         * each change so the overlay sees the new items.
         */
        private List<OverlayItem> _Overlays = new ArrayList<OverlayItem>();

        public RanksOverlay(Drawable marker) {
            // boundCenterBottom makes the pin's bottom center sit on the rank's point.
            super(boundCenterBottom(marker));
            populate();
        }

        public void addOverlay(OverlayItem overlay) {
            _Overlays.add(overlay);
 
            // Clears any remembered focused item before populate re-reads the list, so a stale
            // index is not used against the new items.
            setLastFocusedIndex(-1);
            populate();
        }

        public void clear() {
            _Overlays.clear();
 
            // Also detaches every child view of the map, which includes the balloon.
            _FindRankMapView.removeAllViews();

            setLastFocusedIndex(-1);
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return _Overlays.get(i);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, MapView mapView) {
            // Exceptions thrown while the base class handles touches are swallowed, and returning
            // false leaves the event unconsumed.
            try {
                return super.onTouchEvent(event, mapView);
            }
            catch (Exception e) {
                return false;
            }
        }

        /**
         * Shows the balloon for the tapped pin. Any open balloon is first hidden and detached,
         * then the balloon is anchored at the item's point, filled and added back. It returns true
         * even on failure, so the tap always counts as handled.
         */
        @Override
        protected boolean onTap(int index) {

            try {
            	OverlayItem TappedItem = _Overlays.get(index);
            	
            	//- show balloon display
            	if (_PopUp.getVisibility() == View.VISIBLE) {
            		_PopUp.setVisibility(View.GONE);
            		_FindRankMapView.removeView(_PopUp);
            	}
            	
            	MapView.LayoutParams mapParams = new MapView.LayoutParams(
            			LayoutParams.WRAP_CONTENT,
            			LayoutParams.WRAP_CONTENT,
            			TappedItem.getPoint(),
            			0,
            			baloonOffset(),					//- Y-Offset
            			Gravity.CENTER | Gravity.BOTTOM);
            	
            	_PopUp.setVisibility(View.VISIBLE);
            	
            	
            	TextView balloonTitle = (TextView) _PopUp.findViewById(R.id.balloon_item_title);
            	 
            	
            	balloonTitle.setText(TappedItem.getTitle());
            	
            	TextView balloonSniplet = (TextView) _PopUp.findViewById(R.id.balloon_item_snippet);
            	
            	// An empty or null snippet hides the second line, so no blank row is shown.
            	if (TextUtils.isEmpty(TappedItem.getSnippet()))
            		balloonSniplet.setVisibility(View.GONE);
            	else {
            		balloonSniplet.setVisibility(View.VISIBLE);
            		balloonSniplet.setText(TappedItem.getSnippet());
            	}
            	
            	_FindRankMapView.addView(_PopUp, mapParams);
                return true;

            }
            catch (Exception e) {
                return true;
            }
            
        }

        @Override        
        public int size() {
            return _Overlays.size();
        }
    }
    

    /**
     * Negative pushpin height, used as the balloon's vertical offset so its bottom sits at the top
     * of the pin; a 40 px pin gives -40, and a zero height falls back to -50.
     */
    private int baloonOffset() {
        int offset;

        //- get marker's height
        Drawable marker = getResources().getDrawable(R.drawable.pushpin);

        if (marker.getIntrinsicHeight() == 0)
            offset = -50;
        else
            offset = -(marker.getIntrinsicHeight());

        return offset;
    }
    
    /**
     * Zooms to the box spanned by the user and the given rank, scaled by 1.3, and centers on it.
     * For example, latitudes 51500000 and 51510000 give a span of 10000 × 1.3 = 13000 microdegrees
     * and a center of 51505000. It does nothing without a fix.
     */
    private void centerClosestOverlays(GeoPoint closestRankGP) {
        try {

            GeoPoint userLoc = _FindRankLocationOverlay.getMyLocation();
            
            if (userLoc == null)
            	return;
            double factor = 1.3;
            // The extreme starting values make the first Math.max and Math.min take the first
            // point's coordinates.
            int minLat = Integer.MAX_VALUE;
            int maxLat = Integer.MIN_VALUE;
            int minLon = Integer.MAX_VALUE;
            int maxLon = Integer.MIN_VALUE;
            
            

                int curRankLatitude = closestRankGP.getLatitudeE6();
                int curRankLongitude = closestRankGP.getLongitudeE6();
                
                maxLat = Math.max(curRankLatitude, maxLat);
                minLat = Math.min(curRankLatitude, minLat);
                maxLon = Math.max(curRankLongitude, maxLon);
                minLon = Math.min(curRankLongitude, minLon);
                
                int curLocationLatitude = userLoc.getLatitudeE6();
                int curLocationLongitude = userLoc.getLongitudeE6();
                
                maxLat = Math.max(curLocationLatitude, maxLat);
                minLat = Math.min(curLocationLatitude, minLat);
                maxLon = Math.max(curLocationLongitude, maxLon);
                minLon = Math.min(curLocationLongitude, minLon);
                
               
            _FindRankMapController.zoomToSpan((int) (Math.abs(maxLat - minLat) * factor), (int) (Math.abs(maxLon - minLon) * factor));
            _FindRankMapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
        	
        }
        catch (Exception e) {
        	
        }
    }
    
    /**
     * Fits the map to every pin, plus the user's fix when the model has a last location. If the
     * model has a location but the overlay has no fix yet, it does nothing and leaves the map as
     * it is.
     */
    private void centerOverlays() {
            try {
                boolean useLocation = TaxiBookerModel.instance().lastLocation() != null;
                GeoPoint userLoc = useLocation ? _FindRankLocationOverlay.getMyLocation() : null;
                double factor = 1.3;

                if (userLoc != null || !useLocation) {
                    int minLat = Integer.MAX_VALUE;
                    int maxLat = Integer.MIN_VALUE;
                    int minLon = Integer.MAX_VALUE;
                    int maxLon = Integer.MIN_VALUE;

                    if (_RanksOverlay != null) {

                        for (int i = 0; i < _RanksOverlay.size(); i++) {
                            try {
                                // A failing item is skipped so that the other pins still count
                                // toward the box.
                                GeoPoint p = _RanksOverlay.getItem(i).getPoint();
                                int curRankLatitude = p.getLatitudeE6();
                                int curRankLongitude = p.getLongitudeE6();

                                maxLat = Math.max(curRankLatitude, maxLat);
                                minLat = Math.min(curRankLatitude, minLat);
                                maxLon = Math.max(curRankLongitude, maxLon);
                                minLon = Math.min(curRankLongitude, minLon);
                            }
                            catch (Exception e) {

                            }
                        }
                    }

                    // userLoc is non-null here, because with useLocation true the outer check only
                    // passes when userLoc != null.
                    if (useLocation) {
                        int curLocationLatitude = userLoc.getLatitudeE6();
                        int curLocationLongitude = userLoc.getLongitudeE6();

                        maxLat = Math.max(curLocationLatitude, maxLat);
                        minLat = Math.min(curLocationLatitude, minLat);
                        maxLon = Math.max(curLocationLongitude, maxLon);
                        minLon = Math.min(curLocationLongitude, minLon);
                    }

                    _FindRankMapController.zoomToSpan((int) (Math.abs(maxLat - minLat) * factor), (int) (Math.abs(maxLon - minLon) * factor));
                    _FindRankMapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
                }
            }
            catch (Exception e) {

            }
    }

    /**
     * Centers on the user's fix; with a single point the min and max are equal, so the span passed
     * to zoomToSpan is zero.
     */
    private void showUserLocation() {
        try {

            GeoPoint userLoc = _FindRankLocationOverlay.getMyLocation();
            
            if (userLoc == null)
            	return;
            
            double factor = 1.3;
            int minLat = Integer.MAX_VALUE;
            int maxLat = Integer.MIN_VALUE;
            int minLon = Integer.MAX_VALUE;
            int maxLon = Integer.MIN_VALUE;
            
            int curLocationLatitude = userLoc.getLatitudeE6();
            int curLocationLongitude = userLoc.getLongitudeE6();
            
            maxLat = Math.max(curLocationLatitude, maxLat);
            minLat = Math.min(curLocationLatitude, minLat);
            maxLon = Math.max(curLocationLongitude, maxLon);
            minLon = Math.min(curLocationLongitude, minLon);
            
          
            _FindRankMapController.zoomToSpan((int) (Math.abs(maxLat - minLat) * factor), (int) (Math.abs(maxLon - minLon) * factor));
            _FindRankMapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
        	
        }
        catch (Exception e) {
        	
        }
    }

    /**
     * Decides how to fill the pins. With a known location and GPS not disabled, it enables
     * my-location if needed and defers the fill to the first fix. If enabling fails, or there is
     * no location, it fills without the user and disables the closest-rank button. If my-location
     * is already on, it fills immediately.
     */
    public void onRanksChange() {
        _ClosestRank = null;
        Button closestRankBtn = (Button) findViewById(R.id.closest_rank);

        if ((TaxiBookerModel.instance().lastLocation() != null) && (TaxiBookerModel.instance().gpsState() != GpsState.GpsDisabled)) {
            if (!_FindRankLocationOverlay.isMyLocationEnabled()) {
                if (_FindRankLocationOverlay.enableMyLocation()) {
                    closestRankBtn.setEnabled(true);
                    // The runnable fills the pins and computes _ClosestRank only once a fix
                    // exists, so the distances it compares are real.
                    _FindRankLocationOverlay.runOnFirstFix(showRanksWithMyLocation);
                }
                else {
                    closestRankBtn.setEnabled(false);
                    showRanks(false);
                }
            }
            else {
                closestRankBtn.setEnabled(true);
                showRanks(true);
            }
        }
        else {
            closestRankBtn.setEnabled(false);
            showRanks(false);
        }
    }

    //- Populate the ranks once the first location fix is available
    private Runnable showRanksWithMyLocation = new Runnable() {
        @Override
        public void run() {
            // Unregistered while filling so that model change callbacks cannot start another fill
            // midway; it is registered again at the end.
            TaxiBookerModel.instance().removeRanksChangeListsner(FindRanksActivity.this);
            if (!_IsPopulating) {
                _IsPopulating = true;

                TaxiBookerModel Model = TaxiBookerModel.instance();

                if ((Model.ranks() == null) || (Model.ranks().list() == null) || (Model.ranks().list().size() == 0))
                    _RanksOverlay.clear();
                else if (_RanksOverlay.size() == 0) {
                    Iterator<Rank> RanksIterator = Model.ranks().list().iterator();

                    while (RanksIterator.hasNext()) {
                        Rank CurRank = RanksIterator.next();

                        if (CurRank != null) {
                            GeoPoint RankLoc = new GeoPoint((int) (CurRank.coordinate().latitude() * 1e6), (int) (CurRank.coordinate().longitude() * 1e6));
                            
                            if (_ClosestRank == null)
                                _ClosestRank = CurRank;
                            else {
                                GeoPoint ClosestRankLoc = new GeoPoint((int) (_ClosestRank.coordinate().latitude() * 1e6), (int) (_ClosestRank.coordinate().longitude() * 1e6));
                                // Without a fix, distances are not compared and the first non-null
                                // rank stays as _ClosestRank.
                                if ((_FindRankLocationOverlay.getMyLocation() != null) && (distanceToCurLoc(RankLoc) < distanceToCurLoc(ClosestRankLoc)))
                                    _ClosestRank = CurRank;
                            }

                            OverlayItem RankOverlayItem = new OverlayItem(RankLoc, CurRank.title(), CurRank.subtitle());
                            _RanksOverlay.addOverlay(RankOverlayItem);
                        }
                    }
                }

                _MyLocationDisplayed = true;
                centerOverlays();

                _IsPopulating = false;
                TaxiBookerModel.instance().addRanksChangeListsner(FindRanksActivity.this);
            }
        }
    };

    /**
     * Fills the pins from the model when the overlay is empty, clears them when the model has no
     * ranks, and always recenters. It holds the same listener and _IsPopulating discipline as
     * showRanksWithMyLocation.
     */
    private void showRanks(boolean showLoc) {
        TaxiBookerModel.instance().removeRanksChangeListsner(this);
        
        if (!_IsPopulating) {
		    _IsPopulating = true;
			
	        TaxiBookerModel TBModel = TaxiBookerModel.instance();

            // An empty model clears both the pins and every view attached to the map, including
            // the balloon.
            if ((TBModel.ranks() == null) || (TBModel.ranks().list() == null) || (TBModel.ranks().list().size() == 0))
                _RanksOverlay.clear();
            else {
                if (_RanksOverlay.size() == 0) {
    		      	Iterator<Rank> RanksIterator = TBModel.ranks().list().iterator();

        	      	while (RanksIterator.hasNext()) {
          				Rank CurRank = RanksIterator.next();
          				
          				if (CurRank != null) {
          					GeoPoint RankLoc = new GeoPoint((int) (CurRank.coordinate().latitude() * 1e6), (int)(CurRank.coordinate().longitude() * 1e6));
          					OverlayItem RankOverlayItem = new OverlayItem(RankLoc, CurRank.title(), CurRank.subtitle());
          					_RanksOverlay.addOverlay(RankOverlayItem);
          	                
          				}
          			}
                }
    		}

            centerOverlays();

	    _IsPopulating = false;
	    TaxiBookerModel.instance().addRanksChangeListsner(this);
        }
    }

    /**
     * Ranks-change callback, posted to the UI thread because it touches views; it refills only
     * when no pins are shown yet.
     */
    @Override
    public void onChange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_RanksOverlay.size() == 0) {
                    Button closestRankBtn = (Button) findViewById(R.id.closest_rank);

                    // The button's visibility is passed as showLoc; showRanks itself recenters
                    // through centerOverlays, which checks the model's location directly.
                    showRanks(closestRankBtn.getVisibility() == View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onLocationChanged(Location location) {
        Button closestRankBtn = (Button) findViewById(R.id.closest_rank);
        
        // The first location update, and the first after GPS was disabled, reveals the
        // closest-rank button. Ranks are re-laid out only if they have not yet been shown with
        // the user's position.
        if (closestRankBtn.getVisibility() == View.GONE || !closestRankBtn.isEnabled()) {
            closestRankBtn.setVisibility(View.VISIBLE);
            closestRankBtn.setEnabled(true);

            // onRanksChange runs only while the flag is false, so repeated fixes do not refill or
            // recenter the pins.
            if (!_MyLocationDisplayed)
                onRanksChange();
        }
    }

    @Override
    public void onGPSStateChanged(GpsState state) {
        Button closestRankBtn = (Button) findViewById(R.id.closest_rank);
        
        // Only the disabled state is handled here. It disables the button and clears the flag, so
        // the next location update reveals the button again and reruns onRanksChange.
        if (state == GpsState.GpsDisabled) {
            closestRankBtn.setEnabled(false);
            _MyLocationDisplayed = false;
        }
    }
}
