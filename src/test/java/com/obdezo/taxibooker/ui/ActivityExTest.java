/*
 * Drives the logged-in tab screen through AppHost and Steps. It opens the logout context menu
 * twice, once by a long press on the title and once by back at the tab root. Picking no keeps the
 * login; picking yes ends the tabs and leaves the login screen running.
 */
package com.obdezo.taxibooker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.ListView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.LoginState;
import com.obdezo.taxibooker.model.TaxiBookerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityExTest {

	/**
	 * Each test gets a new host, and tearDown stops it even when an assertion fails.
	 */
	private AppHost _Host;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	/** Picks an item of the context menu that shows, as a tap on its row does. */
	private static void pick(int itemId) {
		// The top dialog must be an AlertDialog whose list rows are MenuItems. The loop scans them
		// for the row whose item id matches, so that row has to exist.
		ListView Items = ((AlertDialog) Steps.showing()).getListView();
		int Row = 0;
		while (((MenuItem) Items.getAdapter().getItem(Row)).getItemId() != itemId) {
			Row++;
		}
		// performItemClick with the row's own view goes through the list's item-click handling, as
		// a tap would. The idle afterwards lets the chosen action run.
		Items.performItemClick(Items.getAdapter().getView(Row, null, Items), Row, Row);
		AppHost.idle();
	}

	@Test
	public void longPressOnTheTitleOrBackAtTheBookTabsRootOffersLogoutWhichReturnsToLogin() {
		Activity Login = Steps.loginScreen(_Host);
		Activity Tabs = Steps.logIn(_Host, Login, Steps.EMAIL, Steps.PASSWORD);
		// The long press and the back press go to the activity that AppHost.shown reports inside
		// the tab activity.
		Activity Root = AppHost.shown(Tabs);

		assertTrue(Root.findViewById(R.id.title_view).performLongClick());
		AppHost.idle();
		// Picking no must leave the model logged in.
		pick(R.id.no_logout_item);
		assertEquals(LoginState.LoggedIn, TaxiBookerModel.instance().loginState());

		Root.onBackPressed();
		AppHost.idle();
		pick(R.id.yes_logout_item);
		// Logging out finishes the tab activity, so the test waits for that before checking the
		// state.
		AppHost.waitFor(() -> Tabs.isFinishing());
		assertEquals(LoginState.LoggedOut, TaxiBookerModel.instance().loginState());
		assertFalse(Login.isFinishing());
	}
}
