/*
 * Runs Call_Back_Service under Robolectric and drives call states through ShadowTelephonyManager,
 * then checks ringer mode, toasts, the last sent SMS and the ongoing notification. start() creates
 * the service and sends one start command, and ring() moves the phone to ringing with a number.
 * What follows ringing decides the outcome: ringing then idle is a missed call and gets an SMS
 * reply, while ringing, offhook, then idle is an answered call and gets none. Settings keep their
 * default SilentMode of true unless a test saves otherwise, so ringing silences the ringer.
 */
package talvavan.android.product.call_back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import talvavan.android.product.call_back_classes.Call_Back_Settings;

/** The service, with Robolectric playing the phone's calls. */
@RunWith(RobolectricTestRunner.class)
public class Call_Back_ServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = app.getSystemService(AudioManager.class);
	private final ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
	/**
	 * The tests read only the last message sent, so each test must begin with that record cleared.
	 */
	private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

	/* SmsManager.getDefault() is one instance for all tests */
	@Before
	public void forgetSentSms() {
		sms.clearLastSentTextMessageParams();
	}

	/* started as MainActivity starts it */
	private ServiceController<Call_Back_Service> start() {
		// Flags 0 and start id 1 give a single plain start command after onCreate.
		return Robolectric.buildService(Call_Back_Service.class, new Intent(app, Call_Back_Service.class)).create().startCommand(0, 1);
	}

	private void ring() {
		// The number carries dashes, and the missed-call test expects the reply to go to the
		// digits only.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "555-123-4567");
	}

	/* the toasts come from the service's timer thread through the main looper */
	private void waitForToasts(int count, long millis) throws InterruptedException {
		// Polls until count toasts have shown or millis have passed. Each pass sleeps 20 ms and
		// then idles the main looper so toasts posted from the timer thread get shown. It returns
		// without failing at the deadline, so the caller's assertion decides.
		long end = System.currentTimeMillis() + millis;
		while (ShadowToast.shownToastCount() < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startPostsNotificationAndStopRemovesIt() {
		ServiceController<Call_Back_Service> service = start();
		// The service posts its notification under id 0.
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals(app.getString(R.string.notification_title), shadowOf(shown).getContentTitle().toString());
		assertEquals(app.getString(R.string.notification), shadowOf(shown).getContentText().toString());
		// The mask isolates the ongoing bit, so other flags on the notification do not affect the
		// check.
		assertEquals(Notification.FLAG_ONGOING_EVENT, shown.flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		ring();
		// The ring just before this silences the ringer, so this part checks that destroy itself
		// restores normal mode.
		service.destroy();
		assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// Ringing after destroy must leave the ringer alone, which shows the call listener is
		// gone.
		ring();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void ringingSilencesRingerAndRepeatsToast() throws InterruptedException {
		start();
		ring();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		// The first toast must appear within 2 s and a second within a further 6 s, which shows
		// the toast repeats on a timer. The wait returns as soon as the count is reached, so the
		// count is exactly 2 at that moment.
		waitForToasts(1, 2000);
		assertEquals(app.getString(R.string.toast_message), ShadowToast.getTextOfLatestToast());
		waitForToasts(2, 6000);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void answeredCallStopsToastsAndRestoresRinger() throws InterruptedException {
		start();
		ring();
		// Going offhook between ringing and idle marks the call as answered.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

		// A short wait gives any toast already scheduled a chance to show, and none may appear.
		waitForToasts(1, 300);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertNull(sms.getLastSentTextMessageParams());
	}

	@Test
	public void missedCallSendsReplyAndRestoresRinger() {
		start();
		ring();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

		assertEquals("5551234567", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The expected text comes from the stored settings through CreateSMSMessage without the
		// ad, so it follows whatever is saved.
		assertEquals(new Call_Back_Settings(app).CreateSMSMessage(app, false), sms.getLastSentTextMessageParams().getText());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		/* a withheld number gets no reply, but the ringer comes back */
		sms.clearLastSentTextMessageParams();
		// An empty number stands for a withheld caller.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(sms.getLastSentTextMessageParams());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void ringerLeftAloneWithoutSilentModeOrWhenAlreadySilent() {
		Call_Back_Settings settings = new Call_Back_Settings(app);
		settings.SilentMode = false;
		// SilentMode is saved as false before the service starts, so ringing must keep the normal
		// ringer.
		settings.SaveSettings();
		start();
		ring();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		settings.SilentMode = true;
		settings.SaveSettings();
		// Ends the first call before the next case. The user then sets silent mode, and after a
		// ring and idle the ringer must still be silent, so it is never forced to normal.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ring();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}
}
