/*
 * Checks that Call_Back_Settings writes its fields to a file under external storage and loads them
 * back when built, and that it falls back to defaults when the file is absent or cannot be parsed.
 * It also checks how CreateSMSMessage joins the message, a 12-hour callback time and an optional
 * ad line.
 */
package talvavan.android.product.call_back_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import talvavan.android.product.call_back.R;

/** Settings that persist, and the reply that CreateSMSMessage builds from them. */
@RunWith(RobolectricTestRunner.class)
public class Call_Back_SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The defaults are callback time on at 0:00, the default message from resources, and silent
	 * mode on.
	 */
	private void assertDefaults(Call_Back_Settings settings) {
		assertTrue(settings.Call_Back_Time_On);
		assertEquals(0, settings.Call_Back_Time_Hour);
		assertEquals(0, settings.Call_Back_Time_Minute);
		assertEquals(app.getString(R.string.default_message), settings.SMS_Message);
		assertTrue(settings.SilentMode);
	}

	@Test
	public void savedSettingsLoadBackFromExternalStorage() {
		Call_Back_Settings settings = new Call_Back_Settings(app);
		settings.Call_Back_Time_On = false;
		settings.Call_Back_Time_Hour = 7;
		settings.Call_Back_Time_Minute = 30;
		settings.SMS_Message = "In a meeting\nCall later";
		settings.SilentMode = false;
		settings.SaveSettings();
		// The settings live in Call_Back/Settings.dat under the external storage directory.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Call_Back/Settings.dat").isFile());

		Call_Back_Settings loaded = new Call_Back_Settings(app);
		assertFalse(loaded.Call_Back_Time_On);
		assertEquals(7, loaded.Call_Back_Time_Hour);
		assertEquals(30, loaded.Call_Back_Time_Minute);
		// A message with a newline survives the round trip whole.
		assertEquals("In a meeting\nCall later", loaded.SMS_Message);
		assertFalse(loaded.SilentMode);
	}

	@Test
	public void noFileOrBadNumberGivesDefaults() {
		assertDefaults(new Call_Back_Settings(app));

		// The file holds bracketed keys, each followed by its value. The non-numeric hour makes
		// the whole load fall back to defaults, so even the valid false values are dropped.
		new Call_Back_IO().WriteData(Call_Back_IO.Call_Back_Directory, "Settings.dat", new String[] {
				"[Call_Back_Time_On]", "false", "[Call_Back_Time_Hour]", "seven",
				"[Call_Back_Time_Minute]", "30", "[SMS Message]", "In a meeting", "[Silent Mode]", "false" });
		assertDefaults(new Call_Back_Settings(app));
	}

	/**
	 * The message is fixed as "Busy." so that each check varies only the time and the ad.
	 */
	private String reply(boolean timeOn, int hour, int minute, boolean withAd) {
		Call_Back_Settings settings = new Call_Back_Settings(app);
		settings.SMS_Message = "Busy.";
		settings.Call_Back_Time_On = timeOn;
		settings.Call_Back_Time_Hour = hour;
		settings.Call_Back_Time_Minute = minute;
		return settings.CreateSMSMessage(app, withAd);
	}

	@Test
	public void replyGivesTwelveHourTimeOnlyWhenOnAndAdOnlyWhenAsked() {
		// 13:05 gives 01:05PM and 12:00 gives 12:00PM, while 0:00 gives 00:00AM, so hour 0 is
		// shown as 00 and not 12.
		assertEquals("Busy. " + app.getString(R.string.call_back_time_message, "01:05PM"), reply(true, 13, 5, false));
		assertEquals("Busy. " + app.getString(R.string.call_back_time_message, "12:00PM"), reply(true, 12, 0, false));
		assertEquals("Busy. " + app.getString(R.string.call_back_time_message, "00:00AM"), reply(true, 0, 0, false));
		// With the time off, the time sentence is dropped, and the ad is added after a space only
		// when withAd is true.
		assertEquals("Busy.", reply(false, 13, 5, false));
		assertEquals("Busy. " + app.getString(R.string.message_ad), reply(false, 13, 5, true));
	}
}
