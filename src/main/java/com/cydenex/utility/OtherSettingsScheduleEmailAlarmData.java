/*
 * Decodes an email alarm settings reply into SMTP server details, up to three recipient addresses,
 * alarm and motion options and single-byte status fields. Parse checks the six-byte header with
 * message type 109, then walks type-length entries from offset 6. NUL-terminated text entries fill
 * the string fields, four-byte entries go through GetInt, and types 9, 10 and 0x28 take a single
 * byte. Fields whose type is absent keep their previous or default values.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsScheduleEmailAlarmData implements Serializable {

    static final String _TAG = "mCamView-OtherSettingsScheduleEmailAlarmData";
    private static final long serialVersionUID = 1L;
    public String smtpServer;
    public int smtpPort;
    public String smtpUser;
    public String smtpPw;
    public int motionTriggerType = 0;
    /**
     * Defaults to 1 and changes only when a type 9 entry is parsed; failedReason likewise changes
     * only on type 10.
     */
    public byte responseCode = (byte) 1;
    public byte failedReason = (byte) 1;
    public String email1;
    public String email2;
    public String email3;
    public byte modelID = 0x0;
    public int emailAlarm = 0;
    public int motionSensitivyit = 0;
    /**
     * Stays -1 unless a 0xA2 entry with four value bytes is parsed, so -1 shows that none has
     * arrived on this object.
     */
    public int smtpUseUser = -1;

    public OtherSettingsScheduleEmailAlarmData() {

    }

    /**
     * Big-endian read of four bytes at i, e.g. 00 00 00 19 gives 25; callers check that i + 4 does
     * not exceed pkt.length first.
     */
    public int GetInt(byte[] pkt, int i) {
        int temp;

        // Each byte is masked, so a byte at or above 0x80 does not spread its sign.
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
     * than 1 and -3 for a type other than 109.
     */
    public int Parse(byte pkt[]) {
        int data_len, i;
        byte data_type;
        int rep_op;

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

        // The converted byte in rep_op is used for the comparison, while the error log prints the
        // raw signed byte.
        rep_op = Utility.toUnsigned(pkt[5]);
        if (109 != rep_op) {
            Log.e(_TAG, String.format(
                    "message type %d isn't GSS_MSG_GET_EMAIL_ALARM_INFO_REP(%d)",
                    pkt[5], 109));
            return -3;
        }

        data_len = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
        i = 6;
        // data_len bounds the absolute offset i, so entries are read only while they start below
        // it; the i + 1 test keeps the length byte inside pkt.
        while (i < data_len && i + 1 < pkt.length) {
            data_type = pkt[i];
            int Len = Utility.toUnsigned(pkt[i+1]);
            i += 2;
            Log.d(_TAG, String.format(
                    "Type = 0x%x, Len = %d", data_type, (byte) Len));

            switch (data_type) {
                case (byte) 0x8B:
                    int j = 0;
                    // Text is read up to a NUL or the packet end, one char per byte with its 0–255
                    // value; Len is ignored, and an empty entry leaves smtpServer unchanged.
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            smtpServer = String.format("%c", pkt[i + j] & 0xff);
                        else
                            smtpServer += (char) (pkt[i + j] & 0xff);
                        j++;
                        Log.d(_TAG, String.format(
                                "smtpServer = %s", smtpServer));
                    }
                    // string entries skip the text and its NUL terminator, not the length field
                    i+=(j + 1);
                    continue;

                case (byte) 0x8C:
                    // This break leaves only the switch, so a truncated port is ignored and i
                    // still advances by Len.
                    if (i + 4 > pkt.length)
                        break;
                    smtpPort = GetInt(pkt, i);
                    break;

                case (byte) 0x8D:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            smtpUser = String.format("%c", pkt[i + j] & 0xff);
                        else
                            smtpUser += (char) (pkt[i + j] & 0xff);
                        j++;
                        Log.d(_TAG, String.format(
                                "smtpUser = %s", smtpUser));
                    }
                    i+=(j + 1);
                    continue;

                case (byte) 0x8E:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            smtpPw = String.format("%c", pkt[i + j] & 0xff);
                        else
                            smtpPw += (char) (pkt[i + j] & 0xff);
                        j++;
                    }
                    i+=(j + 1);
                    continue;
                case (byte) 0xA2:
                    if (i + 4 > pkt.length)
                        break;
                    smtpUseUser = GetInt(pkt, i);
                    Log.d(_TAG, "smtpUseUser = " + smtpUseUser);
                    break;

                case 9:
                    // A single-byte value only needs i inside pkt, and the next entry is found
                    // only if Len is 1.
                    if (i >= pkt.length)
                        break;
                    responseCode = (byte) pkt[i];
                    break;

                case 10:
                    if (i >= pkt.length)
                        break;
                    failedReason = (byte) pkt[i];
                    break;

                case (byte) 0x88:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            email1 = String.format("%c", pkt[i + j] & 0xff);
                        else
                            email1 += (char) (pkt[i + j] & 0xff);
                        j++;
                    }
                    i+=(j + 1);

                    continue;

                case (byte) 0x89:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            email2 = String.format("%c", pkt[i + j] & 0xff);
                        else
                            email2 += (char) (pkt[i + j] & 0xff);
                        j++;
                    }
                    i+=(j + 1);

                    continue;

                case (byte) 0x8A:
                    j = 0;
                    while (i + j < pkt.length && pkt[i + j] != (byte) 0x0) {
                        if (j == 0)
                            email3 = String.format("%c", pkt[i + j] & 0xff);
                        else
                            email3 += (char) (pkt[i + j] & 0xff);
                        j++;
                    }
                    i+=(j + 1);

                    continue;
                // 0x28, like 9, 10 and 0x6C, is below 0x80, so it matches data_type without a
                // (byte) cast.
                case 0x28:
                    if (i >= pkt.length)
                        break;
                    modelID = pkt[i];
                    break;

                case (byte) 0x87:
                    if (i + 4 > pkt.length)
                        break;
                    emailAlarm = GetInt(pkt, i);
                    Log.d(_TAG, "emailAlarm = " + emailAlarm);
                    break;

                case (byte) 0x86:
                    if (i + 4 > pkt.length)
                        break;
                    motionSensitivyit = GetInt(pkt, i);
                    break;

                case 0x6C:
                    if (i + 4 > pkt.length)
                        break;
                    motionTriggerType = GetInt(pkt, i);
                    Log.d(_TAG, "motionTriggerType = " + motionTriggerType);
                    break;

            }
            // Numeric, single-byte and unknown entries advance here; for example, a 0x8C entry
            // whose value starts at 22 with Len 4 moves i to 26.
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
