/*
 * Shows an on/off power image for the call-back service, with text that explains its state.
 * Turning on goes through Call_Back_Edit_Activity. The image stays off until that activity returns
 * RESULT_OK; then the settings are reloaded, the image switches to on, and the service is started.
 * Turning off stops the service at once. The iv_power_setChecked flag mirrors the image and
 * decides which way a tap goes, and onResume resets both from whether the service is actually
 * running.
 */
package talvavan.android.product.call_back;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import talvavan.android.product.call_back_classes.Call_Back_Settings;

/* requires get current state of service */
public class MainActivity extends Activity{

	/* request code */
	private final static int REQUEST_EDIT_ACTIVITY = 1;

	/* view elements */
	private ImageView iv_power;
	/**
	 * Tracks which drawable the power image shows; the click listener reads it to choose the
	 * direction of a tap.
	 */
	private boolean iv_power_setChecked;

	private TextView tv_expl;

	/* instance of setting */
	private Call_Back_Settings Settings;


	    @Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);

	        /* instance after super.onCreate(savedInstanceState) */
	        Settings = new Call_Back_Settings(this);

	        /* power */
	        iv_power = (ImageView) findViewById(R.id.iv_power);
	        // Starts as off; the running check below and onResume correct it.
	        iv_power_setChecked = false;
	        iv_power.setImageResource(R.drawable.off);
	        iv_power.setOnClickListener(new iv_power_OnClickListener());

	        /* explanation */
	        tv_expl = (TextView) findViewById(R.id.tv_expl);

	        /* AdView */
	        AdView adv = (AdView)this.findViewById(R.id.adv);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adv.loadAd(adRequest);

			/* check ON/OFF */
	        if ( isServiceRunning() ) {
	        	iv_power_setChecked = true;
				iv_power.setImageResource(R.drawable.on);
				// The on text embeds the message built by Settings.CreateSMSMessage(this, false).
				tv_expl.setText(getString(R.string.toggle_on_expl, Settings.CreateSMSMessage(this, false)));
			}

	    }


	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}


	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}


	/**
	 * get current state of service
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the real service state each time the activity comes to the front, so the image
		// follows the service rather than the last tap.
		if ( isServiceRunning() ) {
	      	iv_power_setChecked = true;
			iv_power.setImageResource(R.drawable.on);
			tv_expl.setText(getString(R.string.toggle_on_expl, Settings.CreateSMSMessage(this, false)));
		} else {
	     	iv_power_setChecked = false;
			iv_power.setImageResource(R.drawable.off);
			tv_expl.setText(getString(R.string.toggle_off_expl));
		}
	}


	/**
	 * edit data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	    if (  requestCode == REQUEST_EDIT_ACTIVITY ) {
	    	if ( resultCode == RESULT_OK ){
	    		// Reloads the settings so the on text shows the message the edit screen just
	    		// saved.
	    		Settings.LoadSettings(this);

		     	iv_power_setChecked = true;
				iv_power.setImageResource(R.drawable.on);
				tv_expl.setText(getString(R.string.toggle_on_expl, Settings.CreateSMSMessage(this, false)));

	    		/* Start If this app isn't running */
		    	Intent it = new Intent(getApplicationContext(), Call_Back_Service.class);
				// Calling startService on a running service creates no second instance; it only
				// delivers another start.
				startService(it);
	    	}
	    }
	}


	/**
	 * check ON/OFF
	 */
	private boolean isServiceRunning(){
		boolean ret = false;

		ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
		// Looks at up to 100 running services and matches by short class name, which is relative
		// to the app's package.
		List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(100);

		if ( runningService != null ) {
			for ( ActivityManager.RunningServiceInfo srvInfo : runningService ) {
				if ( srvInfo.service.getShortClassName().equals(".Call_Back_Service") ) {
				    ret = true;
				    break;
				}
			}
		}


		// Also returns false when getRunningServices gives null or the service is not among those
		// returned.
		return ret;
	}


	class iv_power_OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			boolean to_on = !iv_power_setChecked;

			if( to_on ){

				/* when you do not have enough information */
				iv_power_setChecked = false;
				iv_power.setImageResource(R.drawable.off);

				/* show edit Activity */
				Intent it = new Intent(MainActivity.this, Call_Back_Edit_Activity.class);
				startActivityForResult( it , REQUEST_EDIT_ACTIVITY);

			} else {

				// Turning off needs no confirmation: the flag, image and text switch at once, and
				// the service is stopped.
				iv_power_setChecked = false;
				iv_power.setImageResource(R.drawable.off);
				tv_expl.setText(getString(R.string.toggle_off_expl));

		    	/* close service */
		    	Intent it = new Intent(getApplicationContext(), Call_Back_Service.class);
				stopService(it);

			}
		}
	}

}
