package com.cydenex.utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Builds a TLV byte stream in one static list shared by every caller; each add appends a record
 * and nothing here ever clears the list, so records pile up across calls.
 */
public class ByteArrayList {
	
	private static final String UTF8 = "UTF-8";
	/**
	 * Shared static state: concurrent callers interleave bytes, since ArrayList is not
	 * synchronized.
	 */
	public static ArrayList< Byte> list = new ArrayList< Byte>();
	static int char_size = 2;
	static int int_size = 4;
	static int double_size = 8;
	static int boolean_size = 1;
	
	static int address_int_size = 4;
	
	/**
	 *@brief add char to ArrayList
	 */  
	public static void add( int type, char value) {
		
		byte byte0, byte1;
		
		// The one-byte form keeps only the low 8 bits of type and of the length, so a type of
		// 0x1FF is written as 0xFF.
		byte0 = (byte)(type & 0xff);
		byte1 = (byte)char_size; // the length of char in byte
		
		list.add(new Byte(byte0) );
		list.add(new Byte(byte1) );
		
		// Writes the char big-endian, high byte first: 'A' (0x0041) becomes 00 41.
		for(int j=2; j<4; j++)
		{
			int offset = (3-j) * (8);
			byte temp = (byte)( (value >> offset) & 0xff );
			list.add( new Byte(temp) );
		}
	};

	/**
	 *@brief add 4 ints to ArrayList(Internet address)
	 */  
	public static void add( int type, int v1, int v2, int v3, int v4 ) {
		
		byte byte0, byte1;
		
		byte0 = (byte)(type & 0xff);
		byte1 = (byte)address_int_size; // the length of the address in byte
		
		list.add(new Byte(byte0) );
		list.add(new Byte(byte1) );
		
		// Each part keeps only its low 8 bits, so 192,168,1,10 becomes C0 A8 01 0A.
		list.add(new Byte((byte)(v1 & 0xff)) );
		list.add(new Byte((byte)(v2 & 0xff)) );
		list.add(new Byte((byte)(v3 & 0xff)) );
		list.add(new Byte((byte)(v4 & 0xff)) );
	};
	
	/**
	 *@brief add int to ArrayList
	 */  
	public static void add( int type, int value ) {
		
		byte byte0, byte1;
		
		byte0 = (byte)(type & 0xff);
		byte1 = (byte)int_size; // the length of int in byte, not sure on other platform
		
		list.add(new Byte(byte0) );
		list.add(new Byte(byte1) );
		
		// Big-endian int: 0x01020304 is written as 01 02 03 04.
		for(int j=2; j<6; j++)
		{
			int offset = (5-j) * (8);
			byte temp = (byte)( (value >> offset) & 0xff );
			list.add( new Byte(temp) );
		}
	};
	
	public static void add( int type, int value, int change_to_H) {
		// Writes nothing unless change_to_H is exactly 1.
		if(1 == change_to_H ){
			byte byte0, byte1;
			
			byte0 = (byte)(type & 0xff);
			byte1 = (byte)int_size; // the length of int in byte, not sure on other platform
			
			list.add(new Byte(byte0) );
			list.add(new Byte(byte1) );
			
			for(int j=2; j<6; j++)
			{
				int offset = (5-j) * (8);
				// Big-endian int, the same bytes as the plain int form.
				byte temp = (byte)( (value >> offset) & 0xff );
				list.add( new Byte(temp) );
			}
		}
		else
			return ;
	}
	
	
	/**
	 *@brief add single character type
	 *@param type is data type
	 *@param value is written as the second byte, followed by a 1
	 */  
	public static void add( int type, char value, boolean http_used) {
		
		byte byte0, byte1, byte2;
		
		byte0 = (byte)(type & 0xff);
		byte1 = (byte)value; 
		byte2 = (byte)1; 
		
		list.add(new Byte(byte0) );
		list.add(new Byte(byte1) );
		list.add(new Byte(byte2) );
	}
	
	/**
	 *@brief add double to ArrayList
	 */  
	public static void add( int type, double value ) {
		
		byte byte0, byte1;
		
		byte0 = (byte)(type & 0xff);
		byte1 = (byte)double_size; // the length of double in byte
		
		list.add(new Byte(byte0) );
		list.add(new Byte(byte1) );
		
		for(int j=2; j<10; j++)
		{
			int offset = (9-j) * (8);
			// The IEEE 754 bits of the double in 8 big-endian bytes, as add2 writes them.
			byte temp = (byte)( ( Double.doubleToLongBits(value) >> offset) & 0xff );
			list.add( new Byte(temp) );
		}
	};
	
	
	/**
	 *@brief add string to ArrayList
	 */  
	public static void add( int type, String str ){
		// A NUL terminator is appended, so the stored length counts it: "ab" gives length 3.
		str = str + "\0";
		
		try {
			
			byte byte0, byte1;
			
			byte0 = (byte)(type & 0xff);
			// The length is the UTF-8 byte count, not the char count, and only its low 8 bits are
			// written, so strings of 255 or more bytes get a wrong length.
			byte1 = (byte) str.getBytes(UTF8).length;
			
			list.add(new Byte(byte0) );
			list.add(new Byte(byte1) );
			
			byte[] string_temp;
			
			string_temp = str.getBytes(UTF8); // transfer to utf-8 for character saving
			
			for(int j=0; j<(string_temp.length); j++)
				list.add(new Byte(string_temp[j]) );
			
			
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure, the type and length bytes may already be in the list while
			// the body is missing.
			e.printStackTrace();
			 
		}
	};
	
	
	/**
	 *@brief add boolean to ArrayList
	 */  
	public static void add( int type, Boolean value ) {
		
		byte byte0, byte1, byte2;
		
		byte0 = (byte)(type & 0xff);
		byte1 = (byte)boolean_size; // the length of boolean in byte, not sure on other platform
		
		list.add(new Byte(byte0) );
		list.add(new Byte(byte1) );
		
		// Unboxing a null Boolean throws NullPointerException after the type and length bytes have
		// been added.
		if(value) byte2 = 1;
		else byte2 = 0;
		
		list.add(new Byte(byte2) );
	};
	
	
	/**
	 * The add2 family writes a 2-byte big-endian type and a 2-byte big-endian length, and nothing
	 * else for this overload; the type is cut to 16 bits.
	 */
	public static void add2( int type ) {
		
		byte t_high, t_low;
		
		t_high = (byte)(type >> 8);
		t_low = (byte)(type &  0xff);
		
		
		list.add(new Byte(t_high) );
		list.add(new Byte(t_low) );
		
	};
	
	
	/**
	 *@brief add single character type
	 *@param type is data type
	 *@param value is the character written in two bytes
	 */  
	public static void add2( int type, char value ) {
		
		byte t_high, t_low, l_high, l_low;
		
		t_high = (byte)(type >> 8);
		t_low = (byte)(type &  0xff);
		
		l_high = (byte)(char_size >> 8); // the length of char in byte
		l_low = (byte)(char_size &  0xff);
		
		list.add(new Byte(t_high) );
		list.add(new Byte(t_low) );
		list.add(new Byte(l_high) );
		list.add(new Byte(l_low) );
		
		for(int j=2; j<4; j++)
		{
			int offset = (3-j) * (8);
			byte temp = (byte)( (value >> offset) & 0xff );
			list.add( new Byte(temp) );
		}
	};
	
	/**
	 *@brief add a list of events to ArrayList, each padded to 32 bytes
	 */  
	public static void add2( int type, ArrayList<Character[]> event_list) {
		
		int number_event = event_list.size();
		int event_size = 32; // each event has 32 

		// 3 events give a length of 96; more than 2047 events would overflow the 16-bit length.
		int length = number_event * event_size; // number of event X the length of each event string
		
		byte t_high, t_low, l_high, l_low;
		
		t_high = (byte)(type >> 8);
		t_low = (byte)(type &  0xff);
		
		l_high = (byte)(length >> 8);
		l_low = (byte)(length &  0xff);
		
		list.add(new Byte(t_high) );
		list.add(new Byte(t_low) );
		list.add(new Byte(l_high) );
		list.add(new Byte(l_low) );
		
		for(int i=0; i<number_event; i++) {
			for(int j=0; j<event_size; j++) {
				byte temp = 0;
				Character[] event = event_list.get(i);
				// Each event array must hold at least 32 entries, or an out-of-bounds exception is
				// thrown; null entries become 0 and each char keeps only its low byte.
				if (event[j] != null) {
					temp = (byte) (char) event[j];
				} else temp = 0;
				list.add( new Byte(temp) );
			}
		}
	};
	
	
	/**
	 *@brief add 4 ints to ArrayList(Internet address)
	 */  
	public static void add2( int type, int v1, int v2, int v3, int v4 ) {
		
		byte t_high, t_low, l_high, l_low;
		
		t_high = (byte)(type >> 8);
		t_low = (byte)(type &  0xff);
		
		l_high = (byte)(address_int_size >> 8); // the length of the address in byte
		l_low = (byte)(address_int_size &  0xff);
		
		list.add(new Byte(t_high) );
		list.add(new Byte(t_low) );
		list.add(new Byte(l_high) );
		list.add(new Byte(l_low) );
		
		list.add(new Byte((byte)(v1 & 0xff)) );
		list.add(new Byte((byte)(v2 & 0xff)) );
		list.add(new Byte((byte)(v3 & 0xff)) );
		list.add(new Byte((byte)(v4 & 0xff)) );
	};
	
	/**
	 *@brief add int to ArrayList
	 */  
	public static void add2( int type, int value ) {
		
		byte t_high, t_low, l_high, l_low;
		
		t_high = (byte)(type >> 8);
		t_low = (byte)(type &  0xff);
		
		l_high = (byte)(int_size >> 8); // the length of int in byte, not sure on other platform
		l_low = (byte)(int_size &  0xff);
		
		list.add(new Byte(t_high) );
		list.add(new Byte(t_low) );
		list.add(new Byte(l_high) );
		list.add(new Byte(l_low) );
		
		for(int j=2; j<6; j++)
		{
			int offset = (5-j) * (8);
			byte temp = (byte)( (value >> offset) & 0xff );
			list.add( new Byte(temp) );
		}
	};
	
	/**
	 *@brief add double to ArrayList
	 */  
	public static void add2( int type, double value ) {
		
		byte t_high, t_low, l_high, l_low;
		
		t_high = (byte)(type >> 8);
		t_low = (byte)(type &  0xff);
		
		l_high = (byte)(double_size >> 8); // the length of double in byte
		l_low = (byte)(double_size &  0xff);
		
		list.add(new Byte(t_high) );
		list.add(new Byte(t_low) );
		list.add(new Byte(l_high) );
		list.add(new Byte(l_low) );
		
		for(int j=2; j<10; j++)
		{
			int offset = (9-j) * (8);
			byte temp = (byte)( ( Double.doubleToLongBits(value) >> offset) & 0xff );
			list.add( new Byte(temp) );
		}
	};
	
	
	/**
	 *@brief add string to ArrayList
	 */  
	public static void add2( int type, String str ){
		str = str + "\0";
		
		try {
			
			byte t_high, t_low, l_high, l_low;
			
			t_high = (byte)(type >> 8);
			t_low = (byte)(type &  0xff);
			
			l_high = (byte)( (str.getBytes(UTF8).length ) >> 8) ;
			l_low = (byte)( (str.getBytes(UTF8).length ) &  0xff);
			
			list.add(new Byte(t_high) );
			list.add(new Byte(t_low) );
			list.add(new Byte(l_high) );
			list.add(new Byte(l_low) );
			
			byte[] string_temp;
			
			string_temp = str.getBytes(UTF8); // transfer to utf-8 for character saving
			
			for(int j=0; j<(string_temp.length); j++)
				list.add(new Byte(string_temp[j]) );
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			 
		}
	};
	
	/**
	 *@brief add a byte prefix followed by a string to ArrayList
	 */  
	public static void add2( int type, String str, int[] prefix, int array_len,  int total_len){
		str = str + "\0";
		
		try {
			
			byte t_high, t_low, l_high, l_low;
			
			t_high = (byte)(type >> 8);
			t_low = (byte)(type &  0xff);
			
			// total_len is written as given and is not checked against the prefix bytes plus the
			// string and its NUL.
			l_high = (byte)((total_len) >> 8) ;
			l_low = (byte)((total_len) &  0xff);
			
			list.add(new Byte(t_high) );
			list.add(new Byte(t_low) );
			list.add(new Byte(l_high) );
			list.add(new Byte(l_low) );
			
			for(int j=0; j<array_len; j++)
				list.add(new Byte(  (byte) (prefix[j]) ) );
			
			byte[] string_temp;
			
			string_temp = str.getBytes(UTF8); // transfer to utf-8 for character saving
			
			for(int j=0; j<(string_temp.length); j++)
				list.add(new Byte(string_temp[j]) );
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			 
		}
	};
	
	
	/**
	 *@brief add boolean to ArrayList
	 */  
	public static void add2( int type, Boolean value ) {
		
		byte t_high, t_low, l_high, l_low;
		
		t_high = (byte)(type >> 8);
		t_low = (byte)(type &  0xff);
		
		l_high = (byte)(boolean_size >> 8); // the length of boolean in byte, not sure on other platform
		l_low = (byte)(boolean_size &  0xff);
		
		list.add(new Byte(t_high) );
		list.add(new Byte(t_low) );
		list.add(new Byte(l_high) );
		list.add(new Byte(l_low) );
		
		if(value)list.add(new Byte((byte) 1) );
		else list.add(new Byte((byte) 0) );
	};
	
	/**
	 *@brief add single character type
	 *@param type is data type
	 *@param value is the character
	 *@param len is number of byte will be adding
	 */  
	public static void add2( int type, char value, int len ) {
		
		byte t_high, t_low, l_high, l_low;
		
		t_high = (byte)(type >> 8);
		t_low = (byte)(type &  0xff);
		
		l_high = (byte)(len >> 8);
		l_low = (byte)(len &  0xff);
		
		list.add(new Byte(t_high) );
		list.add(new Byte(t_low) );
		list.add(new Byte(l_high) );
		list.add(new Byte(l_low) );
		
		// With len above 2, bytes shifted past the char's 16 bits come out 0, so len 4 with 'A'
		// gives 00 00 00 41.
		for(int j=0; j<len; j++)
		{
			int offset = (len -1-j) * (8);
			byte temp = (byte)( (value >> offset) & 0xff );
			list.add( new Byte(temp) );
		}
	};
	
	/**
	 *@brief add int array them in one element, yet with adjustable length
	 */  
	public static void add2( int type, int[] values, int len ) {
		
		byte t_high, t_low, l_high, l_low;
		
		t_high = (byte)(type >> 8);
		t_low = (byte)(type &  0xff);
		
		l_high = (byte)(len >> 8);
		l_low = (byte)(len &  0xff);
		
		list.add(new Byte(t_high) );
		list.add(new Byte(t_low) );
		list.add(new Byte(l_high) );
		list.add(new Byte(l_low) );
		
		// values must hold at least len entries; each keeps only its low 8 bits.
		for(int j=0; j<len; j++)
		{
			list.add( new Byte((byte)values[j]) );
		}
	};
	
	
	/**
	 *@brief get byte array of ArrayList 
	 */  
	
	
	public static byte[] getByteArray(){
		
		// A shallow copy is taken, so later adds do not change the returned array.
		@SuppressWarnings("unchecked")
		ArrayList<Byte> copy_list = (ArrayList<Byte>) list.clone();
		int length = copy_list.size();
		
		byte[] TLV = new byte[length];
		
		for(int j=0; j<length; j++)
			TLV[j] = copy_list.get(j);
		
		return TLV;
	};
};
