package talvavan.android.product.call_back_classes;

import android.content.Context;

import talvavan.android.product.call_back.R;

/**
 * @ClassName: Call_Back_Settings
 * @Description: Class that holds all the information entered by the user.
 */

public class Call_Back_Settings {
	
	private final static String SETTINGS_FILENAME = "Settings.dat";
	
	//these variables define the settings for the app.
	public boolean Call_Back_Time_On;
	public int Call_Back_Time_Hour;
	public int Call_Back_Time_Minute;
	public String SMS_Message;
	public boolean SilentMode;
	
	//IO class
	private Call_Back_IO CB_IO = new Call_Back_IO();
		
	/**
	 * @Method: Call_Back_Settings
	 * @Description: Constructor for the settings class.
	 * @param getContext
	 */
	public Call_Back_Settings(Context getContext){
		// Loading here means the fields always hold either the stored values or the defaults.
		LoadSettings(getContext);
	}
	
	/**
	 * @Title: CreateSMSMessage
	 * @Description: Builds the SMS message with all the data that was filled in by the user
	 * @param getContext	:Application's context.
	 * @param WithAdFlag	:Boolean that indicates whether to add the advertisement suffix
	 * @return				:The final SMS message that will be sent.
	 */
	public String CreateSMSMessage(Context getContext, Boolean WithAdFlag){
		
		// The stored message is the start of the text, and the time text and ad suffix are each
		// appended after a space.
		String ret = SMS_Message;	
		
		if (Call_Back_Time_On){
			String TempTimeString = "";
			String TempAMPM;
			int CallBackHour = 0;
			
			if (Call_Back_Time_Hour <12 ) {
				TempAMPM = "AM";
			}
			else {
				TempAMPM = "PM";
			}
			
			// This converts 24-hour time to 12-hour form, so 13:05 becomes "01:05PM". Hour 12
			// stays 12 and gets PM, and hour 0 stays "00" with AM.
			CallBackHour = Call_Back_Time_Hour;
			if (CallBackHour > 12)
				CallBackHour -=12;
			
			TempTimeString = 
					String.format("%1$02d", CallBackHour) + ":" + String.format("%1$02d", Call_Back_Time_Minute) + TempAMPM;
			ret += " " + getContext.getString(R.string.call_back_time_message, TempTimeString);
		}//if time active
		
		if (WithAdFlag)
			ret += " " + getContext.getString(R.string.message_ad);

		return ret;
	}//CreateSMSMessage
	
	/**
	 * @Title: LoadSettings
	 * @Description: Loads the settings. If they don't exist, it uses the default values.
	 * @param getContext	:Application's context.
	 * @return				:void
	 */
	public void LoadSettings(Context getContext){
		//load data from a file. use defaults if there is none
		String [] Settings_Buff = CB_IO.LoadData(Call_Back_IO.Call_Back_Directory, SETTINGS_FILENAME);
		
		//previous use, parse buffer for stored settings
		if (Settings_Buff != null && Settings_Buff.length >= 10 && Settings_Buff[7] != null){
			// The file holds label/value pairs, with labels at even indexes and values at odd
			// ones, but a message with line breaks fills the lines up to the last label, and
			// Silent Mode is the last line. Only the values are parsed, and labels are never
			// checked. parseBoolean gives false for anything but "true", ignoring case, and
			// never throws.
			try{
				Call_Back_Time_On = Boolean.parseBoolean(Settings_Buff[1]);
				Call_Back_Time_Hour = Integer.parseInt(Settings_Buff[3]);
				Call_Back_Time_Minute = Integer.parseInt(Settings_Buff[5]);
				SMS_Message = Settings_Buff[7];
				for (int i = 8; i < Settings_Buff.length - 2; i++)
					SMS_Message += "\n" + Settings_Buff[i];
				SilentMode = Boolean.parseBoolean(Settings_Buff[Settings_Buff.length - 1]);
				// Returning skips the defaults below. A bad number falls through, and the defaults
				// overwrite any fields already set.
				return;
			}catch (NumberFormatException e){}
		}
		
		//new install, use default settings
		Call_Back_Time_On = true;
		Call_Back_Time_Hour = 0;
		Call_Back_Time_Minute = 0;
		SMS_Message = getContext.getString(R.string.default_message);			
		SilentMode = true;
			
	}//LoadSettings
	
	/**
	 * @Title: SaveSettings
	 * @Description: Saves the object onto the external storage.
	 * @return		:void
	 */
	public void SaveSettings(){
		//save data to a file
		String [] Settings_Buff = new String[10];
		
		// The order must match LoadSettings, which reads the values at indexes 1, 3, 5 and 7 (on to
		// the last label, for a message with line breaks) and the last line, and needs at least
		// ten lines.
		Settings_Buff[0] = "[Call_Back_Time_On]";
		Settings_Buff[1] = String.valueOf(Call_Back_Time_On);
		
		Settings_Buff[2] = "[Call_Back_Time_Hour]";
		Settings_Buff[3] = String.valueOf(Call_Back_Time_Hour);
		
		Settings_Buff[4] = "[Call_Back_Time_Minute]";
		Settings_Buff[5] = String.valueOf(Call_Back_Time_Minute);
		
		Settings_Buff[6] = "[SMS Message]";
		Settings_Buff[7] = SMS_Message;
		
		Settings_Buff[8] = "[Silent Mode]";
		Settings_Buff[9] = String.valueOf(SilentMode);
		
		//write to file
		CB_IO.WriteData(Call_Back_IO.Call_Back_Directory, SETTINGS_FILENAME, Settings_Buff);
	}//SaveSettings
	
}//Call_Back_Settings
