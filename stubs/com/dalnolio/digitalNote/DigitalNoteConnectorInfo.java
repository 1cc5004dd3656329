/*
 * Stand-in for the pen vendor's protocol base class (com.dalnolio.digitalNote.DigitalNoteConnectorInfo),
 * missing from the sources and not served by Maven. DigitalNoteController and DigitalNoteScanner
 * extend it for the GATT UUIDs and the command packets below.
 *
 * The packet layout is the one the pen's replies show in DigitalNoteController.parsingCommand:
 * [code, payload length, payload...], at most 20 bytes. The codes are the stand-in's own (the pen's
 * request codes are not known here). Where a reply code is known the request uses it, a query
 * going out with an empty payload and a setting with its value; the rest are new. Longer values
 * (names, keys) go out as several packets of up to 18 payload bytes.
 */
package com.dalnolio.digitalNote;

import com.dalnolio.a.x;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class DigitalNoteConnectorInfo {
    public static final UUID SERVICE_COMMAND = x.SERVICE_COMMAND;
    public static final UUID CHARACTERISTIC_COMMAND_WRITE = x.CHARACTERISTIC_COMMAND_WRITE;
    public static final UUID SERVICE_UPLOAD = x.SERVICE_UPLOAD;
    public static final UUID CHARACTERISTIC_UPLOAD_WRITE = UUID.fromString("00000031-5374-616e-642d-696e00000000");

    private static final int MAX_PAYLOAD = 18;

    private static byte[] packet(int code, byte... payload) {
        byte[] packet = new byte[payload.length + 2];
        packet[0] = (byte) code;
        packet[1] = (byte) payload.length;
        System.arraycopy(payload, 0, packet, 2, payload.length);
        return packet;
    }

    /**
     * An empty list for an empty value, which the controller reports as a failure.
     */
    private static ArrayList<byte[]> packets(int code, byte[] value) {
        ArrayList<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < value.length; i += MAX_PAYLOAD) {
            byte[] part = new byte[Math.min(MAX_PAYLOAD, value.length - i)];
            System.arraycopy(value, i, part, 0, part.length);
            packets.add(packet(code, part));
        }
        return packets;
    }

    private static byte[] bytes(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }

    /* Modes; acknowledged with 23 01 status. */

    public byte[] switchModeToRealTime() {
        return packet(0x20, (byte) 0x01);
    }

    public byte[] switchModeToUpload() {
        return packet(0x20, (byte) 0x02);
    }

    /* Queries with a known reply code. */

    public byte[] getBatteryState() {
        return packet(0x2A);
    }

    public byte[] queryBLEFWVersion() {
        return packet(0x28, (byte) 0x00);
    }

    public byte[] queryMCUFWVersion() {
        return packet(0x28, (byte) 0x01);
    }

    public byte[] getDeviceNameCommand() {
        return packet(0x2C);
    }

    public byte[] queryDeviceTime() {
        return packet(0x2D);
    }

    public byte[] requestDiscoveryFilecount() {
        return packet(0x32);
    }

    public byte[] actionDataTranfer() {
        return packet(0x36, (byte) 0x00);
    }

    public byte[] actionNewestDataTranfer() {
        return packet(0x36, (byte) 0x01);
    }

    public byte[] queryPageCodePacket() {
        return packet(0x3A);
    }

    public byte[] requestDiscoveryFileEncryptionStatus() {
        return packet(0x63);
    }

    public byte[] querySNnumberPacket() {
        return packet(0x71);
    }

    public byte[] queryUsbFunction() {
        return packet(0x77);
    }

    /* Settings. */

    /**
     * The name in UTF-8 ended by 0x0A, the form the pen reports it in.
     */
    public ArrayList<byte[]> setDeviceNamePacket(String name) {
        byte[] value = bytes(name);
        if (value.length == 0) {
            return new ArrayList<>();
        }
        byte[] ended = new byte[value.length + 1];
        System.arraycopy(value, 0, ended, 0, value.length);
        ended[value.length] = 0x0A;
        return packets(0x2C, ended);
    }

    /**
     * The time in seconds, little-endian.
     */
    public byte[] syncDateTime(int seconds) {
        return packet(0x2D, (byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24));
    }

    public byte[] enableUsbFunction() {
        return packet(0x77, (byte) 0x01);
    }

    public ArrayList<byte[]> setFileEncryptionPacket(String key) {
        return packets(0x61, bytes(key));
    }

    public ArrayList<byte[]> removeFileEncryptionPacket(String key) {
        return packets(0x65, bytes(key));
    }

    public ArrayList<byte[]> verifyFileEncryptionPacket(String key) {
        return packets(0x67, bytes(key));
    }

    public byte[] resetHardwarePacket() {
        return packet(0x40);
    }

    public byte[] resetFactoryPacket() {
        return packet(0x41);
    }

    /* File transfer from the pen. */

    /**
     * Answers the pen's CD 06 readiness request.
     */
    public byte[] appReady() {
        return packet(0xCD);
    }

    public byte[] stopTransferFile() {
        return packet(0x39);
    }

    public byte[] transferFileComplete() {
        return packet(0x38, (byte) 0x01);
    }

    public byte[] transferFileFail() {
        return packet(0x38, (byte) 0x00);
    }

    /* Firmware update to the pen. */

    public byte[] updateMCU() {
        return packet(0xD0);
    }

    public byte[] firmwareFileStart() {
        return packet(0xD1);
    }

    public byte[] firmwareFileEnd() {
        return packet(0xD2);
    }

    /**
     * The firmware file's CRC as DigitalNoteController computed it (4 bytes, or null if it has
     * none).
     */
    public byte[] setCRCPacket(byte[] crc) {
        return packet(0xD3, crc == null ? new byte[0] : crc);
    }
}
