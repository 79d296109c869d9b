/*
 * Lists each fleet in TaxiBookerModel that has car types, as a header row followed by checkable
 * car-type rows, and reports the chosen fleet and car type to the activity that opened this
 * screen. onCreate reads the parent tab, the preselected fleet and car-type ids and a handler name
 * from the intent. getFinishHandler turns that name into a method on the callback activity that
 * takes (boolean, Fleet, CarType) and records that activity. onResume rebuilds the rows. onClick
 * keeps one car type checked and calls the handler with true. backClicked calls it with false and
 * two nulls.
 */
package com.obdezo.taxibooker.activities.loggedin.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.CarType;
import com.obdezo.taxibooker.model.Fleet;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CheckBoxTableCell;
import com.obdezo.taxibooker.ui.Position;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.ListIterator;

public class VehicleActivity extends ActivityEx implements View.OnClickListener {

    /**
     * Both ids default to -1 when the intent lacks them. Together they form the "fleet:carType"
     * tag that marks the preselected cell.
     */
    private int _SelectedVehicleId;
    private int _SelectedFleetId;

    private Method _OnFinishHandler = null;
    private Activity _CallBackActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);

        final View TitleRowView = findViewById(R.id.title_view);
        registerForContextMenu(TitleRowView);

        Intent Sender = getIntent();
        setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);

        _OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler"));
        _SelectedFleetId = Sender.getIntExtra("FleetId", -1);
        _SelectedVehicleId = Sender.getIntExtra("CarTypeId", -1);
        String Title = group().getCurrentActivityTitle();
        TextView TitleView = (TextView) TitleRowView.findViewById(R.id.activity_title);
        TitleView.setText(Title);

        String PrevTitle = group().getPreviosActivityTitle();
        Button BackButton = (Button)findViewById(R.id.back_button);
        BackButton.setText(PrevTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_vehicle, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTables();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * Tells the caller that the user left without choosing, passing false with a null fleet and a
     * null car type.
     */
    public void backClicked(View v) {
        if (_OnFinishHandler != null)
            try { _OnFinishHandler.invoke(_CallBackActivity, false, null, null); } catch (IllegalArgumentException|IllegalAccessException|InvocationTargetException e) {}
    }

    /**
     * Returns null when the name, the callback id, the activity or a matching public method is
     * missing. It sets _CallBackActivity whenever the activity lookup runs.
     */
    public Method getFinishHandler(String handlerName) {
        if (TextUtils.isEmpty(handlerName)) return null;
        String CallbackActivityId = group().getCallbackActivity(activityId());
        if (TextUtils.isEmpty(CallbackActivityId)) return null;
        try {
            _CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
            if (_CallBackActivity != null)
                return _CallBackActivity.getClass().getMethod(handlerName, new Class[] { boolean.class, Fleet.class, CarType.class});
        } catch (SecurityException | NoSuchMethodException e) { }
        return null;
    }

    private void updateTables() {
        // update by data
        TaxiBookerModel TBModel = TaxiBookerModel.instance();
        Iterator<Fleet> FleetIterator = TBModel.fleets().list().iterator();
        ListIterator<CarType> CarTypeIterator;

        // rebuilt on every resume, so drop the cells added last time
        ((ViewGroup)findViewById(R.id.fleet_lv)).removeAllViews();

        while(FleetIterator.hasNext()){
            Fleet CurFleet = FleetIterator.next();
            // A fleet with no car types gets no header either, so empty groups are never shown.
            if ((CurFleet.carTypes() == null) || (CurFleet.carTypes().size() <= 0)) continue;

            ViewGroup VehiclesViewGroup = (ViewGroup)findViewById(R.id.fleet_lv);

            String CurCarTag;

            // The fleet header gets a null tag, the header flag and no click listener. onClick
            // checks isHeader() before it reads any tag.
            CheckBoxTableCell FleetCell = new CheckBoxTableCell(this, CurFleet.name(), "", null, false, Position.Single, true);
            VehiclesViewGroup.addView(FleetCell);

            CarTypeIterator = CurFleet.carTypes().listIterator();
            // Cells are tagged "fleetId:carTypeId" so one string names a car type across all
            // fleets. For example, fleet 3 with car type 7 gives "3:7", and a cell starts checked
            // when its tag equals this preselected one.
            String SelectedCarTag = String.format("%s:%s", _SelectedFleetId, _SelectedVehicleId);
            while(CarTypeIterator.hasNext()) {
                CarType CurCarType = CarTypeIterator.next();
                CurCarTag = String.format("%s:%s", CurFleet.id(), CurCarType.id());
                Position CarTypePosition = Position.Single;
                // previousIndex() is the index of the item just returned. The first of several car
                // types is therefore Top, inner ones are Middle, the last is Bottom and a lone one
                // is Single. For example, three types give Top, Middle, Bottom.
                if (CarTypeIterator.hasNext())
                    if (CarTypeIterator.previousIndex() > 0) { CarTypePosition = Position.Middle; } else { CarTypePosition = Position.Top; }
                else
                   if (CarTypeIterator.previousIndex() > 0) { CarTypePosition = Position.Bottom; } else { CarTypePosition = Position.Single; }

                final CheckBoxTableCell VehicleCell = new CheckBoxTableCell(this, CurCarType.name(), CurCarType.notificationMessage(), CurCarTag, (CurCarTag.compareTo(SelectedCarTag) == 0), CarTypePosition, false);
                VehicleCell.setOnClickListener(this);
                VehiclesViewGroup.addView(VehicleCell);
            }
        }
    }

    @Override
    public void onClick(View v) {
        CheckBoxTableCell SelectedCar = (CheckBoxTableCell) v;
        SelectedCar.setChecked(true);
        // The tag splits back into its two ids. parseInt throws NumberFormatException if a part is
        // not numeric.
        String SelectedFleetIdVehicleId = SelectedCar.getTag().toString();
        String[] Tokens = SelectedFleetIdVehicleId.split(":");
        _SelectedFleetId = Integer.parseInt(Tokens[0]);
        _SelectedVehicleId = Integer.parseInt(Tokens[1]);

        ViewGroup VehiclesViewGroup = (ViewGroup)findViewById(R.id.fleet_lv);
        for (int I = 0; I < VehiclesViewGroup.getChildCount(); I++) {
            if (VehiclesViewGroup.getChildAt(I) instanceof CheckBoxTableCell) {
                CheckBoxTableCell CurCell = (CheckBoxTableCell) VehiclesViewGroup.getChildAt(I);
                // Headers are skipped because their tag is null. Every other car-type cell in
                // every fleet is unchecked unless its tag equals the clicked one.
                if (!CurCell.isHeader() && CurCell.getTag().toString().compareTo(SelectedFleetIdVehicleId) != 0) CurCell.setChecked(false);
            }
        }

        if (_OnFinishHandler != null)
        {
            try {
                // The chosen ids are looked up again in the model, so the handler receives the
                // model's Fleet and CarType objects.
                Fleet SelectedFleet = TaxiBookerModel.instance().fleets().findFleetById(_SelectedFleetId);
                CarType SelectedCarType = SelectedFleet.findCarTypeBId(_SelectedVehicleId);
                _OnFinishHandler.invoke(_CallBackActivity, true, SelectedFleet, SelectedCarType);
            } catch (IllegalArgumentException|IllegalAccessException|InvocationTargetException e) { }
        }
    }
}
