/*
 * Stand-in for the pen vendor's GATT UUID table (com.dalnolio.a.x; the vendor's obfuscated name),
 * missing from the sources and not served by Maven. The names are those BluetoothLeService uses.
 * The service and characteristic values are the stand-in's own (the pen's are not known here):
 * "xxxxxxxx-5374-616e-642d-696e00000000" with a distinct first group each. The descriptors are
 * the standard Client Characteristic Configuration descriptor that turns notifications on.
 */
package com.dalnolio.a;

import java.util.UUID;

public final class x {
    public static final UUID SERVICE_COMMAND = uuid(0x10);
    public static final UUID CHARACTERISTIC_COMMAND_WRITE = uuid(0x11);
    public static final UUID CHARACTERISTIC_COMMAND_NOTIFY = uuid(0x12);
    public static final UUID SERVICE_REAL_TIME = uuid(0x20);
    public static final UUID CHARACTERISTIC_REAL_TIME = uuid(0x21);
    public static final UUID SERVICE_UPLOAD = uuid(0x30);
    public static final UUID CHARACTERISTIC_UPLOAD_NOTIFY = uuid(0x32);
    public static final UUID SERVICE_UPLOAD_FILE = uuid(0x40);
    public static final UUID CHARACTERISTIC_UPLOAD_FILE_WRITE = uuid(0x41);
    public static final UUID CHARACTERISTIC_UPLOAD_FILE_NOTIFY = uuid(0x42);

    public static final UUID DESCRIPTOR_REAL_TIME = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DESCRIPTOR_UPLOAD = DESCRIPTOR_REAL_TIME;
    public static final UUID DESCRIPTOR_COMMAND_NOTIFY = DESCRIPTOR_REAL_TIME;

    private x() {
    }

    private static UUID uuid(int id) {
        return UUID.fromString(String.format("%08x-5374-616e-642d-696e00000000", id));
    }
}
