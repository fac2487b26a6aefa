/*
 * Decodes a reply that carries cloud-recording settings, NAS share details and a Dropbox token
 * pair. Parse validates a six-byte header of magic, big-endian length, version 1 and message type
 * 161, then walks type-length entries from offset 6. Types 0xE5–0xEA hold four-byte big-endian
 * ints read through GetInt, 0xEB holds four bytes shown as a dotted address, and 0xEC–0xF1 hold
 * NUL-terminated text. Fields absent from a packet keep their previous values, and the string
 * fields stay null until first filled.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsScheduleDropBoxAndNasData implements Serializable {

    static final String _TAG = "OtherSettingsScheduleDropBoxAndNasData";
    private static final long serialVersionUID = 1L;

    public int cloud_select = 0;
    public int cloud_recording_option = 0;
    public int cloud_keep_days = 0;
    public int cloud_left_free_space = 0;
    public int cloud_full_option = 0;
    public int cloud_status = 0;
    /**
     * An entry whose first byte is NUL leaves its string field unchanged, so these can remain null
     * after a successful Parse.
     */
    public String nas_ip_addr;
    public String nas_server_name;
    public String nas_shared_folder;
    public String nas_access_account;
    public String nas_access_password;
    public String dropbox_token;
    public String dropbox_token_secret;
    /**
     * Parse only ever sets this to true, so a later packet without a usable token does not clear
     * it.
     */
    public boolean have_dropbox_token = false;

    public OtherSettingsScheduleDropBoxAndNasData() {

    }

    /**
     * Reads four bytes at offset i as a big-endian int; every caller in Parse first checks that i
     * + 4 does not exceed pkt.length.
     */
    public int GetInt(byte[] pkt, int i) {
        int temp;

        temp = Utility.toUnsigned(pkt[i]) << 24 | Utility.toUnsigned(pkt[i + 1]) << 16 | Utility.toUnsigned(pkt[i + 2]) <<
                8 | Utility.toUnsigned(pkt[i + 3]);

        return temp;
    }

    public int Get6Int(byte[] pkt, int i) {
        int temp;

        temp = pkt[i] << 40 | pkt[i + 1] << 32 | pkt[i + 2] << 24 | pkt[i + 3]
                << 16 | pkt[i + 4] << 8 | pkt[i + 5];

        return temp;
    }

    /**
     * Returns 0 after the entry walk, -1 for a short packet or bad magic, -2 for a version other
     * than 1 and -3 for a message type other than 161.
     */
    public int Parse(byte pkt[]) {
        int data_len, i;
        byte data_type;

        if (pkt.length < 6) {
            Log.e(_TAG, String.format("packet too short, length = %d",
                    pkt.length));
            return -1;
        }

        if (!(pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD)) {
            Log.e(_TAG,
                    String.format(
                            "magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
                            pkt[0], pkt[1]));
            return -1;
        }

        if (1 != pkt[4]) {
            Log.e(_TAG, String.format(
                    "message format version %d incorrect", pkt[4]));
            return -2;
        }

        // 161 is above the signed byte range, so the raw byte is passed through Utility.toUnsigned
        // rather than compared directly.
        if (161 != Utility.toUnsigned(pkt[5])) {
            Log.e(_TAG, String.format(
                    "message type %d isn't GSS_MSG_GET_DROPBOX_REP(%d)",
                    Utility.toUnsigned(pkt[5]), 161));
            return -3;
        }

        data_len = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
        i = 6;
        // data_len bounds the absolute offset i, so entries are read only while they start below
        // it; the i + 1 test keeps the length byte readable.
        while (i < data_len && i + 1 < pkt.length) {
            data_type = pkt[i];
            int len = Utility.toUnsigned(pkt[i + 1]);
            i += 2;
            Log.d(_TAG, String.format(
                    "Type = 0x%x, Len = %d", data_type, (byte) len));

            switch (data_type) {
                case (byte) 0xE5:
                    // This break leaves only the switch, so a truncated int is ignored and i still
                    // advances by len, unlike the DI/DO parser where the same check ends the loop.
                    if (i + 4 > pkt.length)
                        break;
                    cloud_select = GetInt(pkt, i);
                    Log.d(_TAG, "cloud_select = " + cloud_select);
                    break;
                case (byte) 0xE6:
                    if (i + 4 > pkt.length)
                        break;
                    cloud_recording_option = GetInt(pkt, i);
                    Log.d(_TAG, "cloud_recording_option = " + cloud_recording_option);
                    break;
                case (byte) 0xE7:
                    if (i + 4 > pkt.length)
                        break;
                    cloud_keep_days = GetInt(pkt, i);
                    Log.d(_TAG, "cloud_keep_days = " + cloud_keep_days);
                    break;
                case (byte) 0xE8:
                    if (i + 4 > pkt.length)
                        break;
                    cloud_left_free_space = GetInt(pkt, i);
                    Log.d(_TAG, "cloud_left_free_space = " + cloud_left_free_space);
                    break;
                case (byte) 0xE9:
                    if (i + 4 > pkt.length)
                        break;
                    cloud_full_option = GetInt(pkt, i);
                    Log.d(_TAG, "cloud_full_option = " + cloud_full_option);
                    break;
                case (byte) 0xEA:
                    if (i + 4 > pkt.length)
                        break;
                    cloud_status = GetInt(pkt, i);
                    Log.d(_TAG, "cloud_status = " + cloud_status);
                    break;
                case (byte) 0xEB:
                    if (i + 4 > pkt.length)
                        break;
                    nas_ip_addr = String.format(toUnsigned(pkt[i]) + "."
                            + toUnsigned(pkt[i + 1]) + "."
                            + toUnsigned(pkt[i + 2]) + "."
                            + toUnsigned(pkt[i + 3]));
                    Log.d(_TAG, String.format("nas_ip_addr = %s", nas_ip_addr));
                    break;
                case (byte) 0xEC:
                    int j = 0;
                    // Text runs up to a NUL or the packet end, one char per byte with its 0–255
                    // code; the declared len does not bound it.
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        // The first byte replaces any value from an earlier Parse and later bytes
                        // append to it, so old and new text are never mixed.
                        if (j == 0)
                            nas_server_name = String.format("%c", toUnsigned(pkt[i + j]));
                        else
                            nas_server_name += (char) toUnsigned(pkt[i + j]);
                        j++;
                        Log.d(_TAG, String.format(
                                "nas_server_name = %s", nas_server_name));
                    }
                    // string entries skip the text and its NUL terminator, not the length field
                    i += (j + 1);
                    // Skipping i += len keeps the offset on the next entry; if no NUL was found, i
                    // ends past pkt.length and the loop stops.
                    continue;
                case (byte) 0xED:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            nas_shared_folder = String.format("%c", toUnsigned(pkt[i + j]));
                        else
                            nas_shared_folder += (char) toUnsigned(pkt[i + j]);
                        j++;
                        Log.d(_TAG, String.format(
                                "nas_shared_folder = %s", nas_shared_folder));
                    }
                    i += (j + 1);
                    continue;
                case (byte) 0xEE:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            nas_access_account = String.format("%c", toUnsigned(pkt[i + j]));
                        else
                            nas_access_account += (char) toUnsigned(pkt[i + j]);
                        j++;
                        Log.d(_TAG, String.format(
                                "nas_access_account = %s", nas_access_account));
                    }
                    i += (j + 1);
                    continue;
                case (byte) 0xEF:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            nas_access_password = String.format("%c", toUnsigned(pkt[i + j]));
                        else
                            nas_access_password += (char) toUnsigned(pkt[i + j]);
                        j++;
                    }
                    i += (j + 1);
                    continue;
                case (byte) 0xF0:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            dropbox_token = String.format("%c", toUnsigned(pkt[i + j]));
                        else
                            dropbox_token += (char) toUnsigned(pkt[i + j]);
                        j++;
                    }
                    // The token counts as present unless it is the literal text "null"; the null
                    // test covers an empty entry when no earlier token was stored.
                    if (dropbox_token != null && !dropbox_token.equals("null"))
                        have_dropbox_token = true;
                    i += (j + 1);
                    continue;
                case (byte) 0xF1:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            dropbox_token_secret = String.format("%c", toUnsigned(pkt[i + j]));
                        else
                            dropbox_token_secret += (char) toUnsigned(pkt[i + j]);
                        j++;
                    }
                    i += (j + 1);
                    continue;
            }
            // Only int, address and unknown entries reach this step, because text entries continue
            // before it.
            i += len;
        }
        Log.d(_TAG, "Parse done!");
        return 0;
    }

    /**
     * Converts a signed byte to 0–255, e.g. -64 (0xC0) gives 0x80 + 0x40 = 192.
     */
    int toUnsigned(byte data) {
        int val = data & 0x80;
        return val + (data & 0x7f);
    }
}
