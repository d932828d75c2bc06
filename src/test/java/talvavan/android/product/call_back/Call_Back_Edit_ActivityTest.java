/*
 * Drives the edit screen under Robolectric and checks what it shows and saves through
 * Call_Back_Settings. Each check reads the settings back by building a fresh Call_Back_Settings
 * from the application, so it sees what was written to storage rather than an object in memory.
 * The first test stores a reply before the screen is built, because the screen reads its settings
 * during setup. The second test shows that the callback-time checkbox saves on each click and
 * switches the time picker.
 */
package talvavan.android.product.call_back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talvavan.android.product.call_back_classes.Call_Back_Settings;

/** The edit screen shows and saves the reply. */
@RunWith(RobolectricTestRunner.class)
public class Call_Back_Edit_ActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsStoredMessageAndEnableSavesMessageAndTime() {
		// The reply is saved before buildActivity because the screen loads the stored message
		// during setup, so saving afterwards would not show in the field.
		Call_Back_Settings stored = new Call_Back_Settings(app);
		stored.SMS_Message = "Stored reply";
		stored.SaveSettings();

		Call_Back_Edit_Activity edit = Robolectric.buildActivity(Call_Back_Edit_Activity.class).setup().get();
		EditText message = edit.findViewById(R.id.ed_message);
		assertEquals("Stored reply", message.getText().toString());
		// The checkbox starts checked because Call_Back_Time_On keeps its default of true here.
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_setting_callback_time)).isChecked());

		message.setText("New reply");
		TimePicker time = edit.findViewById(R.id.tp_available_time);
		// The picker takes a 24-hour value, and the saved hour stays 13 rather than becoming 1.
		time.setCurrentHour(13);
		time.setCurrentMinute(5);
		edit.findViewById(R.id.bt_enable).performClick();

		// A new settings object reloads from storage, so these checks prove the enable button
		// wrote the file.
		Call_Back_Settings saved = new Call_Back_Settings(app);
		assertEquals("New reply", saved.SMS_Message);
		assertEquals(13, saved.Call_Back_Time_Hour);
		assertEquals(5, saved.Call_Back_Time_Minute);
		// Enable also closes the screen with RESULT_OK, which is the result the main screen
		// receives.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void checkboxSavesAtOnceAndSwitchesPicker() {
		Call_Back_Edit_Activity edit = Robolectric.buildActivity(Call_Back_Edit_Activity.class).setup().get();
		TimePicker time = edit.findViewById(R.id.tp_available_time);
		assertTrue(time.isEnabled());

		// A single click both toggles and saves; no enable press is needed before the reload sees
		// false.
		edit.findViewById(R.id.cb_setting_callback_time).performClick();
		assertFalse(new Call_Back_Settings(app).Call_Back_Time_On);
		assertFalse(time.isEnabled());

		edit.findViewById(R.id.cb_setting_callback_time).performClick();
		assertTrue(new Call_Back_Settings(app).Call_Back_Time_On);
		assertTrue(time.isEnabled());
	}
}
