package com.cydenex.mCamView;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

// Network settings screen. The list adapter draws each scanned Wi-Fi network row, sets its
// signal and lock icons, and handles the clicks that open the scan info screen or select a network.
public class OtherSettingsnetwork extends ListActivity implements AbsListView.OnScrollListener{
	
	/**
	 * Index 0 is passed on as "admin_account" and index 1 as "admin_pw".
	 */
	String[] Admin_data=new String[2];
	/**
	 * Index 0 holds the chosen SSID and index 1 the password, which is an empty string for open
	 * networks.
	 */
	String[] wifi_set=new String[2];
	
	int wifi_dhcp,strength1,strength2,strength3,strength4,strength5,strength6,strength7,strength8,strength9,strength10,strength12,strength13,strength14,
	strength15,strength16,strength17,strength18,strength19,strength20,strength21,strength22,strength23,strength24,strength25,strength26,strength27,strength28,
	strength29,strength30;
	CameraData cd;
	String wifi_ip_addr,wifi_subnetmast,wifi_getway,wifi_dns1,wifi_dns2;
	String wifi_list1,wifi_list2,wifi_list3,wifi_list4,wifi_list5,wifi_list6,wifi_list7,wifi_list8
	,wifi_list9,wifi_list10,wifi_list11,wifi_list12,wifi_list13,wifi_list14,wifi_list15,wifi_list16,wifi_list17
	,wifi_list18,wifi_list19,wifi_list20,wifi_list21,wifi_list22,wifi_list23,wifi_list24,wifi_list25,wifi_list26
	,wifi_list27,wifi_list28,wifi_list29,wifi_list30;
	int mode1,mode2,mode3,mode4,mode5,mode6,mode7,mode8,mode9,mode10,mode11,mode12,mode13,mode14,mode15,mode16
	,mode17,mode18,mode19,mode20,mode21,mode22,mode23,mode24,mode25,mode26,mode27,mode28,mode29,mode30;
	String wifi_select_ssid;
	String set_wifi_ssid;
	/**
	 * This is copied from the clicked row's modeN. 0 means no password, and any other value asks
	 * for one through dialog 0.
	 */
	int set_security_mode;
	
	
	/**
	 * Backs the scan list with fixed numbered fields instead of a collection, so a network's slot
	 * is its row position.
	 */
	class ListAdapter extends BaseAdapter {		
		
		@Override
		public int getCount() {
			return 29;//item的数量
		}
		
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}
		
		/**
		 * Every row reports id 0, so ids cannot tell rows apart; use position instead.
		 */
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(OtherSettingsnetwork.this).inflate(
					R.layout.other_settings_network_wifiscan_item, null);
			
			TextView listtv=(TextView)view.findViewById(R.id.network_name);
			ImageView wifi_settings=(ImageView)view.findViewById(R.id.network_settings);
			ImageView wifi_lock=(ImageView)view.findViewById(R.id.network_wifi_lock);
			ImageView wifi_lavel=(ImageView)view.findViewById(R.id.network_wifi_lavel);
			
			
			
			// Each case reads its own numbered wifi_listN, strengthN and modeN fields. With
			// getCount returning 29, position runs from 0 to 28.
			switch (position) {
			case 0:
				listtv.setText(wifi_list1);
				
				// A strength of 0 hides the signal icon, and 1 to 5 picks the matching
				// icon_wifi_scan drawable. Any other value leaves whatever drawable the layout
				// sets.
				switch (strength1) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				// A security mode of 0 marks an open network, so its lock icon is removed. Every
				// other mode keeps the layout's lock icon.
				if (mode1==0) {
					wifi_lock.setVisibility(View.GONE);
				} 
				// Calling equals on wifi_select_ssid throws a NullPointerException when it is
				// null, so it must be set before the list draws. A null wifi_listN only fails to
				// match and is harmless. The matching row gets the settings icon and blue text.
				if (wifi_select_ssid.equals(wifi_list1)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}else {
					Log.i("mCamView-OtherSettingsnetwork", "null");
				}
				
				break;
			case 1:
				listtv.setText(wifi_list2);
				
				switch (strength2) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode2==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list2)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 2:
				listtv.setText(wifi_list3);
				
				switch (strength3) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode3==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list3)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 3:
				listtv.setText(wifi_list4);
				
				switch (strength4) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode4==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list4)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 4:
				listtv.setText(wifi_list5);
				
				switch (strength5) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode5==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list5)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 5:
				listtv.setText(wifi_list6);
				
				switch (strength6) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode6==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list6)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 6:
				listtv.setText(wifi_list7);
				
				switch (strength7) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode7==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list7)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 7:
				listtv.setText(wifi_list8);
				
				switch (strength8) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode8==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list8)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 8:
				listtv.setText(wifi_list9);
				
				switch (strength9) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode9==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list9)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 9:
				listtv.setText(wifi_list10);
				
				switch (strength10) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode10==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list10)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 10:
				listtv.setText(wifi_list11);
				
				switch (strength12) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode11==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list11)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 11:
				listtv.setText(wifi_list12);
				
				switch (strength12) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode12==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list12)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 12:
				listtv.setText(wifi_list13);
				
				switch (strength13) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode13==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list13)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 13:
				listtv.setText(wifi_list14);
				
				switch (strength14) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode14==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list14)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 14:
				listtv.setText(wifi_list15);
				
				switch (strength15) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode15==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list15)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 15:
				listtv.setText(wifi_list16);
				
				switch (strength16) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode16==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list16)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 16:
				listtv.setText(wifi_list17);
				
				switch (strength17) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode17==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list17)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 17:
				listtv.setText(wifi_list18);
				
				switch (strength18) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode18==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list18)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 18:
				listtv.setText(wifi_list19);
				
				switch (strength19) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode19==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list19)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 19:
				listtv.setText(wifi_list20);
				
				switch (strength20) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode20==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list20)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 20:
				listtv.setText(wifi_list21);
				
				switch (strength21) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode21==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list21)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 21:
				listtv.setText(wifi_list22);
				
				switch (strength22) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode22==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list22)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 22:
				listtv.setText(wifi_list23);
				
				switch (strength23) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode23==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list23)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 23:
				listtv.setText(wifi_list24);
				
				switch (strength24) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode24==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list24)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 24:
				listtv.setText(wifi_list25);
				
				switch (strength25) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode25==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list25)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 25:
				listtv.setText(wifi_list26);
				
				switch (strength26) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode26==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list26)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 26:
				listtv.setText(wifi_list27);
				
				switch (strength27) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode27==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list27)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 27:
				listtv.setText(wifi_list28);
				
				switch (strength28) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode28==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list28)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 28:
				listtv.setText(wifi_list29);
				
				switch (strength29) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode29==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list29)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 29:
				listtv.setText(wifi_list30);
				
				switch (strength30) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode30==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list30)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			
			
			default:
				break;
			}
			
			// Only the row marked as the selected network shows this icon, so in practice this
			// opens details for the current connection.
			wifi_settings.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent wifi_intent =new Intent();
					wifi_intent.setClass(OtherSettingsnetwork.this, OtherSettingsnetworkWifiScanInfo.class);
					Bundle wifi_bundle=new Bundle();
					// These key strings, including the spellings "wifi_subnetmast" and
					// "wifi_getway", must match exactly what OtherSettingsnetworkWifiScanInfo
					// reads. Renaming one here silently drops that value.
					wifi_bundle.putSerializable("CameraData", cd);
					wifi_bundle.putSerializable("admin_account", Admin_data[0]);
					wifi_bundle.putSerializable("admin_pw", Admin_data[1]);
					wifi_bundle.putSerializable("wifi_dhcp", wifi_dhcp);
					wifi_bundle.putSerializable("wifi_ip_addr", wifi_ip_addr);
					wifi_bundle.putSerializable("wifi_subnetmast", wifi_subnetmast);
					wifi_bundle.putSerializable("wifi_getway", wifi_getway);
					wifi_bundle.putSerializable("wifi_dns1", wifi_dns1);
					wifi_bundle.putSerializable("wifi_dns2", wifi_dns2);
					wifi_intent.putExtras(wifi_bundle);
					// R.string.other_schedule serves as the request code, so any result handling
					// for this screen has to compare against the same id.
					startActivityForResult(wifi_intent, R.string.other_schedule);
					
				}
			});
			
			// Tapping a network's name selects it. position is captured as final, so each listener
			// keeps its own row index.
			listtv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The SSID and mode go into fields rather than locals, so they stay set after
					// this click returns and the dialog path can use the same selection.
					switch (position) {
					case 0:
						set_wifi_ssid=wifi_list1;
						set_security_mode=mode1;
						break;
					case 1:
						set_wifi_ssid=wifi_list2;
						set_security_mode=mode2;
						break;
					case 2:
						set_wifi_ssid=wifi_list3;
						set_security_mode=mode3;
						break;
					case 3:
						set_wifi_ssid=wifi_list4;
						set_security_mode=mode4;
						break;
					case 4:
						set_wifi_ssid=wifi_list5;
						set_security_mode=mode5;
						break;
					case 5:
						set_wifi_ssid=wifi_list6;
						set_security_mode=mode6;
						break;
					case 6:
						set_wifi_ssid=wifi_list7;
						set_security_mode=mode7;
						break;
					case 7:
						set_wifi_ssid=wifi_list8;
						set_security_mode=mode8;
						break;
					case 8:
						set_wifi_ssid=wifi_list9;
						set_security_mode=mode9;
						break;
						
						
					case 9:
						set_wifi_ssid=wifi_list10;
						set_security_mode=mode10;
						break;
					case 10:
						set_wifi_ssid=wifi_list11;
						set_security_mode=mode11;
						break;
					case 11:
						set_wifi_ssid=wifi_list12;
						set_security_mode=mode12;
						break;
					case 12:
						set_wifi_ssid=wifi_list13;
						set_security_mode=mode13;
						break;
					case 13:
						set_wifi_ssid=wifi_list14;
						set_security_mode=mode14;
						break;
					case 14:
						set_wifi_ssid=wifi_list15;
						set_security_mode=mode15;
						break;
					case 15:
						set_wifi_ssid=wifi_list16;
						set_security_mode=mode16;
						break;
					case 16:
						set_wifi_ssid=wifi_list17;
						set_security_mode=mode17;
						break;
					case 17:
						set_wifi_ssid=wifi_list18;
						set_security_mode=mode18;
						break;
						
						
					case 18:
						set_wifi_ssid=wifi_list19;
						set_security_mode=mode19;
						break;
					case 19:
						set_wifi_ssid=wifi_list20;
						set_security_mode=mode20;
						break;
					case 20:
						set_wifi_ssid=wifi_list21;
						set_security_mode=mode21;
						break;
					case 21:
						set_wifi_ssid=wifi_list22;
						set_security_mode=mode22;
						break;
					case 22:
						set_wifi_ssid=wifi_list23;
						set_security_mode=mode23;
						break;
					case 23:
						set_wifi_ssid=wifi_list24;
						set_security_mode=mode24;
						break;
					case 24:
						set_wifi_ssid=wifi_list25;
						set_security_mode=mode25;
						break;
					case 25:
						set_wifi_ssid=wifi_list26;
						set_security_mode=mode26;
						break;
					case 26:
						set_wifi_ssid=wifi_list27;
						set_security_mode=mode27;
						break;
						
						
					case 27:
						set_wifi_ssid=wifi_list28;
						set_security_mode=mode28;
						break;
					case 28:
						set_wifi_ssid=wifi_list29;
						set_security_mode=mode29;
						break;
					case 29:
						set_wifi_ssid=wifi_list30;
						set_security_mode=mode30;
						break;
						
					default:
						break;
					}
					
					
					Log.i("mCamView-OtherSettingsnetwork", "set_security_mode=="+set_security_mode);
					//判断是否有密码
					if (set_security_mode==0) {//无密码设置
						wifi_set[0]=set_wifi_ssid;
						wifi_set[1]="";
						new SetOtherSettingsNetworkWifiTask().execute(cd.camId);

					}else {					//有密码设置
						// Secured networks need a password first, so the request is not sent here.
						showDialog(0);
					}
				}
			});
			
			return view;
		}
		
	}

}
