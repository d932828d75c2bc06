/*
 * Checks that MainActivity's power image and explanation follow whether ActivityManager lists
 * Call_Back_Service as running, and tests the round trip through the edit screen. The screen reads
 * the service state during setup, so serviceRunning must be called before buildActivity.
 * Robolectric does not launch activities by itself, so tapToEdit builds the edit screen from the
 * requested intent and returnResult passes the edit screen's result back to the main screen.
 * Starting and stopping the service is checked through the intents the shadow records.
 */
package talvavan.android.product.call_back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** The main screen's state and its power switch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/* plays ActivityManager reporting the service as running */
	private void serviceRunning() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, Call_Back_Service.class);
		// Only the component name is set, which is enough for the screen to report the service as
		// running.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
	}

	private void assertShows(MainActivity main, int drawable, String expl) {
		ImageView power = main.findViewById(R.id.iv_power);
		// The resource id the drawable came from tells the on image from the off image.
		assertEquals(drawable, shadowOf(power.getDrawable()).getCreatedFromResId());
		assertEquals(expl, ((TextView) main.findViewById(R.id.tv_expl)).getText().toString());
	}

	@Test
	public void showsOffThenOnWhileServiceRuns() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertShows(main, R.drawable.off, app.getString(R.string.toggle_off_expl));

		serviceRunning();
		// The screen is built again because the state is read only at setup. The text is the
		// default message plus the time sentence for hour 0 and minute 0, which is "00:00AM".
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertShows(main, R.drawable.on, app.getString(R.string.toggle_on_expl,
				app.getString(R.string.default_message) + " " + app.getString(R.string.call_back_time_message, "00:00AM")));
	}

	/* taps the power image and starts the edit screen it asks for */
	private Call_Back_Edit_Activity tapToEdit(MainActivity main) {
		main.findViewById(R.id.iv_power).performClick();
		// Peek leaves the request queued so that returnResult can take it later with getNext.
		ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(Call_Back_Edit_Activity.class.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(Call_Back_Edit_Activity.class, request.intent).setup().get();
	}

	/* hands the finished edit screen's result back, as the host does */
	private void returnResult(MainActivity main, Call_Back_Edit_Activity edit) {
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void enableOnEditScreenSwitchesOnAndStartsService() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Call_Back_Edit_Activity edit = tapToEdit(main);
		((EditText) edit.findViewById(R.id.ed_message)).setText("Back soon");
		// The checkbox starts checked, so this click turns the callback time off and the
		// explanation holds only "Back soon".
		edit.findViewById(R.id.cb_setting_callback_time).performClick();
		edit.findViewById(R.id.bt_enable).performClick();
		returnResult(main, edit);

		assertShows(main, R.drawable.on, app.getString(R.string.toggle_on_expl, "Back soon"));
		// After RESULT_OK the screen switches on and starts the service.
		assertEquals(Call_Back_Service.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void backFromEditScreenStaysOff() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Call_Back_Edit_Activity edit = tapToEdit(main);
		// Back gives RESULT_CANCELED, which leaves the screen off.
		edit.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		returnResult(main, edit);

		assertShows(main, R.drawable.off, app.getString(R.string.toggle_off_expl));
		assertNull(shadowOf(main).getNextStartedService());
	}

	@Test
	public void tapWhileOnSwitchesOffAndStopsService() {
		serviceRunning();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// While the service is on, a tap switches off at once and opens no edit screen.
		main.findViewById(R.id.iv_power).performClick();

		assertShows(main, R.drawable.off, app.getString(R.string.toggle_off_expl));
		assertEquals(Call_Back_Service.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}
}
