/*
 * Stand-in for the pen vendor's device-id command (com.dalnolio.a.w; the vendor's obfuscated
 * name), missing from the sources and not served by Maven. Built like the packets of
 * DigitalNoteConnectorInfo; the pen answers BF 08 followed by the id, which
 * DigitalNoteController.parsingCommand reads.
 */
package com.dalnolio.a;

public final class w {

    private w() {
    }

    public static byte[] queryDeviceID() {
        return new byte[]{(byte) 0xBF, 0x00};
    }
}
