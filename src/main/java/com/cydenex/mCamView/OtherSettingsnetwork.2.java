package com.cydenex.mCamView;
import android.app.ListActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.cydenex.utility.OtherSettingsNetworkWiFiScanData;

/**
 * List screen for the camera's network settings. It copies up to 30 scanned access points from
 * osnwsd into numbered fields and tracks scrolling so the list footer can be dropped once the list
 * is full.
 */
public class OtherSettingsnetwork extends ListActivity implements
        AbsListView.OnScrollListener {
    ListView list;
    /**
     * The adapter reports count rows, and nothing else in this class sets count.
     */
    ListAdapter listAdapter = new ListAdapter(); //listview adapter
    /**
     * Each item and its id are just the row position, with no data object behind them.
     */
    class ListAdapter extends BaseAdapter {
        /**
         * This starts at 0, so the list is empty until show_scan_settings adds scan entries.
         */
        int count = 0;
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    int lastItem;
    int count_list;
    int scrollState;
    int visibleItemCount;
    /**
     * This is the row limit. When the adapter count reaches it, the footer is removed in onScroll.
     */
    int count = 30;                                         //maximum number of listview items
    View view;
    String wifi_dns1;
    String wifi_dns2;
    String wifi_ip_addr;
    String wifi_subnetmast;
    String wifi_getway;
    int wifi_dhcp;
    String wifi_list1;
    String wifi_list2;
    String wifi_list3;
    String wifi_list4;
    String wifi_list5;
    String wifi_list6;
    String wifi_list7;
    String wifi_list8;
    String wifi_list9;
    String wifi_list10;
    String wifi_list11;
    String wifi_list12;
    String wifi_list13;
    String wifi_list14;
    String wifi_list15;
    String wifi_list16;
    String wifi_list17;
    String wifi_list18;
    String wifi_list19;
    String wifi_list20;
    String wifi_list21;
    String wifi_list22;
    String wifi_list23;
    String wifi_list24;
    String wifi_list25;
    String wifi_list26;
    String wifi_list27;
    String wifi_list28;
    String wifi_list29;
    String wifi_list30;
    int strength1;
    int strength2;
    int strength3;
    int strength4;
    int strength5;
    int strength6;
    int strength7;
    int strength8;
    int strength9;
    int strength10;
    int strength11;
    int strength12;
    int strength13;
    int strength14;
    int strength15;
    int strength16;
    int strength17;
    int strength18;
    int strength19;
    int strength20;
    int strength21;
    int strength22;
    int strength23;
    int strength24;
    int strength25;
    int strength26;
    int strength27;
    int strength28;
    int strength29;
    int strength30;
    int mode1;
    int mode2;
    int mode3;
    int mode4;
    int mode5;
    int mode6;
    int mode7;
    int mode8;
    int mode9;
    int mode10;
    int mode11;
    int mode12;
    int mode13;
    int mode14;
    int mode15;
    int mode16;
	int mode17;
    int mode18;
    int mode19;
    int mode20;
    int mode21;
    int mode22;
    int mode23;
    int mode24;
    int mode25;
    int mode26;
    int mode27;
    int mode28;
    int mode29;
    int mode30;
    OtherSettingsNetworkWiFiScanData osnwsd;
    /**
     * This stays in step with the scanned mode of the selected SSID and uses the same numbers as
     * w_mode.
     */
    int set_security_mode; // 0=NONE, 1=WEP, 2=WPA
    /**
     * Index 0 holds the selected SSID and index 1 holds its key, which is empty for mode 0.
     */
    String[] wifi_set = new String[2];
    int wifi_scan_state; // 0=close WiFi list 1=open WiFi list
    String wifi_select_ssid;
    /**
     * -1 means no scanned mode has been matched yet. It is not reset between calls.
     */
    int old_seleted_mode = -1;


    /**
     * Syncs the selected SSID, its key and the IP settings from osnwsd, and fills the list fields
     * when the WiFi checkbox is on. wifi_scan_state picks the branch: 0 clears the selection and 1
     * takes it from osnwsd. Any other value leaves wifi_select_ssid as it was, and that old value
     * is shown again below.
     */
    public void show_scan_settings() {
        CheckBox wifi_state = (CheckBox) findViewById(R.id.wifi_state_cb);
        TextView select_ap = (TextView) findViewById(R.id.wifi_select_ap);

        if (wifi_scan_state == 0) {
            wifi_select_ssid = "";
            select_ap.setText(wifi_select_ssid);

        }
        if (wifi_scan_state == 1){
        // A null SSID from the scan data means nothing is selected, so the selection ends up
        // empty.
        if (osnwsd.wifi_ssid != null) {
            wifi_select_ssid = osnwsd.wifi_ssid;
            select_ap.setText(wifi_select_ssid);
            wifi_set[0] = osnwsd.wifi_ssid;
            // Only indices 0 to 29 have a case, so entries past the 30th are never compared. Every
            // entry is compared, so if the SSID appears more than once, the last match decides the
            // mode.
            count_list = osnwsd.count;
            for (int c = 0; c < count_list; c++) {
                switch (c) {
                    case 0:
                        // wifi_select_ssid was set just above and is not null here. equals is
                        // called on it, so a null w_ssid counts as no match and not as an error.
                        if (wifi_select_ssid.equals(osnwsd.w1.w_ssid)) {
                            old_seleted_mode = osnwsd.w1.w_mode;
                        }
                        break;
                    case 1:
                        if (wifi_select_ssid.equals(osnwsd.w2.w_ssid)) {
                            old_seleted_mode = osnwsd.w2.w_mode;
                        }
                        break;
                    case 2:
                        if (wifi_select_ssid.equals(osnwsd.w3.w_ssid)) {
                            old_seleted_mode = osnwsd.w3.w_mode;
                        }
                        break;
                    case 3:
                        if (wifi_select_ssid.equals(osnwsd.w4.w_ssid)) {
                            old_seleted_mode = osnwsd.w4.w_mode;
                        }
                        break;
                    case 4:
                        if (wifi_select_ssid.equals(osnwsd.w5.w_ssid)) {
                            old_seleted_mode = osnwsd.w5.w_mode;
                        }
                        break;
                    case 5:
                        if (wifi_select_ssid.equals(osnwsd.w6.w_ssid)) {
                            old_seleted_mode = osnwsd.w6.w_mode;
                        }
                        break;
                    case 6:
                        if (wifi_select_ssid.equals(osnwsd.w7.w_ssid)) {
                            old_seleted_mode = osnwsd.w7.w_mode;
                        }
                        break;
                    case 7:
                        if (wifi_select_ssid.equals(osnwsd.w8.w_ssid)) {
                            old_seleted_mode = osnwsd.w8.w_mode;
                        }
                        break;
                    case 8:
                        if (wifi_select_ssid.equals(osnwsd.w9.w_ssid)) {
                            old_seleted_mode = osnwsd.w9.w_mode;
                        }
                        break;
                    case 9:
                        if (wifi_select_ssid.equals(osnwsd.w10.w_ssid)) {
                            old_seleted_mode = osnwsd.w10.w_mode;
                        }
                        break;
                    case 10:
                        if (wifi_select_ssid.equals(osnwsd.w11.w_ssid)) {
                            old_seleted_mode = osnwsd.w11.w_mode;
                        }
                        break;
                    case 11:
                        if (wifi_select_ssid.equals(osnwsd.w12.w_ssid)) {
                            old_seleted_mode = osnwsd.w12.w_mode;
                        }
                        break;
                    case 12:
                        if (wifi_select_ssid.equals(osnwsd.w13.w_ssid)) {
                            old_seleted_mode = osnwsd.w13.w_mode;
                        }
                        break;
                    case 13:
                        if (wifi_select_ssid.equals(osnwsd.w14.w_ssid)) {
                            old_seleted_mode = osnwsd.w14.w_mode;
                        }
                        break;
                    case 14:
                        if (wifi_select_ssid.equals(osnwsd.w15.w_ssid)) {
                            old_seleted_mode = osnwsd.w15.w_mode;
                        }
                        break;
                    case 15:
                        if (wifi_select_ssid.equals(osnwsd.w16.w_ssid)) {
                            old_seleted_mode = osnwsd.w16.w_mode;
                        }
                        break;
                    case 16:
                        if (wifi_select_ssid.equals(osnwsd.w17.w_ssid)) {
                            old_seleted_mode = osnwsd.w17.w_mode;
                        }
                        break;
                    case 17:
                        if (wifi_select_ssid.equals(osnwsd.w18.w_ssid)) {
                            old_seleted_mode = osnwsd.w18.w_mode;
                        }
                        break;
                    case 18:
                        if (wifi_select_ssid.equals(osnwsd.w19.w_ssid)) {
                            old_seleted_mode = osnwsd.w19.w_mode;
                        }
                        break;
                    case 19:
                        if (wifi_select_ssid.equals(osnwsd.w20.w_ssid)) {
                            old_seleted_mode = osnwsd.w20.w_mode;
                        }
                        break;
                    case 20:
                        if (wifi_select_ssid.equals(osnwsd.w21.w_ssid)) {
                            old_seleted_mode = osnwsd.w21.w_mode;
                        }
                        break;
                    case 21:
                        if (wifi_select_ssid.equals(osnwsd.w22.w_ssid)) {
                            old_seleted_mode = osnwsd.w22.w_mode;
                        }
                        break;
                    case 22:
                        if (wifi_select_ssid.equals(osnwsd.w23.w_ssid)) {
                            old_seleted_mode = osnwsd.w23.w_mode;
                        }
                        break;
                    case 23:
                        if (wifi_select_ssid.equals(osnwsd.w24.w_ssid)) {
                            old_seleted_mode = osnwsd.w24.w_mode;
                        }
                        break;
                    case 24:
                        if (wifi_select_ssid.equals(osnwsd.w25.w_ssid)) {
                            old_seleted_mode = osnwsd.w25.w_mode;
                        }
                        break;
                    case 25:
                        if (wifi_select_ssid.equals(osnwsd.w26.w_ssid)) {
                            old_seleted_mode = osnwsd.w26.w_mode;
                        }
                        break;
                    case 26:
                        if (wifi_select_ssid.equals(osnwsd.w27.w_ssid)) {
                            old_seleted_mode = osnwsd.w27.w_mode;
                        }
                        break;
                    case 27:
                        if (wifi_select_ssid.equals(osnwsd.w28.w_ssid)) {
                            old_seleted_mode = osnwsd.w28.w_mode;
                        }
                        break;
                    case 28:
                        if (wifi_select_ssid.equals(osnwsd.w29.w_ssid)) {
                            old_seleted_mode = osnwsd.w29.w_mode;
                        }
                        break;
					case 29:
                        if (wifi_select_ssid.equals(osnwsd.w30.w_ssid)) {
                            old_seleted_mode = osnwsd.w30.w_mode;
                        }
                        break;
                }
            }
            // If no entry matched, old_seleted_mode keeps its value from an earlier call, or -1 on
            // the first call. With any value other than 0, 1 or 2, no case applies and wifi_set[1]
            // keeps its previous contents.
            set_security_mode = old_seleted_mode;
            switch (set_security_mode) {
                case 0:
                    // Mode 0 is NONE, so no key is needed and an empty string is stored.
                    wifi_set[1] = "";
                    break;
                case 1:
                    // Mode 1 (WEP) and mode 2 (WPA) each take their own key field from the scan
                    // data.
                    wifi_set[1] = osnwsd.wifi_wep_key;
                    break;
                case 2:
                    wifi_set[1] = osnwsd.wifi_wpa_key;
                    break;
            }
            // the keys themselves are not logged, only whether they are set
            Log.i("MaTT", "[1] = " + (wifi_set[1] == null ? "null" : "***"));
            // Only null or "***" is logged here, so neither key value reaches the log.
            Log.i("MaTT", "猜測密碼 ＝ " + (osnwsd.wifi_wpa_key == null ? "null" : "***"));
            Log.i("MaTT", "密碼類型 ＝ " + old_seleted_mode);
        } else wifi_select_ssid = "";
            }
        // This runs for every wifi_scan_state value, so the label always ends up showing
        // wifi_select_ssid.
        select_ap.setText(wifi_select_ssid);
        // The address settings are copied whatever the scan state or checkbox is.
        wifi_dhcp = osnwsd.wifi_dhcp;
        wifi_ip_addr = osnwsd.wifi_ip_addr;
        wifi_subnetmast = osnwsd.wifi_netmask;
        wifi_getway = osnwsd.wifi_getway;
        wifi_dns1 = osnwsd.wifi_dns1;
        wifi_dns2 = osnwsd.wifi_dns2;

        // The scan list is copied only while WiFi is switched on. When it is off, the numbered
        // fields keep whatever they held before.
        if (wifi_state.isChecked()) {
            // count_list is read again here because the branch above is skipped when
            // wifi_scan_state is not 1.
            count_list = osnwsd.count;
            for (int c = 0; c < count_list; c++) {
                // Index c maps to the fields numbered c + 1. For example, c = 0 fills wifi_list1,
                // strength1 and mode1 from w1. Indices of 30 or more fall to default and are
                // skipped.
                switch (c) {
                    case 0:
                        wifi_list1 = osnwsd.w1.w_ssid;
                        strength1 = osnwsd.w1.w_strength;
                        mode1 = osnwsd.w1.w_mode;
                        break;
                    case 1:
                        wifi_list2 = osnwsd.w2.w_ssid;
                        strength2 = osnwsd.w2.w_strength;
                        mode2 = osnwsd.w2.w_mode;
                        break;
                    case 2:
                        wifi_list3 = osnwsd.w3.w_ssid;
                        strength3 = osnwsd.w3.w_strength;
                        mode3 = osnwsd.w3.w_mode;
                        break;
                    case 3:
                        wifi_list4 = osnwsd.w4.w_ssid;
                        strength4 = osnwsd.w4.w_strength;
                        mode4 = osnwsd.w4.w_mode;
                        break;
                    case 4:
                        wifi_list5 = osnwsd.w5.w_ssid;
                        strength5 = osnwsd.w5.w_strength;
                        mode5 = osnwsd.w5.w_mode;
                        break;
                    case 5:
                        wifi_list6 = osnwsd.w6.w_ssid;
                        strength6 = osnwsd.w6.w_strength;
                        mode6 = osnwsd.w6.w_mode;
                        break;
                    case 6:
                        wifi_list7 = osnwsd.w7.w_ssid;
                        strength7 = osnwsd.w7.w_strength;
                        mode7 = osnwsd.w7.w_mode;
                        break;
                    case 7:
                        wifi_list8 = osnwsd.w8.w_ssid;
                        strength8 = osnwsd.w8.w_strength;
                        mode8 = osnwsd.w8.w_mode;
                        break;
                    case 8:
                        wifi_list9 = osnwsd.w9.w_ssid;
                        strength9 = osnwsd.w9.w_strength;
                        mode9 = osnwsd.w9.w_mode;
                        break;
                    case 9:
                        wifi_list10 = osnwsd.w10.w_ssid;
                        strength10 = osnwsd.w10.w_strength;
                        mode10 = osnwsd.w10.w_mode;
                        break;
                    case 10:
                        wifi_list11 = osnwsd.w11.w_ssid;
                        strength11 = osnwsd.w11.w_strength;
                        mode11 = osnwsd.w11.w_mode;
                        break;
                    case 11:
                        wifi_list12 = osnwsd.w12.w_ssid;
                        strength12 = osnwsd.w12.w_strength;
                        mode12 = osnwsd.w12.w_mode;
                        break;
                    case 12:
                        wifi_list13 = osnwsd.w13.w_ssid;
                        strength13 = osnwsd.w13.w_strength;
                        mode13 = osnwsd.w13.w_mode;
                        break;
                    case 13:
                        wifi_list14 = osnwsd.w14.w_ssid;
                        strength14 = osnwsd.w14.w_strength;
                        mode14 = osnwsd.w14.w_mode;
                        break;
                    case 14:
                        wifi_list15 = osnwsd.w15.w_ssid;
                        strength15 = osnwsd.w15.w_strength;
                        mode15 = osnwsd.w15.w_mode;
                        break;
                    case 15:
                        wifi_list16 = osnwsd.w16.w_ssid;
                        strength16 = osnwsd.w16.w_strength;
                        mode16 = osnwsd.w16.w_mode;
                        break;
                    case 16:
                        wifi_list17 = osnwsd.w17.w_ssid;
                        strength17 = osnwsd.w17.w_strength;
                        mode17 = osnwsd.w17.w_mode;
                        break;
                    case 17:
                        wifi_list18 = osnwsd.w18.w_ssid;
                        strength18 = osnwsd.w18.w_strength;
                        mode18 = osnwsd.w18.w_mode;
                        break;
                    case 18:
                        wifi_list19 = osnwsd.w19.w_ssid;
                        strength19 = osnwsd.w19.w_strength;
                        mode19 = osnwsd.w19.w_mode;
                        break;
                    case 19:
                        wifi_list20 = osnwsd.w20.w_ssid;
                        strength20 = osnwsd.w20.w_strength;
                        mode20 = osnwsd.w20.w_mode;
                        break;
                    case 20:
                        wifi_list21 = osnwsd.w21.w_ssid;
                        strength21 = osnwsd.w21.w_strength;
                        mode21 = osnwsd.w21.w_mode;
                        break;
                    case 21:
                        wifi_list22 = osnwsd.w22.w_ssid;
                        strength22 = osnwsd.w22.w_strength;
                        mode22 = osnwsd.w22.w_mode;
                        break;
                    case 22:
                        wifi_list23 = osnwsd.w23.w_ssid;
                        strength23 = osnwsd.w23.w_strength;
                        mode23 = osnwsd.w23.w_mode;
                        break;
                    case 23:
                        wifi_list24 = osnwsd.w24.w_ssid;
                        strength24 = osnwsd.w24.w_strength;
                        mode24 = osnwsd.w24.w_mode;
                        break;
                    case 24:
                        wifi_list25 = osnwsd.w25.w_ssid;
                        strength25 = osnwsd.w25.w_strength;
                        mode25 = osnwsd.w25.w_mode;
                        break;
                    case 25:
                        wifi_list26 = osnwsd.w26.w_ssid;
                        strength26 = osnwsd.w26.w_strength;
                        mode26 = osnwsd.w26.w_mode;
                        break;
                    case 26:
                        wifi_list27 = osnwsd.w27.w_ssid;
                        strength27 = osnwsd.w27.w_strength;
                        mode27 = osnwsd.w27.w_mode;
                        break;
                    case 27:
                        wifi_list28 = osnwsd.w28.w_ssid;
                        strength28 = osnwsd.w28.w_strength;
                        mode28 = osnwsd.w28.w_mode;
                        break;
                    case 28:
                        wifi_list29 = osnwsd.w29.w_ssid;
                        strength29 = osnwsd.w29.w_strength;
                        mode29 = osnwsd.w29.w_mode;
                        break;
                    case 29:
                        wifi_list30 = osnwsd.w30.w_ssid;
                        strength30 = osnwsd.w30.w_strength;
                        mode30 = osnwsd.w30.w_mode;
                        break;
                    default:
                        break;
                }

            }

            // The adapter count builds up over calls and is never reset here. Two calls with 10
            // entries each give a count of 20. Once it reaches count (30), onScroll removes the
            // footer.
            listAdapter.count = listAdapter.count + count_list;
            // notifyDataSetChanged makes the ListView ask getCount again and redraw with the new
            // rows.
            listAdapter.notifyDataSetChanged();
        }
        // The footer view is hidden whenever WiFi is off, so no list area shows.
        if (wifi_state.isChecked() == false)
            view.setVisibility(View.GONE);
    }

    /**
     * This is called by the list while it scrolls. It records the visible range and checks whether
     * the footer is still needed.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // This is the index of the last visible row. For example, with first = 5 and 4 visible
        // rows, it is 8.
        lastItem = firstVisibleItem + visibleItemCount - 1;
        //更新list最後一個item後即刪除view
        //update list to remove view
        if (listAdapter.count >= count)
            list.removeFooterView(view);

    }

    /**
     * This only stores the latest scroll state for later use.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }


    /**
     * Despite its name, this writes the least significant byte first, which is little-endian, not
     * network order. For example, 0x12345678 gives res = {0x78, 0x56, 0x34, 0x12}. Only the low 32
     * bits of the long are kept, and any higher bits are dropped.
     */
    public byte[] htonl(long s1_start_time) {
        byte[] res = new byte[4];
        // least significant byte first
        for (int i = 0; i < 4; i++) {
            // The shift is i * 8 bits, so byte i holds bits 8i to 8i+7 of the value.
            res[i] = new Long((s1_start_time >> (i << 3)) & 0xFF).byteValue();
        }
        Log.i("mCamView-OtherSettingsnetwork",
                String.format("res 0x%x-0x%x-0x%x-0x%x", res[0], res[1], res[2],
                        res[3]));
        return res;
    }

    /**
     * This reads a signed Java byte as 0 to 255. For example, (byte) 0xF0, which is -16, gives
     * 240.
     */
    public static int unsignedToBytes(byte b) {
        return b & 0xFF;
    }


}
