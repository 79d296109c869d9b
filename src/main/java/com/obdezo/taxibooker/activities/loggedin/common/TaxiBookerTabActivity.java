/*
 * Hosts the logged-in screen as four tabs (booking, history, ranks, settings), each backed by its
 * own activity group, and turns events from the TaxiBookerModel singleton into dialogs, toasts and
 * tab changes. onResume switches the model to foreground mode and registers this activity for its
 * events, and onPause reverses both, so callbacks only arrive while the activity is in front. Each
 * callback posts its work with runOnUiThread, writes the shared _PopupDialogTitle and
 * _PopupDialogMsg fields, then calls showDialog, and onCreateDialog and onPrepareDialog read those
 * fields back. _ActiveTab remembers the selected tab across pauses, and _ShowActiveBookingMap lets
 * the first booking history change after a resume jump once to the active booking's map.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activitygroups.History;
import com.obdezo.taxibooker.activitygroups.Home;
import com.obdezo.taxibooker.activitygroups.Ranks;
import com.obdezo.taxibooker.activitygroups.Settings;
import com.obdezo.taxibooker.interfaces.IAutoCancelledBookingListener;
import com.obdezo.taxibooker.interfaces.IBackgroundModeChangeListener;
import com.obdezo.taxibooker.interfaces.IBookingHistoryChangedListener;
import com.obdezo.taxibooker.interfaces.IConfigurationChangeListener;
import com.obdezo.taxibooker.interfaces.ILoginStateChange;
import com.obdezo.taxibooker.interfaces.IOnApproachListener;
import com.obdezo.taxibooker.interfaces.IPromptToCancelBookingListener;
import com.obdezo.taxibooker.interfaces.IRanksChangedListener;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingHistory;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * The Tab Activity for the Taxi Booker app
 *
 */
public class TaxiBookerTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener, IRanksChangedListener,
		IOnApproachListener, IAutoCancelledBookingListener,
		IPromptToCancelBookingListener, IConfigurationChangeListener,
		IBackgroundModeChangeListener, IBookingHistoryChangedListener,
		ILoginStateChange {

	// //////////////////////////////////////////////////////////////////////////////
	// Members
	private TabHost _LoggedInTabHost = null;

	/**
	 * Index of the tab to select in onResume; seeded from the LaunchTab extra in onCreate and kept
	 * current by onTabChanged.
	 */
	private int _ActiveTab;
	/**
	 * Set true on every resume and cleared by the first booking history change handled afterwards,
	 * so the jump to the map happens at most once per resume.
	 */
	private boolean _ShowActiveBookingMap;

	/**
	 * Shared by every dialog callback and read by onCreateDialog and onPrepareDialog; the last
	 * callback to write them decides what the next dialog shows.
	 */
	private String _PopupDialogTitle;
	private String _PopupDialogMsg;

	/**
	 * One toast is reused; each status update swaps in a freshly inflated view before showing it.
	 */
	private Toast _StatusToast;

	/**
	 * Dialog ids for showDialog; they must stay distinct because the switch in onCreateDialog and
	 * the check in onPrepareDialog pick behaviour by id.
	 */
	private final static int PROMPT_DIALOG = 1;
	private final static int CANCEL_DIALOG = 2;
	private final static int ONAPPROACH_DIALOG = 3;
	private final static int DISCLAIMER_DIALOG = 4;
	private final static int TERMSANDCONDITION_DIALOG = 5;
	private final static int ERROR_DIALOG = 6;
	
	// //////////////////////////////////////////////////////////////////////////////
	// Overrides

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabactivity_taxi_booker);

		// get a reference to the tab host
		_LoggedInTabHost = getTabHost();

		// setup the toast
		_StatusToast = new Toast(this);
		// Anchored at the bottom centre with no offset.
		_StatusToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		_StatusToast.setDuration(Toast.LENGTH_LONG);

		// which tab should we be on
		_ActiveTab = 0;

		// add the tabs to the tab host
		setupTab(getString(R.string.title_activity_create_booking), new Intent()
				.setClass(this, Home.class), R.drawable.home);
		setupTab(getString(R.string.title_activity_history), new Intent()
				.setClass(this, History.class), R.drawable.clock);
		setupTab(getString(R.string.title_activity_find_ranks), new Intent(this,
				Ranks.class), R.drawable.search);
		setupTab(getString(R.string.title_activity_settings), new Intent()
				.setClass(this, Settings.class), R.drawable.gear);

		// set the tab for tab changed
		_LoggedInTabHost.setOnTabChangedListener(this);

		// tapping the already selected tab returns its group to the root activity
		int TabsCount = _LoggedInTabHost.getTabWidget().getChildCount();
		// The touch listener never consumes the event, so normal tab switching still runs
		// alongside it.
		for (int I = 0; I < TabsCount; I++) {
			_LoggedInTabHost.getTabWidget().getChildAt(I)
					.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								String CurrentSelectedTag = _LoggedInTabHost
										.getCurrentTabTag();
								String CurrentTag = (String) v.getTag();

								// Each indicator view is tagged with its tab title, which is also
								// the tab's tag, so equal strings mean the user tapped the tab
								// that is already selected.
								if (CurrentSelectedTag.equals(CurrentTag)) {
									LocalActivityManager LActivityManager = getLocalActivityManager();
									Activity CurrentActivity = LActivityManager
											.getCurrentActivity();

									if (CurrentActivity instanceof Home)
										((Home) CurrentActivity)
												.finishAllExceptRoot();
									else if (CurrentActivity instanceof History)
										((History) CurrentActivity)
												.finishAllExceptRoot();
									else if (CurrentActivity instanceof Ranks)
										((Ranks) CurrentActivity)
												.finishAllExceptRoot();
									else if (CurrentActivity instanceof Settings)
										((Settings) CurrentActivity)
												.finishAllExceptRoot();
								}
							}
							// Returning false leaves the touch to the TabWidget, so the tap still
							// selects the tab as usual.
							return false;
						}
					});
		}

		// The requested tab is only stored here; onResume applies it with setCurrentTab, and 0
		// (the booking tab) is used when the extra is absent.
		_ActiveTab = getIntent().getIntExtra("LaunchTab", 0);
	}

	@Override
	public void onResume() {
		super.onResume();

		// we came into the forground
		setShowActiveBookingMap(true);
		// Restores whichever tab was last selected or requested through LaunchTab.
		_LoggedInTabHost.setCurrentTab(_ActiveTab);

		TaxiBookerModel Model = TaxiBookerModel.instance();
		// The model is put into foreground mode before the listeners below are attached.
		Model.enteredInForegroundMode();

		// List style registration, paired with removeBookingHistoryChangeListener in onPause so a
		// paused activity is not notified.
		Model.addBookingHistoryChangeListener(this);

		Model.scheduleNextUpdate();

		// listen for rank changes
		Model.addRanksChangeListsner(this);

		// incase we have made a booking while app was in background
		Model.setAutoCancelledBookingListener(this);
		// These setters hold a single listener each; onPause sets them back to null.
		Model.setPromptToCancelBookingListener(this);
		Model.setOnApproachListener(this);
		Model.setLoginStateChange(this);
		
		// if we have no ranks then we have to hide the rank buttons
		if (Model.ranks() == null || Model.ranks().list() == null
				|| Model.ranks().list().size() == 0)
			_LoggedInTabHost.getTabWidget().getChildAt(ActivityTabType.Ranks.ordinal())
					.setVisibility(View.GONE);

	}

	/**
	 * Mirrors onResume step for step: background mode, then removal of each listener registered
	 * there.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// switch model into background mode
		TaxiBookerModel Model = TaxiBookerModel.instance();
		Model.enteredInBackgroundMode();

		Model.removeBookingHistoryChangeListener(this);

		// schedule the next update
		Model.scheduleNextUpdate();

		// remove the listener
		Model.removeRanksChangeListsner(this);

		// Clearing the single slot listeners stops the model from raising dialogs on a paused
		// activity.
		Model.setAutoCancelledBookingListener(null);
		Model.setPromptToCancelBookingListener(null);
		Model.setOnApproachListener(null);
		Model.setLoginStateChange(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tabactivity_taxi_booker, menu);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids return null. PROMPT_DIALOG, CANCEL_DIALOG and ONAPPROACH_DIALOG read
		// _PopupDialogTitle, and every one reads _PopupDialogMsg, here and in onPrepareDialog at
		// each showing. These fields must therefore be set before showDialog is called.
		Dialog Dlg = null;

		// The prompt, cancel and approach dialogs are built alike and only dismiss themselves on
		// OK.
		switch (id) {
		case PROMPT_DIALOG:
			CustomDialog.Builder PromptBuilder = new CustomDialog.Builder(this);
			PromptBuilder.setTitle(_PopupDialogTitle)
					.setMessage(_PopupDialogMsg)
					.setOkButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// close the message box
									dialog.dismiss();
								}
							});

			Dlg = PromptBuilder.create();
			break;

		case CANCEL_DIALOG:
			CustomDialog.Builder CancelBuilder = new CustomDialog.Builder(this);
			CancelBuilder.setTitle(_PopupDialogTitle)
					.setMessage(_PopupDialogMsg)
					.setOkButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

			Dlg = CancelBuilder.create();
			break;

		case ONAPPROACH_DIALOG:
			CustomDialog.Builder InboundBuilder = new CustomDialog.Builder(this);
			InboundBuilder.setTitle(_PopupDialogTitle)
					.setMessage(_PopupDialogMsg)
					.setOkButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

			Dlg = InboundBuilder.create();
			break;

		case DISCLAIMER_DIALOG:
			CustomDialog.Builder DisclaimerBuilder = new CustomDialog.Builder(
					this);
			// Pressing OK records acceptance of the disclaimer in the model before dismissing.
			DisclaimerBuilder
					.setTitle(R.string.disclaimer)
					.setMessage(_PopupDialogMsg)
					.setOkButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									TaxiBookerModel Model = TaxiBookerModel
											.instance();
									Model.setDisclaimerAccepted(true);
									dialog.dismiss();
								}
							});

			Dlg = DisclaimerBuilder.create();
			break;

		case TERMSANDCONDITION_DIALOG:
			CustomDialog.Builder TermsAndConditionBuilder = new CustomDialog.Builder(
					this);
			// Pressing OK records acceptance of the terms and conditions in the model before
			// dismissing.
			TermsAndConditionBuilder
					.setTitle(R.string.terms_and_conditions)
					.setMessage(_PopupDialogMsg)
					.setOkButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									TaxiBookerModel Model = TaxiBookerModel
											.instance();
									Model.setTermsAndConditionsAccepted(true);
									dialog.dismiss();
								}
							});

			Dlg = TermsAndConditionBuilder.create();
			break;

		case ERROR_DIALOG:
			CustomDialog.Builder ConfigurationErrorBuilder = new CustomDialog.Builder(
					this);
			// Pressing OK only dismisses; nothing is recorded in the model.
			ConfigurationErrorBuilder
					.setTitle(R.string.terms_and_conditions)
					.setMessage(_PopupDialogMsg)
					.setOkButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							});

			Dlg = ConfigurationErrorBuilder.create();
			break;
		}

		return Dlg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// showDialog reuses a dialog once created, so the title and message are refreshed here on
		// every showing; otherwise a repeat event would show the first text again. The cast relies
		// on every dialog coming from CustomDialog.Builder.
		if (id == PROMPT_DIALOG || id == CANCEL_DIALOG || id == ONAPPROACH_DIALOG) {
			dialog.setTitle(_PopupDialogTitle);
		}
		((CustomDialog) dialog).setMessage(_PopupDialogMsg);
	}

	/**
	 * Tab ids are the tab titles passed to newTabSpec in setupTab, so the selected tab is found by
	 * comparing the id with each title string; any id that matches none of the first three is
	 * treated as Settings.
	 */
	public void onTabChanged(String tabId) {
		// deduce tab we selected
		if (TextUtils.equals(tabId,
				getString(R.string.title_activity_create_booking)))
			_ActiveTab = ActivityTabType.Home.ordinal();
		else if (TextUtils.equals(tabId,
				getString(R.string.title_activity_history)))
			_ActiveTab = ActivityTabType.History.ordinal();
		else if (TextUtils.equals(tabId,
				getString(R.string.title_activity_find_ranks)))
			_ActiveTab = ActivityTabType.Ranks.ordinal();
		else
			_ActiveTab = ActivityTabType.Settings.ordinal();
	}

	/**
	 * The title serves as the tab's tag and as the indicator view's tag; the touch listener in
	 * onCreate and onTabChanged both compare against it.
	 */
	private void setupTab(final String title, final Intent content,
			final int Icon) {
		View TabViewPlate = createTabView(_LoggedInTabHost.getContext(), title,
				Icon);
		TabViewPlate.setTag(title);
		TabHost.TabSpec Tab = _LoggedInTabHost.newTabSpec(title)
				.setIndicator(TabViewPlate).setContent(content);
		_LoggedInTabHost.addTab(Tab);
	}

	private View createTabView(final Context context, final String text,
			final int iconId) {
		// Inflated without a parent; the TabHost attaches the view when the tab is added.
		View TabViewPlate = LayoutInflater.from(context).inflate(
				R.layout.tabs_background, null);
		TextView LblText = (TextView) TabViewPlate.findViewById(R.id.tabsText);
		LblText.setText(text);
		ImageView TabIcon = (ImageView) TabViewPlate
				.findViewById(R.id.tabsIcon);
		TabIcon.setImageDrawable(getResources().getDrawable(iconId));
		return TabViewPlate;
	}

	private boolean showActiveBookingMap() {
		return _ShowActiveBookingMap;
	}

	private void setShowActiveBookingMap(final boolean value) {
		_ShowActiveBookingMap = value;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// IRanksChangedListener

	@Override
	public void onChange() {
		// Only ever makes the ranks tab visible; hiding happens in onResume when the model has no
		// ranks. The index relies on ActivityTabType ordinals matching the order the tabs were
		// added in onCreate.
		runOnUiThread(new Runnable() {
			public void run() {
				TaxiBookerModel Model = TaxiBookerModel.instance();
				// once we have ranks the rank tab can be shown
				if (Model.ranks() != null && Model.ranks().list() != null
						&& Model.ranks().list().size() != 0)
					_LoggedInTabHost.getTabWidget().getChildAt(ActivityTabType.Ranks.ordinal())
							.setVisibility(View.VISIBLE);
			}
		});
	}

	

	// //////////////////////////////////////////////////////////////////////////////
	// IOnApproachListener

	@Override
	public void onApproachDistance(final Booking booking,
			final double distanceToTaxi) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Title and message are overwritten before showDialog, so an earlier unread pair
				// is replaced.
				_PopupDialogTitle = String.format(
						getString(R.string.booking_s_taxi_on_approach),
						booking.bookingId());
				_PopupDialogMsg = String.format(
						getString(R.string.your_taxi_is_m_away),
						booking.taxi().title(), booking.taxi()
								.distanceToBooking(booking.pickup().coordinate()));
				showDialog(ONAPPROACH_DIALOG);
			}
		});
	}

	// //////////////////////////////////////////////////////////////////////////////
	// IPromptToCancelBookingListener

	@Override
	public void onPromptToCancelBooking(final Booking booking) {
		runOnUiThread(new Runnable() {
			public void run() {
				TaxiBookerModel Model = TaxiBookerModel.instance();
				// The message uses the remote setting for distance moved from the pickup before a
				// cancel prompt.
				_PopupDialogTitle = String.format(
						getString(R.string.booking_cancel_prompt_forground_title),
						booking.bookingId());
				_PopupDialogMsg = String.format(
						getString(R.string.booking_cancel_forground_desc),
						Model.remoteSettings()
								.metresMovedFromPickupBeforePromptCancel());
				showDialog(PROMPT_DIALOG);
			}
		});
	}

	// //////////////////////////////////////////////////////////////////////////////
	// IAutoCancelledBookingListener

	@Override
	public void onAutoCancelledBooking(final Booking booking) {
		runOnUiThread(new Runnable() {
			public void run() {
				TaxiBookerModel Model = TaxiBookerModel.instance();
				_PopupDialogTitle = String.format(
						getString(R.string.booking_d_autocancelled),
						booking.bookingId());
				// Same message template as the cancel prompt, but with the auto cancel distance
				// setting.
				_PopupDialogMsg = String.format(
						getString(R.string.booking_cancel_forground_desc),
						Model.remoteSettings()
								.metresMovedFromPickupBeforeAutoCancel());
				showDialog(CANCEL_DIALOG);
			}
		});
	}

	@Override
	public void onConfigurationChange(final String disclaimer,
			final String termsAndConditions, final String errorMessage) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An error message takes precedence, and the disclaimer and terms are then
				// ignored. Otherwise both can be shown: with disclaimer "A" and terms "B", the
				// message is set to "A" and showDialog runs onPrepareDialog at once with "A", then
				// the message becomes "B" for the terms dialog.
				if (errorMessage == null) {
					// show the disclaimer dialog box
					if (disclaimer != null) {
						_PopupDialogMsg = disclaimer;
						// A null or empty text shows no dialog.
						if (!TextUtils.isEmpty(_PopupDialogMsg)) {
							showDialog(DISCLAIMER_DIALOG);
						}
					}
					// then the t&cs if they changed
					if (termsAndConditions != null) {
						_PopupDialogMsg = termsAndConditions;
						if (!TextUtils.isEmpty(_PopupDialogMsg)) {
							showDialog(TERMSANDCONDITION_DIALOG);
						}
					}
				} else {
					// if an error occured we need to show this dialog box
					_PopupDialogMsg = errorMessage;
					showDialog(ERROR_DIALOG);
				}
			}

		});
	}

	// //////////////////////////////////////////////////////////////////////////////
	// IBackgroundModeChangeListener

	@Override
	public void onEnterBackgroundMode() {
	}

	/**
	 * Reacts only when there is at least one active booking and always takes the last one, so with
	 * three active bookings the one at index 2 is used.
	 */
	@Override
	public void onChange(final BookingHistory bookingHistory) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// only react if there are active bookings
				if (bookingHistory != null
						&& bookingHistory.activeBookings() != null
						&& bookingHistory.activeBookings().size() > 0) {
					// we get this event after we have loaded from disk. and we
					// have noticed some active bookings. Check if we should
					// show it on
					// the map right there and then.
					Booking ActiveBooking = bookingHistory
							.activeBookings()
							.get(bookingHistory.activeBookings().size() - 1);

					// Next we check if the status has been updated sinse we
					// started the guidance on an active booking. If so its
					// standard UI practice to place the new status message
					// on a toast notification on the screen.

					JSONObjectEx FrozenStatusDict = ActiveBooking
							.frozenStatusUpdate();
					// Stays empty when there is no frozen status update or it has no StatusDetail
					// entry, which suppresses the toast below.
					String StatusDetail = "";

					if (FrozenStatusDict != null) {
						StatusDetail = FrozenStatusDict.optString(
								"StatusDetail", "");
					}

					// Only the first event after a resume moves to the map; later events only
					// toast.
					if (showActiveBookingMap()) {
						setShowActiveBookingMap(false);

						// make sure that we are on the history tab
						if (_LoggedInTabHost.getCurrentTab() != ActivityTabType.History.ordinal())
							_LoggedInTabHost.setCurrentTab(ActivityTabType.History.ordinal());

						// ensure we are at the top of the history manager
						LocalActivityManager LActivityManager = getLocalActivityManager();
						// After switching to the history tab, the current activity is cast to
						// History, so this relies on that tab hosting the History group.
						Activity CurrentActivity = LActivityManager
								.getCurrentActivity();

						((History) CurrentActivity).finishAllExceptRoot();

						// and show it on the map
						if (TaxiBookerModel.instance().showActiveBookingListsner() != null) {
							TaxiBookerModel.instance()
									.showActiveBookingListsner()
									.showMap(ActiveBooking);
						}
					}
					// show the toasted status
					if (!TextUtils.isEmpty(StatusDetail)) {
						LayoutInflater ToastInflator = getLayoutInflater();
						View ToastLayout = ToastInflator.inflate(
								R.layout.update_message_toast,
								(ViewGroup) findViewById(R.id.update_toast_root));

						TextView ToastText = (TextView) ToastLayout
								.findViewById(R.id.text);
						ToastText.setText(StatusDetail);

						// Replacing the view on the shared toast makes a newer status replace the
						// older one.
						_StatusToast.setView(ToastLayout);
						_StatusToast.show();

					}
				} else {
					// no need to worry in the forground thread anymore, if the
					// user presses home button there is no map to the active
					// booking
					setShowActiveBookingMap(false);
				}
			}

		});
	}

	@Override
	public void onLoout() {
		// Closing on logout drops the logged-in tabs; onPause then detaches this activity from the
		// model.
		this.finish();		
	}
}
