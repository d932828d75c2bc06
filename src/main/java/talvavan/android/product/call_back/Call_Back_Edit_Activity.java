/*
 * Lets the user edit the SMS message and an optional call-back time. Initial values come from a
 * Call_Back_Settings instance, and changes are written back to it. The checkbox saves the time
 * flag at once and enables or disables the time picker. The button copies the message and the
 * picker's time into the settings, saves them, and finishes with RESULT_OK, which MainActivity
 * takes as the signal to start the service.
 */
package talvavan.android.product.call_back;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import talvavan.android.product.call_back_classes.Call_Back_Settings;

public class Call_Back_Edit_Activity extends Activity {
	
	/* instance of setting */
	private Call_Back_Settings Settings;

	/* view elements */
	private EditText ed_Message;
	private Button bt_Enable;
	private CheckBox cb_Settings_Time;
	private TimePicker tp_Time;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		/* instance after super.onCreate(savedInstanceState) */
		Settings = new Call_Back_Settings(this);
		
		/* SMS message */
		ed_Message = (EditText) findViewById(R.id.ed_message);
		ed_Message.setText(Settings.SMS_Message);
		
		/* available time */
		cb_Settings_Time = (CheckBox) findViewById(R.id.cb_setting_callback_time);
		cb_Settings_Time.setChecked( Settings.Call_Back_Time_On );
		cb_Settings_Time.setOnCheckedChangeListener(new cb_Settings_Time_OnCheckedChangeListener());
		tp_Time = (TimePicker) findViewById(R.id.tp_available_time);
		// The picker starts disabled when the time flag is off; after that, the checkbox listener
		// keeps the two in step.
		tp_Time.setEnabled(Settings.Call_Back_Time_On);
		/* enable button */
		bt_Enable = (Button) findViewById(R.id.bt_enable);
		bt_Enable.setOnClickListener(new bt_Enable_OnClickListener());
		
		/* AdView */
		AdView adv = (AdView)this.findViewById(R.id.adv);
		AdRequest adRequest = new AdRequest.Builder().build();
		adv.loadAd(adRequest);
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


	class cb_Settings_Time_OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
			// The flag is saved on each toggle, so it changes even if the user leaves without
			// pressing the button; the message, hour and minute are saved only by the button.
			Settings.Call_Back_Time_On = isChecked;
			Settings.SaveSettings();

			tp_Time.setEnabled(isChecked);
		}
	}


	class bt_Enable_OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	Settings.SMS_Message = ed_Message.getText().toString();
        	// The hour and minute are stored even when the time flag is off and the picker is
        	// disabled.
        	Settings.Call_Back_Time_Hour   = tp_Time.getCurrentHour();
        	Settings.Call_Back_Time_Minute = tp_Time.getCurrentMinute();
        	Settings.SaveSettings();
        	
        	// RESULT_OK makes MainActivity reload the settings and start the service; leaving with
        	// Back gives RESULT_CANCELED, so nothing is started.
        	setResult(RESULT_OK, getIntent());
            finish();
        }
    }

}
