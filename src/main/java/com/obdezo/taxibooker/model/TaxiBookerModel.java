/*
 * Holds the shared state of a taxi booking client: login session, customer, remote settings,
 * cached server lists, booking history, GPS position and network state. Server calls build JSON
 * requests, add the session token through prepareRequest where needed, and handle replies in
 * callbacks that update fields, archive them with Archiver and notify listeners. Cached lists sync
 * by data stamp: the archived copy is loaded, its stamp is sent, and only an out-of-sync reply
 * replaces it. setLoginState drives the life cycle, while GPS fixes and a Handler poll drive
 * status updates, on-approach alerts and auto-cancel checks.
 */
package com.obdezo.taxibooker.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.TaxiBookerApplication;
import com.obdezo.taxibooker.activities.loggedin.common.TaxiBookerTabActivity;
import com.obdezo.taxibooker.interfaces.IAuthenticateAccountResultListener;
import com.obdezo.taxibooker.interfaces.IAuthenticateResult;
import com.obdezo.taxibooker.interfaces.IAutoCancelledBookingListener;
import com.obdezo.taxibooker.interfaces.IBookingHistoryChangedListener;
import com.obdezo.taxibooker.interfaces.IBookingResult;
import com.obdezo.taxibooker.interfaces.IChangeDetailsResult;
import com.obdezo.taxibooker.interfaces.IChangePasswordResult;
import com.obdezo.taxibooker.interfaces.IConfigurationChangeListener;
import com.obdezo.taxibooker.interfaces.IFavouritesChangedListener;
import com.obdezo.taxibooker.interfaces.IGetAccountRequiredDetailsResultListener;
import com.obdezo.taxibooker.interfaces.IGetCostCentreForAccountResultListener;
import com.obdezo.taxibooker.interfaces.IGetPlacesByNameResultListener;
import com.obdezo.taxibooker.interfaces.IGetStreetsResultListener;
import com.obdezo.taxibooker.interfaces.IGetSuburbsResultListener;
import com.obdezo.taxibooker.interfaces.ILocationListener;
import com.obdezo.taxibooker.interfaces.ILoginStateChange;
import com.obdezo.taxibooker.interfaces.ILoginStateChangeListener;
import com.obdezo.taxibooker.interfaces.IOnApproachListener;
import com.obdezo.taxibooker.interfaces.IPromptToCancelBookingListener;
import com.obdezo.taxibooker.interfaces.IQuickLocationsChangedListener;
import com.obdezo.taxibooker.interfaces.IRanksChangedListener;
import com.obdezo.taxibooker.interfaces.IRecentLocationsChangeListener;
import com.obdezo.taxibooker.interfaces.IRegisterResult;
import com.obdezo.taxibooker.interfaces.IShowActiveBookingListsner;
import com.obdezo.taxibooker.utils.Archiver;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONRequest;
import com.obdezo.taxibooker.web.JSONRequest.OnJSONRequestCompleteListener;
import com.obdezo.taxibooker.web.JSONResponse.InSyncCode;
import com.obdezo.taxibooker.web.mtdata.GeocodeAddressService;
import com.obdezo.taxibooker.web.service.authentication.ChangeCustomerDetailsRequest;
import com.obdezo.taxibooker.web.service.authentication.ChangeCustomerDetailsResponse;
import com.obdezo.taxibooker.web.service.authentication.ChangePasswordRequest;
import com.obdezo.taxibooker.web.service.authentication.ChangePasswordResponse;
import com.obdezo.taxibooker.web.service.authentication.CheckSessionTokenRequest;
import com.obdezo.taxibooker.web.service.authentication.CheckSessionTokenResponse;
import com.obdezo.taxibooker.web.service.authentication.GetConfigurationRequest;
import com.obdezo.taxibooker.web.service.authentication.GetConfigurationResponse;
import com.obdezo.taxibooker.web.service.authentication.LoginRequest;
import com.obdezo.taxibooker.web.service.authentication.LoginResponse;
import com.obdezo.taxibooker.web.service.authentication.LogoutRequest;
import com.obdezo.taxibooker.web.service.authentication.RegisterCustomerRequest;
import com.obdezo.taxibooker.web.service.authentication.RegisterCustomerResponse;
import com.obdezo.taxibooker.web.service.authentication.SendForgottonPasswordEmailRequest;
import com.obdezo.taxibooker.web.service.authentication.SendForgottonPasswordEmailResponse;
import com.obdezo.taxibooker.web.service.booking.AuthenticateAccountRequest;
import com.obdezo.taxibooker.web.service.booking.AuthenticateAccountResponse;
import com.obdezo.taxibooker.web.service.booking.CancelBookingRequest;
import com.obdezo.taxibooker.web.service.booking.CancelBookingResponse;
import com.obdezo.taxibooker.web.service.booking.CreateBookingRequest;
import com.obdezo.taxibooker.web.service.booking.CreateBookingResponse;
import com.obdezo.taxibooker.web.service.booking.GetAccountRequiredDetailsRequest;
import com.obdezo.taxibooker.web.service.booking.GetAccountRequiredDetailsResponse;
import com.obdezo.taxibooker.web.service.booking.GetBookingHistoryRequest;
import com.obdezo.taxibooker.web.service.booking.GetBookingHistoryResponse;
import com.obdezo.taxibooker.web.service.booking.GetBookingStatusUpdateRequest;
import com.obdezo.taxibooker.web.service.booking.GetBookingStatusUpdateResponse;
import com.obdezo.taxibooker.web.service.booking.GetCostCentreForAccountRequest;
import com.obdezo.taxibooker.web.service.booking.GetCostCentreForAccountResponse;
import com.obdezo.taxibooker.web.service.booking.GetFareEstimateRequest;
import com.obdezo.taxibooker.web.service.booking.GetFareEstimateResponse;
import com.obdezo.taxibooker.web.service.customer.AddFavouriteRequest;
import com.obdezo.taxibooker.web.service.customer.AddFavouriteResponse;
import com.obdezo.taxibooker.web.service.customer.DeleteFavouriteRequest;
import com.obdezo.taxibooker.web.service.customer.DeleteFavouriteResponse;
import com.obdezo.taxibooker.web.service.customer.EditFavouriteRequest;
import com.obdezo.taxibooker.web.service.customer.EditFavouriteResponse;
import com.obdezo.taxibooker.web.service.customer.GetFavouritesRequest;
import com.obdezo.taxibooker.web.service.customer.GetFavouritesResponse;
import com.obdezo.taxibooker.web.service.customer.GetFleetsRequest;
import com.obdezo.taxibooker.web.service.customer.GetFleetsResponse;
import com.obdezo.taxibooker.web.service.customer.GetQuickLocationsRequest;
import com.obdezo.taxibooker.web.service.customer.GetQuickLocationsResponse;
import com.obdezo.taxibooker.web.service.customer.GetRanksRequest;
import com.obdezo.taxibooker.web.service.customer.GetRanksResponse;
import com.obdezo.taxibooker.web.service.customer.GetRemarksRequest;
import com.obdezo.taxibooker.web.service.customer.GetRemarksResponse;
import com.obdezo.taxibooker.web.service.customer.GetTipInfoRequest;
import com.obdezo.taxibooker.web.service.customer.GetTipInfoResponse;
import com.obdezo.taxibooker.web.service.geocode.GetPlacesByNameRequest;
import com.obdezo.taxibooker.web.service.geocode.GetPlacesByNameResponse;
import com.obdezo.taxibooker.web.service.geocode.GetStreetsRequest;
import com.obdezo.taxibooker.web.service.geocode.GetStreetsResponse;
import com.obdezo.taxibooker.web.service.geocode.GetSuburbsRequest;
import com.obdezo.taxibooker.web.service.geocode.GetSuburbsResponse;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Registers itself as the GPS LocationListener and GpsStatus.Listener, so the Android location
 * callbacks at the end of the class arrive directly on the shared model.
 */
public class TaxiBookerModel implements LocationListener, GpsStatus.Listener {
	
	/**
	 * Set by the constructor to the newest instance; instance() returns it, so it is null until a
	 * model is built and points to the last one if several are built.
	 */
	private static TaxiBookerModel _TaxiBookerModel;
	
	// *************** internal member variables
	private TaxiBookerApplication _App;
	/**
	 * Recent pickup addresses; created fresh at each LoggedIn transition, filled from booking
	 * history and new bookings, and set to null at LoggedOut, so callers must expect null outside
	 * a login.
	 */
	private RecentLocations _RecentLocations;
	/**
	 * Set by login, registration, detail changes or the archive; setLoginState(LoggedIn) reads its
	 * id, so it must be set before that state is entered.
	 */
	private Customer _Customer;
	private TaxiCompany _TaxiCompany;
	private boolean _Is24HrView;
	/**
	 * Text form of the UUID given to the constructor; an empty value makes isEmulator() true,
	 * which picks the simulator host in debug builds.
	 */
	private String _DeviceId;
	/**
	 * Server-provided settings: polling intervals in seconds and the metre thresholds for
	 * on-approach, prompt-to-cancel and auto-cancel checks.
	 */
	private RemoteSettings _RemoteSettings;
	/**
	 * Exists only while logged in; merges into it run inside synchronized blocks on this object
	 * because replies from several kinds of request update it.
	 */
	private BookingHistory _BookingHistory;
	private boolean _IsAutoLogin;
	// Geocoding
	private GeocodeAddressService _GoecodeService;
	
	// Date Format
	private DateFormat _Formatter;
	/**
	 * _FormatterEx puts the time above the date on two lines; _Formatter puts them on one line,
	 * date first.
	 */
	private DateFormat _FormatterEx;
	
	/**
	 * Set by updateNetworkConnectivity: true when a Wi-Fi or a mobile network reports connected.
	 */
	private boolean _IsNewworkAvailable;
	
	// Location
	private boolean _GPSAvailable;
	/**
	 * GPS state, updated by the GpsStatus and provider callbacks and by each location fix; null
	 * until the first callback arrives.
	 */
	private GpsState _GpsState;
	/**
	 * Most recent GPS fix, null until one arrives. On-approach checks skip while it is null, and
	 * auto-cancel checks measure distance from it.
	 */
	private Location _LastLocation;
	private LocationManager _LocationManager;
	
	// Host & port
	private String _HostDNS;
	/**
	 * Host, port and path are chosen by setResources from string resources according to build type
	 * and emulator detection.
	 */
	private int _HostDNSPort;
	private String _HostMobileAppPath;
	
	// The last acquired session token
	private String _SessionToken;
	
	/**
	 * Switched by enteredInBackgroundMode and enteredInForegroundMode; it picks the poll interval
	 * and whether the notification-raising background listeners or the foreground listeners are
	 * called.
	 */
	private boolean _InBackground;  // is the application running in the background

	/**
	 * Current login state; only setLoginState changes it, and that method also starts downloads or
	 * clears data and notifies listeners.
	 */
	private LoginState _LoginState;
	/**
	 * Local preferences, including the remember-password choice and the saved password, saved
	 * after each successful login.
	 */
	private LocalSettings _LocalSettings;
	/**
	 * Application resources, used for notification strings and for the host lookup in
	 * setResources.
	 */
	private Resources _Res;
	
	// *************** Data fetched from server
	private GetConfigurationResponse _Configuration = null;
	/**
	 * Acceptance flags are archived with the configuration and reset to false whenever the server
	 * sends a changed disclaimer or terms text.
	 */
	private boolean _DisclaimerAccepted;
	private boolean _TermsAndConditionsAccepted;

	/**
	 * Cached server lists. Each is null until read from its archive file or received from the
	 * server, and all but _TipInfo are cleared at LoggedOut; the cached data stamp is sent with
	 * the next request.
	 */
	private GetRemarksResponse _Remarks = null;	
	private GetFleetsResponse _Fleets = null;
	private GetFavouritesResponse _Favourites = null;
	private GetQuickLocationsResponse _QuickLocations = null;
	private GetSuburbsResponse _Suburbs = null;
	private GetRanksResponse _Ranks = null;
	private GetTipInfoResponse _TipInfo = null;
	/**
	 * False while retrieveConfiguration waits and after a failed request; true only after a
	 * successful reply has been processed.
	 */
	private boolean _ConfigurationLoaded;

	
	// *************** interaction/notification code
	private final Handler _Handler = new Handler();
	/**
	 * Bases for notification ids; adding the booking id gives each booking its own notification of
	 * each kind, e.g. booking 42 yields 3042 on approach, 1042 when auto-cancelled and 2042 for a
	 * prompt.
	 */
	private final static int ONAPPROACH_ID = 3000;
	private final static int CANCEL_ID = 1000;
	private final static int PROMPT_ID = 2000;
	/**
	 * Each event has a foreground listener set by the UI and a background listener built in the
	 * constructor that raises a status bar notification; isApplicationInBackground() decides which
	 * is called.
	 */
	private IOnApproachListener _ForeGroundOnApprachListener = null;
	private IOnApproachListener _BackGroundOnApprachListener = null;
    private IAutoCancelledBookingListener _ForeGroundAutoCancelledBookingListsner = null;
    private IAutoCancelledBookingListener _BackGroundAutoCancelledBookingListsner = null;
    private IPromptToCancelBookingListener _ForeGroundPromptToCancelBookingListsner = null;
    private IPromptToCancelBookingListener _BackGroundPromptToCancelBookingListsner = null;
    private IShowActiveBookingListsner _ShowActiveBookingListsner = null;
    /**
     * Multi-listener lists are created on first add; duplicates are kept, so a listener added
     * twice is called twice, and remove drops one occurrence.
     */
    private ArrayList<IBookingHistoryChangedListener> _BookingHistoryChangeListener = null;
    private ArrayList<ILoginStateChangeListener> _LoginStateChangeListener = null;
    private ArrayList<ILocationListener> _LocationListener = null;
    private ArrayList<IFavouritesChangedListener> _FavouritesResultListsner = null;
    private ArrayList<IQuickLocationsChangedListener> _QuickLocationsResultListsner = null;
    /**
     * Single-slot listeners: setting a new one replaces the old one.
     */
    private IRecentLocationsChangeListener _RecentLocationResultListsner = null;
    private IConfigurationChangeListener _ConfigrationChangedListsner = null;
    private ArrayList<IRanksChangedListener> _RanksChangedListsner = null;
    /**
     * Receives userLoggedOut events; separate from the login-state listener list.
     */
    private ILoginStateChange _LoginStateChange = null;

	/**
	 * Polling loop on the Handler of the thread that built the model. Each run posts its own next
	 * run and then asks the server for the status of active bookings, so the loop continues until
	 * scheduleNextUpdate replaces it.
	 */
	private Runnable sendUpdates = new Runnable() {
        public void run() {
        	   
        	// Intervals come from remote settings in seconds, e.g. a foreground interval of 30
        	// gives a 30000 ms delay; without remote settings a fixed 300000 ms (five minutes) is
        	// used.
        	if (TaxiBookerModel.this.remoteSettings()!=null)
        	{
	        	if (!TaxiBookerModel.this.isApplicationInBackground() )
	        	{
	        		// Reschedule using the foreground polling interval
	        		_Handler.postDelayed(this, TaxiBookerModel.this.remoteSettings().foregroundStatusUpdateInterval() * 1000);
	        	}
	        	else
	        	{
	        		_Handler.postDelayed(this, TaxiBookerModel.this.remoteSettings().backgroundStatusUpdateInterval() * 1000);
	        	}
        	}
        	else
        	{
        		_Handler.postDelayed(this, 300000);
        	}
        	
    		// The next run is queued before this call, so an exception here does not stop the
    		// loop; the call does nothing unless logged in with active bookings.
    		checkForActiveBookingUpdates();
        }
        };
        
	public TaxiBookerModel(TaxiBookerApplication app,UUID udid)
	{	 
		 // Published as the shared instance first, so code reached from the later steps can
		 // already use instance().
		 _TaxiBookerModel = this;
		 
		 // Must run before setResources: it stores _App, which isDebugBuild and the host lookup
		 // read, and it sets up date formats and network state.
		 this.setApp(app);
		 
		 
		 _IsAutoLogin = true;
		 
		 // GPS setup
		 _GPSAvailable = app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		 // Location updates start only on devices with GPS hardware; otherwise _LocationManager
		 // stays null, and the background and foreground switches check _GPSAvailable before
		 // touching it.
		 if (_GPSAvailable)
		 {
			 // get the location manager Requst location updates and send to our callback listener
			 _LocationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			 // Minimum time 0 and distance 0 ask for every fix the GPS provider produces; each fix
			 // goes to onLocationChanged.
			 _LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);	    
			 _LocationManager.addGpsStatusListener(this);
		 }

		// Background on-approach handler: builds a status bar notification with sound, lights and
		// vibration whose tap opens the tab activity. It relies on _Res, which setResources fills
		// later in the constructor, being set when it fires.
		_BackGroundOnApprachListener = new IOnApproachListener() {
			public void onApproachDistance(Booking bookingThatIsOnApproach,double nearbyDistanceMetres) {
				 	NotificationManager Notifier = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
				 	
					int Icon = R.drawable.ic_launcher;
					CharSequence TickerText = _Res.getString(R.string.taxi_on_approach);
					long When = System.currentTimeMillis();
					
					Notification OnApproachNotification = new Notification(Icon, TickerText, When);	
					
					// FLAG_AUTO_CANCEL removes the notification once the user taps it.
					OnApproachNotification.flags |= Notification.FLAG_AUTO_CANCEL;
					
					// Vibrate phone
                    long[] VibratePattern = new long[6];
					// Vibration pattern in milliseconds, alternating wait and vibrate: start at
					// once, vibrate 100, pause 200, vibrate 300, pause 200, vibrate 300.
					VibratePattern[0] = 0;
					VibratePattern[1] = 100;
					VibratePattern[2] = 200;
					VibratePattern[3] = 300;
					VibratePattern[4] = 200;
					VibratePattern[5] = 300;
                    OnApproachNotification.vibrate = VibratePattern; // This turns on vibration
                    
                    // Default sound and lights are added alongside the custom vibration.
                    OnApproachNotification.defaults |= Notification.DEFAULT_SOUND;
                    OnApproachNotification.defaults |= Notification.DEFAULT_LIGHTS;
					
					Context CurContext = app.getApplicationContext();
					
					CharSequence ContentTitle = _Res.getString(R.string.app_name);
					// Format arguments are the taxi title, the booking id and the distance in
					// metres, in that order.
					CharSequence ContentText =  String.format(_Res.getString(R.string.your_taxi_is_m_away_notification),bookingThatIsOnApproach.taxi().title(),bookingThatIsOnApproach.bookingId(),nearbyDistanceMetres);
					
					Intent NotificationIntent = new Intent(CurContext, TaxiBookerTabActivity.class);
					PendingIntent ContentIntent = PendingIntent.getActivity(CurContext, 0, NotificationIntent, 0);
					OnApproachNotification.setLatestEventInfo(CurContext, ContentTitle, ContentText, ContentIntent);
                    
					// The same booking always maps to the same id, so a repeat replaces the
					// earlier notification instead of adding another.
					Notifier.notify((int)(ONAPPROACH_ID + bookingThatIsOnApproach.bookingId()), OnApproachNotification);
			}
		 };
		 
		 // Background auto-cancel handler: same notification setup, but the tap intent carries a
		 // LaunchTab extra for the History tab.
		 this._BackGroundAutoCancelledBookingListsner = new IAutoCancelledBookingListener() {
			public void onAutoCancelledBooking(Booking autoCancelledBooking) {
						
			    			NotificationManager Notifier = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
			    			
							int Icon = R.drawable.ic_launcher;
			    			CharSequence TickerText = _Res.getString(R.string.booking_cancelled);
			    			long When = System.currentTimeMillis();
			    			
			    			Notification CancelNotification = new Notification(Icon, TickerText, When);			
			    			
			    			CancelNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			    			
	                        long[] VibratePattern = new long[6];
	                        VibratePattern[0] = 0;
	                        VibratePattern[1] = 100;
	                        VibratePattern[2] = 200;
	                        VibratePattern[3] = 300;
	                        VibratePattern[4] = 200;
	                        VibratePattern[5] = 300;
			    			CancelNotification.vibrate = VibratePattern; // This turns on vibration
			    			
			    			CancelNotification.defaults |= Notification.DEFAULT_SOUND;
			    			CancelNotification.defaults |= Notification.DEFAULT_LIGHTS;
			    			
			    			Context CurContext = app.getApplicationContext();
			    			
			    			CharSequence ContentTitle = _Res.getString(R.string.app_name);
							CharSequence ContentText =  String.format(_Res.getString(R.string.booking_d_autocancelled),autoCancelledBooking.bookingId());
			    			
			    			Intent NotificationIntent = new Intent(CurContext, TaxiBookerTabActivity.class);
							// LaunchTab carries the ordinal of ActivityTabType.History for the tab
							// activity.
							NotificationIntent.putExtra("LaunchTab", ActivityTabType.History.ordinal());
			    			
			    			PendingIntent ContentIntent = PendingIntent.getActivity(CurContext, 0, NotificationIntent, 0);
			    			
			    			CancelNotification.setLatestEventInfo(CurContext, ContentTitle, ContentText, ContentIntent);
		
			    			Notifier.notify((int)(CANCEL_ID + autoCancelledBooking.bookingId()), CancelNotification);			
			}};
			
			
			// Background prompt-to-cancel handler: the text gives the booking id and the prompt
			// distance from remote settings; tapping also targets the History tab.
			_BackGroundPromptToCancelBookingListsner = new IPromptToCancelBookingListener() {
				public void onPromptToCancelBooking(Booking promptForBooking) {
				 			NotificationManager Notifier = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
				 			
				 			int Icon = R.drawable.ic_launcher;
				 			CharSequence TickerText = _Res.getString(R.string.booking_alert);
				 			long When = System.currentTimeMillis();
				 			
				 			Notification AlertNotification = new Notification(Icon, TickerText, When);	
				 			
				 			AlertNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				 			
		                     long[] VibratePattern = new long[6];
					 		 VibratePattern[0] = 0;
					 		 VibratePattern[1] = 100;
					 		 VibratePattern[2] = 200;
					 		 VibratePattern[3] = 300;
					 		 VibratePattern[4] = 200;
					 		 VibratePattern[5] = 300;
		                     AlertNotification.vibrate = VibratePattern; // This turns on vibration
		                     
		                     AlertNotification.defaults |= Notification.DEFAULT_SOUND;
			    			 AlertNotification.defaults |= Notification.DEFAULT_LIGHTS;
		                     
		                     Context CurContext = app.getApplicationContext();
		                     
		                     CharSequence ContentTitle = _Res.getString(R.string.app_name);
		                     
		                     // Reads remote settings through instance(), which is this model while
		                     // only one model exists.
		                     CharSequence ContentText =  String.format(_Res.getString(R.string.booking_alert_description),promptForBooking.bookingId(),TaxiBookerModel.instance().remoteSettings().metresMovedFromPickupBeforePromptCancel());
		                     
		                     Intent NotificationIntent = new Intent(CurContext, TaxiBookerTabActivity.class);
							 NotificationIntent.putExtra("LaunchTab", ActivityTabType.History.ordinal());
		                     
		                     PendingIntent ContentIntent = PendingIntent.getActivity(CurContext, 0, NotificationIntent, 0);
		                     
		                     AlertNotification.setLatestEventInfo(CurContext, ContentTitle, ContentText, ContentIntent);
		                     // Base 2000 keeps prompt notifications apart from on-approach (3000)
		                     // and cancel (1000) ones for a booking.
		                     Notifier.notify((int)(PROMPT_ID + promptForBooking.bookingId()), AlertNotification);
				}
			};

			
			// Phone data
			
			_SessionToken = "";
			// Set before setResources, because isEmulator() reads it when the host is chosen.
			_DeviceId = udid.toString(); 
			
			// Chooses host, port and path; needs _App and _DeviceId already set.
			setResources(app.getResources());
			
			// Local data
			
			_LocalSettings = new LocalSettings();
			
			
			// Web Service instances
			
			_GoecodeService = new GeocodeAddressService();
			
			
			// Restores customer, company and remote settings from the archive and, when a session
			// token was stored, starts checking it with the server, which ends in LoggedIn or
			// LoggedOut.
			unfreezeModelState();
			
	}

	// =========================================================================	
	public static synchronized TaxiBookerModel instance()
	{
		// Returns the instance registered by the most recent constructor call; null before any
		// model is built.
		return(_TaxiBookerModel);
	}
	
	// =========================================================================
	public void setApp(TaxiBookerApplication val)
	{
		// Date and time formats follow system settings: DATE_FORMAT with a resource fallback, and
		// TIME_12_24, which holds "12" or "24".
		_App = val;
		
		// Find out if user has 24hr clock or 12hr clock
		String DtFormatStr = Settings.System.getString(_App.getContentResolver(),Settings.System.DATE_FORMAT);
		String TimeFormatStr = Settings.System.getString(_App.getContentResolver(),Settings.System.TIME_12_24);
		if (TextUtils.isEmpty(DtFormatStr))
		{
			DtFormatStr = val.getString(R.string.date_format);
		}
				
		// An unset or 12-hour setting gives "h:mm a" (e.g. 3:05 PM) and a 24-hour one gives "H:mm"
		// (15:05). Any other value is used unchanged as the pattern, and _Is24HrView keeps its
		// previous value.
		if (TextUtils.isEmpty(TimeFormatStr) || TimeFormatStr.contains("12"))
		{
			TimeFormatStr = "h:mm a";
			_Is24HrView = false;
		}
		else if (TimeFormatStr.contains("24"))
		{
			TimeFormatStr = "H:mm";
			_Is24HrView = true;
		}
		
		// Example: date format dd/MM/yyyy with 12-hour time gives _Formatter "dd/MM/yyyy h:mm a"
		// and _FormatterEx "h:mm a", a newline, then "dd/MM/yyyy".
		try
		{
			_Formatter = new SimpleDateFormat(DtFormatStr+" "+TimeFormatStr);
			_FormatterEx = new SimpleDateFormat(TimeFormatStr+"\n"+DtFormatStr);
		}
		catch(Exception ex)
		{
			// SimpleDateFormat throws on an invalid pattern; the resource date format with 12-hour
			// time is used instead.
			DtFormatStr = val.getString(R.string.date_format);
			TimeFormatStr = "h:mm a";
			_Formatter = new SimpleDateFormat(DtFormatStr+" "+TimeFormatStr);
			_FormatterEx = new SimpleDateFormat(TimeFormatStr+"\n"+DtFormatStr);
		}

		// Called with null so the check uses the application stored just above.
		updateNetworkConnectivity(null);
	}
	
	// =========================================================================
	public void setLoginStateChangeListener(ILoginStateChangeListener listener)
	{
		// Listeners are called in the order added, from setLoginState.
		if (_LoginStateChangeListener==null) { _LoginStateChangeListener = new ArrayList<ILoginStateChangeListener>(0); }
		_LoginStateChangeListener.add(listener);
	}
	// =========================================================================
	public void removeLoginStateChangeListener(ILoginStateChangeListener listener)
	{
		// Removing a listener that was never added leaves the list unchanged.
		if ((_LoginStateChangeListener!=null) && (_LoginStateChangeListener.size()>0))
		{
			_LoginStateChangeListener.remove(listener);
		}
	}
	
	public void addLocationListener(ILocationListener value)
	{
		if (_LocationListener==null) { _LocationListener = new ArrayList<ILocationListener>(0); }
		_LocationListener.add(value);
	}
	
	public void removeLocationListener(ILocationListener value)
	{
		if (_LocationListener!=null)
		{
			_LocationListener.remove(value);
		}
	}
	
	public void addFavouritesChangeListener(IFavouritesChangedListener value)
	{
		if (_FavouritesResultListsner==null) { _FavouritesResultListsner = new ArrayList<IFavouritesChangedListener>(0); }
		_FavouritesResultListsner.add(value);
	}
	
	public void removeFavouritesChangeListener(IFavouritesChangedListener value)
	{
		if (_FavouritesResultListsner!=null)
		{
			_FavouritesResultListsner.remove(value);
		}
	}
	
	public void addQuickLocatiionsChangeListener(IQuickLocationsChangedListener value)
	{
		if (_QuickLocationsResultListsner==null) { _QuickLocationsResultListsner = new ArrayList<IQuickLocationsChangedListener>(0); }
		_QuickLocationsResultListsner.add(value);
	}
	
	public void removeQuickLocatiionsChangeListener(IQuickLocationsChangedListener value)
	{
		if (_QuickLocationsResultListsner!=null)
		{
			_QuickLocationsResultListsner.remove(value);
		}
	}
	
	/**
	 * Only one recent-locations listener is kept; a new one replaces the old.
	 */
	public void addRecentLocatiionsChangeListener(IRecentLocationsChangeListener value)
	{
		_RecentLocationResultListsner = value;
	}
	
	public void removeRecentLocatiionsChangeListener(IRecentLocationsChangeListener value)
	{
		// Clears the slot whichever listener is passed.
		_RecentLocationResultListsner = null;
	}

	// =========================================================================	
	// Listener manager methods
	public void setOnApproachListener(IOnApproachListener listsner)
	{
    	// Foreground listeners apply only while the app is in the foreground; the constructor's
    	// background versions cover the other case, so passing null silences only foreground
    	// alerts.
    	this._ForeGroundOnApprachListener = listsner;
	}
	
	public void setAutoCancelledBookingListener(IAutoCancelledBookingListener listener)
	{
		this._ForeGroundAutoCancelledBookingListsner = listener;
	}
	
	public void setPromptToCancelBookingListener(IPromptToCancelBookingListener value)
	{
		this._ForeGroundPromptToCancelBookingListsner = value;
	}
		
	public void addRanksChangeListsner(IRanksChangedListener value)
	{
		if (_RanksChangedListsner==null) { _RanksChangedListsner = new ArrayList<IRanksChangedListener>(0); }
		_RanksChangedListsner.add(value);
	}
	
	public void removeRanksChangeListsner(IRanksChangedListener value)
	{
		if (_RanksChangedListsner!=null)
		{
			_RanksChangedListsner.remove(value);
		}
	}

	public void setLoginStateChange(ILoginStateChange value)
	{
		this._LoginStateChange = value;
	}
	
	public IShowActiveBookingListsner showActiveBookingListsner() {
		return _ShowActiveBookingListsner;
	}

	public void setShowActiveBookingListsner(
			IShowActiveBookingListsner value) {
		_ShowActiveBookingListsner = value;
	}

	// =========================================================================
	public void addBookingHistoryChangeListener(IBookingHistoryChangedListener listener)
	{
		if (_BookingHistoryChangeListener==null ) { _BookingHistoryChangeListener = new ArrayList<IBookingHistoryChangedListener> (0); }
		_BookingHistoryChangeListener.add(listener);
	}
	// =========================================================================
	public void removeBookingHistoryChangeListener(IBookingHistoryChangedListener listener)
	{
		if (_BookingHistoryChangeListener!=null)
		{
			_BookingHistoryChangeListener.remove(listener);
		}
	}
	
	
	// =========================================================================
	public int utcOffset(Date value)
	{
		// Offset in milliseconds from UTC at that instant in the device zone, daylight saving
		// included; e.g. 36000000 for UTC+10.
		TimeZone CurTimeZone = TimeZone.getDefault();
		return(CurTimeZone.getOffset(value.getTime()));
	}

	// =========================================================================
	public boolean isDebugBuild() throws Exception
	{
		// Reads the debuggable flag of this package; getPackageInfo can throw if the package is
		// not found, which setResources catches.
		PackageManager pm = this._App.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(_App.getPackageName(), 0);
		return ((pi.applicationInfo.flags&ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	// =========================================================================
	public boolean isEmulator()
	{
		// An empty device id is taken to mean an emulator; this selects the simulator host in
		// debug builds.
		return(_DeviceId==null || TextUtils.isEmpty(_DeviceId));
			
	}
	
	// =========================================================================
	public boolean is24HrView() {
		return _Is24HrView;
	}
	
	// =========================================================================
	public boolean networkAvailable() {
		return _IsNewworkAvailable;
	}

	// =========================================================================
	public void setNetworkAvailable(boolean value) {
		_IsNewworkAvailable = value;
	}
	
	// =========================================================================
	public boolean autoLogin() {
		return _IsAutoLogin;
	}

	// =========================================================================
	public void setAutoLogin(boolean value) {
		_IsAutoLogin = value;
	}
	
	// =========================================================================
	// call this method when the application becomes the active application
	// works out if the network is available
	public void updateNetworkConnectivity(Context context)
	{
		// Uses the passed context when given, otherwise the application; the outcome only updates
		// the flag read by networkAvailable().
		ConnectivityManager CManager;
		if (context!=null){
			CManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}else{
			CManager = (ConnectivityManager)_App.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		
		 boolean WifiConnected = false;
		 boolean MobileConnected = false;
		 
		 // Type names WIFI and MOBILE are matched case-insensitively and other types do not count.
		 // Example: Wi-Fi connected and mobile not gives true; both disconnected gives false.
		 NetworkInfo[] NetInfo = CManager.getAllNetworkInfo();
	     for (NetworkInfo NInfo : NetInfo) {
	         if (NInfo.getTypeName().equalsIgnoreCase("WIFI"))
	             if (NInfo.isConnected())
	            	 WifiConnected = true;
	         if (NInfo.getTypeName().equalsIgnoreCase("MOBILE"))
	             if (NInfo.isConnected())
	            	 MobileConnected = true;
	     }

	     setNetworkAvailable(WifiConnected || MobileConnected);
	}
	
	// =========================================================================
	public String friendlyDistance(float value)
	{
		// Formats a metre distance in the units named by the measurementunits resource, which
		// holds an index into MeasurementUnits.
		String DistanceResult = "";
		DecimalFormat Formatter;
		
		MeasurementUnits Units = MeasurementUnits.values()[Integer.parseInt(this.app().getString(R.string.measurementunits))]; 
		switch(Units)
		{
			case US:
				// 63360 / 12 is 5280, the feet in a mile. Example: 100 m is 328.08 ft, shown "328
				// feet"; 2000 m is 6561.68 ft, over 5280, so 6561.68 / 5280 = 1.24 is shown "1.2
				// miles".
				int INCHES_PER_MILE = 63360;
				double metresToFeet = 3.280839895;
				
				float Distance = (float)(value * metresToFeet);
				if(Distance < INCHES_PER_MILE / 12)
				{
					Formatter = new DecimalFormat("#");
					DistanceResult = String.format("%s feet", Formatter.format(Distance));
				}
				else
				{
					Formatter = new DecimalFormat("#.#");
					DistanceResult = String.format("%s miles", Formatter.format(Distance / 5280.0f));
				}
				break;
			default:
				// Every other unit is metric: 850 gives "850 m", 1234 gives 1234 / 1000 = 1.234,
				// shown "1.2 km" by the one-decimal pattern.
				if(value < 1000)
				{
					Formatter = new DecimalFormat("#");
					DistanceResult = String.format("%s m", Formatter.format(value));
				}
				else
				{
					Formatter = new DecimalFormat("#.#");
					DistanceResult = String.format("%s km", Formatter.format(value / 1000.0f));
				}
				break;		
		}
		
		return(DistanceResult);
	}
	
	// =========================================================================
	public Resources resources()
	{
		return(_Res);
	}
	
	// =========================================================================
	public void setResources(Resources res)
	{
		// Release builds use the host_dns resources, debug builds on an emulator the simulator_
		// set, other debug builds the debug_ set.
		_Res = res;
		
		// depending on whether we are in debug mode or  not set our name
		// space and port
		try
		{
			// isDebugBuild can throw; any exception is caught below and leaves the host fields as
			// they were.
			if (!this.isDebugBuild())
			{
				// Live setup
				
				_HostDNS = _Res.getString(R.string.host_dns);
				// If the port text does not parse, _HostDNS is already replaced but the port and
				// path keep their earlier values (null and 0 on the first call).
				_HostDNSPort = Integer.parseInt(_Res.getString(R.string.host_dns_port));
				_HostMobileAppPath = this._App.getString(R.string.host_mobile_app_path);
			}
			else
			{
				// Debug setup
				
				if (this.isEmulator())
				{
					_HostDNS = _Res.getString(R.string.simulator_host_dns);
					_HostDNSPort = Integer.parseInt(_Res.getString(R.string.simulator_host_dns_port));
					_HostMobileAppPath = this._App.getString(R.string.simulator_host_mobile_app_path);
				}
				else
				{
					_HostDNS = _Res.getString(R.string.debug_host_dns);
					_HostDNSPort = Integer.parseInt(_Res.getString(R.string.debug_host_dns_port));
					_HostMobileAppPath = this._App.getString(R.string.debug_host_mobile_app_path);
				}

			}
		}
		catch(NumberFormatException ex){
			
		}
		catch(Resources.NotFoundException ex){
			
		}
		catch(Exception ex) {
			
		}
		
	}

	// =========================================================================
	public String mobileAppPath()
	{
		return(this._HostMobileAppPath);
	}
	
	// =========================================================================
	public TaxiBookerApplication app()
	{
		return(_App);
	}
	
	// =========================================================================	
	public Customer customer() { 
		return _Customer;
	}
	
	// =========================================================================	
	public LocalSettings localSettings() { 
		return _LocalSettings;
	}
	
	// =========================================================================
	public String deviceId() 
	{ 
		// Never returns null: an unset id comes back as an empty string.
		return TextUtils.isEmpty(_DeviceId)?"":_DeviceId; 
	}

	// =========================================================================
	public GpsState gpsState() 
	{
		return _GpsState;
	}
	
	// =========================================================================
	public LocationManager locationManager() {
		return _LocationManager;
	}
	
	// =========================================================================
	public String host()
	{
		return(_HostDNS);
	}

	// =========================================================================
	public int port()
	{
		return(_HostDNSPort);
	}

	// =========================================================================	
	public String sessionToken()
	{
	 return(_SessionToken);
	}

	// =========================================================================	
	public void setSessionToken(String value)
	{
	 _SessionToken = value;
	}

	// =========================================================================	
	public boolean gpsAvailable() {
		return _GPSAvailable;
	}
	
	// =========================================================================	
	public Location lastLocation() {
		return _LastLocation;
	}

	// =========================================================================	
	public void setLastLocation(Location value) {
		_LastLocation = value;
	}

	// =========================================================================	
	public TaxiCompany taxiCompany() {
		return _TaxiCompany;
	}
	
	// =========================================================================
	public void setConfigrationListsner(IConfigurationChangeListener listener)
	{
		this._ConfigrationChangedListsner = listener;
	}

	// =========================================================================
	public void removeConfigurationListener()
	{
		this._ConfigrationChangedListsner = null;
	}
	
	// =========================================================================
	public GetConfigurationResponse configuration() {
		return _Configuration;
	}
	
	// =========================================================================
	public void setConfiguration(GetConfigurationResponse configuration) {
		this._Configuration = configuration;
	}
	
	// =========================================================================
	public RemoteSettings remoteSettings() { 
		return _RemoteSettings;
	}
	
	// =========================================================================
	public DateFormat dateFormat() { 
		return _Formatter;
	}
	
	// =========================================================================
	public DateFormat dateFormatEx() { 
		return _FormatterEx;
	}
	
	// =========================================================================
	public GeocodeAddressService geocodeService() {
		return _GoecodeService;
	}
	
	// =========================================================================
	public GetFleetsResponse fleets() {
		return _Fleets;
	}
	
	// =========================================================================
	public boolean configurationLoaded() {
		return _ConfigurationLoaded;
	}
	
	// =========================================================================
	public GetFavouritesResponse favourites() {
		return _Favourites;
	}
	
	// =========================================================================
	public GetQuickLocationsResponse quickLocations() {
		return _QuickLocations;
	}
	
	// =========================================================================
	public RecentLocations recentLocations() {
		return _RecentLocations;
	}
	
	// =========================================================================
	public GetRanksResponse ranks() {
		return _Ranks;
	}
	
	// =========================================================================
	public GetTipInfoResponse tipInfo() {
		return _TipInfo;
	}
	
	// =========================================================================
	public GetRemarksResponse remarks() {
		return _Remarks;
	}
	
	// =========================================================================
	public BookingHistory  bookingHistory() {
		return _BookingHistory;
	}

	// =========================================================================
	public void enteredInBackgroundMode()
	{
		// GPS updates stop in the background, so auto-cancel and prompt checks, which run on each
		// fix, pause; the reposted poll then uses the background interval.
		_InBackground = true;
		if (_GPSAvailable)
			_LocationManager.removeUpdates(this);
		this.scheduleNextUpdate();
	}
	
	// =========================================================================
	public void enteredInForegroundMode()
	{
		// Restarts every-fix GPS updates and reposts the poll so the foreground interval applies
		// at once instead of after the pending background delay.
		_InBackground = false;
		if (_GPSAvailable)
			_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		this.scheduleNextUpdate();
	}
	
	// =========================================================================
	public JSONRequest prepareRequest(JSONRequest allocatedRequest)
	{
		// Adds the current session token and returns the same object, so callers can cast it back
		// to their request type. Login, registration and configuration requests are built without
		// this step.
		allocatedRequest.setSessionToken(_SessionToken);
		
		return(allocatedRequest);
	}
	
	// =========================================================================
	// Is the application running in the background?
	//
	public boolean isApplicationInBackground()
	{
		return(_InBackground);
	}
	
	//==========================================================================
	// The first fleet is used as the default fleet for bookings
	public Fleet defaultFleet()
	{
		// First fleet of the loaded list, or null when fleets are not loaded or the list is empty.
		if (_Fleets!=null && _Fleets.list() != null && _Fleets.list().size() != 0)
			return(_Fleets.list().get(0));
		else
			return(null);
	}

	// =========================================================================
	public LoginState loginState() {
		return _LoginState;
	}
	
	// =========================================================================
	public void setLoginState(LoginState val) {
		// Every call notifies login-state listeners, including the transitional LoggingIn and
		// LogginOut states.
		_LoginState = val;
			
		// On LoggedIn: starts polling, archives session data and requests each cached list.
		// _Customer must be set because the new BookingHistory takes its id, and the history must
		// exist before retrieveBookingHistory reads its last booking id.
		if (this._LoginState==LoginState.LoggedIn)
		{
			this.scheduleNextUpdate();
			this.freezeModelState();
			this.retrieveRemarks();
			
			this.retrieveFleets();
			this.retrieveQuickLocations();
			this.retrieveRanks();
			this.retrieveFavourites();
			this.retrieveTipInfo();
			
			this._BookingHistory = new BookingHistory(_Customer.id());
			this._RecentLocations = new RecentLocations();
			this.retrieveBookingHistory();

		}
		else if (this._LoginState == LoginState.LoggedOut)
		{
			// LoggedOut drops the customer's lists, history and recent locations in memory; tip
			// info and configuration stay, and archive files are not touched, so the next retrieve
			// reloads them.
			_Remarks = null;
			_Favourites = null;
			_Fleets = null;
			_Suburbs = null;
			_QuickLocations = null;
			_Ranks = null;
			_BookingHistory = null;
			_RecentLocations = null;
		}
		// Listeners run after the LoggedIn or LoggedOut work, so at LoggedOut they already find
		// the lists cleared.
		if ((_LoginStateChangeListener!=null) && (_LoginStateChangeListener.size()>0))
		{
			for(int I=0;I<_LoginStateChangeListener.size();I++)
			{
				_LoginStateChangeListener.get(I).onLoginStateChange(_LoginState);
			}
		}
	}
	
	// =========================================================================
	public String disclaimer() {
		// Empty string until a configuration has been loaded.
		return(_Configuration!=null?_Configuration.disclaimer().stampedData().toString():"");
	}
	
	// =========================================================================
	public boolean disclaimerAccepted() {
		return(_DisclaimerAccepted);
	}
	
	// =========================================================================
	public void setDisclaimerAccepted(boolean disclaimerAccepted) {
		// Saved at once so acceptance survives a restart; it is archived together with the
		// configuration data.
		_DisclaimerAccepted = disclaimerAccepted;
		freezeConfiguration();
	}

	// =========================================================================
	public String termsAndConditions() {
		return(_Configuration!=null?_Configuration.termsAndConditions().stampedData().toString():"");
	}
	
	// =========================================================================
	public boolean termsAndConditionsAccepted() {
		return(_TermsAndConditionsAccepted);
	}
	
	// =========================================================================
	public void setTermsAndConditionsAccepted(boolean termsAndConditionsAccepted) {
		_TermsAndConditionsAccepted = termsAndConditionsAccepted;
		freezeConfiguration();
	}

	// =========================================================================
	public void retrieveFavourites()
	{
		// Loads the archived list on first use so its stamp can be sent; with no archive an empty
		// stamp is sent.
		if (_Favourites==null){
			unfreezeFavourites();
		}
		
		GetFavouritesRequest Request = (GetFavouritesRequest) this.prepareRequest(new GetFavouritesRequest());
		Request.setDataStump(_Favourites!=null?_Favourites.dataStamp():"");
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetFavouritesResponse Response = (GetFavouritesResponse)responseObject;
				
				// Only a successful, out-of-sync reply replaces the list; an in-sync reply keeps
				// the cache and calls no listener.
				if (Response.success() && Response.inSync() == InSyncCode.No)
				{
					// The whole reply becomes the cached list and is archived before listeners are
					// called.
					_Favourites = Response;
					freezeFavourites();
					if ((_FavouritesResultListsner!=null) && (_FavouritesResultListsner.size()>0))
					{
						for(int I=0;I<_FavouritesResultListsner.size();I++)
						{
							_FavouritesResultListsner.get(I).onFavoutitesChange(_Favourites);
						}
					}
				}
			}

			// Errors and session errors leave the cached favourites and listeners untouched.
			public void onError(String errorMessage) { }
			public void onSessionError() { }});
		
		Request.execute();
	}

	// =========================================================================
	public void addFavourites(BookingFavourite favourite)
	{
		// Sends the current stamp with the new favourite; the reply carries the updated list,
		// which replaces the cache when out of sync.
		AddFavouriteRequest Request = (AddFavouriteRequest) this.prepareRequest(new AddFavouriteRequest());
		Request.setDataStump(_Favourites!=null?_Favourites.dataStamp():"");
		Request.setFavourite(favourite);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				AddFavouriteResponse Response = (AddFavouriteResponse)responseObject;
				
				if (Response.success() && Response.inSync() == InSyncCode.No)
				{
					_Favourites = Response;
					freezeFavourites();
					if ((_FavouritesResultListsner!=null) && (_FavouritesResultListsner.size()>0))
					{
						for(int I=0;I<_FavouritesResultListsner.size();I++)
						{
							_FavouritesResultListsner.get(I).onFavoutitesChange(_Favourites);
						}
					}
				}
			}

			// A failed add still calls listeners, passing the unchanged list.
			public void onError(String errorMessage) { 
				if ((_FavouritesResultListsner!=null) && (_FavouritesResultListsner.size()>0))
				{
					for(int I=0;I<_FavouritesResultListsner.size();I++)
					{
						_FavouritesResultListsner.get(I).onFavoutitesChange(_Favourites);
					}
				}
			}
			
			public void onSessionError() { }});
		
		Request.execute();
	}
	
	// =========================================================================
	public void editFavourites(BookingFavourite favourite)
	{
		// Same flow as addFavourites, but a failed edit calls no listener.
		EditFavouriteRequest Request = (EditFavouriteRequest) this.prepareRequest(new EditFavouriteRequest());
		Request.setDataStump(_Favourites!=null?_Favourites.dataStamp():"");
		Request.setFavourite(favourite);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				EditFavouriteResponse Response = (EditFavouriteResponse)responseObject;
				
				if (Response.success() && Response.inSync() == InSyncCode.No)
				{
					_Favourites = Response;
					freezeFavourites();
					if ((_FavouritesResultListsner!=null) && (_FavouritesResultListsner.size()>0))
					{
						for(int I=0;I<_FavouritesResultListsner.size();I++)
						{
							_FavouritesResultListsner.get(I).onFavoutitesChange(_Favourites);
						}
					}
				}
			}

			public void onError(String errorMessage) { }
			public void onSessionError() { }});
		
		Request.execute();
	}
	
	// =========================================================================
	public void deleteFavourites(BookingFavourite favourite)
	{
		// Same flow for deletion; a failure calls no listener.
		DeleteFavouriteRequest Request = (DeleteFavouriteRequest) this.prepareRequest(new DeleteFavouriteRequest());
		Request.setDataStump(_Favourites!=null?_Favourites.dataStamp():"");
		Request.setFavourite(favourite);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				DeleteFavouriteResponse Response = (DeleteFavouriteResponse)responseObject;
				
				if (Response.success() && Response.inSync() == InSyncCode.No)
				{
					_Favourites = Response;
					freezeFavourites();
					if ((_FavouritesResultListsner!=null) && (_FavouritesResultListsner.size()>0))
					{
						for(int I=0;I<_FavouritesResultListsner.size();I++)
						{
							_FavouritesResultListsner.get(I).onFavoutitesChange(_Favourites);
						}
					}
				}
			}

			public void onError(String errorMessage) { }
			public void onSessionError() { }});
		
		Request.execute();
	}
	
	// =========================================================================
	public void retrieveConfiguration()
	{
		// Cleared first so configurationLoaded() reads false until this request succeeds.
		_ConfigurationLoaded = false;
		if (configuration()==null){
			unfreezeConfiguration();
		}
		
		// Built without prepareRequest, so no session token is attached. Each stamp is sent only
		// when a cached part has a non-empty one.
		GetConfigurationRequest Request = new GetConfigurationRequest();
		
		if (_Configuration!=null)
		{
			if (_Configuration.disclaimer()!=null && !TextUtils.isEmpty(_Configuration.disclaimer().dataStamp())){
				Request.setDisclaimerDataStamp(_Configuration.disclaimer().dataStamp());
			}
			if (_Configuration.termsAndConditions()!=null && !TextUtils.isEmpty(_Configuration.termsAndConditions().dataStamp())){
				Request.setTermsAndConditionsDataStamp(_Configuration.termsAndConditions().dataStamp());
			}
		}
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				boolean IsChanged = false;
				GetConfigurationResponse Response = (GetConfigurationResponse)responseObject;
				// Disclaimer and terms are checked separately, and a changed part resets its
				// acceptance flag. With no cached configuration the first changed part stores the
				// whole reply; otherwise only the changed part is replaced.
				if (Response.disclaimer().inSync() == InSyncCode.No)
				{
					IsChanged = true;
					_DisclaimerAccepted = false;
					if (_Configuration==null) { _Configuration = Response; } else {_Configuration.setDisclaimer(Response.disclaimer());}
				}
				if (Response.termsAndConditions().inSync() == InSyncCode.No)
				{
					IsChanged = true;
					_TermsAndConditionsAccepted = false;
					if (_Configuration==null) { _Configuration = Response; } else {_Configuration.setTermsAndConditions(Response.termsAndConditions());}
				}
				
				if (_ConfigrationChangedListsner!=null)
				{
					// The listener gets each text only while it is unaccepted, else null; e.g. an
					// accepted disclaimer with changed terms passes null, the terms text, null.
					// This runs even when nothing changed.
					_ConfigrationChangedListsner.onConfigurationChange(!_DisclaimerAccepted?disclaimer():null, !_TermsAndConditionsAccepted?termsAndConditions():null,null);
				}
				// The archive is rewritten only when a part changed.
				if (IsChanged)
				{
					freezeConfiguration();
				}
				_ConfigurationLoaded = true;
				
			}

			// On failure the listener gets two nulls and the error text; _ConfigurationLoaded
			// stays false.
			public void onError(String errorMessage) { 
				
				if (_ConfigrationChangedListsner!=null)
				{
					_ConfigrationChangedListsner.onConfigurationChange(null, null,errorMessage);
				}
			}
			public void onSessionError() { }});
		
		Request.execute();
	}

	// =========================================================================
	public void retrieveRemarks()
	{
		// Same stamp-based sync as favourites, but no listener is told of a change.
		if (_Remarks==null){
			unfreezeRemarks();
		}
		
		GetRemarksRequest Request = (GetRemarksRequest) this.prepareRequest(new GetRemarksRequest());
		Request.setDataStump(_Remarks!=null?_Remarks.dataStamp():"");
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetRemarksResponse Response = (GetRemarksResponse)responseObject;
				
				if (Response.success() && Response.inSync() == InSyncCode.No)
				{
					_Remarks = Response;
					freezeRemarks();
				}
			}

			public void onError(String errorMessage) { }
			public void onSessionError() { }});
		
		Request.execute();
	}
	

	// =========================================================================
	public void retrieveFleets()
	{
		// Fleets sync the same way; defaultFleet() reads the first entry of the stored list.
		if (_Fleets==null){
			unfreezeFleets();
		}
		
		GetFleetsRequest Request = (GetFleetsRequest) this.prepareRequest(new GetFleetsRequest());
		Request.setDataStump(_Fleets!=null?_Fleets.dataStamp():"");
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetFleetsResponse Response = (GetFleetsResponse)responseObject;
				
				if (Response.success() && Response.inSync() == InSyncCode.No)
				{
					_Fleets = Response;
					freezeFleets();
				}
			}

			public void onError(String errorMessage) { }
			public void onSessionError() { }});
		
		Request.execute();

	}
	
	// =========================================================================
	public void retrieveQuickLocations()
	{
		// Quick locations sync by stamp and notify quick-location listeners after a change.
		if (_QuickLocations==null){
			unfreezeQuickLocations();
		}
		
		GetQuickLocationsRequest Request = (GetQuickLocationsRequest) this.prepareRequest(new GetQuickLocationsRequest());
		Request.setDataStump(_QuickLocations!=null?_QuickLocations.dataStamp():"");
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetQuickLocationsResponse Response = (GetQuickLocationsResponse)responseObject;
				
				if (Response.success() && Response.inSync() == InSyncCode.No)
				{
					_QuickLocations = Response;
					freezeQuickLocations();
					
					if ((_QuickLocationsResultListsner!=null) && (_QuickLocationsResultListsner.size()>0))
					{
						for(int I=0;I<_QuickLocationsResultListsner.size();I++)
						{
							_QuickLocationsResultListsner.get(I).onQuickLocationsChange(_QuickLocations);
						}
					}
				}
			}

			public void onError(String errorMessage) { }
			public void onSessionError() { }});
		
		Request.execute();

	}
	
	// =========================================================================
	public void retrieveRanks()
	{
		// Ranks sync by stamp; rank listeners get onChange() with no argument.
		if (_Ranks==null){
			unfreezeRanks();
		}
		
		GetRanksRequest Request = (GetRanksRequest) this.prepareRequest(new GetRanksRequest());
		Request.setDataStump(_Ranks!=null?_Ranks.dataStamp():"");
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetRanksResponse Response = (GetRanksResponse)responseObject;
				
				if (Response.success() && Response.inSync() == InSyncCode.No)
				{
					_Ranks = Response;
					freezeRanks();
					if (_RanksChangedListsner!=null)
					{
						for(int I=0;I<_RanksChangedListsner.size();I++)
						{
							_RanksChangedListsner.get(I).onChange();
						}
					}
				}
			}

			public void onError(String errorMessage) { }
			public void onSessionError() { }});
		
		Request.execute();

	}
	
	// =========================================================================
	public void retrieveTipInfo()
	{
		// Tip info syncs by stamp with no listeners and is kept at logout.
		if (_TipInfo==null){
			unfreezeTipInfo();
		}
		
		GetTipInfoRequest Request = (GetTipInfoRequest) this.prepareRequest(new GetTipInfoRequest());
		Request.setDataStump(_TipInfo!=null?_TipInfo.dataStamp():"");
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetTipInfoResponse Response = (GetTipInfoResponse)responseObject;
				
				if (Response.success() && Response.inSync() == InSyncCode.No)
				{
					_TipInfo = Response;
					freezeTipInfo();
				}
			}

			public void onError(String errorMessage) { }
			public void onSessionError() { }});
		
		Request.execute();

		
	}

	// =========================================================================
	public void sendForgottenPasswordEmail(final IAuthenticateResult onResult)
	{
		// The address comes from customer().email(), so _Customer must already be set by login,
		// registration or the archive.
		SendForgottonPasswordEmailRequest Request = new SendForgottonPasswordEmailRequest();
		
		Request.setSendForgottonPasswordEmailParameters(this.customer().email());
		Request.ignoreSessionTokenInResponse();
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				
				// A null reply is reported as "Server Error"; otherwise the server's message is
				// passed on whether or not it succeeded.
				if (responseObject!=null){
					SendForgottonPasswordEmailResponse Response = (SendForgottonPasswordEmailResponse) responseObject;					
					if (onResult!=null){
						onResult.onSendForgottonPasswordEmail(Response.message());
					}
				}else{
					if (onResult!=null){
						onResult.onSendForgottonPasswordEmail("Server Error");
					}
				}
			}

			public void onError(String errorMessage) {
				
				if (onResult!=null){
					onResult.onSendForgottonPasswordEmail(errorMessage);
				}
			}
			
			public void onSessionError() { }});
		
		Request.execute();
				
	}
	
	// =========================================================================
	// A null response leaves the stored data unchanged
	private void saveLoginResponse(final LoginResponse response) {
		// Stores customer, company and remote settings from a login reply; callers archive them
		// afterwards with freezeModelState.
		if (response != null){
			_Customer = response.customer();
			_TaxiCompany = response.taxiCompany();
			_RemoteSettings = response.remoteSettings();
		}
		else {
			// Logged out: the session is over, and the customer stays for the login screen.
			_SessionToken = "";
		}
	}
	
	// =========================================================================
	public void loginWithUserName(final String userName,final String password,final IAuthenticateResult onResult)
	{
		// Listeners hear LoggingIn before the request is sent.
		setLoginState(LoginState.LoggingIn);
		// Construct a new login Request
		LoginRequest Request = new LoginRequest();

		Request.setUserName(userName);
		Request.setPassword(password);
		Request.loginRequest();
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				
				String Message = null;
				LoginResponse Response = (LoginResponse)responseObject;
				// The reply is stored and archived before LoggedIn, because that state builds the
				// booking history from the customer id and starts the downloads.
				if (Response.success()){
					saveLoginResponse(Response);
					
					// The archive read at start-up is refreshed with the new customer, company and
					// settings.
					freezeModelState();
					
					// The password is kept only when remember-password is on; otherwise the stored
					// one is blanked before local settings are saved.
					if (_LocalSettings.rememberPassword()){
						_LocalSettings.setPassword(password);
					}else{
						_LocalSettings.setPassword("");
					}
					_LocalSettings.freeze();
					
					setLoginState(LoginState.LoggedIn);
				}else {
					// A refused login reports the server's result text, with "Server Error" as the
					// default, and moves to LoggedOut.
					Message = "Server Error";
					if (Response !=null){
						Message = Response.resultText();
					}
				setLoginState(LoginState.LoggedOut);
				}
				if (onResult!=null){
					// The callback gets the final state and a message, which is null after
					// success.
					onResult.onLogin(loginState(),Message);
				}
			}

			// A transport failure also ends in LoggedOut and passes on the error text.
			public void onError(String errorMessage) {
				setLoginState(LoginState.LoggedOut);
				if (onResult!=null){
					onResult.onLogin(loginState(),errorMessage);
				}
			}
			public void onSessionError() { }});
			Request.execute();
	}
	
	// =========================================================================
	public void logout()
	{
		// LogginOut is announced first. Success, error and session error all end in LoggedOut,
		// with the session token cleared and stored.
		setLoginState(LoginState.LogginOut);
		// The current token is set directly instead of through prepareRequest.
		LogoutRequest Request = new LogoutRequest();
		Request.setSessionToken(this.sessionToken());
		Request.ignoreSessionTokenInResponse();
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				saveLoginResponse(null);
				freezeModelState();
				setLoginState(LoginState.LoggedOut);
			}

			public void onError(String errorMessage) {
				// Return to the logged out state even when the request fails
				saveLoginResponse(null);
				freezeModelState();
				setLoginState(LoginState.LoggedOut);
			}
			
			public void onSessionError() { 
				saveLoginResponse(null);
				freezeModelState();
				setLoginState(LoginState.LoggedOut);
			}});
		
		Request.execute();
	}
	
	// =========================================================================
	public void checkSessionToken(String token){
		
		// Checks a stored token. Only a successful reply moves the state to LoggedIn; any other
		// reply, or a failed request, moves it to LoggedOut.
		this.setLoginState(LoginState.LoggingIn);
		// Checks the given token rather than _SessionToken; unfreezeModelState passes in the
		// archived one.
		CheckSessionTokenRequest Request = new CheckSessionTokenRequest();
		Request.setSessionToken(token);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				CheckSessionTokenResponse Response = (CheckSessionTokenResponse)responseObject;
				// A successful check enters LoggedIn, which starts polling and the downloads just
				// as a fresh login does.
				if (Response.success()){
					setLoginState(LoginState.LoggedIn);
				}
				else {
					setLoginState(LoginState.LoggedOut);
				}
			}

			public void onError(String errorMessage) {
				setLoginState(LoginState.LoggedOut);
			}
			
			public void onSessionError() { }});
		
		Request.execute();
	}

	// =========================================================================
	public void registerCustomer(CustomerRegistration registration,
			final IRegisterResult onResult) {
		// Sends no session token. On success the returned customer is stored in memory only: it is
		// not archived here and the login state does not change.
		RegisterCustomerRequest Request = new RegisterCustomerRequest();
		Request.setParameters(registration);
		Request.ignoreSessionTokenInResponse();
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				
				RegisterCustomerResponse Response = null;
				String Message = "";
				if (responseObject!=null){
					Response = (RegisterCustomerResponse) responseObject;	
					if (Response.success()){
						Message = Response.message();
						_Customer = Response.customer();
					}else{
						// Failure text falls back to "Server Error" when the server gives none; a
						// null reply yields false with an empty message.
						Message = TextUtils.isEmpty(Response.errorMessage()) ? "Server Error" : Response.errorMessage();
					}
				}
				if (onResult!=null){
					onResult.onRegister(Response!=null && Response.success(),Message);
				}
			}

			public void onError(String errorMessage) {
				
				if (onResult!=null){
					onResult.onRegister(false,errorMessage);
				}
			}
			
			public void onSessionError() { }});
		
		Request.execute();
	}

	// =========================================================================
	public void changePassword(CustomerPassword password,final IChangePasswordResult onResult) {
		
		// Token set directly. A null reply yields false with a null message.
		ChangePasswordRequest Request = new ChangePasswordRequest();
		Request.setSessionToken(this.sessionToken());
		Request.setPasswordParameters(password);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				
				ChangePasswordResponse Response = null;
				String Message = null;
				if (responseObject!=null){
					Response = (ChangePasswordResponse) responseObject;	
					if (Response.success()){
						Message = Response.message();
					}else{
						Message = TextUtils.isEmpty(Response.errorMessage()) ? "Server Error" : Response.errorMessage();
					}
				}
				if (onResult!=null){
					onResult.onChangePassword(Response!=null && Response.success(),Message);
				}
			}

			public void onError(String errorMessage) {
				
				if (onResult!=null){
					onResult.onChangePassword(false,errorMessage);
				}
			}
			
			public void onSessionError() { }});
		
		Request.execute();
	}

	// =========================================================================
	public void changeCustomerDetails(CustomerDetails details,
			final IChangeDetailsResult changeDetails) {
		
		ChangeCustomerDetailsRequest Request = new ChangeCustomerDetailsRequest();
		Request.setSessionToken(this.sessionToken());
		Request.setDetailsParameters(details);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				
				ChangeCustomerDetailsResponse Response = null;
				String Message = null;
				if (responseObject!=null){
					Response = (ChangeCustomerDetailsResponse) responseObject;	
					if (Response.success()){
						// Updated details replace the customer and are archived at once; a refused
						// change reports "Server Error" rather than the server's text.
						_Customer = Response.customer();
						freezeModelState();
						Message = Response.message();
					}else{
						Message = "Server Error";
					}
				}
				if (changeDetails!=null){
					changeDetails.onChangeDetails(Response!=null && Response.success(),Message);
				}
			}

			public void onError(String errorMessage) {
				
				if (changeDetails!=null){
					changeDetails.onChangeDetails(false,errorMessage);
				}
			}
			
			public void onSessionError() { }});
		
		Request.execute();
		
		
	}

	// =========================================================================
	public void retrievePlaces(String namePortion,final IGetPlacesByNameResultListener resultListener) {
		
		// Place search by partial name. A null reply calls neither callback; an unsuccessful one
		// reports "Server Error".
		GetPlacesByNameRequest Request = (GetPlacesByNameRequest) this.prepareRequest(new GetPlacesByNameRequest());
		Request.setNamePortion(namePortion);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
		
				GetPlacesByNameResponse Response = null;
				if (responseObject!=null){
					Response = (GetPlacesByNameResponse) responseObject;	
					if (Response.success()){
						if (resultListener!=null){
							resultListener.onSuccess(Response);
						}
					}else{
						if (resultListener!=null){
							resultListener.onError("Server Error");
						}
					}
				}
			}

			public void onError(String errorMessage) {
				if (resultListener!=null){
					resultListener.onError(errorMessage);
				}
			}
					
			public void onSessionError() { }});
		
			Request.execute();
	}

	// =========================================================================
	public void retrieveSuburbs(final IGetSuburbsResultListener resultListener) {
		
		// Served from memory, with no request, when suburbs are already loaded. Otherwise the
		// archive is read and a request is sent with its stamp. The listener hears of success
		// with the changed data, or with the archived list when the server says it is current.
		if (_Suburbs == null){
			// The archive is read only when nothing is in memory, and its stamp, when found, is
			// sent below.
			unfreezeSuburbs();
			
		GetSuburbsRequest Request = (GetSuburbsRequest) this.prepareRequest(new GetSuburbsRequest());
		Request.setDataStump(_Suburbs!=null?_Suburbs.dataStamp():"");
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetSuburbsResponse Response = null;
				if (responseObject!=null){
					Response = (GetSuburbsResponse) responseObject;	
					// An out-of-sync reply replaces and archives the list before the listener sees
					// it; an in-sync reply passes the archived copy; an unsuccessful reply calls
					// no callback.
					if (Response.success() && Response.inSync() == InSyncCode.No){
						_Suburbs = Response;
						freezeSuburbs();
						if (resultListener!=null){
							resultListener.onSuccess(Response);
						}
					}
					else if (Response.success() && Response.inSync() == InSyncCode.Yes && resultListener!=null){
						resultListener.onSuccess(_Suburbs);
					}
				}
			}

			public void onError(String errorMessage) {
				if (resultListener!=null){
					resultListener.onError(errorMessage);
				}
			}

			public void onSessionError() { }});
		
		Request.execute();
		
		}else{
			// Suburbs already in memory go straight to the listener with no request, so they are
			// not refreshed until logout clears them.
			if (resultListener!=null){
				resultListener.onSuccess(_Suburbs);
			}
		}
	}

	// =========================================================================
	public void retrieveStreets(Suburb suburb,int streetNumber, String namePortion, boolean isInterState,final IGetStreetsResultListener resultListener) 
	{
		GetStreetsRequest Request = (GetStreetsRequest) this.prepareRequest(new GetStreetsRequest());
		// The fourth parameter is sent as an empty string. Results go to the listener and are not
		// cached.
		Request.setStreetsParameters(suburb,streetNumber,namePortion,"",isInterState);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetStreetsResponse Response = null;
				if (responseObject!=null){
					Response = (GetStreetsResponse) responseObject;	
					if (Response.success()){
						if (resultListener!=null){
							resultListener.onSuccess(Response);
						}
					}else{
						if (resultListener!=null){
							resultListener.onError("Server Error");
						}
					}
				}
			}

			public void onError(String errorMessage) {
					if (resultListener!=null){
						resultListener.onError(errorMessage);
					}
			}
				
			public void onSessionError() { }});
		
		Request.execute();
				
	}
	
	// =========================================================================
	public void retriveFareEstimateForBooking(final Booking booking) {
		
		GetFareEstimateRequest Request = (GetFareEstimateRequest) this.prepareRequest(new GetFareEstimateRequest());
		Request.setParameters(booking);
		Request.ignoreSessionTokenInResponse();
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				if (responseObject!=null){
					
					GetFareEstimateResponse Response = (GetFareEstimateResponse) responseObject;	
					// The reply, or the error text below, is stored on the booking's fare-estimate
					// task; a null reply stores nothing.
					booking.fareEstimate().setRemoteTaskResult(Response);
				}
			}

			public void onError(String errorMessage) {
					booking.fareEstimate().setRemoteTaskError(errorMessage);
			}
				
			public void onSessionError() { }});
		
		Request.execute();
	}

	// =========================================================================
	public void retrieveRequiredDetailsForAccount(String accountNumber,
			final IGetAccountRequiredDetailsResultListener resultListener) {
		
		GetAccountRequiredDetailsRequest Request = (GetAccountRequiredDetailsRequest) this.prepareRequest(new GetAccountRequiredDetailsRequest());
		Request.setAccountNumber(accountNumber);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetAccountRequiredDetailsResponse Response = null;
				if (responseObject!=null){
					Response = (GetAccountRequiredDetailsResponse) responseObject;	
					if (Response.success()){
						// A successful reply can still carry an error message; it is then routed
						// to onError, so the caller sees one outcome.
						if (!TextUtils.isEmpty(Response.errorMessage())){
							if (resultListener!=null){
								resultListener.onError(Response.errorMessage());
							}
						}else{
							if (resultListener!=null){
								resultListener.onSuccess(Response);
							}
						}
					}else{
						if (resultListener!=null){
							resultListener.onError("Server Error");
						}
					}
				}
			}

			public void onError(String errorMessage) {
			if (resultListener!=null){
				resultListener.onError(errorMessage);
			}
			}
			public void onSessionError() { }});
		
		Request.execute();
		
		
	}

	// =========================================================================
	public void retrieveCostCentreForAccount(BookingAccount account,
			final IGetCostCentreForAccountResultListener resultListener) {
		
		GetCostCentreForAccountRequest Request = (GetCostCentreForAccountRequest) this.prepareRequest(new GetCostCentreForAccountRequest());
		Request.setAccountNumber(account.accountNumber());
		Request.setUserNumber(account.userNumber());
		// Sends account number, user number and the free-form cost centre flag; success with an
		// error message is routed to onError.
		Request.setAllowFreeformCostCentre(account.allowFreeFormCostCentre());
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				GetCostCentreForAccountResponse Response = null;
				if (responseObject!=null){
					Response = (GetCostCentreForAccountResponse) responseObject;	
					if (Response.success()){
						if (!TextUtils.isEmpty(Response.errorMessage())){
							if (resultListener!=null){
								resultListener.onError(Response.errorMessage());
							}
						}else{
							if (resultListener!=null){
								resultListener.onSuccess(Response);
							}
						}
					}else{
						if (resultListener!=null){
							resultListener.onError("Server Error");
						}
					}
				}
			}

			public void onError(String errorMessage) {
			if (resultListener!=null){
				resultListener.onError(errorMessage);
			}
			}
			public void onSessionError() { }});
		
		Request.execute();
		
		
	}

	// =========================================================================
	public void authenticateAccount(BookingAccount account,
			final IAuthenticateAccountResultListener resultListener) {
		
		AuthenticateAccountRequest Request = (AuthenticateAccountRequest) this.prepareRequest(new AuthenticateAccountRequest());
		Request.setAccountNumber(account.accountNumber());
	    // Each PIN is sent only when the account requires it, else empty, and the user fields only
	    // when a user number is required. E.g. an account needing a PIN but no user number sends
	    // the PIN with empty user fields.
	    Request.setAccountPIN(account.pinRequired() ? account.pin() : "");

		if (account.userNumberRequired()){
			Request.setUserNumber(account.userNumber());
			Request.setUserPIN(account.userPinRequired()?account.userPin():"");
		}
		else{
			Request.setUserNumber("");
			Request.setUserPIN("");
		}
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				
				AuthenticateAccountResponse Response = null;
				if (responseObject!=null){
					Response = (AuthenticateAccountResponse) responseObject;	
					if (Response.success()){
						if (!TextUtils.isEmpty(Response.errorMessage())){
							if (resultListener!=null){
								resultListener.onError(Response.errorMessage());
							}
						}else{
							if (resultListener!=null){
								// Success passes the user name from the reply; a refusal passes
								// the server's result text.
								resultListener.onSuccess(Response.UserName());
							}
						}
					}else{
						if (resultListener!=null){
							resultListener.onError(Response.resultText());
						}
					}
				}
			}

			public void onError(String errorMessage) {
			if (resultListener!=null){
				resultListener.onError(errorMessage);
			}
			}
			public void onSessionError() { }});
		
		Request.execute();
	
	}

	// =========================================================================
	public void submitBooking(final Booking booking, final IBookingResult onResult) {
		
		// Marked as submitting before the request; any failure below puts it back to New.
		booking.markSubmitting();
		CreateBookingRequest Request = (CreateBookingRequest) this.prepareRequest(new CreateBookingRequest());
		Request.setCreateBookingParamaters(booking);
		
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				CreateBookingResponse Response = null;
				if (responseObject!=null){
					
					Response = (CreateBookingResponse) responseObject;	
						// Only a success that returns a booking is merged: into history under its
						// lock, then all history listeners, then its pickup into recent locations.
						if (Response.success() && Response.booking()!=null){
						
							synchronized(_BookingHistory)
							{
								_BookingHistory.updateBookings(Response.booking());
							}
							
							if ((_BookingHistoryChangeListener!=null) && (_BookingHistoryChangeListener.size()>0))
							{
								for(int I=0;I<_BookingHistoryChangeListener.size();I++)
								{
									_BookingHistoryChangeListener.get(I).onChange(_BookingHistory);
								}
							}
							
							boolean Changed;
							synchronized(_RecentLocations)
							{
								// addRecent reports whether the list changed; the recent-locations
								// listener is called only then.
								Changed = _RecentLocations.addRecent(Response.booking().pickup().details());
							}
							
							if ((Changed) && (_RecentLocationResultListsner!=null))
							{
								_RecentLocationResultListsner.onRecentLocationsChange(_RecentLocations);
							}
						}
						else
						{
							// A refused booking goes back to New with no error text; the caller
							// still gets the reply.
							booking.status().setStatus(BookingStatusEnum.New);
							booking.status().setRemoteTaskError(null);
						}
						
						// The callback gets the reply whether it succeeded or not; a null reply
						// reaches no callback.
						if (onResult!=null)
						{
							//-- pass back the server response
							onResult.onCreate(Response);
						}
				}
			}
			
			// A transport failure resets to New, stores the message on the status and calls back
			// with null.
			public void onError(String errorMessage) {
					booking.status().setStatus(BookingStatusEnum.New);
					booking.status().setRemoteTaskError(errorMessage);
					if (onResult!=null)
					{
						onResult.onCreate(null);
					}
			}
			public void onSessionError() { }});
		
		Request.execute();
	}

	// =========================================================================
	public void cancelBooking(final Booking booking,final IBookingResult onResult) {
		
		// The status shows Cancelling while the request runs. A refusal restores the status the
		// booking had before; a transport error also records the message.
		BookingStatusEnum OldStatus = booking.status().status();
		booking.status().setStatus(BookingStatusEnum.Cancelling);
		CancelBookingRequest Request = (CancelBookingRequest) this.prepareRequest(new CancelBookingRequest());
		Request.setBookingId(booking.bookingId()); 

		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {

				CancelBookingResponse Response = null;
				if (responseObject!=null){
					Response = (CancelBookingResponse) responseObject;	
					if (Response.success()){
						
						//-- Update the booking from the returned values
						synchronized(_BookingHistory)
						{
							// A successful cancel merges the returned booking into history;
							// history listeners are not called here.
							_BookingHistory.updateBookings(Response.booking());
						}
						
					}else{
						// A refused cancel restores the status captured before Cancelling and
						// leaves the error text as it was.
						booking.status().setStatus(OldStatus);
					}
					if (onResult!=null){
						onResult.onCancel(Response);
					}
				}
			}

			public void onError(String errorMessage) {

					booking.status().setStatus(OldStatus);
					booking.status().setRemoteTaskError(errorMessage);
					if (onResult!=null){
						onResult.onCancel(null);
					}
			}
			public void onSessionError() { }});
		
		Request.execute();
	}

	// =========================================================================
	public Booking createBookingFromLocation(BookingLocation location){
		
		// New booking with the given pickup, a fresh BookingWhen and an empty remark on the
		// pickup, so later code can set those fields without null checks.
		Booking NewBooking = new Booking();
		NewBooking.setPickup(location);
		NewBooking.setWhen(new BookingWhen());
		NewBooking.pickup().setRemark(new BookingRemark());
		return NewBooking;
	}
	
	// =========================================================================
	public void checkOnApproachForBooking(Booking booking) {

		// Needs a location fix and an assigned taxi, and stops once onApproachShown is set, so it
		// fires at most once per booking.
		if (_LastLocation!=null && !booking.onApproachShown() && booking.taxi()!=null){
		  
            double distanceToTaxi = booking.taxi().distanceToCurrent();
            // Float.MAX_VALUE from distanceToCurrent() skips the check. Example: with a threshold
            // of 500, a taxi 420 m away fires; 620 m waits for a later poll.
            if (distanceToTaxi != Float.MAX_VALUE){
                if (distanceToTaxi <= _RemoteSettings.metresToShowOnApproach()){
                	// Flag set before notifying, so later polls and fixes do not alert again for
                	// this booking.
                	booking.setOnApproachShown(true);
               	
                	// In the background the notification-building listener runs; in the foreground
                	// the UI listener does.
                	if (this.isApplicationInBackground()){
	                	if (_BackGroundOnApprachListener!=null){
	                		_BackGroundOnApprachListener.onApproachDistance(booking, distanceToTaxi);
	                	}
                	}
                	else{
                		if (_ForeGroundOnApprachListener!=null){
	                		_ForeGroundOnApprachListener.onApproachDistance(booking, distanceToTaxi);
	                	}
                	}
                }
            }
		}
	}

	// =========================================================================
	private void retrieveBookingHistoryFromId(long fromBookingId, long toBookingId, final boolean updateRecent){
		// Asks for bookings between the two ids; retrieveBookingHistory passes -1 as the upper id.
		// Replies are merged into history under its lock.
		GetBookingHistoryRequest Request = (GetBookingHistoryRequest) this.prepareRequest(new GetBookingHistoryRequest());	
		Request.setFromBookingId(fromBookingId);
		Request.setToBookingId(toBookingId);
		Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				
				GetBookingHistoryResponse Response = null;
				if (responseObject!=null){
					Response = (GetBookingHistoryResponse) responseObject;	
					if (Response.success()){	
						boolean Changed;
						
						synchronized(_BookingHistory)
						{
							Changed = _BookingHistory.updateBookings(Response.list());
						}
						
						// Each accepted active booking gets an on-approach check after the merge.
						Iterator<Booking> BookingIterator = _BookingHistory.activeBookings().iterator();
						while (BookingIterator.hasNext()){
							Booking CurBooking = BookingIterator.next();
							if (CurBooking.status().status() == BookingStatusEnum.Accepted) {
								checkOnApproachForBooking(CurBooking);
							}
						}

						// Recent locations are refilled from history with locationWithCount(5),
						// and the recent listener is told even if nothing was added.
						if (updateRecent)
						{
							//-- update the recent locations
							synchronized(_RecentLocations)
							{
								BookingArray RecentLocations = _BookingHistory.locationWithCount(5);
					            for (int I=0; I < RecentLocations.size(); I++){
					                Booking CurBooking = RecentLocations.get(I);
					                _RecentLocations.appendAddress(CurBooking.pickup().details());                    
					            }
							}
							// call the recent locations listener
							if (_RecentLocationResultListsner!=null){
								_RecentLocationResultListsner.onRecentLocationsChange(_RecentLocations);
							}
						}
						
						// History listeners are called only when the merge changed something.
						if (Changed && _BookingHistoryChangeListener!=null && _BookingHistoryChangeListener.size()>0)
						{
							for(int I=0;I<_BookingHistoryChangeListener.size();I++)
							{
								_BookingHistoryChangeListener.get(I).onChange(_BookingHistory);
							}
						}
					}
				}
			}
			// Errors are ignored; a later call asks again from the last known id.
			public void onError(String errorMessage) {

			}
			public void onSessionError() { }});
		
		Request.execute();
	}

	// =========================================================================
	public void retrieveBookingHistory() {
		//retrieve all updates from last Id to the end
		retrieveBookingHistoryFromId(_BookingHistory.lastBookingId() + 1, -1,true);

		// notify listeners when there are active bookings
		if ((this._BookingHistory.activeBookings().size()>0) && (_BookingHistoryChangeListener!=null) && (_BookingHistoryChangeListener.size()>0))
		{
			// Example: a last id of 120 asks from 121. These listeners are told here whenever the
			// current history already holds active bookings, apart from the reply handler, which
			// notifies again only on a change.
			for(int I=0;I<_BookingHistoryChangeListener.size();I++)
			{
				_BookingHistoryChangeListener.get(I).onChange(_BookingHistory);
			}
		}
	}

	// =========================================================================
	public void checkToAutoCancelBooking(final Booking booking) {

		// Skips bookings not due for a check and those with a status request in flight; the flag
		// stops each new fix from sending another request.
		if (booking.shouldCheckToAutoCancel() && !booking.checkingForAutoCancelStatus())
		{
			// A Location built from the pickup coordinates, so distanceTo can measure metres to
			// it.
			Location PickupLocation = new Location("PickupLocation");
			PickupLocation.setLatitude(booking.pickup().coordinate().latitude());
			PickupLocation.setLongitude(booking.pickup().coordinate().longitude());
			
			// Straight-line metres from the latest fix to the pickup. Example with auto-cancel
			// 2000 and prompt 500: 800 m takes the prompt branch, 2500 m the auto-cancel branch
			// unless already done. A threshold of 0 turns its check off.
			float DistanceFromPickupNow = _LastLocation.distanceTo(PickupLocation);

			
			//check for Auto cancel
			if (!booking.autoCancelled() && _RemoteSettings.metresMovedFromPickupBeforeAutoCancel()>0 && DistanceFromPickupNow > _RemoteSettings.metresMovedFromPickupBeforeAutoCancel())
			{
				//do an update to make sure booking is still in the accepted state
				booking.setCheckingForAutoCancelStatus(true);
				// A single-id status request; its reply is merged into history just like the
				// regular poll.
				ArrayList<Long> BookingIds = new ArrayList<Long>(1);
				BookingIds.add(booking.bookingId());
				GetBookingStatusUpdateRequest Request = (GetBookingStatusUpdateRequest) this.prepareRequest(new GetBookingStatusUpdateRequest());
				Request.configureFrom(BookingIds);
				
				Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
					public void onSuccess(Object responseObject) {
						if (responseObject!=null){
							
							GetBookingStatusUpdateResponse Response = (GetBookingStatusUpdateResponse) responseObject;
							// The merge, on-approach checks and change notices repeat the poll's
							// handling for this one booking.
							if (Response.success()){
								BookingArray StatusList = Response.list();
								
								boolean Changed;
								synchronized(_BookingHistory)
								{
									Changed = _BookingHistory.updateBookings(Response.list());
								}
								
								Iterator<Booking> BookingIterator = _BookingHistory.activeBookings().iterator();
								while (BookingIterator.hasNext()){
									Booking CurBooking = BookingIterator.next();
									if (CurBooking.status().status() == BookingStatusEnum.Accepted) {
										checkOnApproachForBooking(CurBooking);
									}
								}

								if (Changed && _BookingHistoryChangeListener!=null && _BookingHistoryChangeListener.size()>0)
								{
									for(int I=0;I<_BookingHistoryChangeListener.size();I++)
									{
										_BookingHistoryChangeListener.get(I).onChange(_BookingHistory);
									}
								}

								// Flag cleared once the reply is processed, so a later fix may
								// check again.
								booking.setCheckingForAutoCancelStatus(false);
								if (StatusList!=null && StatusList.size()!=0)
								{
									// due to async nature of background update we should check booking hasn't been updated behind or marked as not required by other checks
									Booking UpdateBooking = StatusList.findBookingById(booking.bookingId());
									// Acts only when the booking came back in the reply and still
									// qualifies after the merge.
									if (UpdateBooking!=null && booking.shouldCheckToAutoCancel())
									{
										// Marked before cancelling, so later fixes skip the
										// auto-cancel branch for this booking.
										booking.setAutoCancelled(true);
										// auto cancel booking
										cancelBooking(booking, new IBookingResult() {
											@Override
											public void onCreate(CreateBookingResponse response) {
											}
	
											@Override
											public void onCancel(CancelBookingResponse response) {
												// The cancel outcome is not examined: the
												// auto-cancel listener is called for a reply and for
												// the null error result alike.
												if (TaxiBookerModel.this.isApplicationInBackground())
												{
													if (_BackGroundAutoCancelledBookingListsner!=null)
													{
														_BackGroundAutoCancelledBookingListsner.onAutoCancelledBooking(booking);
													}
												}
												else
												{
													if (_ForeGroundAutoCancelledBookingListsner!=null)
													{
														_ForeGroundAutoCancelledBookingListsner.onAutoCancelledBooking(booking);
													}
												}
											}});
									}
								}
							}
						}
					}

					public void onError(String errorMessage) {
						// The next location fix checks the booking again.
						booking.setCheckingForAutoCancelStatus(false);
					}
					
					public void onSessionError() { }});
				
				Request.execute();
			}
			//ask to cancel
			else if (!booking.promptToCancelAsked() && _RemoteSettings.metresMovedFromPickupBeforePromptCancel()>0 && DistanceFromPickupNow > _RemoteSettings.metresMovedFromPickupBeforePromptCancel())
			{
				//do an update to make sure booking is still in the accepted state
				booking.setCheckingForAutoCancelStatus(true);
				// Prompt branch: runs only when the auto-cancel branch did not, the prompt was not
				// asked before and the prompt distance is exceeded; it confirms status the same
				// way.
				ArrayList<Long> BookingIds = new ArrayList<Long>(1);
				BookingIds.add(booking.bookingId());
				GetBookingStatusUpdateRequest Request = (GetBookingStatusUpdateRequest) this.prepareRequest(new GetBookingStatusUpdateRequest());
				Request.configureFrom(BookingIds);
				
				Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
					public void onSuccess(Object responseObject) {
						if (responseObject!=null){
							
							GetBookingStatusUpdateResponse Response = (GetBookingStatusUpdateResponse) responseObject;
							if (Response.success()){
								BookingArray StatusList = Response.list();
								
								boolean Changed;
								synchronized(_BookingHistory)
								{
									Changed = _BookingHistory.updateBookings(Response.list());
								}
								
								Iterator<Booking> BookingIterator = _BookingHistory.activeBookings().iterator();
								while (BookingIterator.hasNext()){
									Booking CurBooking = BookingIterator.next();
									if (CurBooking.status().status() == BookingStatusEnum.Accepted) {
										checkOnApproachForBooking(CurBooking);
									}
								}

								if (Changed && _BookingHistoryChangeListener!=null && _BookingHistoryChangeListener.size()>0)
								{
									for(int I=0;I<_BookingHistoryChangeListener.size();I++)
									{
										_BookingHistoryChangeListener.get(I).onChange(_BookingHistory);
									}
								}

								booking.setCheckingForAutoCancelStatus(false);
								if (StatusList!=null && StatusList.size()!=0)
								{
									// due to async nature of background update we should check booking hasn't been updated behind or marked as not required by other checks
									Booking UpdateBooking = StatusList.findBookingById(booking.bookingId());
									if (UpdateBooking!=null && booking.shouldCheckToAutoCancel())
									{
										// Set once confirmed, so the prompt is raised at most once
										// per booking.
										booking.setPromptToCancelAsked(true);
										//prompt user to cancel by user				
						                if (TaxiBookerModel.this.isApplicationInBackground())
						                {
						                	// Background prompts raise a notification; foreground
						                	// prompts go to the UI listener.
						                	if (_BackGroundPromptToCancelBookingListsner!=null){
						                		_BackGroundPromptToCancelBookingListsner.onPromptToCancelBooking(booking);
						                	}
						                }
						                else
						                {
						                	if (_ForeGroundPromptToCancelBookingListsner!=null){
						                		_ForeGroundPromptToCancelBookingListsner.onPromptToCancelBooking(booking);
						                	}
						                }
									}
								}
							}
						}
					}

					public void onError(String errorMessage) {
						// The next location fix checks the booking again.
						booking.setCheckingForAutoCancelStatus(false);
					}
					
					public void onSessionError() { }});
				
				Request.execute();
			}
		}
	}

	// =========================================================================
    public void scheduleNextUpdate() {
		// Removing before posting keeps a single polling chain; the posted run fires soon and then
		// reschedules itself with the current interval.
		_Handler.removeCallbacks(sendUpdates);
        _Handler.post(sendUpdates);
    }
	
	// =========================================================================
    public void checkForActiveBookingUpdates()
    {
        // update booking history and active booking status

		if (_LoginState == LoginState.LoggedIn)
		{
    		
            // Collects the ids of all active bookings; with none active no request is sent.
            ArrayList<Long> ActiveBookingIds = null;
            
            if (_BookingHistory!=null && _BookingHistory.activeBookings()!=null)
            {
    	        Iterator<Booking> BookingIterator = _BookingHistory.activeBookings().iterator();
    	        while (BookingIterator.hasNext())
    	        {
    	            Booking CurBooking = BookingIterator.next();
    	            
    	            // Marks the start of a remote task on each booking's status before the request
    	            // goes out.
    	            CurBooking.status().remoteTaskStart();
    	            
    	            if (ActiveBookingIds==null){ActiveBookingIds = new ArrayList<Long>(0);}
    	            ActiveBookingIds.add(CurBooking.bookingId());
    	        }
            }
            
            if (ActiveBookingIds!=null && ActiveBookingIds.size()>0){
	
	            GetBookingStatusUpdateRequest Request = (GetBookingStatusUpdateRequest) this.prepareRequest(new GetBookingStatusUpdateRequest());
	            Request.configureFrom(ActiveBookingIds);
	            
	            Request.setOnRequestCompleteListener(new OnJSONRequestCompleteListener() {
	    			public void onSuccess(Object responseObject) {
	    				
	    				if (responseObject!=null){
	    					
	    					GetBookingStatusUpdateResponse Response = (GetBookingStatusUpdateResponse) responseObject;
	    					if (Response.success()){
	    		
	    						synchronized(_BookingHistory)
	    						{
		    						_BookingHistory.updateBookings(Response.list());
	    						}
	    						
	    						Iterator<Booking> BookingIterator = _BookingHistory.activeBookings().iterator();
	    						while (BookingIterator.hasNext()){
	    							Booking CurBooking = BookingIterator.next();
	    							// Completes each active booking's status task with its own
	    							// merged status.
	    							CurBooking.status().setRemoteTaskResult(CurBooking.status());
	    							if (CurBooking.status().status() == BookingStatusEnum.Accepted) {
	    								checkOnApproachForBooking(CurBooking);
	    							}
	    						}
	    						
	    					// Listeners are told after every successful poll, whether or not the
	    					// merge changed anything.
	    					if (_BookingHistoryChangeListener!=null && _BookingHistoryChangeListener.size()>0){
	    								for(int I=0;I<_BookingHistoryChangeListener.size();I++)
	    								{
	    									_BookingHistoryChangeListener.get(I).onChange(_BookingHistory);
	    								}
	    							}
	    					}
	    				}
	    			}

					// Poll failures are ignored; the next scheduled run asks again.
					public void onError(String errorMessage) { }
					public void onSessionError() { }});
	
	            Request.execute();
            }
		}
    }

	/**
	 * Archives session token, customer, company and remote settings to ModalState.archiver; a null
	 * object is stored as an empty string. The "Cusotmer" key must match the one read in
	 * unfreezeModelState.
	 */
	private void freezeModelState()
	{
		 JSONObjectEx modelState = new JSONObjectEx();
		 
		 try {
			 modelState.put("SessionToken", _SessionToken);
			 modelState.put("Cusotmer", _Customer == null ?  "" : _Customer.encode());
			 modelState.put("TaxiCompany", _TaxiCompany == null ?  "" : _TaxiCompany.encode());
			 modelState.put("RemoteSettings", _RemoteSettings == null ?  "" : _RemoteSettings.encode());
			 
		 	// Written only when all puts succeed; a JSON error skips the write and leaves the old
		 	// archive.
		 	Archiver.freezeTo(_App.getApplicationContext(),"ModalState.archiver",modelState);
		 }	catch (JSONExceptionEx ex) {
				
		}
		 
	}

	private void unfreezeModelState()
	{
		 // With no archive nothing is restored; a JSON error while reading drops the whole
		 // restore.
		 JSONObjectEx Data = Archiver.unfreezeFrom(_App.getApplicationContext(),"ModalState.archiver");
		 if (Data!= null){
			 
			try {
					String OldSessionToken = Data.getString("SessionToken");	

					Customer Cust = new Customer(Data.getJSONObject("Cusotmer"));
					TaxiCompany TC = new TaxiCompany(Data.getJSONObject("TaxiCompany"));
					RemoteSettings RSettings = new RemoteSettings(Data.getJSONObject("RemoteSettings"));
				
					if (Cust!=null){_Customer = Cust;}
					if (TC!=null){_TaxiCompany = TC;}
					if (RSettings!=null){_RemoteSettings = RSettings;}
				 
					// Only a non-empty stored token is checked; this is what resumes a session at
					// start-up.
					if ((OldSessionToken!=null)&& (!TextUtils.isEmpty(OldSessionToken))){
						checkSessionToken(OldSessionToken);
					}
			 	}catch (JSONExceptionEx ex) {
				
			}
		 }
	}
	
	// =========================================================================
	private void freezeRemarks()
	{
		 // Each list is archived as its raw response under "data" in its own file and read back by
		 // the matching unfreeze method.
		 JSONObjectEx Remarks = new JSONObjectEx();
		 
		 try {
			 Remarks.put("data", _Remarks.rawData());		 
			 Archiver.freezeTo(_App.getApplicationContext(),"Remarks.archiver",Remarks);
		 }	catch (JSONExceptionEx ex) {
				
		 }
	}
	
	// =========================================================================
	private void unfreezeRemarks()
	{
		 JSONObjectEx Data = Archiver.unfreezeFrom(_App.getApplicationContext(),"Remarks.archiver");
		 if (Data!=null)
		 {
			 // Rebuilds the response from the archived raw data; its stamp then goes with the next
			 // request.
			 GetRemarksResponse FrozenResponse = new GetRemarksResponse(Data.optJSONObject("data"));
			 if (FrozenResponse!=null) { _Remarks = FrozenResponse; }
		 }
	}
	
	// =========================================================================
	private void freezeFleets()
	{
		 JSONObjectEx Fleets = new JSONObjectEx();
		 
		 try {
			 Fleets.put("data", _Fleets.rawData());
			 Archiver.freezeTo(_App.getApplicationContext(),"Fleets.archiver",Fleets);
		 }	catch (JSONExceptionEx ex) {
				
		}
	}
	
	// =========================================================================
	private void unfreezeFleets()
	{
		 // Same restore pattern as the other lists.
		 JSONObjectEx Data = Archiver.unfreezeFrom(_App.getApplicationContext(),"Fleets.archiver");
		 if (Data!=null)
		 {
			 JSONObjectEx responseObject = Data.optJSONObject("data");
			 GetFleetsResponse FrozenResponse = new GetFleetsResponse(responseObject);
			 if (FrozenResponse!=null) { _Fleets = FrozenResponse; }
		 }
	}
	
	// =========================================================================
	private void freezeFavourites()
	{
		 JSONObjectEx Favourites = new JSONObjectEx();
		 
		 try {
			 Favourites.put("data", _Favourites.rawData());
			 Archiver.freezeTo(_App.getApplicationContext(),"Favourites.archiver",Favourites);
		 }	catch (JSONExceptionEx ex) {
				
		}
	}
	
	// =========================================================================
	private void unfreezeFavourites()
	{
		 JSONObjectEx Data = Archiver.unfreezeFrom(_App.getApplicationContext(),"Favourites.archiver");
		 if (Data!=null)
		 {
			 GetFavouritesResponse FrozenResponse = new GetFavouritesResponse(Data.optJSONObject("data"));
			 if (FrozenResponse!=null) { _Favourites = FrozenResponse; }
		 }
	}
	
	// =========================================================================
	private void freezeQuickLocations()
	{
		 JSONObjectEx QuickLocations = new JSONObjectEx();
		 
		 try {
			 QuickLocations.put("data", _QuickLocations.rawData());
			 Archiver.freezeTo(_App.getApplicationContext(),"QuickLocations.archiver",QuickLocations);
		 }	catch (JSONExceptionEx ex) {
				
		}
	}
	
	// =========================================================================
	private void unfreezeQuickLocations()
	{
		 JSONObjectEx Data = Archiver.unfreezeFrom(_App.getApplicationContext(),"QuickLocations.archiver");
		 if (Data!=null)
		 {
			 GetQuickLocationsResponse FrozenResponse = new GetQuickLocationsResponse(Data.optJSONObject("data"));
			 if (FrozenResponse!=null) { _QuickLocations = FrozenResponse; }
		 }
	}
	
	// =========================================================================
	private void freezeSuburbs()
	{
		 JSONObjectEx Suburbs = new JSONObjectEx();
		 
		 try {
			 Suburbs.put("data", _Suburbs.rawData());
			 Archiver.freezeTo(_App.getApplicationContext(),"Suburbs.archiver",Suburbs);
		 }	catch (JSONExceptionEx ex) {
				
		}
	}
	
	// =========================================================================
	private void unfreezeSuburbs()
	{
		 JSONObjectEx Data = Archiver.unfreezeFrom(_App.getApplicationContext(),"Suburbs.archiver");
		 if (Data!=null)
		 {
			 GetSuburbsResponse FrozenResponse = new GetSuburbsResponse(Data.optJSONObject("data"));
			 if (FrozenResponse!=null) { _Suburbs = FrozenResponse; }
		 }
	}

	// =========================================================================
	private void freezeRanks()
	{
		 JSONObjectEx Ranks = new JSONObjectEx();
		 
		 try {
			 Ranks.put("data", _Ranks.rawData());
			 Archiver.freezeTo(_App.getApplicationContext(),"Ranks.archiver",Ranks);
		 }	catch (JSONExceptionEx ex) {
				
		}
	}
	
	// =========================================================================
	private void unfreezeRanks()
	{
		 JSONObjectEx Data = Archiver.unfreezeFrom(_App.getApplicationContext(),"Ranks.archiver");
		 if (Data!=null)
		 {
			 GetRanksResponse FrozenResponse = new GetRanksResponse(Data.optJSONObject("data"));
			 if (FrozenResponse!=null) { _Ranks = FrozenResponse; }
		 }
	}
	
	// =========================================================================
	private void freezeTipInfo()
	{
		 JSONObjectEx TipInfo = new JSONObjectEx();
		 
		 try {
			 TipInfo.put("data", _TipInfo.rawData());
			 Archiver.freezeTo(_App.getApplicationContext(),"TipInfo.archiver",TipInfo);
		 }	catch (JSONExceptionEx ex) {
				
		}
	}
	
	// =========================================================================
	private void unfreezeTipInfo()
	{
		 JSONObjectEx Data = Archiver.unfreezeFrom(_App.getApplicationContext(),"TipInfo.archiver");
		 if (Data!=null)
		 {
			 GetTipInfoResponse FrozenResponse = new GetTipInfoResponse(Data.optJSONObject("data"));
			 if (FrozenResponse!=null) { _TipInfo = FrozenResponse; }
		 }
	}
	
	// =========================================================================
	private void freezeConfiguration()
	{
		 // Archives raw configuration data with both acceptance flags; unlike the other freezes,
		 // the file is written even when a put fails.
		 JSONObjectEx ConfigurationObj = new JSONObjectEx();
		 try {
			 ConfigurationObj.put("data", _Configuration.rawData());
			 ConfigurationObj.put("disclaimerAccepted", this.disclaimerAccepted());
			 ConfigurationObj.put("termsAndConditionsAccepted", this.termsAndConditionsAccepted());
		 }	catch (JSONExceptionEx ex) {
				
		}
					 
		 Archiver.freezeTo(_App.getApplicationContext(),"Configuration.archiver",ConfigurationObj);
	}
	
	// =========================================================================
	private void unfreezeConfiguration()
	{
		 // Restores configuration and acceptance flags; a missing or unreadable data entry leaves
		 // them as they were.
		 JSONObjectEx Data = Archiver.unfreezeFrom(_App.getApplicationContext(),"Configuration.archiver");
		 if (Data!=null)
		 {
			 try {
			 _Configuration = new GetConfigurationResponse(Data.getJSONObject("data"));
			 // Missing flags read as false.
			 _DisclaimerAccepted = Data.optBoolean("disclaimerAccepted",false);
			 _TermsAndConditionsAccepted = Data.optBoolean("termsAndConditionsAccepted",false);
			 }	catch (JSONExceptionEx ex) {
					
			}
		 }
	}

	// --------------------------------------------------------------------------------------------
	// LocationListener and GpsStatus.Listener overrides
	@Override
	public void onGpsStatusChanged(int event) 
	{
		// Started, first-fix and satellite-status events mean enabled, stopped means disabled, and
		// any other event gives GpsUnKnown.
		GpsState NewState = GpsState.GpsUnKnown;
		
		switch(event)
		{
			case GpsStatus.GPS_EVENT_STARTED:
				NewState = GpsState.GpsEnabled;
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				NewState = GpsState.GpsDisabled;
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				NewState = GpsState.GpsEnabled;
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				NewState = GpsState.GpsEnabled;
				break;
		}
		
		// Listeners hear only real changes, so repeated satellite-status events after enabling
		// cause no calls.
		if (_GpsState != NewState)
		{
			_GpsState = NewState;

			if ((_LocationListener!=null) && (_LocationListener.size()>0))
			{
				for(int I=0;I<_LocationListener.size();I++)
				{
					_LocationListener.get(I).onGPSStateChanged(_GpsState);
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) 
	{
		// A fix implies GPS is on; this state change is not reported to listeners, but the fix is.
		_GpsState = GpsState.GpsEnabled;
    	_LastLocation = location;
    	
		if ((_LocationListener!=null) && (_LocationListener.size()>0))
		{
			for(int I=0;I<_LocationListener.size();I++)
			{
				_LocationListener.get(I).onLocationChanged(location);
			}
		}

		// Each fix checks every active booking for auto-cancel or a prompt to cancel.
		if (_LoginState == LoginState.LoggedIn && _BookingHistory != null)
		{
			// checkToAutoCancelBooking measures from _LastLocation, so the fix must be stored
			// above first.
			for (Booking CurBooking : _BookingHistory.activeBookings())
			{
				checkToAutoCancelBooking(CurBooking);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) 
	{
		// Provider switches notify listeners even when the state was already the same.
		_GpsState = GpsState.GpsDisabled;
		
		if ((_LocationListener!=null) && (_LocationListener.size()>0))
		{
			for(int I=0;I<_LocationListener.size();I++)
			{
				_LocationListener.get(I).onGPSStateChanged(_GpsState);
			}
		}
	}

	/**
	 * Same as the disabled case: state set and listeners told without a change check.
	 */
	@Override
	public void onProviderEnabled(String provider) 
	{
		_GpsState = GpsState.GpsEnabled;
		
		if ((_LocationListener!=null) && (_LocationListener.size()>0))
		{
			for(int I=0;I<_LocationListener.size();I++)
			{
				_LocationListener.get(I).onGPSStateChanged(_GpsState);
			}
		}
	}

	/**
	 * Provider status changes are ignored.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		
	}

	public void userLoggedOut(){
		if (_LoginStateChange!=null){
			// Only forwards the event to the single registered listener; the login state is not
			// changed here.
			_LoginStateChange.onLoout();
		}
	}
}
