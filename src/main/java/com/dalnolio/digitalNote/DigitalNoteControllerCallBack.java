package com.dalnolio.digitalNote;

/**
 * Every method is empty, so a subclass overrides only the events it cares about.
 */
public class DigitalNoteControllerCallBack  
{
	//when the service status changed
	private boolean connectStatusReady = false;
	
	/**
	 * Receives the status string produced when the connection state changes.
	 */
	public void onConnectStatusChanged( String status ){}
	
	//when the uploadmodel button status changed
	public void isUploadModel(){}
	//when the realtimemodel button status changed
	public void isRealTimeModel(){}
	/**
	 * Receives the result string for a device button event.
	 */
	public void getButtonCallback(String result) {} 
	
	//when upload the model,get differnet Model
	public void uploadModelwithPointArray(int[] x , int[] y , int[] p , int eventTime){}
	
	//get the file total size in order to show the process bar
	public void getTransferFileTotalSize(String fileTotalSize){}
	
	//when transfer File Datetime is changed , show the datetime in the process bar label
	public void getFileTransferedDateTime(String fileTransferedDateTime){}

	//only show the up dow events in the screen layer in order to show the current status
		public void getRealTimeXYP(int x , int y , int p){}

		//show the point when moving in the screen layer 
		public void onUploadStatusNotify(float x, float y, float p) {}

		//notify when the file transfer is complete
		public void onFileTransferResult(boolean isSuccess){}
		
		//set the time
		public void onSetDigitalNoteTimeStatus(boolean isSuccess){}

		//read the pressure number when moving and return to notify upload
		public void onUploadStatusResult(double time, float x, float y) {}


		//return page number to notify the file transfer status
		public void getFileTransferedPageNumber(int pageNumber) {}

		//tell whether the digitalnote has any points 
		public void onDrawPointNotify() {}
		
		// if file encryption return true
		public void onFileEncryptionNotify(boolean status) {}
		
		/**
		 * True when setting the device name succeeded.
		 */
		public void onSetNameStatus(boolean isSuccess) {}
		
		public void onQuerySnNumber(String snNumber) {}
		
		//USB
		//get the singal that usb plugged out
		public void queryUSBStates(boolean usbState) { }
		
		public void onGetDeviceName(String name) { }
		
		//get current page
		public void getPageNumberCallback(int pageNum){}
		
		public void onFileCountNotify(int count) { }
		public void queryFileEncryptionStatusNotify(boolean enable) { }
		
		public void onMCUVersionRead(String version){}
		
		public void onBLEVersionRead(String version){}
		
		public void onDeviceTimeNotify(int time){}
		/**
		 * The battery value is passed together with whether the device is charging.
		 */
		public void onBatteryStateRead(int battery,  boolean isCharging){}
		 

}
