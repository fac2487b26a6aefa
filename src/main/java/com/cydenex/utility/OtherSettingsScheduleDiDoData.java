/*
 * Decodes a reply packet into the six di_/do_ int fields. Parse checks a six-byte header: two
 * magic bytes, a big-endian length at offsets 2–3, the version at 4 and the message type at 5. It
 * then walks type-length entries from offset 6, and each recognised type stores a four-byte
 * big-endian value through GetInt. Fields whose type is absent from a packet keep their previous
 * values.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsScheduleDiDoData implements Serializable {

    static final String _TAG = "mCamView-OtherSettingsScheduleEmailAlarmData";
    private static final long serialVersionUID = 1L;

    public int di_current = 0;
    public int di_normal = 0;
    public int do_alarm_trigger = 0;
    public int do_current = 0;
    public int do_normal = 0;
    public int do_alarm_duration = 0;

    public OtherSettingsScheduleDiDoData() {

    }

    /**
     * Reads four bytes at offset i as a big-endian int, so i + 3 must lie inside pkt. For example,
     * 00 00 01 2C gives 300, and FF FF FF FF gives -1.
     */
    public int GetInt(byte[] pkt, int i) {
        int temp;

        // Bytes are masked to unsigned values so that no byte sign-extends into the higher bytes.
        temp = (pkt[i] & 0xFF) << 24 | (pkt[i + 1] & 0xFF) << 16 | (pkt[i + 2] & 0xFF) << 8
                | (pkt[i + 3] & 0xFF);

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
     * than 1 and -3 for a type other than 113; a truncated entry list still returns 0.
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

        if (113 != pkt[5]) {
            Log.e(_TAG, String.format(
                    "message type %d isn't GSS_MSG_GET_DI_DO_INFO_REP(%d)",
                    pkt[5], 113));
            return -3;
        }

        // These bytes are made unsigned, as in the other parsers.
        data_len = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
        // data_len is compared with the absolute offset i, so entries are read only while they
        // start below it; the i + 1 test keeps the length byte inside pkt.
        i = 6;
        while (i < data_len && i + 1 < pkt.length) {
            data_type = pkt[i];
            int Len = Utility.toUnsigned(pkt[i+1]);
            i += 2;
            Log.d(_TAG, String.format(
                    "Type = 0x%x, Len = %d",data_type, (byte) Len));

            // This break is outside the switch, so it ends the whole loop when a final entry has
            // fewer than four value bytes.
            if (i + 4 > pkt.length)
                break;

            switch (data_type) {
                case (byte) 0x8F:
                    di_normal = GetInt(pkt, i);
                    break;
                case (byte) 0x90:
                    di_current = GetInt(pkt, i);
                    break;
                case (byte) 0x91:
                    do_normal = GetInt(pkt, i);
                    break;
                case (byte) 0x92:
                    do_current = GetInt(pkt, i);
                    break;
                case (byte) 0x93:
                    do_alarm_trigger = GetInt(pkt, i);
                    break;
                case (byte) 0x94:
                    do_alarm_duration = GetInt(pkt, i);
                    break;
            }
            // Known and unknown types alike advance by the declared length, so an entry with Len 4
            // at value offset 8 moves i to 12.
            i += Len;
        }
        Log.d(_TAG, "Parse done!");
        return 0;
    }

    /**
     * Maps a signed byte to 0–255, e.g. -1 (0xFF) gives 0x80 + 0x7F = 255.
     */
    int toUnsigned(byte data) {
        int val = data & 0x80;
        return val + (data & 0x7f);
    }
}
