package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	private AppHost _Host;
	private Activity _Tabs;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
		_Tabs = Steps.loggedIn(_Host);
		((TabActivity)_Tabs).getTabHost().setCurrentTab(0);
		AppHost.waitFor(() -> AppHost.shown(_Tabs) instanceof CreateBookingActivity);
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	private Activity click(int id) {
		AppHost.shown(_Tabs).findViewById(id).performClick();
		AppHost.idle();
		return AppHost.shown(_Tabs);
	}

	@Test
	public void explore() {
		Activity Address = click(R.id.enter_address);
		System.out.println("== " + Address.getClass().getSimpleName() + "\n" + AppHost.text(Address));
		Activity Suburbs = click(R.id.suburb);
		System.out.println("== " + Suburbs.getClass().getSimpleName());
		AppHost.waitFor(() -> ((SuburbsActivity)Suburbs).getListAdapter() != null);
		((EditText)Suburbs.findViewById(R.id.search_box)).setText("riv");
		AppHost.waitFor(() -> ((SuburbsActivity)Suburbs).getListAdapter().getCount() == 1);
		ListView List = ((SuburbsActivity)Suburbs).getListView();
		System.out.println("children " + List.getChildCount());
		org.robolectric.Shadows.shadowOf(List).performItemClick(0);
		AppHost.idle();
		Activity Next = AppHost.shown(_Tabs);
		System.out.println("== " + Next.getClass().getSimpleName() + "\n" + AppHost.text(Next));
		((EditText)Next.findViewById(R.id.street_number)).setText("150");
		Activity Streets = click(R.id.done_button);
		System.out.println("== " + Streets.getClass().getSimpleName() + "\n" + AppHost.text(Streets));
		((EditText)Streets.findViewById(R.id.search_box)).setText("Riv");
		((EditText)Streets.findViewById(R.id.search_box)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		AppHost.waitFor(() -> ((StreetsActivity)Streets).getListView().getChildCount() > 0);
		System.out.println("== " + Streets.getClass().getSimpleName() + "\n" + AppHost.text(Streets));
		ListView SL = ((StreetsActivity)Streets).getListView();
		System.out.println("handler " + org.robolectric.util.ReflectionHelpers.getField(Streets, "_OnFinishHandler") + " child " + SL.getChildAt(0) + " cb " + org.robolectric.util.ReflectionHelpers.getField(Streets, "_CallBackActivity"));
		SL.performItemClick(SL.getChildAt(0), 0, 0);
		AppHost.idle();
		Activity A2 = AppHost.shown(_Tabs);
		System.out.println("== " + A2.getClass().getSimpleName() + "\n" + AppHost.text(A2));
		Activity Post = click(R.id.postcode);
		System.out.println("== " + Post.getClass().getSimpleName() + "\n" + AppHost.text(Post));
		android.view.ViewGroup Rows = (android.view.ViewGroup)Post.findViewById(R.id.postcode_lv);
		Rows.getChildAt(1).performClick();
		AppHost.idle();
		Activity A3 = AppHost.shown(_Tabs);
		System.out.println("== " + A3.getClass().getSimpleName() + "\n" + AppHost.text(A3));
		Activity Bus = click(R.id.business);
		System.out.println("== " + Bus.getClass().getSimpleName() + "\n" + AppHost.text(Bus));
		((EditText)Bus.findViewById(R.id.edit_field)).setText("Acme");
		Activity A4 = click(R.id.done_button);
		System.out.println("== " + A4.getClass().getSimpleName() + "\n" + AppHost.text(A4));
		A4.findViewById(R.id.done_button).performClick();
		AppHost.waitFor(() -> AppHost.shown(_Tabs) instanceof BookingActivity);
		System.out.println("== " + AppHost.text(AppHost.shown(_Tabs)));
	}
}
