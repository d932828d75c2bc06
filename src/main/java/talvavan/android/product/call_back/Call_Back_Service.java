package talvavan.android.product.call_back;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import talvavan.android.product.call_back_classes.Call_Back_IO;
import talvavan.android.product.call_back_classes.Call_Back_Settings;

/* requires receiving event */
public class Call_Back_Service extends Service {

	@Override
	public IBinder onBind(Intent it) {
		return null;
	}


	Call_Back_IO CB_IO = new Call_Back_IO();

	NotificationManager nm;
	TelephonyManager TM;
	mPhoneStateListener phoneListener;
	AudioManager AM;

	/* Handler and Runnable */
	Timer TimerToast = null;
	TimerToast_Task_Class TimerToast_Task;
	Handler handler;

	/* ringing flag */
	boolean isRinging = false;
	
	/* Toast */
	String LastRingingToastMessage = "";
	
	/* Telephone number */
	String LastPhoneNumber = "";
	
	/* RingTone Volume */
	boolean Last_RingTone_Volume_On = false;


	/**
	 * create instance and register listener
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		TM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new mPhoneStateListener();

		AM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Daemon timer, so it never keeps the process alive. A cancelled java.util.Timer cannot be
		// scheduled again, so every reschedule builds a new Timer and task.
		TimerToast = new Timer("Timer_Toast", true);
		handler = new Handler();
		TimerToast_Task = new TimerToast_Task_Class();

		// Registered last: the listener may be called at once, and it uses the fields above.
		TM.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}


	@Override
	public void onStart(Intent it, int id) {
		super.onStart(it, id);

		/* RingTone Volume */
		Last_RingTone_Volume_On = (AM.getRingerMode() != AudioManager.RINGER_MODE_SILENT);

		Notification nf = new Notification(R.drawable.ic_launcher,getString(R.string.notification_title),System.currentTimeMillis()) ;
		nf.flags = Notification.FLAG_ONGOING_EVENT;

		Intent i = new Intent(this, MainActivity.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
		nf.setLatestEventInfo(getApplicationContext(), getString(R.string.notification_title), getString(R.string.notification), pi);

		// Notification id 0 is the one cancelled in onDestroy; a repeated start replaces it.
		nm.notify(0, nf);
	}


	/**
	 * cancel and remove information and instance
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		TM.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		/* a call that still rings: stop its toasts and give back the ringer */
		TimerToast.cancel();
		if( isRinging && Last_RingTone_Volume_On && new Call_Back_Settings(this).SilentMode ) {
			AM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		isRinging = false;

		nm.cancel(0);
	}


	/**
	 * Fires on the timer thread, so the toast is posted to the handler created in onCreate. While
	 * the phone rings it shows the toast again every 4500 ms.
	 */
	class TimerToast_Task_Class extends TimerTask {
		@Override
		public void run() {
			handler.post(new Runnable(){
				@Override
				public void run(){
					TimerToast.cancel();
					if( isRinging ){
					    Toast.makeText(Call_Back_Service.this, LastRingingToastMessage, Toast.LENGTH_LONG).show();

						TimerToast = new Timer("Timer_Toast", true);
						TimerToast_Task = new TimerToast_Task_Class();
						TimerToast.schedule(TimerToast_Task, 4500);
						
					}
				}
			});
		}
	}


	class mPhoneStateListener extends PhoneStateListener{
		/** Callback invoked when device call state changes. */
		@Override
		public void onCallStateChanged(int state, String number) {
			phoneCallEvent(state, number);
		}


		/**
		 * do Actions
		 */
		private void phoneCallEvent(int state, String number) {
			
			
			// The number is null for every state but RINGING.
			String PhoneNumber = (number == null) ? "" : number.replace("-", "");
			
			/* instance of setting */
			Call_Back_Settings Settings = new Call_Back_Settings(Call_Back_Service.this);

			switch(state) {
			/* when the phone is ringing */
			case TelephonyManager.CALL_STATE_RINGING:
				/* Toast */
		    	LastRingingToastMessage = getString( R.string.toast_message );
	    	    
	    	    /* RingTone Volume */
	    		if ( !isRinging ) {
	    			// Captured only on the first RINGING event, before this code may silence the
	    			// ringer; a repeated RINGING would otherwise record the silenced state.
	    			Last_RingTone_Volume_On = (AM.getRingerMode() != AudioManager.RINGER_MODE_SILENT);
				}
	    		/* silent mode */
	    		if ( Settings.SilentMode ) {
        			AM.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
	    		isRinging = true;
				
	    		/* Telephone number */
	    		LastPhoneNumber = PhoneNumber;
	    		
	    		/* Toast */
				TimerToast.cancel();
				TimerToast = new Timer("Timer_Toast", true);
				TimerToast_Task = new TimerToast_Task_Class();
				// A 10 ms delay shows the first toast almost at once.
				TimerToast.schedule(TimerToast_Task, 10);

			    break;
		    /* when the call is received */
			case TelephonyManager.CALL_STATE_OFFHOOK:
				/* Toast */
				TimerToast.cancel();
				
				/* RingTone Volume */
				if( isRinging && Last_RingTone_Volume_On && Settings.SilentMode ) {
					// Restores NORMAL only if the ringer was audible before the call and silent
					// mode may have muted it.
					AM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
				/* Toast */
    			LastRingingToastMessage = "";

				
				isRinging = false;
			    break;
			/* when the call is cut off */
			case TelephonyManager.CALL_STATE_IDLE:
				/* Toast */
				TimerToast.cancel();
				LastRingingToastMessage = "";
				
				/* SMS */
				if ( isRinging && !LastPhoneNumber.equals("") ) {
					// Reached only when a call rang and went idle without OFFHOOK, because OFFHOOK
					// clears isRinging. That means the SMS goes only for unanswered calls.
					SmsManager.getDefault().sendTextMessage(LastPhoneNumber, null, Settings.CreateSMSMessage(Call_Back_Service.this, false), null, null);
				}

				/* RingTone Volume, also for a withheld number */
				if( isRinging && Last_RingTone_Volume_On && Settings.SilentMode ) {
					AM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}

				// Reset so a later IDLE without ringing does not send again.
				isRinging = false;

	    		/* Telephone number */
	    		LastPhoneNumber = "";

				break;
			}
		}
	}

}
