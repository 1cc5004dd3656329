/*
 * Stand-in for the pen vendor's service callback (com.dalnolio.digitalNote.BluetoothLeServiceCallBack),
 * missing from the sources and not served by Maven. BluetoothLeService reports state changes
 * through the three status methods; they hand the action on to DataOnNotify without data, as
 * DigitalNoteController's implementation expects.
 */
package com.dalnolio.digitalNote;

import android.content.Intent;

public abstract class BluetoothLeServiceCallBack {

    /**
     * An event from the pen: the action, the pen's address and the data (null for state changes).
     */
    public abstract void DataOnNotify(String action, String address, byte[] data);

    public void bluetoothServiceStatusCallBack(String action) {
        DataOnNotify(action, null, null);
    }

    public void bluetoothServiceStatusCallBack(Intent intent) {
        DataOnNotify(intent.getAction(), null, null);
    }

    public void bluetoothServiceFailCallBack(Intent intent) {
        DataOnNotify(intent.getAction(), null, null);
    }
}
