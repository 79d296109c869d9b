/*
 * Holds the server-supplied app settings. The constructor reads each value from a JSON object and
 * uses the default written beside it when a key is missing, and encode() writes the same keys back
 * so its output can be fed to the constructor again. Accessors return the stored values. The two
 * status update intervals are raised to a floor when read. iHailEnabled and statusUpdateInterval
 * also check the TaxiBookerModel singleton for GPS and background state. Nothing is checked at
 * construction, so out-of-range values are kept until an accessor clamps them.
 */
package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

public class RemoteSettings {

	private boolean _BookingDestinationOptional;
	private float _IHailRequiredAccuracy;		
	private float _IHailIdealAccuracy;
	private float _MetresMovedFromPickupBeforePromptCancel;
	private float _MetresMovedFromPickupBeforeAutoCancel;
	private float _MetresToShowOnApproach;	
	private int _ForegroundStatusUpdateInterval;	
	private int _BackgroundStatusUpdateInterval;
	private boolean _EmailOnApproachEnabled;
	private boolean _CallOnApproachEnabled;
	private boolean _CreditCardBookingsEnabled;
	private boolean _PostCodesEnabled;
	private boolean _AccountBookingsEnabled;
	private boolean _StreetLookupsEnabled;
	private boolean _PlaceLookupenabled;
	private boolean _TipEnabled;
	private boolean _EstimateFareEnabled;
	private int _StatusToastShowTime;
	private boolean _InterStateHighwayLookupEnabled;
	
	/**
	 * These floors are in the same unit as the interval fields. A configured value below them is
	 * raised when read, e.g. a background interval of 20 becomes 30.
	 */
	private static final int BACKGROUND_MINIMUM_STATUS_UPDATE_INTERVAL = 30;
	private static final int FOREGROUND_MINIMUM_STATUS_UPDATE_INTERVAL = 15;
		
	
	/**
	 * Keys are matched exactly, and several differ from the field names: ShowCreditCardCondition
	 * fills _CreditCardBookingsEnabled, and the iHail keys and emailOnApproachEnabled start lower
	 * case. A missing key leaves the default given beside it.
	 */
	public RemoteSettings(JSONObjectEx initDict) {		
		_BookingDestinationOptional = initDict.optBoolean("BookingDestinationOptional", false);
		_IHailRequiredAccuracy = (float)initDict.optDouble("iHailRequiredAccuracy", 200);
		_IHailIdealAccuracy = (float)initDict.optDouble("iHailIdealAccuracy", 20);
		_MetresMovedFromPickupBeforePromptCancel = (float)initDict.optDouble("MetresMovedFromPickupBeforePromptCancel", 100);				
		_MetresMovedFromPickupBeforeAutoCancel = (float)initDict.optDouble("MetresMovedFromPickupBeforeAutoCancel", 200);
		_MetresToShowOnApproach = (float)initDict.optDouble("MetresToShowOnApproach", 500);		
		// Intervals are read as doubles and truncated toward zero, so 45.9 becomes 45.
		// StatusToastShowTime below uses optInt instead.
		_ForegroundStatusUpdateInterval = (int)initDict.optDouble("ForegroundStatusUpdateInterval", 30);
		_BackgroundStatusUpdateInterval = (int)initDict.optDouble("BackgroundStatusUpdateInterval", 300);
		_EmailOnApproachEnabled = initDict.optBoolean("emailOnApproachEnabled", true);
		_CallOnApproachEnabled = initDict.optBoolean("CallOnApproachEnabled", false);
		_CreditCardBookingsEnabled = initDict.optBoolean("ShowCreditCardCondition", false);
		_PostCodesEnabled = initDict.optBoolean("ShowPostCode", false);
		_AccountBookingsEnabled = initDict.optBoolean("ShowAccountBookingOption", false);
		_StreetLookupsEnabled = initDict.optBoolean("ShowStreetLookupOption", false);
		_PlaceLookupenabled = initDict.optBoolean("ShowPlaceLookupOption", false);
		_TipEnabled = initDict.optBoolean("ShowTipOption", false);
		_EstimateFareEnabled = initDict.optBoolean("EstimateFareEnabled", true);
		_StatusToastShowTime = initDict.optInt("StatusToastShowTime", 10);
		_InterStateHighwayLookupEnabled = initDict.optBoolean("InterStateHighwayLookupEnabled", false);		
	}
	
	/**
	 * Each put sits in its own try block, so a failure on one key leaves only that key out and the
	 * rest are still written. Float fields are widened to double, so 0.1f comes out as
	 * 0.10000000149011612 rather than 0.1.
	 */
	public JSONObjectEx encode() {
		
		JSONObjectEx RemoteSettingDict=new JSONObjectEx();
		try {
			RemoteSettingDict.put("BookingDestinationOptional", _BookingDestinationOptional);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("iHailRequiredAccuracy", (double)_IHailRequiredAccuracy);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("iHailIdealAccuracy", (double)_IHailIdealAccuracy);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("MetresMovedFromPickupBeforePromptCancel", (double)_MetresMovedFromPickupBeforePromptCancel);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("MetresMovedFromPickupBeforeAutoCancel", (double)_MetresMovedFromPickupBeforeAutoCancel);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("MetresToShowOnApproach", (double)_MetresToShowOnApproach);
		} catch (JSONExceptionEx e1) {}
		try {
			// Writes the field as it currently stands. That is the clamped value only if
			// foregroundStatusUpdateInterval() or backgroundStatusUpdateInterval() has already
			// been called.
			RemoteSettingDict.put("ForegroundStatusUpdateInterval", _ForegroundStatusUpdateInterval);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("BackgroundStatusUpdateInterval", _BackgroundStatusUpdateInterval);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("emailOnApproachEnabled", _EmailOnApproachEnabled);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("CallOnApproachEnabled", _CallOnApproachEnabled);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("ShowCreditCardCondition", _CreditCardBookingsEnabled);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("ShowPostCode", _PostCodesEnabled);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("ShowAccountBookingOption", _AccountBookingsEnabled);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("ShowStreetLookupOption", _StreetLookupsEnabled);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("ShowPlaceLookupOption", _PlaceLookupenabled);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("ShowTipOption", _TipEnabled);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("EstimateFareEnabled", _EstimateFareEnabled);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("StatusToastShowTime", _StatusToastShowTime);
		} catch (JSONExceptionEx e1) {}
		try {
			RemoteSettingDict.put("InterStateHighwayLookupEnabled", _InterStateHighwayLookupEnabled);
		} catch (JSONExceptionEx e1) {}
		
		return RemoteSettingDict;
	}

	/**
	 * Needs both GPS enabled in the shared model and a positive required accuracy, so a server
	 * value of 0 or below turns this off whatever the GPS state.
	 */
	public boolean iHailEnabled() {		
		return TaxiBookerModel.instance().gpsState() == GpsState.GpsEnabled && _IHailRequiredAccuracy > 0;
	}
	
	public int backgroundStatusUpdateInterval() {
		// Clamping writes back into the field, so later reads and encode() see the raised value:
		// 300 passes unchanged, while 10 becomes 30.
		if (_BackgroundStatusUpdateInterval < BACKGROUND_MINIMUM_STATUS_UPDATE_INTERVAL) {
			_BackgroundStatusUpdateInterval = BACKGROUND_MINIMUM_STATUS_UPDATE_INTERVAL;
		}
		return _BackgroundStatusUpdateInterval;
	}
	
	public boolean bookingDestinationOptional() {
		return _BookingDestinationOptional;
	}

	public boolean emailOnApproachEnabled() {
		return _EmailOnApproachEnabled;
	}

	public boolean callOnApprocahEnabled() {
		return _CallOnApproachEnabled;
	}

	public int foregroundStatusUpdateInterval() {
		if (_ForegroundStatusUpdateInterval < FOREGROUND_MINIMUM_STATUS_UPDATE_INTERVAL) {
			_ForegroundStatusUpdateInterval = FOREGROUND_MINIMUM_STATUS_UPDATE_INTERVAL;
		}		
		return _ForegroundStatusUpdateInterval;
	}

	public float iHailIdealAccuracy() {
		return _IHailIdealAccuracy;
	}

	public float iHailRequiredAccuracy() {
		return _IHailRequiredAccuracy;
	}

	public float metresMovedFromPickupBeforeAutoCancel() {
		return _MetresMovedFromPickupBeforeAutoCancel;
	}

	public float metresMovedFromPickupBeforePromptCancel() {
		return _MetresMovedFromPickupBeforePromptCancel;
	}

	/**
	 * A zero auto-cancel distance falls back to the prompt distance: with auto 0 and prompt 100
	 * this returns 100, and with auto 200 it returns 200. Any non-zero value, negative included,
	 * is returned as it is.
	 */
	public float metersFromPickupToBeEligibleForAutoCancel() {
		return _MetresMovedFromPickupBeforeAutoCancel != 0 ? _MetresMovedFromPickupBeforeAutoCancel : _MetresMovedFromPickupBeforePromptCancel;
	}

	public float metresToShowOnApproach() {		
		return _MetresToShowOnApproach;
	}

	public boolean creditCardBookingsEnabled() {
		return _CreditCardBookingsEnabled;
	}

	public boolean postCodesEnabled() {
		return _PostCodesEnabled;
	}

	public boolean accountBookingsEnabled() {
		return _AccountBookingsEnabled;
	}

	public boolean streetLookupsEnabled() {
		return _StreetLookupsEnabled;
	}

	public boolean placeLookupsEnabled() {
		return _PlaceLookupenabled;
	}

	public boolean tipEnabled() {
		return _TipEnabled;
	}

	public boolean estimateFareEnabled() {
		return _EstimateFareEnabled;
	}

	/**
	 * Picks between the two clamped intervals using the model's background flag, so the result can
	 * change between calls as the app moves in and out of the foreground.
	 */
	public int statusUpdateInterval() {
		return TaxiBookerModel.instance().isApplicationInBackground() ? backgroundStatusUpdateInterval() : foregroundStatusUpdateInterval();
	}

	public int statusToastShowTime() {
		return _StatusToastShowTime;
	}

	public boolean interStateHighwayLookupEnabled() {
		return _InterStateHighwayLookupEnabled;
	}
}
