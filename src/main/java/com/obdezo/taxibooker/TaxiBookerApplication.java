package com.obdezo.taxibooker;

import android.app.Application;
import android.provider.Settings;

import com.obdezo.taxibooker.model.TaxiBookerModel;

import java.util.UUID;

/**
 * The application: its start makes the model, on the main thread, as the model's handler needs
 * that thread's looper.
 */
public class TaxiBookerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		new TaxiBookerModel(this, deviceId());
	}

	/**
	 * The same id on every start of the app on this device, made from the device's Android id. A
	 * device without one gets a new id each start.
	 */
	private UUID deviceId() {
		String AndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return (AndroidId == null) ? UUID.randomUUID() : UUID.nameUUIDFromBytes(AndroidId.getBytes());
	}
}
