/*
 * Shows a list of tip choices: a "none" row, then one checkable row per tip amount from the shared
 * TaxiBookerModel, and reports the chosen tip to the activity that opened this screen. onCreate
 * reads the parent tab, the starting tip id and a handler name from the intent. It resolves that
 * name through getFinishHandler to a method on the callback activity, which is also recorded.
 * onResume rebuilds the rows each time. onClick keeps one row checked and calls the handler with
 * true and a TipInfo for that row.
 */
package com.obdezo.taxibooker.activities.loggedin.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.model.TipInfo;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CheckBoxTableCell;
import com.obdezo.taxibooker.ui.Position;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ListIterator;

public class TipActivity extends ActivityEx implements View.OnClickListener {

    /**
     * Id of the row shown as checked. 0 stands for the "none" row, which is also the value used
     * when the intent has no TipId.
     */
    private int _CurTipId;
    private Method _OnFinishHandler = null;
    private Activity _CallBackActivity = null;

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);

        final View TitleRowView = findViewById(R.id.title_view);
        registerForContextMenu(TitleRowView);

        Intent Sender = getIntent();
        // ParentTab is an ordinal into ActivityTabType, so the extras bundle must exist and the
        // number must be in range, or this line throws.
        setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);

        // Stays null when no handler name is passed or no matching method is found. Clicks then
        // only move the checkmark.
        _OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler"));
        _CurTipId = Sender.getIntExtra("TipId", 0);
        String Title = group().getCurrentActivityTitle();
        TextView TitleView = (TextView) TitleRowView.findViewById(R.id.activity_title);
        TitleView.setText(Title);

        String PrevTitle = group().getPreviosActivityTitle();
        Button BackButton = (Button)findViewById(R.id.back_button);
        BackButton.setText(PrevTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTable();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) { return super.onContextItemSelected(item); }

    private void updateTable() {
        TaxiBookerModel TBModel = TaxiBookerModel.instance();
                // load data
        if ((TBModel.tipInfo() == null) || (TBModel.tipInfo().list() == null) || (TBModel.tipInfo().list().size() <= 0)) { return; }

        ListIterator<TipInfo> TipIterator = TBModel.tipInfo().list().listIterator();
        ViewGroup TipViewGroup = (ViewGroup)findViewById(R.id.tip_lv);
        // onResume calls this on every return to the screen, so old rows are cleared before new
        // ones are added.
        TipViewGroup.removeAllViews();
        CheckBoxTableCell TipCell;

        if (TipIterator.hasNext()) {
            // The "none" row opens the group as Top and is checked only while no tip id is
            // selected.
            TipCell = new CheckBoxTableCell(this, getString(R.string.none), "", 0, _CurTipId == 0, Position.Top, false);
            TipCell.setOnClickListener(this);
            TipViewGroup.addView(TipCell);
        } else {
            TipCell = new CheckBoxTableCell(this, getString(R.id.none), "", 0, true, Position.Single, false);
            TipCell.setOnClickListener(this);
            TipViewGroup.addView(TipCell);
        }

        TipInfo CurTip;
        // Each tip row is Middle except the last, which is Bottom. For example, tips 5, 10 and 15
        // give none/Top, 5.0/Middle, 10.0/Middle, 15.0/Bottom.
        while (TipIterator.hasNext()) {
            CurTip = TipIterator.next();
            if (TipIterator.hasNext()) {
                // Double.toString sets the label, so an amount of 5 shows as "5.0". onClick later
                // parses that label back with Double.valueOf.
                TipCell = new CheckBoxTableCell(this, Double.toString(CurTip.amount()), "", CurTip.id(), _CurTipId == CurTip.id(), Position.Middle, false);
                TipCell.setOnClickListener(this);
                TipViewGroup.addView(TipCell);
            } else {
                TipCell = new CheckBoxTableCell(this, Double.toString(CurTip.amount()), "", CurTip.id(), _CurTipId == CurTip.id(), Position.Bottom, false);
                TipCell.setOnClickListener(this);
                TipViewGroup.addView(TipCell);
            }
        }
    }

    /**
     * Finds a public method on the callback activity, by name, taking exactly (boolean,
     * TipInfo). It returns null when the name, the callback id or the activity is missing,
     * or when no such method exists. It also sets _CallBackActivity as a side effect.
     */
    public Method getFinishHandler(String handlerName)
    {
        if (TextUtils.isEmpty(handlerName)) return null;
        String CallbackActivityId = group().getCallbackActivity(activityId());
        if (TextUtils.isEmpty(CallbackActivityId))  return null;
        try {
            _CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
            if (_CallBackActivity != null) {
                return _CallBackActivity.getClass().getMethod(handlerName, new Class[]{boolean.class, TipInfo.class});
            }
        } catch (SecurityException|NoSuchMethodException e) {}
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only tip cells get this listener, so the cast holds.
        CheckBoxTableCell SelectedTip = (CheckBoxTableCell) v;
        SelectedTip.setChecked(true);
        // The cell's tag is unboxed as the newly selected tip id.
        _CurTipId = (int) SelectedTip.getTag();

        ViewGroup TipViewGroup = (ViewGroup)findViewById(R.id.tip_lv);
        // Every other cell whose tag differs from the clicked one is unchecked, so at most one row
        // stays checked.
        for (int I = 0; I < TipViewGroup.getChildCount(); I++) {
            if (TipViewGroup.getChildAt(I) instanceof CheckBoxTableCell) {
                 CheckBoxTableCell CurTip = (CheckBoxTableCell) TipViewGroup.getChildAt(I);
                if (!CurTip.getTag().equals(v.getTag())) { CurTip.setChecked(false); }
            }
        }

        // The "none" row's label is no amount: it stands for no tip.
        TipInfo Tip = (_CurTipId == 0) ? new TipInfo() : new TipInfo(_CurTipId, Double.valueOf(SelectedTip.description().toString()));
        // Any exception from the reflective call is caught and dropped, and the selection stays in
        // place.
        if (_OnFinishHandler != null)
            try { _OnFinishHandler.invoke(_CallBackActivity, true, Tip); } catch (IllegalArgumentException|IllegalAccessException|InvocationTargetException e) { }
    }

 }
