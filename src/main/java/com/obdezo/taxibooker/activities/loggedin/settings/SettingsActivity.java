/*
 * Shows the settings screen with the app's version, entries that open child screens for personal
 * details, password and favourites, and disclaimer and terms dialogs. Each child is started in the
 * same activity group with its parent tab's ordinal and the name of one of the public *Done
 * methods here. The child can call that method by reflection, and it asks the group to
 * finishExcept this activity's id.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CustomDialog;

public class SettingsActivity extends ActivityEx {

	private static final int DISCLAIMER_DIALOG            = 51;
	private static final int TERMSANDCONDITION_DIALOG     = 52;

	/**
	 * Text for whichever popup dialog is about to show, shared by both dialog ids.
	 */
	private String _PopupDialogMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setParentTab(ActivityTabType.Settings);
		setContentView( R.layout.activity_settings );

		View TitleView = findViewById (R.id.title_view);
		registerForContextMenu(TitleView);

		TextView VersionTV = (TextView) findViewById(R.id.version_info_tv);
		// Kept when the package lookup throws NameNotFoundException.
		String VersionString = "Cannot find version";
		try {
			PackageInfo TBPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String Version = TBPackageInfo.versionName;
			int VersionCode = TBPackageInfo.versionCode;
			// The version_s resource is formatted with the version name first and the integer
			// version code second.
			VersionString = String.format(TaxiBookerModel.instance().resources().getString(R.string.version_s), Version, VersionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		VersionTV.setText(VersionString);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog result = null;

		switch (id) {
		case DISCLAIMER_DIALOG:
			CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
			CustomBuilder.setTitle(R.string.disclaimer_title)
			.setMessage(_PopupDialogMsg)
			.setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

				}
			});
			result=CustomBuilder.create();
			break;
		case TERMSANDCONDITION_DIALOG:
			CustomDialog.Builder CustomBuilder2 = new CustomDialog.Builder(currentContext(this));
			CustomBuilder2.setTitle(R.string.termsandcond_title)
			.setMessage(_PopupDialogMsg)
			.setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

				}
			});
			result=CustomBuilder2.create();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	/**
	 * Reapplies _PopupDialogMsg before each showing, since each dialog is created once and reused;
	 * without it a dialog would keep the text from its first showing.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		((CustomDialog)dialog).setMessage(_PopupDialogMsg);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * Starts the details screen inside the group. PersonalDetailsActivity maps the ParentTab
	 * ordinal back with values(), and FinishHandler must match a public no-argument method of this
	 * class exactly, here DetailsActivityDone, or the child's lookup returns null.
	 */
	public void editPersonalDetails(View view)
	{
		Intent NextActivity = new Intent(parentGroup(), PersonalDetailsActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("FinishHandler", "DetailsActivityDone");
		group().startChildActivity("DetailsActivity", getString(R.string.details), NextActivity, activityId(),
				group().getCurrentActivityId());

	}

	/**
	 * Same pattern; the handler name must stay in step with ChangePasswordActivityDone below.
	 */
	public void editChangePassword(View view)
	{
		Intent NextActivity = new Intent(parentGroup(), ChangePasswordActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("FinishHandler", "ChangePasswordActivityDone");
		group().startChildActivity("ChangePasswordActivity", getString(R.string.password), NextActivity, activityId(),
				group().getCurrentActivityId());

	}

	public void editFavourite(View view) {
		Intent NextActivity = new Intent(parentGroup(), FavouritesActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("FinishHandler", "FavouritesActivityDone");
		group().startChildActivity("FavouritesActivity", getString(R.string.favourites), NextActivity, activityId(),
				group().getCurrentActivityId());

	}

	/**
	 * Same pattern for the terms dialog below, which sets the shared text and then shows its own
	 * id.
	 */
	public void editDisclaimer(View view) {

		// Set before showDialog because the dialog reads it each time it is shown. Both dialogs
		// share this field.
		_PopupDialogMsg = TaxiBookerModel.instance().disclaimer();
		showDialog(DISCLAIMER_DIALOG);

	}

	public void editTermsAndConditions(View view) {

		_PopupDialogMsg = TaxiBookerModel.instance().termsAndConditions();
		showDialog(TERMSANDCONDITION_DIALOG);

	}

	/**
	 * Found by name through reflection, so renaming any of these makes the child's lookup return
	 * no handler rather than raise an error.
	 */
	public void FavouritesActivityDone() {
		group().finishExcept(activityId());
	}

	public void DetailsActivityDone() {
		group().finishExcept(activityId());
	}

	public void ChangePasswordActivityDone() {
		group().finishExcept(activityId());
	}

}
