package talvavan.android.product.call_back_classes;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * @ClassName: Call_Back_IO
 * @Description: Handles the input and output operations on the external storage.
 */
public class Call_Back_IO {
	public final static String Call_Back_Directory = "Call_Back";

	//Load data from file in storage
	/**
	 * @Title: LoadData
	 * @Description: Loads an array of Strings from a file in the external storage.
	 * @param get_Directory		:The directory of the file.
	 * @param get_FilePath		:The name of the file.
	 * @return						:Array of strings, all of the lines in the file, or null if it can't be read.
	 */
	public String[] LoadData(String get_Directory, String get_FilePath){

		String [] ret_Strings = null;
		int i = 0;
		BufferedReader reader = null;

		try
		{
			//get a list of Strings from a text file
			//first we check if the Directory exist, if not, we make it
			File sdCard = Environment.getExternalStorageDirectory();
			// The directory is created even when only reading; mkdir makes just the last level,
			// and its result is ignored.
			File appFolder = new File(sdCard, get_Directory);
			if(!appFolder.exists())
			{
				appFolder.mkdir();
			}
			//second, we check if the text file exists
			File myFile = new File(appFolder, get_FilePath);
			// A missing file gives null, while an existing empty file gives a zero-length array.
			if(myFile.exists())
			{
				//we know it exists, so we read it.
				//count the lines of the text file
				FileInputStream InputFile = new FileInputStream(myFile);
				reader = new BufferedReader(new InputStreamReader(InputFile, "UTF-8"));
				String buff_str = null;
				// This first pass only counts lines so the array can be sized exactly; the file is
				// then reopened and read again.
				while (( buff_str = reader.readLine()) != null)
					i++;
				reader.close();

				int List_N = i;

				//make the list
				ret_Strings = new String[List_N];

				//read the text file
				i = 0;
				InputFile = new FileInputStream(myFile);
				reader = new BufferedReader(new InputStreamReader(InputFile, "UTF-8"));
				// The i < List_N bound keeps the second pass inside the array if the file grew
				// between the two reads.
				while (i < List_N && ( buff_str = reader.readLine()) != null)
				{
					ret_Strings[i]=buff_str;
					i++;
				}
				reader.close();
			}
			else
			{
				ret_Strings = null;
			}
			
		}catch (IOException e){
			ret_Strings = null;
			// the reader of the failed pass is still open
			try{ if (reader != null) reader.close(); }catch (IOException e2){}
		}

		return ret_Strings;
	}//LoadData

	/**
	 * @Title: WriteData
	 * @Description: Write data in an array of Strings to a file.
	 * @param get_Directory		:The directory of the file in the storage.
	 * @param get_FilePath		:The name of the file in the storage.
	 * @param getData_Strings	:All the data in the file as Strings.
	 * @return					:void.
	 */
	public void WriteData(String get_Directory, String get_FilePath, String[] getData_Strings){

		FileOutputStream OutputFile = null;

		//write the entire array to a text file
		//first we check if the Directory exist, if not, we make it
		try
		{
			File sdCard = Environment.getExternalStorageDirectory();
			File appFolder = new File(sdCard, get_Directory);
			if(!appFolder.exists())
			{
				appFolder.mkdir();
			}
			File myFile = new File(appFolder, get_FilePath);
			// we want to erase everything and force an overwrite
			//write the data to the text file
			OutputFile = new FileOutputStream(myFile);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(OutputFile));

			// Every line, including the last, ends with "\n", so LoadData reads back the same
			// number of lines unless an entry itself contains a line break.
			for (int i =0; i < getData_Strings.length; i++)
				bw.write(getData_Strings[i]+"\n");

			bw.flush();
			OutputFile.close();

		} catch (Exception exc){
			// a failed write still releases the file
			try{ if (OutputFile != null) OutputFile.close(); }catch (IOException e){}
		}
	}//WriteData

}//Call_Back_IO
