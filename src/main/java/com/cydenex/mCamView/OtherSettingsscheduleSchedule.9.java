/*
 * Holds a camera's twelve-slot schedule and pushes it as one UDP request to a service on the local
 * host, then waits for a single reply. The activity's fields are shared state: Admin_data supplies
 * the account and password, lastItem the slot count, and the per-slot action, method, flag, start
 * and end fields fill fixed sixteen-byte records. SetOtherSettingsScheduleSchedulingTask reads
 * those fields on a background thread, so they must be set before the task is executed. The task
 * returns the raw reply buffer, or null on any socket failure or timeout.
 */
package com.cydenex.mCamView;
import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AbsListView;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * List screen whose fields carry the schedule values; the request task is an inner class so it can
 * read these fields directly when it builds the packet.
 */
public class OtherSettingsscheduleSchedule extends ListActivity implements
		AbsListView.OnScrollListener {
	/**
	 * Index 0 is sent as the account and index 1 as the password. Both are converted to ASCII and
	 * written with a tag, a length byte and a trailing zero, so both entries must be filled before
	 * the task runs.
	 */
	String[] Admin_data = new String[2];
	
	/**
	 * Twelve slots with five values each. Action, start time and end time go out as four bytes
	 * each, while method and flag contribute only the byte at index 3 of their converted arrays.
	 * All twelve slots are always sent, whatever lastItem holds.
	 */
	int s1_action,s1_method, s1_flag, 
		s2_action,s2_method, s2_flag,
		s3_action,s3_method, s3_flag,
		s4_action,s4_method, s4_flag,
		s5_action,s5_method, s5_flag,
		s6_action,s6_method, s6_flag,
		s7_action,s7_method, s7_flag,
		s8_action,s8_method, s8_flag,
		s9_action,s9_method, s9_flag,
		s10_action,s10_method, s10_flag,
		s11_action,s11_method, s11_flag,
		s12_action,s12_method, s12_flag,
		s1_start_time, s1_end_time,
        s2_start_time, s2_end_time,
        s3_start_time, s3_end_time,
        s4_start_time, s4_end_time,
        s5_start_time, s5_end_time,
        s6_start_time, s6_end_time,
        s7_start_time, s7_end_time,
        s8_start_time, s8_end_time,
        s9_start_time, s9_end_time,
        s10_start_time, s10_end_time,
        s11_start_time, s11_end_time,
        s12_start_time, s12_end_time;
	/**
	 * Sent as the schedule count field after the 0x9A 0xC4 marker; the twelve slot records follow
	 * it regardless of its value.
	 */
	int lastItem;

	/**
	 * Builds the request from the enclosing activity's fields, sends it once and blocks for one
	 * reply; params[0] is the camera id.
	 */
	private class SetOtherSettingsScheduleSchedulingTask extends
			AsyncTask<String, Void, byte[]> {
		/**
		 * Log tag shared by every socket error and timeout message in this task.
		 */
		private static final String TAG = "mCamView-OtherSettingsscheduleSchedule";

		@Override
		protected byte[] doInBackground(final String... params) {
			String camid;
			// Only the first nine characters are copied into the packet, so the id must be at
			// least nine ASCII characters long or the copies of indices 0 to 8 throw.
			camid = params[0];
			DatagramSocket sock = null;
			try {
				// Unbound socket on an ephemeral port; if it cannot be created nothing else is
				// attempted.
				sock = new DatagramSocket();
			} catch (SocketException e) {
				Log.e(TAG, "SocketException = " + e.toString());
				return null;
			}
			try {
				// Bounds the receive call to 20 seconds; on expiry receive throws a
				// SocketTimeoutException, which is an InterruptedIOException and so takes the
				// timeout branch.
				sock.setSoTimeout(20000);
				InetAddress local;
				byte[] camid_array = org.apache.http.util.EncodingUtils
						.getAsciiBytes(camid);
				byte[] account_array = org.apache.http.util.EncodingUtils
						.getAsciiBytes(Admin_data[0]);
				byte[] password_array = org.apache.http.util.EncodingUtils
						.getAsciiBytes(Admin_data[1]);
				int account_array_len = account_array.length;
				int password_array_len = password_array.length;
				// Variable part of the packet: every offset after the credentials is shifted by
				// this sum.
				int account_plus_password_len = account_array_len
						+ password_array_len;
				// The count bytes are later written in index order 3, 2, 1, 0, unlike the slot
				// fields, which are copied in order 0 to 3.
				byte[] schedule_conunts = htonl(lastItem);
				// Each slot's five values are converted up front; only selected bytes of each
				// array are copied below.
				byte[] s1action = toByteArray(s1_action);
				byte[] s1_method_v = toByteArray(s1_method);
				byte[] s1_flag_v = toByteArray(s1_flag);
				byte[] s1start = toByteArray(s1_start_time);
				byte[] s1end = toByteArray(s1_end_time);
				byte[] s2action = toByteArray(s2_action);
				byte[] s2_method_v = toByteArray(s2_method);
				byte[] s2_flag_v = toByteArray(s2_flag);
				byte[] s2start = toByteArray(s2_start_time);
				byte[] s2end = toByteArray(s2_end_time);
				byte[] s3action = toByteArray(s3_action);
				byte[] s3_method_v = toByteArray(s3_method);
				byte[] s3_flag_v = toByteArray(s3_flag);
				byte[] s3start = toByteArray(s3_start_time);
				byte[] s3end = toByteArray(s3_end_time);
				byte[] s4action = toByteArray(s4_action);
				byte[] s4_method_v = toByteArray(s4_method);
				byte[] s4_flag_v = toByteArray(s4_flag);
				byte[] s4start = toByteArray(s4_start_time);
				byte[] s4end = toByteArray(s4_end_time);
				byte[] s5action = toByteArray(s5_action);
				byte[] s5_method_v = toByteArray(s5_method);
				byte[] s5_flag_v = toByteArray(s5_flag);
				byte[] s5start = toByteArray(s5_start_time);
				byte[] s5end = toByteArray(s5_end_time);
				byte[] s6action = toByteArray(s6_action);
				byte[] s6_method_v = toByteArray(s6_method);
				byte[] s6_flag_v = toByteArray(s6_flag);
				byte[] s6start = toByteArray(s6_start_time);
				byte[] s6end = toByteArray(s6_end_time);
				byte[] s7action = toByteArray(s7_action);
				byte[] s7_method_v = toByteArray(s7_method);
				byte[] s7_flag_v = toByteArray(s7_flag);
				byte[] s7start = toByteArray(s7_start_time);
				byte[] s7end = toByteArray(s7_end_time);
				byte[] s8action = toByteArray(s8_action);
				byte[] s8_method_v = toByteArray(s8_method);
				byte[] s8_flag_v = toByteArray(s8_flag);
				byte[] s8start = toByteArray(s8_start_time);
				byte[] s8end = toByteArray(s8_end_time);
				byte[] s9action = toByteArray(s9_action);
				byte[] s9_method_v = toByteArray(s9_method);
				byte[] s9_flag_v = toByteArray(s9_flag);
				byte[] s9start = toByteArray(s9_start_time);
				byte[] s9end = toByteArray(s9_end_time);
				byte[] s10action = toByteArray(s10_action);
				byte[] s10_method_v = toByteArray(s10_method);
				byte[] s10_flag_v = toByteArray(s10_flag);
				byte[] s10start = toByteArray(s10_start_time);
				byte[] s10end = toByteArray(s10_end_time);
				byte[] s11action = toByteArray(s11_action);
				byte[] s11_method_v = toByteArray(s11_method);
				byte[] s11_flag_v = toByteArray(s11_flag);
				byte[] s11start = toByteArray(s11_start_time);
				byte[] s11end = toByteArray(s11_end_time);
				byte[] s12action = toByteArray(s12_action);
				byte[] s12_method_v = toByteArray(s12_method);
				byte[] s12_flag_v = toByteArray(s12_flag);
				byte[] s12start = toByteArray(s12_start_time);
				byte[] s12end = toByteArray(s12_end_time);
				

				// 226 fixed bytes plus the credentials: 21 header and id bytes, 3 framing bytes
				// around each credential, 2 marker bytes, 4 count bytes, 12 slots of 16 bytes and
				// 1 trailer byte. With a 5-character account and a 4-character password the packet
				// is 235 bytes and its last index is 234, which is 225 plus 9.
				byte[] msg = new byte[(220 + 6 + account_plus_password_len)];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				int key1 = 4;
				// key2 is always 0 here, so msg[2] is zero.
				int key2 = (4 - key1);
				msg[2] = (byte) key2;
				// Length excluding the first four bytes, stored in one byte; the cast keeps only
				// the low eight bits. For a 235-byte packet this is 231.
				msg[3] = (byte) (msg.length - 4);
				msg[4] = (byte) 0x01;
				msg[5] = (byte) 0x7A;
				// Fixed header bytes; the field marked at index 10 is followed by exactly nine id
				// bytes and a zero at index 20.
				msg[6] = 1;
				msg[7] = (byte) 0x01;
				msg[8] = (byte) 0x01;
				msg[9] = (byte) 0x02;
				msg[10] = 0x0a;
				// Camera id occupies indices 11 to 19, and its terminating zero sits at index 20.
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];
				msg[20] = 0x00;
				msg[21] = 0x0e; // account id
				// The length byte counts the trailing zero, so a 5-character account writes 6
				// here, its bytes fill indices 23 to 27 and the zero lands at 28.
				msg[22] = (byte) (account_array.length + 1);
				for (int i = 0; i < (account_array.length); i++)
					msg[23 + i] = account_array[i];
				msg[23 + account_array.length] = 00;

				// Password block begins right after the account's terminating zero; with a
				// 5-character account the tag lands at index 29 and the length byte at 30.
				msg[24 + account_array.length] = 0x0f; // password
				msg[25 + account_array.length] = (byte) (password_array.length + 1);
				for (int i = 0; i < (password_array.length); i++)
					msg[26 + account_array.length + i] = password_array[i];
				// Terminating zero of the password; from here on every field sits at a fixed
				// distance from the end of the credentials.
				msg[26 + account_plus_password_len] = (byte) 0x0;
				// Two marker bytes that precede the four-byte schedule count.
				msg[27 + account_plus_password_len] = (byte) 0x9A;
				msg[28 + account_plus_password_len] = (byte) 0xC4;
				msg[29 + account_plus_password_len] = schedule_conunts[3];
				msg[30 + account_plus_password_len] = schedule_conunts[2];
				msg[31 + account_plus_password_len] = schedule_conunts[1];
				msg[32 + account_plus_password_len] = schedule_conunts[0];

				// Slot 1 record, 16 bytes: action bytes 0 to 3, two zero bytes, the method byte,
				// the flag byte, then start and end time as four bytes each. Each later slot
				// repeats this layout 16 bytes further on, so slot n starts at 17 + 16n plus the
				// credential length; slot 1 starts at 33 and slot 12 at 209.
				msg[33 + account_plus_password_len] = s1action[0];
				msg[34 + account_plus_password_len] = s1action[1];
				msg[35 + account_plus_password_len] = s1action[2];
				msg[36 + account_plus_password_len] = s1action[3];
				msg[37 + account_plus_password_len] = 0;
				msg[38 + account_plus_password_len] = 0;
				msg[39 + account_plus_password_len] = s1_method_v[3];
				msg[40 + account_plus_password_len] = s1_flag_v[3];
				msg[41 + account_plus_password_len] = s1start[0];
				msg[42 + account_plus_password_len] = s1start[1];
				msg[43 + account_plus_password_len] = s1start[2];
				msg[44 + account_plus_password_len] = s1start[3];
				msg[45 + account_plus_password_len] = s1end[0];
				msg[46 + account_plus_password_len] = s1end[1];
				msg[47 + account_plus_password_len] = s1end[2];
				msg[48 + account_plus_password_len] = s1end[3];
				// Slot 2 starts 16 bytes after slot 1, at 49 plus the credential length.
				msg[49 + account_plus_password_len] = s2action[0];
				msg[50 + account_plus_password_len] = s2action[1];
				msg[51 + account_plus_password_len] = s2action[2];
				msg[52 + account_plus_password_len] = s2action[3];
				msg[53 + account_plus_password_len] = 0;
				msg[54 + account_plus_password_len] = 0;
				msg[55 + account_plus_password_len] = s2_method_v[3];
				msg[56 + account_plus_password_len] = s2_flag_v[3];
				msg[57 + account_plus_password_len] = s2start[0];
				msg[58 + account_plus_password_len] = s2start[1];
				msg[59 + account_plus_password_len] = s2start[2];
				msg[60 + account_plus_password_len] = s2start[3];
				msg[61 + account_plus_password_len] = s2end[0];
				msg[62 + account_plus_password_len] = s2end[1];
				msg[63 + account_plus_password_len] = s2end[2];
				msg[64 + account_plus_password_len] = s2end[3];
				msg[65 + account_plus_password_len] = s3action[0];
				msg[66 + account_plus_password_len] = s3action[1];
				msg[67 + account_plus_password_len] = s3action[2];
				msg[68 + account_plus_password_len] = s3action[3];
				msg[69 + account_plus_password_len] = 0;
				msg[70 + account_plus_password_len] = 0;
				msg[71 + account_plus_password_len] = s3_method_v[3];
				msg[72 + account_plus_password_len] = s3_flag_v[3];
				msg[73 + account_plus_password_len] = s3start[0];
				msg[74 + account_plus_password_len] = s3start[1];
				msg[75 + account_plus_password_len] = s3start[2];
				msg[76 + account_plus_password_len] = s3start[3];
				msg[77 + account_plus_password_len] = s3end[0];
				msg[78 + account_plus_password_len] = s3end[1];
				msg[79 + account_plus_password_len] = s3end[2];
				msg[80 + account_plus_password_len] = s3end[3];
				msg[81 + account_plus_password_len] = s4action[0];
				msg[82 + account_plus_password_len] = s4action[1];
				msg[83 + account_plus_password_len] = s4action[2];
				msg[84 + account_plus_password_len] = s4action[3];
				msg[85 + account_plus_password_len] = 0;
				msg[86 + account_plus_password_len] = 0;
				msg[87 + account_plus_password_len] = s4_method_v[3];
				msg[88 + account_plus_password_len] = s4_flag_v[3];
				msg[89 + account_plus_password_len] = s4start[0];
				msg[90 + account_plus_password_len] = s4start[1];
				msg[91 + account_plus_password_len] = s4start[2];
				msg[92 + account_plus_password_len] = s4start[3];
				msg[93 + account_plus_password_len] = s4end[0];
				msg[94 + account_plus_password_len] = s4end[1];
				msg[95 + account_plus_password_len] = s4end[2];
				msg[96 + account_plus_password_len] = s4end[3];
				msg[97 + account_plus_password_len] = s5action[0];
				msg[98 + account_plus_password_len] = s5action[1];
				msg[99 + account_plus_password_len] = s5action[2];
				msg[100 + account_plus_password_len] = s5action[3];
				msg[101 + account_plus_password_len] = 0; 
				msg[102 + account_plus_password_len] = 0;
				msg[103 + account_plus_password_len] = s5_method_v[3];
				msg[104 + account_plus_password_len] = s5_flag_v[3];
				msg[105 + account_plus_password_len] = s5start[0];
				msg[106 + account_plus_password_len] = s5start[1];
				msg[107 + account_plus_password_len] = s5start[2];
				msg[108 + account_plus_password_len] = s5start[3];
				msg[109 + account_plus_password_len] = s5end[0];
				msg[110 + account_plus_password_len] = s5end[1];
				msg[111 + account_plus_password_len] = s5end[2];
				msg[112 + account_plus_password_len] = s5end[3];
				msg[113 + account_plus_password_len] = s6action[0];
				msg[114 + account_plus_password_len] = s6action[1];
				msg[115 + account_plus_password_len] = s6action[2];
				msg[116 + account_plus_password_len] = s6action[3];
				msg[117 + account_plus_password_len] = 0;
				msg[118 + account_plus_password_len] = 0;
				msg[119 + account_plus_password_len] = s6_method_v[3];
				msg[120 + account_plus_password_len] = s6_flag_v[3];
				msg[121 + account_plus_password_len] = s6start[0];
				msg[122 + account_plus_password_len] = s6start[1];
				msg[123 + account_plus_password_len] = s6start[2];
				msg[124 + account_plus_password_len] = s6start[3];
				msg[125 + account_plus_password_len] = s6end[0];
				msg[126 + account_plus_password_len] = s6end[1];
				msg[127 + account_plus_password_len] = s6end[2];
				msg[128 + account_plus_password_len] = s6end[3];
				msg[129 + account_plus_password_len] = s7action[0];
				msg[130 + account_plus_password_len] = s7action[1];
				msg[131 + account_plus_password_len] = s7action[2];
				msg[132 + account_plus_password_len] = s7action[3];
				msg[133 + account_plus_password_len] = 0;
				msg[134 + account_plus_password_len] = 0;
				msg[135 + account_plus_password_len] = s7_method_v[3];
				msg[136 + account_plus_password_len] = s7_flag_v[3];
				msg[137 + account_plus_password_len] = s7start[0];
				msg[138 + account_plus_password_len] = s7start[1];
				msg[139 + account_plus_password_len] = s7start[2];
				msg[140 + account_plus_password_len] = s7start[3];
				msg[141 + account_plus_password_len] = s7end[0];
				msg[142 + account_plus_password_len] = s7end[1];
				msg[143 + account_plus_password_len] = s7end[2];
				msg[144 + account_plus_password_len] = s7end[3];
				// Slot 8 starts at 17 + 16 * 8 = 145 plus the credential length.
				msg[145 + account_plus_password_len] = s8action[0];
				msg[146 + account_plus_password_len] = s8action[1];
				msg[147 + account_plus_password_len] = s8action[2];
				msg[148 + account_plus_password_len] = s8action[3];
				msg[149 + account_plus_password_len] = 0;
				msg[150 + account_plus_password_len] = 0;
				msg[151 + account_plus_password_len] = s8_method_v[3];
				msg[152 + account_plus_password_len] = s8_flag_v[3];
				msg[153 + account_plus_password_len] = s8start[0];
				msg[154 + account_plus_password_len] = s8start[1];
				msg[155 + account_plus_password_len] = s8start[2];
				msg[156 + account_plus_password_len] = s8start[3];
				msg[157 + account_plus_password_len] = s8end[0];
				msg[158 + account_plus_password_len] = s8end[1];
				msg[159 + account_plus_password_len] = s8end[2];
				msg[160 + account_plus_password_len] = s8end[3];
				msg[161 + account_plus_password_len] = s9action[0];
				msg[162 + account_plus_password_len] = s9action[1];
				msg[163 + account_plus_password_len] = s9action[2];
				msg[164 + account_plus_password_len] = s9action[3];
				msg[165 + account_plus_password_len] = 0;
				msg[166 + account_plus_password_len] = 0;
				msg[167 + account_plus_password_len] = s9_method_v[3];
				msg[168 + account_plus_password_len] = s9_flag_v[3];
				msg[169 + account_plus_password_len] = s9start[0];
				msg[170 + account_plus_password_len] = s9start[1];
				msg[171 + account_plus_password_len] = s9start[2];
				msg[172 + account_plus_password_len] = s9start[3];
				msg[173 + account_plus_password_len] = s9end[0];
				msg[174 + account_plus_password_len] = s9end[1];
				msg[175 + account_plus_password_len] = s9end[2];
				msg[176 + account_plus_password_len] = s9end[3];
				msg[177 + account_plus_password_len] = s10action[0];
				msg[178 + account_plus_password_len] = s10action[1];
				msg[179 + account_plus_password_len] = s10action[2];
				msg[180 + account_plus_password_len] = s10action[3];
				msg[181 + account_plus_password_len] = 0;
				msg[182 + account_plus_password_len] = 0;
				msg[183 + account_plus_password_len] = s10_method_v[3];
				msg[184 + account_plus_password_len] = s10_flag_v[3];
				msg[185 + account_plus_password_len] = s10start[0];
				msg[186 + account_plus_password_len] = s10start[1];
				msg[187 + account_plus_password_len] = s10start[2];
				msg[188 + account_plus_password_len] = s10start[3];
				msg[189 + account_plus_password_len] = s10end[0];
				msg[190 + account_plus_password_len] = s10end[1];
				msg[191 + account_plus_password_len] = s10end[2];
				msg[192 + account_plus_password_len] = s10end[3];
				msg[193 + account_plus_password_len] = s11action[0];
				msg[194 + account_plus_password_len] = s11action[1];
				msg[195 + account_plus_password_len] = s11action[2];
				msg[196 + account_plus_password_len] = s11action[3];
				msg[197 + account_plus_password_len] = 0;
				msg[198 + account_plus_password_len] = 0;
				msg[199 + account_plus_password_len] = s11_method_v[3];
				msg[200 + account_plus_password_len] = s11_flag_v[3];
				msg[201 + account_plus_password_len] = s11start[0];
				msg[202 + account_plus_password_len] = s11start[1];
				msg[203 + account_plus_password_len] = s11start[2];
				msg[204 + account_plus_password_len] = s11start[3];
				msg[205 + account_plus_password_len] = s11end[0];
				msg[206 + account_plus_password_len] = s11end[1];
				msg[207 + account_plus_password_len] = s11end[2];
				msg[208 + account_plus_password_len] = s11end[3];
				// Last slot: its end time finishes at 224 plus the credential length, leaving
				// exactly one byte for the trailer.
				msg[209 + account_plus_password_len] = s12action[0];
				msg[210 + account_plus_password_len] = s12action[1];
				msg[211 + account_plus_password_len] = s12action[2];
				msg[212 + account_plus_password_len] = s12action[3];
				msg[213 + account_plus_password_len] = 0;
				msg[214 + account_plus_password_len] = 0;
				msg[215 + account_plus_password_len] = s12_method_v[3];
				msg[216 + account_plus_password_len] = s12_flag_v[3];
				msg[217 + account_plus_password_len] = s12start[0];
				msg[218 + account_plus_password_len] = s12start[1];
				msg[219 + account_plus_password_len] = s12start[2];
				msg[220 + account_plus_password_len] = s12start[3];
				msg[221 + account_plus_password_len] = s12end[0];
				msg[222 + account_plus_password_len] = s12end[1];
				msg[223 + account_plus_password_len] = s12end[2];
				msg[224 + account_plus_password_len] = s12end[3];
				// Closing byte at the final index, msg.length - 1; any change to the record layout
				// must keep this as the last byte.
				msg[225 + account_plus_password_len] = (byte) 0xFE;

				try {
					// The request goes to port 6037 on the loopback address, so a local process
					// must be listening there; the name is a literal address, so resolving it
					// needs no DNS.
					local = InetAddress.getByName("127.0.0.1");
					int msg_length = msg.length;
					DatagramPacket p = new DatagramPacket(msg, msg_length,
							local, 6037);
					try {
						sock.send(p);
						// Receive
						int buff_size = 1450 + 64;
						byte[] inf = new byte[buff_size];
						DatagramPacket packet1 = new DatagramPacket(inf,
								buff_size);
						try {
							// Blocks until one datagram arrives or the 20-second timeout expires.
							// The whole buffer is returned rather than packet1.getLength() bytes,
							// so bytes past the reply stay zero and the caller must know the
							// reply's own length.
							sock.receive(packet1);
							sock.close();
							// Clearing the reference keeps the finally block from closing the
							// socket a second time.
							sock = null;
							return inf;
						} catch (InterruptedIOException e) {
							Log.i(TAG, "sock.receive timeout!!!");
							return null;
						} catch (IOException e) {
							Log.e(TAG, "IOException, ie = " + e.toString());
							return null;
						}

					} catch (InterruptedIOException e) {
						Log.i(TAG, "sock.receive timeout!!!");
						return null;
					} catch (IOException e) {
						Log.e(TAG, "IOException, ie = " + e.toString());
						return null;
					}
				} catch (UnknownHostException uhe) {
					Log.e(TAG,
							"UnknownHostException, uhe = " + uhe.toString());
					return null;
				}
			} catch (SocketException e) {
				Log.e(TAG, "SocketException = " + e.toString());
				return null;
			} finally {
				// Closes the socket on every path that left it open, including the early returns
				// from the catch blocks above.
				if (null != sock) {
					sock.close();
					sock = null;
				}
			}
			
		}

	}
}
