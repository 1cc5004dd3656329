/*
 * Runs as a bound Android service that keeps one BluetoothGatt connection to a pen-style device,
 * turns GATT callbacks into broadcasts limited to this app, and reports connect, disconnect and
 * write failures to the BluetoothLeServiceCallBack given to initialize. Callers are expected to
 * call initialize, then connect, wait for ACTION_GATT_SERVICES_READY, and then enable
 * notifications; ACTION_GATT_SERVICES_DISCOVERED follows a descriptor write only once the command,
 * real-time and upload notify flags are all set. Characteristic writes are paced by the
 * isWritingBLE flag, which each write sets and onCharacteristicWrite clears, and the chunked
 * overload sends on its own thread. Connection state, device and address are static fields, so
 * every instance in the process shares them, and unbinding closes the GATT.
 */
package com.dalnolio.digitalNote;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dalnolio.a.w;
import com.dalnolio.a.x;
import com.dalnolio.model.DeviceInformation;

import digitalNoteUtils.ULog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server hosted on a
 * given Bluetooth LE device.
 */
public class BluetoothLeService extends Service
{
	private final static String TAG = "DEVIN";

    /**
     * These action strings are either broadcast through broadcastUpdate or handed to the service
     * callback, depending on the path that raises them.
     */
    public final static String ACTION_GATT_CONNECTING = "com.dalnolio.btLE.ACTION_GATT_CONNECTING";
    public final static String ACTION_GATT_CONNECTED = "com.dalnolio.btLE.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.dalnolio.btLE.ACTION_GATT_DISCONNECTED";
    
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.dalnolio.btLE.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.dalnolio.btLE.ACTION_DATA_AVAILABLE";
    //for update ui
    public final static String NOTIFY_REAL_TIME = "com.dalnolio.btLE.NOTIFY_REAL_TIME";
    public final static String NOTIFY_REAL_TIME_STOP = "com.dalnolio.btLE.NOTIFY_REAL_TIME_STOP";
    public final static String NOTIFY_UPLOAD = "com.dalnolio.btLE.NOTIFY_UPLOAD";
    public final static String NOTIFY_UPLOAD_STOP = "com.dalnolio.btLE.NOTIFY_UPLOAD_STOP";
    public final static String NOTIFY_DATA_UPLOAD= "com.dalnolio.btLE.NOTIFY_DATA_UPLOAD";
    public final static String COMMAND_NOTIFY= "com.dalnolio.btLE.COMMAND_NOTIFY";
    public final static String EXTRA_DATA = "com.dalnolio.btLE.EXTRA_DATA";
    
    public final static String ACTION_GATT_SERVICES_READY = "com.dalnolio.btLE.ACTION_GATT_SERVICES_READY";
    
    public final static String ACTION_GATT_SEND_COMPLETE = "com.dalnolio.btLE.ACTION_GATT_SEND_COMPLETE";
    public final static String ACTION_GATT_SEND_FAIL = "com.dalnolio.btLE.ACTION_GATT_SEND_FAIL";
    public final static String ACTION_GATT_SEND_SIZE = "com.dalnolio.btLE.ACTION_GATT_SEND_SIZE";
    public final static String ACTION_GATT_SEND_TOTAL_SIZE = "com.dalnolio.btLE.ACTION_GATT_SEND_TOTAL_SIZE";
    public final static String BATTERY_UPDATE = "com.dalnolio.btLE.BATTERY_UPDATE";
    public final static String DEVICE_INFORMATION = "com.dalnolio.btLE.DEVICE_INFORMATION";
    /**
     * Static, so the last address passed to connect is shared by every instance of the service and
     * is reused when an upload write is refused.
     */
    private static String mBluetoothDeviceAddress ;
    private static String mBluetoothDeviceName;
    /**
     * Null until connect opens a GATT, and null again after close; most methods below dereference
     * it without a check, so they need an open connection.
     */
    BluetoothGatt mBluetoothGatt;
    /**
     * disconnect assigns BluetoothProfile.STATE_DISCONNECTED here, which has the same value 0 as
     * this class's STATE_DISCONNECTED.
     */
    static int mConnectionState = BluetoothLeService.STATE_DISCONNECTED;
    public static BluetoothDevice mDevice = null;
    /**
     * Created on the first successful service discovery and then kept across reconnects;
     * getDeviceInformation returns it.
     */
    private DeviceInformation deviceName;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * Gates the verbose connection logs only.
     */
    private static final boolean D = true;
    /**
     * Volatile because the chunk-sending thread polls it while the GATT callback thread clears it
     * in onCharacteristicWrite.
     */
    volatile boolean isWritingBLE = false;
    
    BluetoothLeServiceCallBack bluetoothLeServiceCallBack;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The three isNotify flags are set by the enable methods and gate which notifications
     * onCharacteristicChanged forwards; none of them is ever reset to false in this class.
     */
    private boolean isNotifyCommand = false;
    private boolean isNotifyRealTime = false;
    private boolean isNotifyUpload = false;
    /**
     * The isStop flags are set by the disable methods.
     */
    private boolean isStopNotifyRealTime = false;
    private boolean isStopNotifyUpload = false;
    boolean isTransferBigFile=false;
    boolean firstConnect = false;
    /**
     * While true, successful command writes do not broadcast ACTION_GATT_SEND_COMPLETE.
     */
    private boolean isAskToUploadFile = false;
    
    //callback for receive data
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            String intentAction;
            if (D) {ULog.i(TAG, "onConnectionStateChange =" + status + " newState =" + newState);}
            // On connect the state and broadcast go out first, then service discovery starts; its
            // boolean result is only logged, and the outcome arrives in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(intentAction);
                if (D) {ULog.i(TAG, "Connected to GATT server.");}
                ULog.d(TAG, "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());

            } 
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ACTION_GATT_DISCONNECTED;
                mConnectionState = STATE_DISCONNECTED;
                if (D) {ULog.i(TAG, "Disconnected from GATT server.");}
                broadcastUpdate(intentAction);
            }
        }

        @Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			// A failed discovery broadcasts nothing, so listeners waiting for SERVICES_READY keep
			// waiting.
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				if (deviceName == null){
					deviceName = new DeviceInformation();
				}

				// SERVICES_READY tells listeners that services can be looked up, so the enable
				// methods can now be called.
				String intentAction = ACTION_GATT_SERVICES_READY;
				broadcastUpdate(intentAction);
			}
		}

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            // Failed reads are dropped without any broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            // Each notification is forwarded only when its enable flag is set, with the
            // characteristic's raw value bytes in EXTRA_DATA.
            if (x.CHARACTERISTIC_REAL_TIME.equals(characteristic.getUuid()) && isNotifyRealTime) {
                broadcastUpdate(NOTIFY_REAL_TIME, characteristic);
            }
            if (x.CHARACTERISTIC_COMMAND_NOTIFY.equals(characteristic.getUuid()) && isNotifyCommand) {
                broadcastUpdate(COMMAND_NOTIFY, characteristic);
            }
            if (x.CHARACTERISTIC_UPLOAD_NOTIFY.equals(characteristic.getUuid()) && isNotifyUpload) {
                broadcastUpdate(NOTIFY_UPLOAD, characteristic);
            }
            
            
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
        // Runs for every descriptor write, whether it enabled or disabled a notification.
        ULog.i(this, "isNotifyCommand ="+isNotifyCommand+"isNotifyRealTime ="+isNotifyRealTime+"isNotifyUpload="+isNotifyUpload);
            // Because the flags are never cleared, every descriptor write after all three enables
            // broadcasts SERVICES_DISCOVERED again.
            if (isNotifyCommand && isNotifyRealTime && isNotifyUpload) {
                 String intentAction = ACTION_GATT_SERVICES_DISCOVERED;
                broadcastUpdate(intentAction);

            }
                    }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            ULog.e(this, "onCharacteristicWrite "+characteristic.getUuid()+" status "+status);
            // Cleared before checking status, so the chunk-sending loop moves on to the next chunk
            // whether or not this write succeeded.
            isWritingBLE = false;
            if (characteristic.getUuid().equals(x.CHARACTERISTIC_COMMAND_WRITE))
            {
                // A refused command write stops the service and reports a disconnected intent
                // straight to the callback instead of broadcasting it.
                if (status == BluetoothGatt.GATT_SUCCESS && !isAskToUploadFile) {
                    broadcastUpdate(ACTION_GATT_SEND_COMPLETE);
                } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                	Intent i = new Intent(ACTION_GATT_DISCONNECTED);
					ULog.i(this , "Write not Permitted");
					
					stopSelf();
					bluetoothLeServiceCallBack.bluetoothServiceFailCallBack(i);
                } else {
                    broadcastUpdate(ACTION_GATT_SEND_FAIL);
                }
            }
            
            // A refused upload-file write reconnects to the stored address and sets Aborted so the
            // chunk loop stops; a successful upload write broadcasts nothing.
            if (characteristic.getUuid().equals(x.CHARACTERISTIC_UPLOAD_FILE_WRITE))
			{
				if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
					Intent i = new Intent(ACTION_GATT_DISCONNECTED);
					ULog.i(this , "Write not Permitted");
					connect(mBluetoothDeviceAddress);//want to reconnect
					Aborted = true;
					bluetoothLeServiceCallBack.bluetoothServiceStatusCallBack(i);
				} else if (status != BluetoothGatt.GATT_SUCCESS) {
					broadcastUpdate(ACTION_GATT_SEND_FAIL);

				}
			}
        }

    };

    /**
     * The broadcast is limited to this app's package, so only its own receivers get it.
     */
    final void broadcastUpdate(final String action)
    {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    
    private void broadcastUpdate(final String action, final int result)
    {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, result);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic)
    {
        final Intent intent = new Intent(action);
        // Carries the value bytes as they stand when the callback runs.
        intent.putExtra(EXTRA_DATA, characteristic.getValue());
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Clients in the same process bind and call getService to get this instance directly.
     */
    public class LocalBinder extends Binder
    {
        public BluetoothLeService getService()
        {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
    	ULog.i(TAG, "onBind");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
    	ULog.i(TAG, "onUnbind ");
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.  In this particular example, close() is
        // invoked when the UI is disconnected from the Service.
        close();
        return super.onUnbind(intent);
    }

    /**
     * One binder per service instance, returned to every client by onBind.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize(BluetoothLeServiceCallBack bluetoothLeServiceCallBack)
    {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
    	this.bluetoothLeServiceCallBack = bluetoothLeServiceCallBack;
        // The callback is stored before these checks, so it is replaced even when initialize
        // returns false; the manager is looked up once and then reused.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
            	ULog.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        // The adapter is fetched again on each call to initialize.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
        	ULog.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }
    
    @Override
    public void onCreate()
	{
    	ULog.i( TAG , "Service onCreate ");
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		ULog.i( TAG , "Service onDestroy ");
		super.onDestroy();
		
	}

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     *         is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
    public boolean connect(final String address)
    {
        // initialize must have succeeded first, otherwise connect refuses.
        if (mBluetoothAdapter == null) {
        	ULog.w(TAG, "BluetoothAdapter not initialized.");
            return false;
        }
        
		// The address is stored before the lookup; getRemoteDevice throws IllegalArgumentException
		// for a malformed address, which is not caught here.
		mBluetoothDeviceAddress = address;
		mDevice = mBluetoothAdapter.getRemoteDevice(mBluetoothDeviceAddress);
		if (mDevice == null)
		{
			ULog.w(TAG, "Device not found.  Unable to connect.");
			return false;
        }
        
        // An existing bond is removed by calling removeBond, which BluetoothDevice does not expose
        // publicly, through reflection; any failure is only logged and the connect continues.
        if(mDevice.getBondState() == BluetoothDevice.BOND_BONDED)
        {
			try
			{
				Method m = mDevice.getClass().getMethod("removeBond", (Class[]) null);
				m.invoke(mDevice, (Object[]) null);
			} catch (Exception e) { 
				ULog.w( this , e.getMessage());
			}
        }
				
		// Previously connected device. Try to reconnect.
		if (mBluetoothGatt != null && mBluetoothGatt.getDevice().getAddress().equals(mBluetoothDeviceAddress))
		{
			if (mBluetoothGatt.connect())
			{
				mConnectionState = STATE_CONNECTING;
				bluetoothLeServiceCallBack.bluetoothServiceStatusCallBack(ACTION_GATT_CONNECTING);
				return true;
			} else {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}
		}
        mBluetoothDeviceName = mDevice.getName();
        ULog.d(TAG, "Trying to create a new connection to "+mBluetoothDeviceName);
        // Closes any GATT held for another device before opening a new one; autoConnect false
        // makes Android attempt the connection directly.
        close();
        mBluetoothGatt = mDevice.connectGatt(this, false, mGattCallback);
        mConnectionState = STATE_CONNECTING;
        // bluetoothLeServiceCallBack must be non-null here, so initialize has to be called with a
        // callback before connect.
        bluetoothLeServiceCallBack.bluetoothServiceStatusCallBack(ACTION_GATT_CONNECTING);
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect()
    {
        // Without an open GATT this only logs and returns.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
        	ULog.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The platform disconnect is skipped when already disconnected, but state and the callback
        // are updated either way; the platform also reports the change later through
        // onConnectionStateChange.
        if (mConnectionState != BluetoothProfile.STATE_DISCONNECTED)
        mBluetoothGatt.disconnect();
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        bluetoothLeServiceCallBack.bluetoothServiceStatusCallBack(ACTION_GATT_DISCONNECTED);
    }

    /**
     * The result arrives in onServicesDiscovered, which broadcasts SERVICES_READY on success.
     */
    public void discoverService()
    {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.discoverServices();
        }
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close()
    {
        // A second call after close does nothing.
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    /**
     * Turns on two notifications, real-time and command, and has no null checks, so it must run
     * after discovery on a device that has both services.
     */
    public void enableRealTimeNotify()
    {
    	BluetoothGattService realTimeService = mBluetoothGatt.getService(x.SERVICE_REAL_TIME);
        BluetoothGattCharacteristic realTimeCharacteristics =realTimeService.getCharacteristic(x.CHARACTERISTIC_REAL_TIME);
        mBluetoothGatt.setCharacteristicNotification(realTimeCharacteristics, true);
        BluetoothGattDescriptor desc = realTimeCharacteristics.getDescriptor(x.DESCRIPTOR_REAL_TIME);
        desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(desc);
        // The flag is set without checking whether writeDescriptor was accepted.
        isNotifyRealTime = true;
        
          try
		{
        	// The pause lets the first descriptor write finish, since Android's GATT client
        	// accepts one pending operation and a second writeDescriptor started sooner returns
        	// false; it blocks the calling thread for 300 ms.
        	Thread.sleep(300);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
        BluetoothGattService commandService = mBluetoothGatt.getService(x.SERVICE_COMMAND);
        BluetoothGattCharacteristic commandNotifyCharacteristics = commandService.getCharacteristic(x.CHARACTERISTIC_COMMAND_NOTIFY);
        mBluetoothGatt.setCharacteristicNotification(commandNotifyCharacteristics, true);
        BluetoothGattDescriptor commandNotifyDesc = commandNotifyCharacteristics.getDescriptor(x.DESCRIPTOR_REAL_TIME);
        commandNotifyDesc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(commandNotifyDesc);
        isNotifyCommand = true;
    }
    
    public void enableDiscoveryUploadNotify()
	{
		BluetoothGattService service = mBluetoothGatt
				.getService(x.SERVICE_UPLOAD);
		// A missing service or characteristic returns early without setting isNotifyUpload, so
		// SERVICES_DISCOVERED is never broadcast for that device.
		if (service == null)
		{
			ULog.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
			return;
		}
		
		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(x.CHARACTERISTIC_UPLOAD_NOTIFY);
		if (characteristic == null)
		{
			ULog.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
			return;
		}
		
		mBluetoothGatt.setCharacteristicNotification(characteristic, true);

		BluetoothGattDescriptor desc = characteristic.getDescriptor(x.DESCRIPTOR_UPLOAD);
		desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(desc);
		isNotifyUpload = true;
	}
    
    /**
     * Disables upload notifications at the device and locally; isNotifyUpload stays true.
     */
    public void disableDiscoveryUploadNotify()
	{
		BluetoothGattService service = mBluetoothGatt
				.getService(x.SERVICE_UPLOAD);
		if (service == null)
		{
			ULog.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
			return;
		}
		
		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(x.CHARACTERISTIC_UPLOAD_NOTIFY);
		if (characteristic == null)
		{
			ULog.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
			return;
		}
		
		mBluetoothGatt.setCharacteristicNotification(characteristic, false);

		BluetoothGattDescriptor desc = characteristic.getDescriptor(x.DESCRIPTOR_UPLOAD);
		desc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(desc);
		isStopNotifyUpload = true;
	}
    
    /**
     * Same as the method above but for the upload-file service's notify characteristic.
     */
    public void disableDiscoveryUploadFileServiceNotify()
   	{
   		BluetoothGattService service = mBluetoothGatt
   				.getService(x.SERVICE_UPLOAD_FILE);
   		if (service == null)
   		{
   			ULog.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
   			return;
   		}
   		
   		BluetoothGattCharacteristic characteristic = service
   		.getCharacteristic(x.CHARACTERISTIC_UPLOAD_FILE_NOTIFY);
   		if (characteristic == null)
   		{
   			ULog.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
   			return;
   		}
   		
   		mBluetoothGatt.setCharacteristicNotification(characteristic, false);
   		
   		BluetoothGattDescriptor desc = characteristic.getDescriptor(x.DESCRIPTOR_UPLOAD);
   		desc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
   		mBluetoothGatt.writeDescriptor(desc);
   		isStopNotifyUpload = true;
   	}
    
    /**
     * Unlike the disable counterpart, nothing here checks for a missing service or characteristic,
     * so it throws NullPointerException on a device without them.
     */
    public void enableDiscoveryUploadFileServiceNotify()
	{
		BluetoothGattCharacteristic characteristic = mBluetoothGatt
				.getService(x.SERVICE_UPLOAD_FILE)
				.getCharacteristic(x.CHARACTERISTIC_UPLOAD_FILE_NOTIFY);
		mBluetoothGatt.setCharacteristicNotification(characteristic, true);

		BluetoothGattDescriptor desc = characteristic.getDescriptor(x.DESCRIPTOR_REAL_TIME);
		desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(desc);
		isNotifyUpload = true;
	}
    
    /**
     * Disables the real-time notification only; the command notification enabled alongside it
     * stays on.
     */
    public void disbleDiscoveryNotify()
	{
		BluetoothGattService service = mBluetoothGatt
				.getService(x.SERVICE_REAL_TIME);
		if (service == null)
		{
			ULog.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
			return;
		}
		
		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(x.CHARACTERISTIC_REAL_TIME);
		if (characteristic == null)
		{
			ULog.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
			return;
		}
		
		mBluetoothGatt.setCharacteristicNotification(characteristic, false);

		BluetoothGattDescriptor desc = characteristic.getDescriptor(x.DESCRIPTOR_REAL_TIME);
		desc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(desc);
		isStopNotifyRealTime = true;
	}
    
    /**
     * Enables only the command notification, the same one enableRealTimeNotify enables after its
     * pause.
     */
    public void enableCommandNotify()
	{
		BluetoothGattService service = mBluetoothGatt
				.getService(x.SERVICE_COMMAND);
		if (service == null)
		{
			Log.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
			return;
		}
		
		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(x.CHARACTERISTIC_COMMAND_NOTIFY);
		if (characteristic == null)
		{
			Log.i(TAG, "DEVICE_DOES_NOT_SUPPORT_DISCOVERY");
			return;
		}

		mBluetoothGatt.setCharacteristicNotification(characteristic, true);

		BluetoothGattDescriptor desc = characteristic.getDescriptor(x.DESCRIPTOR_COMMAND_NOTIFY);
		desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(desc);
		isNotifyCommand = true;
	}
    
    /**
     * Returns null until the first successful service discovery.
     */
    public DeviceInformation getDeviceInformation()
	{
		DeviceInformation deviceInformation = new DeviceInformation();
		return deviceName;
	}

	public void queryDeviceInfo()
	{
		// Sends the bytes from w.queryDeviceID() to the command-write characteristic with no
		// descriptor; completion comes back through onCharacteristicWrite.
		writeCharacteristic(x.SERVICE_COMMAND,x.CHARACTERISTIC_COMMAND_WRITE,null, w.queryDeviceID());
	}
    
    public boolean writeCharacteristic(UUID SERVICE,UUID CHAR, UUID char_name, byte[] bytearray)
    {
    	// Null UUIDs return false before the busy flag is touched.
    	if (SERVICE == null || CHAR == null)
    		return false;
    	
		isWritingBLE = true;

		// mBluetoothGatt must be open here, so connect has to come first.
		BluetoothGattService service = mBluetoothGatt.getService(SERVICE);
		// A missing service starts a new discovery and returns false; the caller can retry after
		// SERVICES_READY.
		if (service == null)
		{
			mBluetoothGatt.discoverServices();
			isWritingBLE = false;
			return false;
		}
		
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(CHAR);
		
		if (char_name != null)// a descriptor uuid is given: write the descriptor instead of the characteristic
		{
			BluetoothGattDescriptor desc = characteristic.getDescriptor(char_name);
			desc.setValue(bytearray);
			mBluetoothGatt.writeDescriptor(desc);
			
		}
		else
		{

			int i = 0;
			ULog.i( this , "char");
			// Each byte is logged in hex, so byte -1 is logged as 0xFF; bytearray must be non-null
			// on this path.
			for (byte b : bytearray)
			{
				ULog.i( this , "writeCharacteristic[" + i + "] = " + String.format("0x%02X", b));
				i++;
			}
			
			characteristic.setValue(bytearray);
				
			// The platform's boolean result is ignored, so true only means the request was issued.
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
		
		
		return true;
	}
    
  //stops the big file transfer.
  		public void stopBigFileTransfer()
  		{
  			// The chunk loop checks Aborted before each chunk and while waiting for the previous
  			// write.
  			Aborted = true;
  		}
  		//flag of whether abort file transfer
  		volatile boolean Aborted = true;

  		/**
  		 * Returns true at once and sends the chunks on a new thread, one per call. For three
  		 * chunks it sets busy, writes chunk one, spins until onCharacteristicWrite clears busy,
  		 * then writes chunk two, and so on.
  		 */
  		public boolean writeCharacteristic(final UUID SERVICE,final UUID CHAR, final ArrayList<byte[]> characterList)
	    {
	    	if (SERVICE == null || CHAR == null)
	    		return false;
	    	Aborted = false; // send flag for stop file transfer
	    	Thread thread1 = new Thread(new Runnable()
		        {
		            public void run()
		            {
		    			// The caller's list is read on the sending thread, so it must not be
		    			// changed while the transfer runs.
		    			for (byte[] bytearray : characterList)
		    			{
		    				// wait until the previous write has completed
		    				while(!Aborted && isWritingBLE)
				    		{
				    		}
		    			
		    				if (Aborted)
		    				{
		    					break;
		    				}
		    				isWritingBLE = true;
				    		
					    	BluetoothGattService service = mBluetoothGatt.getService(SERVICE);
					    	// A missing service triggers discovery and skips this chunk, so that
					    	// chunk is not sent.
					    	if (service == null)
					    	{
					    		mBluetoothGatt.discoverServices();
					    		isWritingBLE = false;
					    		continue;
					    	}
					    	
					    	BluetoothGattCharacteristic characteristic = service.getCharacteristic(CHAR);
					    	characteristic.setValue(bytearray);
					    	mBluetoothGatt.writeCharacteristic(characteristic);
		    			}
		    			// Empties the caller's list, including after an abort.
		    			characterList.clear();
		            }
		        });
			    thread1.start();
			    
			    return true;
        }

  	/**
  	 * True from the moment a write is issued until its onCharacteristicWrite runs.
  	 */
  	public boolean isBLEBusy(){
  		return isWritingBLE;
  	
  	}
  	public int getDeviceStatus()
  	{
  		// mDevice is static and null until connect, so these getters need a prior connect.
  		return mDevice.getBondState();
  	}
  	public String getDviceName()
  	{
  		return mDevice.getName();
  	}
  	public String getDevice()
  	{
  		// Reads the name from the open GATT's device rather than the stored mDevice.
  		return mBluetoothGatt.getDevice().getName();
  	}
  	public static int getConnectionState()
  	{
  		return mConnectionState;
  	}
	public String getMACADDRESS() 
	{
		return mDevice.getAddress();
	}


}
