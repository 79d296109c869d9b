package scratch6;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.widget.WheelView;
import com.obdezo.taxibooker.widget.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Scratch6Test {
	@Test
	public void smoke() throws Exception {
		AppHost Host = new AppHost();
		try {
			Host.launch();
			Activity Login = Host.next();
			TaxiBookerModel.instance().setDisclaimerAccepted(true);
			TaxiBookerModel.instance().setTermsAndConditionsAccepted(true);
			((EditText)Login.findViewById(R.id.username_edit)).setText("demo@example.com");
			((EditText)Login.findViewById(R.id.password_edit)).setText("demo1234");
			Login.findViewById(R.id.login_button).performClick();
			Activity Tabs = Host.next();
			AppHost.waitFor(() -> TaxiBookerModel.instance().quickLocations() != null);
			Activity Shown = AppHost.shown(Tabs);
			System.out.println("== " + Shown.getClass().getSimpleName() + " ==\n" + AppHost.text(Shown));
			ViewGroup Quick = (ViewGroup)Shown.findViewById(R.id.quick_locs_lv);
			System.out.println("quick rows " + Quick.getChildCount());
			Quick.getChildAt(0).performClick();
			AppHost.idle();
			Activity Booking = AppHost.shown(Tabs);
			System.out.println("== " + Booking.getClass().getSimpleName() + " ==\n" + AppHost.text(Booking));
			Booking.findViewById(R.id.back_button).performClick();
			AppHost.idle();
			Shown = AppHost.shown(Tabs);
			System.out.println("back to " + Shown.getClass().getSimpleName());
			Shown.findViewById(R.id.enter_place).performClick();
			AppHost.idle();
			Activity Places = AppHost.shown(Tabs);
			System.out.println("== " + Places.getClass().getSimpleName());
			((EditText)Places.findViewById(R.id.search_box)).setText("");
			Places.findViewById(android.R.id.empty).performClick();
			ListView List = (ListView)Places.findViewById(android.R.id.list);
			AppHost.waitFor(() -> List.getAdapter() != null);
			System.out.println("places " + List.getAdapter().getCount());
			if (List.getAdapter().getCount() > 0) {
				List.performItemClick(null, 0, 0);
				AppHost.idle();
				Activity B2 = AppHost.shown(Tabs);
				System.out.println("== " + B2.getClass().getSimpleName() + " ==\n" + AppHost.text(B2));
			}
			// wheel
			WheelView W = new WheelView(Shown, null);
			NumericWheelAdapter A = new NumericWheelAdapter(Shown, 1, 12);
			A.setItemResource(R.layout.wheel_text_item); A.setItemTextResource(R.id.text);
			W.setViewAdapter(A); W.setCyclic(true); W.setCurrentItem(-1);
			System.out.println("wheel " + W.currentItem() + " children " + W.getChildCount());
			W.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			W.layout(0, 0, 200, W.getMeasuredHeight());
			int H = W.getChildAt(0).getHeight();
			W.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
			W.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 50 + 2 * H + 1, 0));
			W.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 50 + 2 * H + 1, 0));
			System.out.println("after drag " + W.currentItem() + " h " + H);
		} finally {
			Host.stop();
		}
	}
}
