/*
 * Lets the user pick a booking day and time on four wheels (day, hour 1 to 12, minute, AM/PM) and
 * returns it to the activity that opened this screen. onCreate reads the parent tab, a handler
 * name and a BookingWhen extra, and builds a separate draft from that extra. onResume sets the
 * wheels from the draft's time. When a scroll ends, onScrollingFinished rebuilds a time from all
 * four wheels, snaps it back to the present if it lies in the past, and stores it in the draft.
 * onChanged flips AM/PM as the hour wheel crosses between 11 and 12. doneClicked sends true with
 * the draft, and cancelClicked sends false with null.
 */
package com.obdezo.taxibooker.activities.loggedin.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingWhen;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.widget.OnWheelChangedListener;
import com.obdezo.taxibooker.widget.OnWheelClickedListener;
import com.obdezo.taxibooker.widget.OnWheelScrollListener;
import com.obdezo.taxibooker.widget.WheelType;
import com.obdezo.taxibooker.widget.WheelView;
import com.obdezo.taxibooker.widget.adapters.ArrayWheelAdapter;
import com.obdezo.taxibooker.widget.adapters.DayArrayAdapter;
import com.obdezo.taxibooker.widget.adapters.NumericWheelAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class WhenActivity extends ActivityEx implements OnWheelChangedListener, OnWheelScrollListener, OnWheelClickedListener {

    private Method _OnFinishHandler = null;
    private Activity _CallBackActivity = null;

    /**
     * _BookingWhen holds the value passed in. Only _DraftWhen follows the wheels, and only
     * _DraftWhen is returned by doneClicked.
     */
    private BookingWhen _BookingWhen;
    private BookingWhen _DraftWhen;

    private WheelView _HoursView = null;
    private WheelView _MinutesView = null;
    private WheelView  _AmPmView = null;
    private WheelView _DayView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_when);

        final View TitleRowView = findViewById(R.id.title_view);
        registerForContextMenu(TitleRowView);

        Intent Sender = getIntent();
        setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
        _OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler"));

        _BookingWhen = (BookingWhen) Sender.getExtras().get("When");
        _DraftWhen = new BookingWhen(_BookingWhen);
        String Title = group().getCurrentActivityTitle();
        TextView TitleView = (TextView) TitleRowView.findViewById(R.id.activity_title);
        TitleView.setText(Title);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The wheels start from the draft's time each time the screen resumes, so edits made
        // before leaving are shown again.
        Calendar BookingTime = Calendar.getInstance();
        BookingTime.setTime(_DraftWhen.time());

        _HoursView = (WheelView) findViewById(R.id.hour);
        _HoursView.setTag(WheelType.HOUR);
        _HoursView.addChangingListener(this);
        _HoursView.addClickingListener(this);
        _HoursView.addScrollingListener(this);
        // Items are the labels 1 to 12, so an item index is the hour label minus 1.
        NumericWheelAdapter HourAdapter = new NumericWheelAdapter(this, 1, 12);
        HourAdapter.setItemResource(R.layout.wheel_text_item);
        HourAdapter.setItemTextResource(R.id.text);
        _HoursView.setViewAdapter(HourAdapter);
        _HoursView.setCyclic(true);

        _MinutesView = (WheelView) findViewById(R.id.mins);
        _MinutesView.setTag(WheelType.MINS);
        _MinutesView.addChangingListener(this);
        _MinutesView.addClickingListener(this);
        _MinutesView.addScrollingListener(this);
        NumericWheelAdapter MinAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        MinAdapter.setItemResource(R.layout.wheel_text_item);
        MinAdapter.setItemTextResource(R.id.text);
        _MinutesView.setViewAdapter(MinAdapter);
        _MinutesView.setCyclic(true);

        _AmPmView = (WheelView) findViewById(R.id.ampm);
        _AmPmView.setTag(WheelType.AMPM);
        _AmPmView.addChangingListener(this);
        _AmPmView.addClickingListener(this);
        _AmPmView.addScrollingListener(this);
        ArrayWheelAdapter<String> AmPmAdapter = new ArrayWheelAdapter<>(this, new String [] {"AM", "PM"});
        AmPmAdapter.setItemResource(R.layout.wheel_text_item);
        AmPmAdapter.setItemTextResource(R.id.text);
        _AmPmView.setViewAdapter(AmPmAdapter);

        // The wheel indexes come straight from the Calendar fields. For example, 3:45 PM gives
        // hour item 2 (label 3), minute item 45 and AM/PM item 1, because Calendar.AM is 0 and
        // Calendar.PM is 1, matching the array order.
        _HoursView.setCurrentItem(BookingTime.get(Calendar.HOUR) - 1);
        _MinutesView.setCurrentItem(BookingTime.get(Calendar.MINUTE));
        _AmPmView.setCurrentItem(BookingTime.get(Calendar.AM_PM));

        _DayView = (WheelView) findViewById(R.id.day);
        _DayView.setTag(WheelType.DAY);
        _DayView.addChangingListener(this);
        _DayView.addClickingListener(this);
        _DayView.addScrollingListener(this);
        DayArrayAdapter DayAdapter = new DayArrayAdapter(this, BookingTime);
        _DayView.setViewAdapter(DayAdapter);
        // The adapter, built from the booking time, supplies which day item to show first.
        _DayView.setCurrentItem(DayAdapter.selectedIndex());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) { return super.onContextItemSelected(item); }

    /**
     * Reports false with a null BookingWhen, and the draft is not passed on.
     */
    public void cancelClicked(View v) {
        if (_OnFinishHandler != null)
            try { _OnFinishHandler.invoke(_CallBackActivity, false, null); } catch (IllegalArgumentException|IllegalAccessException|InvocationTargetException e) {}
    }

    public void doneClicked(View b) {
        if (_OnFinishHandler != null)
            try { _OnFinishHandler.invoke(_CallBackActivity, true, _DraftWhen); } catch (IllegalArgumentException|IllegalAccessException|InvocationTargetException e) {}
    }

    /**
     * Same lookup as in the other booking screens, except the handler must take (boolean,
     * BookingWhen). It returns null on any missing piece and records the callback activity once it
     * is found.
     */
    public Method getFinishHandler(String handlerName) {
        if (TextUtils.isEmpty(handlerName)) return null;
        String CallbackActivityId = group().getCallbackActivity(activityId());
        if (TextUtils.isEmpty(CallbackActivityId)) return null;
        try {
            _CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
            if (_CallBackActivity != null)
                return _CallBackActivity.getClass().getMethod(handlerName, new Class[] { boolean.class, BookingWhen.class});
        } catch (SecurityException | NoSuchMethodException e) { }
        return null;
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // A fresh BookingWhen's time serves as the base date for the day wheel and as the earliest
        // time the wheels may show.
        Calendar CurrentTime = Calendar.getInstance();
        CurrentTime.setTime(new BookingWhen().time());
        // BookingTime starts from Calendar.getInstance(), so its seconds and milliseconds come
        // from the moment the scroll ends, not from the wheels.
        Calendar BookingTime = Calendar.getInstance();
        Calendar  NewCalendar = (Calendar)CurrentTime.clone();
        // The day item counts days after the base date. add() rolls over months and years, so item
        // 2 on the 30th of a 31-day month gives the 1st of the next month.
        NewCalendar.add(Calendar.DATE, _DayView.currentItem());
        BookingTime.set(Calendar.DATE, NewCalendar.get(Calendar.DATE));
        BookingTime.set(Calendar.MONTH, NewCalendar.get(Calendar.MONTH));
        BookingTime.set(Calendar.YEAR, NewCalendar.get(Calendar.YEAR));
        // Hour item 11 is the label 12, which Calendar.HOUR stores as 0. Other items map to item
        // plus 1, so item 2 becomes 3.
        BookingTime.set(Calendar.HOUR, _HoursView.currentItem() == 11? 0 : _HoursView.currentItem() + 1);
        BookingTime.set(Calendar.MINUTE, _MinutesView.currentItem());
        BookingTime.set(Calendar.AM_PM, _AmPmView.currentItem() == 0? Calendar.AM : Calendar.PM);

        WheelType Type  = (WheelType) wheel.getTag();
        // When the hour, minute or AM/PM wheel yields a past time, all four wheels move back to
        // the present with day item 0. A scroll that ends on the day wheel itself skips this
        // check.
        if (Type != WheelType.DAY && BookingTime.before(CurrentTime)) {
            _HoursView.setCurrentItem(CurrentTime.get(Calendar.HOUR) - 1, true);
            _MinutesView.setCurrentItem(CurrentTime.get(Calendar.MINUTE), true);
            _AmPmView.setCurrentItem(CurrentTime.get(Calendar.AM_PM), true);
            _DayView.setCurrentItem(0, true);
            BookingTime = CurrentTime;
        }
        // The draft takes the time the wheels show, after any snap-back above.
        _DraftWhen.setTime(BookingTime.getTime());
    }

    /**
     * Only the hour wheel reacts. Moving between items 10 and 11 (labels 11 and 12) in either
     * direction crosses noon or midnight, so AM/PM must flip.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        WheelType Type  = (WheelType) wheel.getTag();
        switch(Type)
        {
            case AMPM: break;
            case DAY: break;
            case HOUR:
                if ((newValue == 11 && oldValue == 10) || (newValue == 10 && oldValue == 11)) {
                    Calendar BookingTime = Calendar.getInstance();
                    BookingTime.setTime(_DraftWhen.time());
                    // The AM/PM toggle is based on the AM/PM wheel, which the draft follows only
                    // once the scroll ends. 1 is PM, so it becomes AM, and the reverse.
                    BookingTime.set(Calendar.AM_PM, _AmPmView.currentItem()==1 ? Calendar.AM : Calendar.PM);
                    // The Calendar AM_PM value works directly as the wheel index, since AM is 0
                    // and PM is 1. The animated move then ends in onScrollingFinished, which
                    // writes the draft.
                    _AmPmView.setCurrentItem(BookingTime.get(Calendar.AM_PM), true);
                }
                break;
            case MINS: break;
        }
    }
}
