/*
 * Base class for scanner listeners; its device hooks do nothing by default. The two status hooks
 * store the value they receive, and the getters return it, so a subclass that overrides them
 * without calling super leaves the getters at false.
 */
package com.dalnolio.digitalNoteLE;

import android.bluetooth.BluetoothDevice;

public abstract class DigitalNoteScannerCallBack{

	private boolean bluetoothStatus;
	private boolean bleScanStatus;
	
	public void onBLeDeviceFound( BluetoothDevice device, int rssi,
			byte[] scanRecord){}
	
	public void onBLeScanStatusChanged(boolean newStatus){
		
		this.bleScanStatus = newStatus;
	}
	
	public void onBluetoothStatusChanged(boolean newStatus){
		
		this.bluetoothStatus = newStatus;
	}

	public boolean getBluetoothStatus()	{
		
		return this.bluetoothStatus;
	}
	
	public boolean getBLeScanStatus() {
		
		return this.bleScanStatus;
	}

	public void onRealTimeBLeDeviceFound(BluetoothDevice foundedDevice,
			int foundedRSSI, byte[] foundedScanRecord) {}

	public void onRealTimeBLeDeviceFilterFound(
			BluetoothDevice foundedDevice, int foundedRSSI,
			byte[] foundedScanRecord) {}
}
