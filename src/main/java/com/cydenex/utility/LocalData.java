/*
 * Parses an auto-search reply packet into a sorted list of discovered camera entries. Parse checks
 * the six-byte header (magic 0xAB 0xCD, version 1, type 0x10), then walks type-length items from
 * offset 6. Each 0x0C item holds a dash-separated text record that becomes one local_v when it
 * splits into 8 or 9 fields. The accepted entries are sorted by numeric camID, copied into lo1 to
 * lo40, and counted in count.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class LocalData implements Serializable{
	private static final long serialVersionUID = 1L;
	static final String _TAG = "mCamView-LocalData";

	/**
	 * Scratch flag for the record being read; it ends true only when the record split into 8 or 9
	 * fields.
	 */
	boolean add_list = false;
	
	/**
	 * One discovered device, filled from record fields in the order camID, ip, Model, webport,
	 * mode, modeID, function_version, function_usage, function_bits.
	 */
	public class local_v implements Serializable
	{
		public String ip;
		public String camID;
		public String webport;
		public int mode;
		public int modeID;
		public String Model;
		
		public int function_version;
		public int function_usage;
		public String function_bits;

	}	
	
	/**
	 * Result slots in ascending camID order, with lo1 holding the smallest. Only list indices 0 to
	 * 39 have a slot.
	 */
	public local_v lo1;
	public local_v lo2;
	public local_v lo3;
	public local_v lo4;
	public local_v lo5;
	public local_v lo6;
	public local_v lo7;
	public local_v lo8;
	public local_v lo9;
	public local_v lo10;
	public local_v lo11;
	public local_v lo12;
	public local_v lo13;
	public local_v lo14;
	public local_v lo15;
	public local_v lo16;
	public local_v lo17;
	public local_v lo18;
	public local_v lo19;
	public local_v lo20;
	public local_v lo21;
	public local_v lo22;
	public local_v lo23;
	public local_v lo24;
	public local_v lo25;
	public local_v lo26;
	public local_v lo27;
	public local_v lo28;
	public local_v lo29;
	public local_v lo30;
	public local_v lo31;
	public local_v lo32;
	public local_v lo33;
	public local_v lo34;
	public local_v lo35;
	public local_v lo36;
	public local_v lo37;
	public local_v lo38;
	public local_v lo39;
	public local_v lo40;
	
	/**
	 * Number of accepted records from the last Parse, which can exceed the 40 slots.
	 */
	public int count;
	/**
	 * Raw text of the last 0x0C item read, or empty when its first value byte is zero.
	 */
	public String local_info;
	
	/**
	 * Big-endian 32-bit read; the top byte needs no mask because the shift by 24 pushes its sign
	 * bits out. Example: bytes 00 00 01 02 give 258.
	 */
	public int GetInt(byte[] pkt, int startIndex)
	{
		return ( (pkt[startIndex]<<24)|((pkt[startIndex+1]&0xFF)<<16)|((pkt[startIndex+2]&0xFF)<<8)|(pkt[startIndex+3]&0xFF) );
	}
	
	/**
	 * Big-endian 48-bit read into a long with every byte masked, so six 0xFF bytes give
	 * 281474976710655, not a negative value.
	 */
	public long Get6Int(byte[] pkt, int startIndex)
	{	
		return ( ((long)(pkt[startIndex]&0xFF)<<40)|((long)(pkt[startIndex+1]&0xFF)<<32)|((long)(pkt[startIndex+2]&0xFF)<<24)|((pkt[startIndex+3]&0xFF)<<16)|((pkt[startIndex+4]&0xFF)<<8)|(pkt[startIndex+5]&0xFF) );
	}
	
	/**
	 * Returns 0 on success even when no record is accepted, -1 for a short packet or wrong magic,
	 * -2 for a wrong version and -3 for a wrong type. A non-numeric mode, modeID, function field
	 * or camID throws NumberFormatException out of this method.
	 */
	public int Parse(byte [] pkt)
	{
		List<local_v> l = new LinkedList<local_v>();
		
		if( pkt.length < 6 )
		{
			Log.e(_TAG, String.format("packet too short, len = %d", pkt.length));
			return -1;
		}
		
		if( (byte)0xAB != pkt[0] ||  (byte)0xCD != pkt[1] )
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			return -1;
		}
		
		if( 0x01 != pkt[4] ) // GSS_MSG_VERSION_1
		{
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			return -2;
		}
		
		if( 0x10 != pkt[5] ) // GSS_MSG_AUTO_SEARCH_REP
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_AUTO_SEARCH_REP(%d)", pkt[5], 0x10));
			return -3;
		}
		
		// Bytes 2 and 3 hold the big-endian data length, e.g. 0x00 0x40 gives 64; the walk
		// compares it with the absolute offset and caps it at the array length.
		int dataLen =  (Utility.toUnsigned(pkt[2])<<8) + Utility.toUnsigned(pkt[3]);
		Log.d(_TAG, String.format("Parsing data, len = %d", dataLen));
		int end = Math.min(dataLen, pkt.length);
		for( int i = 6 ; i + 1 < end ; )
		{
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[i], pkt[i+1]));
			
			// The header plus at least one value byte must fit, so pkt[i+2] below is readable even
			// when the item's length byte is zero.
			if( i + 2 + Math.max(Utility.toUnsigned(pkt[i+1]), 1) > pkt.length )
			{
				Log.e(_TAG, "item exceeds packet length");
				break;
			}
			
			switch( pkt[i] )
			{
				case 0x0C:
				{
					int tmpInt = i+2;
					local_v lv = new local_v();
					int k =0;
					if(pkt[i+2]!=0x00)
					{
						// read the fixed 50-character info string
						while(!(50==k) && tmpInt < pkt.length)
						{
							if(k==0)
							{
								this.local_info = String.format("%c",pkt[tmpInt]);
							}
							else
							{
								this.local_info = this.local_info + (char)pkt[tmpInt];
							}
							k++;
							tmpInt = i+2+k;
						}
					}
					else
					{
						// An empty string splits into a single field, so this record is rejected
						// below.
						this.local_info = "";
					}
					
					// Example record 5-ip-model-80-1-2-34-51-7000000 splits into 9 fields and
					// fills every member.
					String [] array = local_info.split("-");
					
					for( int c = 0; c < array.length ; c++)
					{
						add_list = false;
						if ( 9 == array.length ) {
							lv.camID = array[0] ;
							lv.ip = array[1];							
							lv.Model = array[2];
							lv.webport = array[3];

							lv.mode = Integer.parseInt(array[4]);
							lv.modeID = Integer.parseInt(array[5]);
							
							lv.function_version = Integer.parseInt(array[6]);
							lv.function_usage = Integer.parseInt(array[7]);
							lv.function_bits = array[8];
							
							add_list = true;
						}
						else if ( 8 == array.length ) {
							lv.camID = array[0] ;
							lv.ip = array[1];							
							lv.Model = array[2];
							lv.webport = array[3];

							lv.mode = Integer.parseInt(array[4]);
							lv.modeID = Integer.parseInt(array[5]);
							
							lv.function_version = 0x22;		    // 34
							lv.function_usage = 0x33;				// 51
							lv.function_bits = "7000000";
							
							add_list = true;
						}
						else
						{
							add_list = false;
						}
					}
					
					if( true == add_list )
						l.add(lv);

					// Moves past the two-byte header and the declared value length: a length byte
					// of 0x32 moves i by 52.
					i += 2+Utility.toUnsigned(pkt[i+1]);
				}
					break;
				default:
					i += 2+Utility.toUnsigned(pkt[i+1]);
					break;
			}
			
		}
		
		//Sorting
		Collections.sort( l, 
				new Comparator<local_v>() {  
				    public int compare (local_v l1, local_v l2) { 
						// Compares camID as integers, so 10 sorts after 9.
						if ( Integer.valueOf(l1.camID) < Integer.valueOf(l2.camID)) {
						    return -1;  
						}  
						else if (Integer.valueOf(l1.camID) > Integer.valueOf(l2.camID)) {
						    return 1;  
						}  
						else {  
						    return 0;  
						}
				    }
				});
		
		this.count = l.size();
		for ( int idx = 0 ; idx < this.count ; idx++) {
			switch ( idx ) 
			{
				case 0:
					this.lo1 = l.get(0);
					break;
				case 1:
					this.lo2 = l.get(1);
					break;
				case 2:
					this.lo3 = l.get(2);
					break;
				case 3:
					this.lo4 = l.get(3);
					break;
				case 4:
					this.lo5 = l.get(4);
					break;
				case 5:
					this.lo6 = l.get(5);
					break;
				case 6:
					this.lo7 = l.get(6);
					break;
				case 7:
					this.lo8 = l.get(7);
					break;
				case 8:
					this.lo9 = l.get(8);
					break;
				case 9:
					this.lo10 = l.get(9);
					break;
				case 10:
					this.lo11 = l.get(10);
					break;
				case 11:
					this.lo12 = l.get(11);
					break;
				case 12:
					this.lo13 = l.get(12);
					break;				
				case 13:
					this.lo14 = l.get(13);
					break;
				case 14:
					this.lo15 = l.get(14);
					break;
				case 15:
					this.lo16 = l.get(15);
					break;
				case 16:
					this.lo17 = l.get(16);
					break;
				case 17:
					this.lo18 = l.get(17);
					break;
				case 18:
					this.lo19 = l.get(18);
					break;
				case 19:
					this.lo20 = l.get(19);
					break;				
					
				case 20:
					this.lo21 = l.get(20);
					break;
				case 21:
					this.lo22 = l.get(21);
					break;
				case 22:
					this.lo23 = l.get(22);
					break;
				case 23:
					this.lo24 = l.get(23);
					break;
				case 24:
					this.lo25 = l.get(24);
					break;
				case 25:
					this.lo26 = l.get(25);
					break;
				case 26:
					this.lo27 = l.get(26);
					break;				
				case 27:
					this.lo28 = l.get(27);
					break;
				case 28:
					this.lo29 = l.get(28);
					break;
				case 29:
					this.lo30 = l.get(29);
					break;
				case 30:
					this.lo31 = l.get(30);
					break;
				case 31:
					this.lo32 = l.get(31);
					break;
				case 32:
					this.lo33 = l.get(32);
					break;
				case 33:
					this.lo34 = l.get(33);
					break;				
					
				case 34:
					this.lo35 = l.get(34);
					break;
				case 35:
					this.lo36 = l.get(35);
					break;
				case 36:
					this.lo37 = l.get(36);
					break;
				case 37:
					this.lo38 = l.get(37);
					break;
				case 38:
					this.lo39 = l.get(38);
					break;
				case 39:
					this.lo40 = l.get(39);
					break;				
					
			}
		}
		
		Log.d(_TAG, "Parse done!");
		
		
		return 0;
	}
	
	int toUnsigned(byte data)
	{
		return ( data & 0x80 ) + ( data & 0x7F );
	}	

}
