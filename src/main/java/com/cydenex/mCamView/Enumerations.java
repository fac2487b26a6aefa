/*
 * Groups of int constants, plus one String, that the rest of the app compares against or combines
 * instead of using literal numbers. The groups cover screen and action codes, context-menu ids,
 * connection result codes, camera model ids, GSS_MSG_* message-type ids, GSS_VAR_* field tags, bit
 * masks for alarm actions and push triggers, upgrade states, and the ZWAVE, COMMAND_CLASS,
 * GENERIC_TYPE and SPECIFIC_TYPE device codes. There are no methods and no mutable state. Every
 * field is a compile-time constant, so Java copies its value into each class that uses it, and a
 * changed value only takes effect once those classes are recompiled. Many numbers repeat across
 * groups, so a value only has meaning once its group is known.
 */
package com.cydenex.mCamView;

/**
 * All members are static, so callers read them as Enumerations.NAME or through a static import.
 * Because they are constant expressions, they can also serve as case labels in a switch, as long
 * as no two labels in one switch share a value.
 */
public class Enumerations {
	/**
	 * Three names share 0 here and the next line gives two names the value 1. These codes are
	 * therefore only distinct within one screen or request context, and a switch that listed both
	 * ADD_CAMERA and FIND_CAMERA_DATA would not compile because of the duplicate case label.
	 */
	public static final int LOCAL_SEARCH = 0, ADD_CAMERA = 0, FIND_CAMERA_DATA = 0;
	public static final int EDIT_CAMERA = 1, DELETE_CAMERA_DATA = 1;
	/**
	 * DELETE_ALL_CAMERA_DATA shares 2 with PLAY_LIVE_VIDEO, declared a few lines below.
	 */
	public static final int DELETE_ALL_CAMERA_DATA = 2;
	public static final int SCHEDULE_DELETE = 3;
	public static final int CAMERA_SETTINGS = 4;
	public static final int VIDEO_SETTINGS = 5;
	public static final int STREAM_SETTINGS = 6;
	/**
	 * Declared out of numeric order: the settings-style codes run 3 to 8, with PUSH_EVENT_SETTINGS
	 * at 7 and SD_CARD_PLAYBACK at 8, while this one reuses 2.
	 */
	public static final int PLAY_LIVE_VIDEO = 2;
	public static final int SD_CARD_PLAYBACK = 8;
	public static final int PUSH_EVENT_SETTINGS = 7;

	/**
	 * An int on/off pair rather than a boolean. Converting a boolean b gives b ? ENABLE : DISABLE,
	 * and the reverse test is value == ENABLE.
	 */
	public static final int DISABLE = 0;
	public static final int ENABLE = 1;

	/**
	 * Three distinct values, 0 to 2, so a single int can hold exactly one gesture state at a time,
	 * with 0 meaning none.
	 */
	public static final int GESTURE_NONE = 0;
	public static final int GESTURE_DRAG = 1;
	public static final int GESTURE_ZOOM = 2;

	/**
	 * The direction codes occupy 5 to 9 but are not in rotation order: up 6, down 7, left 8, right
	 * 9, home 5. Opposite pairs are 6/7 and 8/9, so adding or subtracting 1 does not step around
	 * the compass.
	 */
	public static final int DIRECTION_HOME = 5;
	public static final int DIRECTION_UP = 6;
	public static final int DIRECTION_RIGHT = 9;
	public static final int DIRECTION_DOWN = 7;
	public static final int DIRECTION_LEFT = 8;

	/**
	 * Sensor type codes take only the odd values 1, 3 and 5; the values 2 and 4 match none of
	 * these names.
	 */
	public static final int TYPE_TEMPERATURE = 1;
	public static final int TYPE_LUMINANCE = 3;
	public static final int TYPE_HUMIDITY = 5;

	/**
	 * Speed levels rise with their value (0 < 1 < 2), so a test such as speed > SPEED_SLOW picks
	 * out normal and fast together.
	 */
	public static final int SPEED_SLOW = 0;
	public static final int SPEED_NORMAL = 1;
	public static final int SPEED_FAST = 2;

	/**
	 * Context-menu ids run from 2 to 12 without gaps or repeats, so all eleven can appear as case
	 * labels in one switch. Neither 0 nor 1 is used by any of them.
	 */
	public static final int CONTEXT_MENU_ID_EDIT_CAMID_PASSWORD = 2;
	public static final int CONTEXT_MENU_ID_GET_STREAM_SETTINGS = 3;
	public static final int CONTEXT_MENU_ID_ALARM_NOTIFICATION = 4;
	public static final int CONTEXT_MENU_ID_GET_VIDEO_SETTINGS = 5;
	public static final int CONTEXT_MENU_ID_OTHER_SETTINGS = 6;
	public static final int CONTEXT_MENU_ID_SD_CARD_PLAYBACK = 7;
	public static final int CONTEXT_MENU_ID_TEMPERATURE_CHART = 8;
	public static final int CONTEXT_MENU_ID_ZWAVE = 9;
	public static final int CONTEXT_MENU_ID_DELETE = 10;
	public static final int CONTEXT_MENU_ROOM_EDIT = 11;
	public static final int CONTEXT_MENU_ROOM_DELETE = 12;

	/**
	 * Both success codes are non-negative (0 and 1) and all six failure codes are negative (-1 to
	 * -6). For every value listed, result < 0 therefore separates failure from success, and
	 * CONNECTION_SUCCESS_ICON_UPDATED still counts as a success.
	 */
	public static final int CONNECTION_SUCCESS = 0;
	public static final int CONNECTION_SUCCESS_ICON_UPDATED = 1;
	public static final int CONNECTION_FAILED = -1;
	public static final int CONNECTION_FAILED_PASSWORD_ERROR = -2;
	public static final int CONNECTION_FAILED_OFFLINE = -3;
	public static final int CONNECTION_FAILED_USER_FULL = -4;
	public static final int CONNECTION_FAILED_REJECT = -5;
	public static final int CONNECTION_FAILED_ACCESS_DENIED = -6;

	/**
	 * Two streaming choices, 0 and 1; no other streaming value is defined.
	 */
	public static final int STREAMING_TYPE_MOBILE = 0;
	public static final int STREAMING_TYPE_NORMAL = 1;
	/**
	 * Model ids from here down are sparse: 1 to 15, 23 to 26, 101 and 102, 110 to 112, 121 and
	 * 122, 131 to 133, 135 and 136, 141 and 142, 151 and 152, and 201 and 202. A model number
	 * outside these sets matches no name.
	 */
	public static final int IC202w_MODEL_ID    = 1;
	public static final int IC202_MODEL_ID     = 2;
	public static final int IC212w_MODEL_ID    = 3;
	public static final int IC212_MODEL_ID     = 4;
	public static final int IC502w_MODEL_ID    = 5;
	public static final int IC502_MODEL_ID     = 6;
	public static final int VS316_MODEL_ID     = 7;
	public static final int BACKUP_MODEL_ID     = 8;
	public static final int RELAYSERVER_MODEL_ID     = 9;
	public static final int VS316_ALL_MODEL_ID = 10;
	public static final int VS316D_MODEL_ID    = 11;
	public static final int VS306_MODEL_ID     = 12;
	public static final int IC602_MODEL_ID     = 13;
	public static final int IC602_JSW_MODEL_ID = 14;
	public static final int IC402_MODEL_ID     = 15;
	/**
	 * These two are declared in reverse numeric order, 24 before 23.
	 */
	public static final int IC717g_MODEL_ID    = 24;
	public static final int IC717w_MODEL_ID    = 23;
	public static final int IC502wp_MODEL_ID   = 25;
	public static final int IC502p_MODEL_ID    = 26;
	public static final int IC207w_MODEL_ID    = 101;
	public static final int IC207_MODEL_ID     = 102;
	/**
	 * These two names lack the _MODEL_ID suffix used by the others, so a search by suffix will
	 * miss them.
	 */
	public static final int IC711w = 110;
	public static final int IC717HD = 111;
	public static final int EzIC717HD_MODEL_ID = 112;
	public static final int IC737_MODEL_ID = 132;
	public static final int IC737FHD_MODEL_ID = 133;
	public static final int IC502HD_MODEL_ID = 135;
	public static final int IC502FHD_MODEL_ID = 136;
	public static final int IC727w_MODEL_ID    = 121;// IC727W
	public static final int IC727HD_MODEL_ID   = 122;
	/**
	 * IC737w_MODEL_ID and IC737wp_MODEL_ID on the next line both hold 131. A received 131 cannot
	 * tell the two apart, and one switch cannot list both as case labels.
	 */
	public static final int IC737w_MODEL_ID    = 131;// IC737W
	public static final int IC737wp_MODEL_ID    = 131;
	public static final int IC731w_MODEL_ID = 151; //IC731W
	public static final int IC731FHD_MODEL_ID = 152; //IC731 FHD
	public static final int IC747w_MODEL_ID = 141; //IC747w
	public static final int IC747_MODEL_ID = 142;  //IC747
	
	

	/**
	 * Declared in reverse order: 202 comes before 201.
	 */
	public static final int IC721w_MODEL_ID    = 202;
	public static final int IC722w_MODEL_ID =    201;

	
	/**
	 * GSS_MSG_* ids form a separate number space from the GSS_VAR_* tags further down. In most
	 * pairs the reply id is the request id plus one. The motor group here is 31 (indication), 32
	 * (moving request), then 33 and 34 as a patrol request/reply pair.
	 */
	public static final int GSS_MSG_REMOTE_MOTOR_CONTROL_IND = 31;
	public static final int GSS_MSG_MOTOR_MOVING_CONTROL_REQ = 32;
	public static final int GSS_MSG_MOTOR_PATROL_CONTROL_REQ = 33;
	public static final int GSS_MSG_MOTOR_PATROL_CONTROL_REP = 34;

	/**
	 * Request/reply pairs 15/16 and 19/20, each following the reply = request + 1 pattern.
	 */
	public static final int GSS_MSG_AUTO_SEARCH_REQ                    =  15;
	public static final int GSS_MSG_AUTO_SEARCH_REP                    =  16;
	public static final int GSS_MSG_GET_CAMID_ONLINE_STATUS_REQ        =  19;
	public static final int GSS_MSG_GET_CAMID_ONLINE_STATUS_REP        =  20;
	/**
	 * The IR block (39 to 42) and the 3GPP block (43 to 46) use four consecutive ids each, in the
	 * order GET_REQ, GET_REP, SET_REQ, SET_REP. The network, email, DI/DO, SD-card, schedule,
	 * admin and date/time blocks below repeat this layout from 96 up to 131.
	 */
	public static final int GSS_MSG_GET_IR_SETTINGS_REQ                =  39;
	public static final int GSS_MSG_GET_IR_SETTINGS_REP                =  40;
	public static final int GSS_MSG_SET_IR_SETTINGS_REQ                =  41;
	public static final int GSS_MSG_SET_IR_SETTINGS_REP                =  42;
	public static final int GSS_MSG_GET_3GPP_SETTINGS_REQ              =  43;
	public static final int GSS_MSG_GET_3GPP_SETTINGS_REP              =  44;
	public static final int GSS_MSG_SET_3GPP_SETTINGS_REQ              =  45;
	public static final int GSS_MSG_SET_3GPP_SETTINGS_REP              =  46;
	/**
	 * Ids 51 to 56 cover delete and download as pairs, plus two single ids.
	 * GSS_MSG_STOP_DOWNLOAD_FILE_REQ (55) has no matching reply constant.
	 */
	public static final int GSS_MSG_DELETE_FILE_REQ                    =  51;
	public static final int GSS_MSG_DELETE_FILE_REP                    =  52;
	public static final int GSS_MSG_DOWNLOAD_FILE_REQ                  =  53;
	public static final int GSS_MSG_DOWNLOAD_FILE_REP                  =  54;
	public static final int GSS_MSG_STOP_DOWNLOAD_FILE_REQ             =  55;
	public static final int GSS_MSG_KEEP_ALIVE                         =  56;
	/**
	 * One indication at 62, followed by three request/reply pairs from 63 to 68.
	 */
	public static final int GSS_MSG_RS485_SETTINGS_IND                 =  62;
	public static final int GSS_MSG_RS485_GET_SETTINGS_REQ             =  63;
	public static final int GSS_MSG_RS485_GET_SETTINGS_REP             =  64;
	public static final int GSS_MSG_RS485_SET_SETTINGS_REQ             =  65;
	public static final int GSS_MSG_RS485_SET_SETTINGS_REP             =  66;
	public static final int GSS_MSG_RS485_SET_PATROL_REQ               =  67;
	public static final int GSS_MSG_RS485_SET_PATROL_REP               =  68;
	/**
	 * Every id from 78 through 133 is assigned somewhere in this class; ids 80 to 93 are declared
	 * further down under the playback and motion headings. A new message id cannot be taken from
	 * this range without clashing.
	 */
	public static final int GSS_MSG_RECORDED_FILE_LIST_REQ             =  78;
	public static final int GSS_MSG_RECORDED_FILE_LIST_REP             =  79;
	public static final int GSS_MSG_CHECK_MOTOR_CONTROLLABLE_REQ       =  86;
	public static final int GSS_MSG_CHECK_MOTOR_CONTROLLABLE_REP       =  87;
	/**
	 * Camera info uses a single pair, 94/95. The wired-network block then starts the four-id
	 * pattern at 96: get 96/97, set 98/99.
	 */
	public static final int GSS_MSG_GET_CAM_INFO_REQ                   =  94;
	public static final int GSS_MSG_GET_CAM_INFO_REP                   =  95;
	public static final int GSS_MSG_GET_WIRED_NETWORK_INFO_REQ         =  96;
	public static final int GSS_MSG_GET_WIRED_NETWORK_INFO_REP         =  97;
	public static final int GSS_MSG_SET_WIRED_NETWORK_INFO_REQ         =  98;
	public static final int GSS_MSG_SET_WIRED_NETWORK_INFO_REP         =  99;
	public static final int GSS_MSG_GET_WIFI_NETWORK_INFO_REQ          = 100;
	public static final int GSS_MSG_GET_WIFI_NETWORK_INFO_REP          = 101;
	public static final int GSS_MSG_SET_WIFI_NETWORK_INFO_REQ          = 102;
	public static final int GSS_MSG_SET_WIFI_NETWORK_INFO_REP          = 103;
	public static final int GSS_MSG_GET_ADVANCED_NETWORK_INFO_REQ      = 104;
	public static final int GSS_MSG_GET_ADVANCED_NETWORK_INFO_REP      = 105;
	public static final int GSS_MSG_SET_ADVANCED_NETWORK_INFO_REQ      = 106;
	public static final int GSS_MSG_SET_ADVANCED_NETWORK_INFO_REP      = 107;
	public static final int GSS_MSG_GET_EMAIL_ALARM_INFO_REQ           = 108;
	public static final int GSS_MSG_GET_EMAIL_ALARM_INFO_REP           = 109;
	public static final int GSS_MSG_SET_EMAIL_ALARM_INFO_REQ           = 110;
	public static final int GSS_MSG_SET_EMAIL_ALARM_INFO_REP           = 111;
	public static final int GSS_MSG_GET_DI_DO_INFO_REQ                 = 112;
	public static final int GSS_MSG_GET_DI_DO_INFO_REP                 = 113;
	public static final int GSS_MSG_SET_DI_DO_INFO_REQ                 = 114;
	public static final int GSS_MSG_SET_DI_DO_INFO_REP                 = 115;
	public static final int GSS_MSG_GET_SDCARD_ALL_INFO_REQ            = 116;
	public static final int GSS_MSG_GET_SDCARD_ALL_INFO_REP            = 117;
	public static final int GSS_MSG_SET_SDCARD_ALL_INFO_REQ            = 118;
	public static final int GSS_MSG_SET_SDCARD_ALL_INFO_REP            = 119;
	public static final int GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REQ           = 120;
	public static final int GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP           = 121;
	public static final int GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REQ           = 122;
	public static final int GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REP           = 123;
	public static final int GSS_MSG_GET_ADMIN_LOGIN_INFO_REQ           = 124;
	public static final int GSS_MSG_GET_ADMIN_LOGIN_INFO_REP           = 125;
	public static final int GSS_MSG_SET_ADMIN_LOGIN_INFO_REQ           = 126;
	public static final int GSS_MSG_SET_ADMIN_LOGIN_INFO_REP           = 127;
	public static final int GSS_MSG_GET_DATE_TIME_INFO_REQ           = 128;
	public static final int GSS_MSG_GET_DATE_TIME_INFO_REP           = 129;
	public static final int GSS_MSG_SET_DATE_TIME_INFO_REQ           = 130;
	public static final int GSS_MSG_SET_DATE_TIME_INFO_REP           = 131;
	/**
	 * Reboot has only a request/reply pair, 132/133, with no separate get/set form.
	 */
	public static final int GSS_MSG_REBOOT_DEVICE_REQ           = 132;
	public static final int GSS_MSG_REBOOT_DEVICE_REP           = 133;
	/**
	 * The ids from 224 upward are declared out of order: 224 to 227, 242, 244, 245 to 248, and 249
	 * to 254. All of them are distinct, and 228 and 229 are taken by
	 * GSS_MSG_UPDATE_CONNECTION_STATUS and GSS_MSG_CHECK_INTERNET below.
	 */
	public static final int GSS_MSG_GET_DISABLE_ALL_EVENTS_REQ           = 245;
	public static final int GSS_MSG_GET_DISABLE_ALL_EVENTS_REP           = 246;
	public static final int GSS_MSG_SET_DISABLE_ALL_EVENTS_REQ           = 247;
	public static final int GSS_MSG_SET_DISABLE_ALL_EVENTS_REP           = 248;
	/**
	 * 244 sits just below the disable-all-events block at 245 to 248.
	 */
	public static final int GSS_MSG_PAUSE_ROBUST_BUFFERING           = 244;
	public static final int GSS_MSG_LOCATE_REP                       = 224;
	public static final int GSS_MSG_HANDSHAKE1_FAIL_REP              = 225;
	public static final int GSS_MSG_HANDSHAKE2_FAIL_REP              = 226;
	public static final int GSS_MSG_PLAY_MOBILE_REQ                  = 227;
	public static final int GSS_MSG_CLOSE_CHANNEL_IND                = 242;
	/**
	 * Local-file playback uses request 249, reply 250, and then 251 as a separate finish
	 * indication.
	 */
	public static final int GSS_MSG_PLAYBACK_LOCAL_FILE_REQ          = 249;
	public static final int GSS_MSG_PLAYBACK_LOCAL_FILE_REP          = 250;
	public static final int GSS_MSG_PLAYBACK_LOCAL_FILE_FINISH_IND   = 251;
	public static final int GSS_MSG_LOCATE_P2PD_REPLY                = 252;
	public static final int GSS_MSG_TRANSPARENT_REQ                  = 253;
	public static final int GSS_MSG_TRANSPARENT_REP                  = 254;

//Push Event
	public static final int GSS_MSG_REGISTER_TOKEN_WITH_CAMID           = 0x88;
	/**
	 * These hex ids carry on the decimal numbering above: 0x88 is 136 and 0x89 is 137. No GSS_MSG
	 * id in this class uses 134 or 135.
	 */
	public static final int GSS_MSG_UNREGISTER_TOKEN_WITH_CAMID           = 0x89;

//SPEAKER
	public static final int GSS_MSG_GET_SPEAKER_SETTINGS_REQ           = 0x92;
	/**
	 * The speaker block is 0x92 to 0x95, that is 146 to 149. It directly follows the audio ids 142
	 * to 145, which are declared lower in the file.
	 */
	public static final int GSS_MSG_GET_SPEAKER_SETTINGS_REP           = 0x93;
	public static final int GSS_MSG_SET_SPEAKER_SETTINGS_REQ           = 0x94;
	public static final int GSS_MSG_SET_SPEAKER_SETTINGS_REP           = 0x95;
//3G DONGLE
	public static final int GSS_MSG_GET_3G_DONGLE_SETTINGS_REQ           = 0x96;
	/**
	 * The 3G dongle block is 0x96 to 0x99, that is 150 to 153, in the same get-pair-then-set-pair
	 * order.
	 */
	public static final int GSS_MSG_GET_3G_DONGLE_SETTINGS_REP           = 0x97;
	public static final int GSS_MSG_SET_3G_DONGLE_SETTINGS_REQ           = 0x98;
	public static final int GSS_MSG_SET_3G_DONGLE_SETTINGS_REP           = 0x99;
//Temperature
	public static final int GSS_MSG_TEMPERATURE_INFO_IND           = 0x9a;
	/**
	 * 0x9e and 0x9f are 158 and 159. The temperature indication 0x9a (154) has no reply, and the
	 * ids 155 to 157 between them belong to the QR-code indication and the SD-card delete pair.
	 */
	public static final int GSS_MSG_GET_TEMPERATURE_RECORDS_REQ           = 0x9e;
	public static final int GSS_MSG_GET_TEMPERATURE_RECORDS_REP           = 0x9f;
	
	/**
	 * 0x9b is 155; it is an indication only, with no request or reply partner.
	 */
	public static final int GSS_MSG_WIFI_QRCODE_SUCCESS_IND           = 0x9b;
	
	//SDCARD Delete
	public static final int GSS_MSG_SDCARD_DELETE_REQ           = 0x9C;
    /**
     * 0x9D (157) is the reply to 0x9C (156), following the request + 1 pattern.
     */
    public static final int GSS_MSG_SDCARD_DELETE_REP           = 0x9D;
    //Dropbox Info
    public static final int GSS_MSG_GET_DROPBOX_REQ           = 0xa0;
    /**
     * 0xa0 to 0xa3 are 160 to 163. Together with the ZWAVE token ids 0xa4 and 0xa5 declared lower,
     * every GSS_MSG id from 136 through 165 is in use.
     */
    public static final int GSS_MSG_GET_DROPBOX_REP           = 0xa1;
    public static final int GSS_MSG_SET_DROPBOX_REQ           = 0xa2;
    public static final int GSS_MSG_SET_DROPBOX_REP           = 0xa3;
    
	/**
	 * 0xe5 is 229 and 0xe4 below is 228. GSS_VAR_CLOUD_SELECT and GSS_VAR_TEMPERATURE_RECORDS hold
	 * the same numbers, so a raw value means nothing until it is known to be a message type or a
	 * variable tag.
	 */
	public static final int GSS_MSG_CHECK_INTERNET           = 0xe5;
	public static final int GSS_MSG_UPDATE_CONNECTION_STATUS           = 0xe4;


	/**
	 * GSS_VAR_* tags are written in a mix of hex and decimal, so overlaps show only after
	 * conversion. For example, every tag from 0x75 (117) through 0xC0 (192) is already assigned
	 * somewhere in this class, several of them in decimal form.
	 */
	public static final int GSS_VAR_CHANNEL          =    0x01;
	public static final int GSS_VAR_STREAM_PORT      =    0x08;
	public static final int GSS_VAR_RESPONSE_CODE    =    0x09;
	public static final int GSS_VAR_ADMIN_ACCOUNT    =    0x0e;
	public static final int GSS_VAR_ADMIN_PASSWD     =    0x0f;
	public static final int GSS_VAR_AUTO_SELECT      =    0x13;
	/**
	 * 0x11 is 17. The value in between, 16 (0x10), is GSS_VAR_CAMID_ONLINE_STATUS on the next
	 * line, written in decimal, after GSS_VAR_ADMIN_PASSWD at 0x0f.
	 */
	public static final int GSS_VAR_IPC_CURRNET_TIME =    0x11;
	public static final int GSS_VAR_CAMID_ONLINE_STATUS = 16;
	/**
	 * 0x9f is 159; this tag sits at the top of the current-address run 0x9C to 0x9E declared
	 * further down.
	 */
	public static final int GSS_VAR_WIFI_MAC_ADDR    =    0x9f;
	/**
	 * Wired settings take 0x75 to 0x7a (117 to 122). The wifi settings at 0x7d to 0x82 mirror the
	 * same six fields in the same order.
	 */
	public static final int GSS_VAR_WIRED_DHCP       =    0x75;
	public static final int GSS_VAR_WIRED_IP_ADDR    =    0x76;
	public static final int GSS_VAR_WIRED_NETMASK    =    0x77;
	public static final int GSS_VAR_WIRED_GATEWAY    =    0x78;
	public static final int GSS_VAR_WIRED_DNS1       =    0x79;
	public static final int GSS_VAR_WIRED_DNS2       =    0x7a;
	public static final int GSS_VAR_WIFI_DHCP        =    0x7d;
	public static final int GSS_VAR_WIFI_IP_ADDR     =    0x7e;
	public static final int GSS_VAR_WIFI_NETMASK     =    0x7f;
	public static final int GSS_VAR_WIFI_GATEWAY     =    0x80;
	public static final int GSS_VAR_WIFI_DNS1        =    0x81;
	public static final int GSS_VAR_WIFI_DNS2        =    0x82;
	public static final int GSS_VAR_PPPOE_ENABLE     =    0x83;
	public static final int GSS_VAR_PPPOE_USERNAME   =    0x84;
	public static final int GSS_VAR_PPPOE_PASSWORD   =    0x85;
	/**
	 * 191 is 0xbf. It lies between GSS_VAR_3G_PASSWORD (0xbe) and GSS_VAR_3G_DONGLE_INFO (0xc0)
	 * under the 3G_Dongle heading, although it is declared here in decimal.
	 */
	public static final int GSS_VAR_3G_ISP_NAME			= 191;
	/**
	 * Email and SMTP tags run consecutively from 0x87 to 0x8e (135 to 142).
	 * GSS_VAR_SMTP_USE_USER_ACCOUNT at 0xa2 is the only tag of this group outside that run.
	 */
	public static final int GSS_VAR_EMAIL_ALARM      =    0x87;
	public static final int GSS_VAR_EMAIL_RECIPIENT1 =    0x88;
	public static final int GSS_VAR_EMAIL_RECIPIENT2 =    0x89;
	public static final int GSS_VAR_EMAIL_RECIPIENT3 =    0x8a;
	public static final int GSS_VAR_SMTP_SERVER      =    0x8b;
	public static final int GSS_VAR_SMTP_PORT        =    0x8c;
	public static final int GSS_VAR_SMTP_USERNAME    =    0x8d;
	public static final int GSS_VAR_SMTP_PASSWORD    =    0x8e;
	public static final int GSS_VAR_SMTP_USE_USER_ACCOUNT =    0xa2;
	/**
	 * 0x95 is 149, placed between the DO tags ending at 0x94 and GSS_VAR_SD_FULL_OPTION at 0x96.
	 */
	public static final int GSS_VAR_SD_RECORDING     =    0x95;
	public static final int GSS_VAR_CURRENT_IP_ADDR     =    0x9C;
	public static final int GSS_VAR_CURRENT_NETWORK_TYPE     =    0x9D;
	public static final int GSS_VAR_MAC_ADDR     =    0x9E;
	public static final int GSS_VAR_WIFI_AP_INFO     =    0xA1;
	/**
	 * The tags 0xc4 to 0xc8 (196 to 200) form one consecutive run, although they are declared here
	 * starting from its middle: QR code 0xc7, WAN IP 0xc8, then 0xc4 to 0xc6.
	 */
	public static final int GSS_VAR_WIFI_QRCODE_ID     =    0xc7;
	public static final int GSS_VAR_IPC_WAN_IP     =    0xc8;
	public static final int GSS_VAR_FW_VERSION     =    0xc4;
	public static final int GSS_VAR_CONFIG_VERSION     =    0xc5;
	public static final int GSS_VAR_CLIENT_MODEL_ID     =    0xc6;
	/**
	 * 0xf3 is 243, next to GSS_VAR_LOCATE_REPLY, which is 244 (0xf4).
	 */
	public static final int GSS_VAR_DISABLE_ALL_EVENTS     =    0xf3;
	

	//3G_Dongle
	public static final int GSS_VAR_3G_MANUAL_CONFIGURE = 0xb8;
	/**
	 * The 3G tags 0xb8 to 0xbe (184 to 190) are consecutive. With GSS_VAR_3G_ISP_NAME (191) and
	 * GSS_VAR_3G_DONGLE_INFO (0xc0) the run continues unbroken to 192.
	 */
	public static final int GSS_VAR_3G_ISP_SELECT = 0xb9;
	public static final int GSS_VAR_3G_APN = 0xba;
	public static final int GSS_VAR_3G_ATD = 0xbb;
	public static final int GSS_VAR_3G_PIN = 0xbc;
	public static final int GSS_VAR_3G_USERNAME = 0xbd;
	public static final int GSS_VAR_3G_PASSWORD = 0xbe;
	public static final int GSS_VAR_3G_DONGLE_INFO = 0xc0;
	
	//Cloud recording
	public static final int GSS_VAR_CLOUD_SELECT = 0xe5;
	/**
	 * Cloud tags take 0xe5 to 0xea (229 to 234). 0xe5 equals GSS_MSG_CHECK_INTERNET, but the two
	 * belong to different number spaces.
	 */
	public static final int GSS_VAR_CLOUD_RECORDING_OPTION = 0xe6;
	public static final int GSS_VAR_CLOUD_KEEP_DAYS = 0xe7;
	public static final int GSS_VAR_CLOUD_LEFT_FREE_SPACE = 0xe8;
	public static final int GSS_VAR_CLOUD_FULL_OPTION = 0xe9;
	public static final int GSS_VAR_CLOUD_STATUS = 0xea;
	
	//NAS support
	public static final int GSS_VAR_NAS_SERVER_NAME = 0xec;
	/**
	 * NAS tags fill 0xeb to 0xef (235 to 239). The server name, 0xec, is declared before the IP
	 * address, 0xeb.
	 */
	public static final int GSS_VAR_NAS_IP_ADDRESS = 0xeb;
	public static final int GSS_VAR_NAS_SHARED_FOLDER = 0xed;
	public static final int GSS_VAR_NAS_ACCESS_ACCOUNT = 0xee;
	public static final int GSS_VAR_NAS_ACCESS_PASSWORD = 0xef;
	
	//DropBox
	public static final int GSS_VAR_DROPBOX_TOKEN = 0xf0;
	/**
	 * 0xf0 to 0xf2 (240 to 242) continue straight on from the NAS tags; the logout tag below takes
	 * 0xf2.
	 */
	public static final int GSS_VAR_DROPBOX_TOKEN_SECRET = 0xf1;
	
	public static final int GSS_VAR_CLOUD_LOGOUT = 0xf2;

	
	
	
	
	// SYSTEM
	public static final int GSS_VAR_USER_INFO_PROVIDED =    0x61;
	/**
	 * System tags run 0x61 to 0x65 and then 0x6d to 0x74. Part of the gap is used elsewhere: 0x66
	 * is GSS_VAR_NEXT_TLV_LEN, 0x67 to 0x6b are the file-list and playback tags, and 0x6c is
	 * GSS_VAR_MOTION_TRIGGER_TYPE.
	 */
	public static final int GSS_VAR_CONNECTED_USERS    =    0x62;
	public static final int GSS_VAR_NAS_RECORDING_IN_PROGRESS =    0x63;
	public static final int GSS_VAR_SD_RECORDING_IN_PROGRESS  =    0x64;
	public static final int GSS_VAR_TUNNEL_SERVER_IP   =    0x65;
	public static final int GSS_VAR_LOGIN_USERNAME     =    0x6d;
	public static final int GSS_VAR_LOGIN_PASSWORD     =    0x6e;
	public static final int GSS_VAR_REBOOT             =    0x6f;
	public static final int GSS_VAR_TIME_ZONE          =    0x70;
	public static final int GSS_VAR_DAYLIGHT_SAVING_TIME = 0x71;
	public static final int GSS_VAR_DST_RANGE          =    0x72;
	public static final int GSS_VAR_SYSTEM_UP_TIME     =    0x73;
	public static final int GSS_VAR_CURRENT_TIME       =    0x74;

	/**
	 * 0xd1 to 0xd5 (209 to 213) are consecutive but declared out of order. The run extends down to
	 * 0xd0 (GSS_VAR_MORE_PACKETS, 208) and up to 0xd6 and 0xd7 (the ZWAVE event tags).
	 */
	public static final int GSS_VAR_APP_KEY			   = 0xd3;
	public static final int GSS_VAR_CLIENT_ID		   = 0xd4;
	public static final int GSS_VAR_MASTER_SECRET	   = 0xd5;
	public static final int GSS_VAR_UDID			   = 0xd2;
	public static final int GSS_VAR_MOBILE_OP	= 0xd1;

	// DI/DO Control
	public static final int GSS_VAR_DO_NORMAL_STATUS   =   0x91;
	/**
	 * DO tags are consecutive at 0x91 to 0x94 (145 to 148).
	 */
	public static final int GSS_VAR_DO_CURRENT_STATUS  =   0x92;
	public static final int GSS_VAR_DO_ALARM_TRIGGER   =   0x93;
	public static final int GSS_VAR_DO_ALARM_DURATION  =   0x94;

	/**
	 * 0x58 is 88, just below the wifi run that starts at 0x59. The other two DI tags, 0x8f and
	 * 0x90 (143 and 144), sit just before the DO run.
	 */
	public static final int GSS_VAR_DI_DETECTION_ENABLE =  0x58;
	public static final int GSS_VAR_DI_NORMAL_STATUS   =   0x8f;
	public static final int GSS_VAR_DI_CURRENT_STATUS  =   0x90;
	/* Preference */
	public static final int GSS_VAR_PREFERENCE_SUPPORTED      = 52;
	public static final int GSS_VAR_PREFERENCE                = 53;
	public static final int GSS_VAR_VIDEO_COLOR               = 65;
	public static final int GSS_VAR_TGPP_DISABLE              = 66;
	public static final int GSS_VAR_VIDEO_OVER_TCPTS          = 67;
	public static final int GSS_VAR_RECORDING_PATH_UTF8       = 68;
	public static final int GSS_VAR_RESERVED_DISK_SPACE       = 69;
	public static final int GSS_VAR_DISK_FULL_ACTION          = 70;
	public static final int GSS_VAR_RECORDING_STATUS          = 71;

	/* upgrade */
	public static final int GSS_VAR_FTPSERVER                 = 26;
	public static final int GSS_VAR_FTPUSER                   = 27;
	public static final int GSS_VAR_FTPPASSWD                 = 28;
	public static final int GSS_VAR_FTPFWNAME                 = 29;
	public static final int GSS_VAR_UPGRADE_STATUS            = 30;
	public static final int GSS_VAR_UPGRADE_PERCENT           = 31;

	/* PTZ */
	public static final int GSS_VAR_LIGHT_FREQ                = 23;
	public static final int GSS_VAR_LED_MODE                  = 24;
	public static final int GSS_VAR_MOVING_DIRECTION          = 41;
	public static final int GSS_VAR_MOVING_SPEED              = 42;
	public static final int GSS_VAR_REMOTE_MOTOR_CONTROL      = 43;
	public static final int GSS_VAR_PATROL_COMMAND            = 50;
	public static final int GSS_VAR_PATROL_PONITS             = 51;

	/* video */
	public static final int GSS_VAR_INDOOR_MODE				  = 22;
	public static final int GSS_VAR_RESOLUTION_X              = 4;
	public static final int GSS_VAR_RESOLUTION_Y              = 5;
	public static final int GSS_VAR_BIT_RATE                  = 6;
	public static final int GSS_VAR_FRAME_RATE                = 7;
	public static final int GSS_VAR_MIC_ENABLE                = 18;
	public static final int GSS_VAR_RECORDING_ON              = 20;
	public static final int GSS_VAR_BRIGHTNESS                = 25;
	public static final int GSS_VAR_TIME_ON_VIDEO             = 37;
	public static final int GSS_VAR_VIDEO_SYSTEM              = 38;

	/* IP Camera */
	public static final int GSS_VAR_IPC_ID                    = 2;
	public static final int GSS_VAR_IPC_PASSWD               = 3;
	public static final int GSS_VAR_IPC_IP                    = 11;
	public static final int GSS_VAR_IPCAM_FOUND               = 12;
	public static final int GSS_VAR_IPCAM_FW_VERSION          = 39;
	public static final int GSS_VAR_IPCAM_MODEL_ID          = 40;

	/**
	 * 103 is 0x67 and 104 is 0x68. Together with 0x66 and the playback tags 105 to 107, they form
	 * the run 102 to 107.
	 */
	public static final int GSS_VAR_RECORDED_FILE_LIST 		  = 103;
	public static final int GSS_VAR_RECORDED_FILE_LIST_END 	  = 104;

	/**
	 * 32 completes the upgrade tag run 26 to 32.
	 */
	public static final int GSS_VAR_UPGRADE_DO_NOT_RESTART    = 32;
	/**
	 * 154 is 0x9a, between GSS_VAR_SD_SIZE_AVAIALBLE (0x99) and GSS_VAR_REGISTRATION_STATUS
	 * (0x9b).
	 */
	public static final int GSS_VAR_SCHEDULE_EVENTS = 154;
	
	// Upgrade status
	public static final int UPGRADE_IDLE                      = 0;
	public static final int UPGRADE_DOWNLOADING               = 1;
	public static final int UPGRADE_ERASING_MEMORY            = 2;
	public static final int UPGRADE_WRITING_FLASH             = 3;
	public static final int UPGRADE_FINISHED                  = 4;
	public static final int UPGRADE_FAILED                    = 5;
	public static final int UPGRADE_FILE_ERROR                = 6;
	public static final int UPGRADE_MODEL_ERROR               = 7;
	public static final int UPGRADE_FLASH_ERROR               = 8;
	public static final int UPGRADE_DOWNLOAD_ERROR            = 9;
	public static final int UPGRADE_MEMORY_ERROR              = 10;
	/**
	 * These two sit far above 10. A range check such as status <= UPGRADE_MEMORY_ERROR leaves them
	 * out, while a check against UPGRADE_FINISHED includes them.
	 */
	public static final int UPGRADE_UNREACHABLE               = 224;
	public static final int UPGRADE_TIME_OUT                  = 225;

	/**
	 * The only String here; its value is its own name. As a compile-time constant it is inlined
	 * like the ints.
	 */
	public static final String KNAME_STORAGE = "KNAME_STORAGE";

	/**
	 * 10 fills the gap between GSS_VAR_RESPONSE_CODE (9) and GSS_VAR_IPC_IP (11).
	 */
	public static final int GSS_VAR_FAILED_REASON = 10;

	/**
	 * Also equal to UPGRADE_UNREACHABLE and TYPE_SCENE_SET_NAME_DATA (both 224), which belong to
	 * unrelated groups.
	 */
	public static final int GSS_VAR_STOP_REASON = 0xe0;//224

	/**
	 * Each trigger is a single bit, 1 to 16, so several can be combined in one int (range 0 to
	 * 31). Example: motion plus PIR gives 1 | 8 = 9, and (9 & PNS_TRIGGERED_BY_PIR) != 0 holds
	 * because 9 & 8 = 8.
	 */
	public static final int PNS_TRIGGERED_BY_MOTION = 1;
	public static final int PNS_TRIGGERED_BY_DI = 2;
	public static final int PNS_TRIGGERED_BY_SOUND = 4;
	public static final int PNS_TRIGGERED_BY_PIR = 8;
    public static final int PNS_TRIGGERED_BY_TEMPERATURE = 16;

 	/**
 	 * The reply id is derived from the request, so the two stay adjacent (3 and 4) if the request
 	 * value changes.
 	 */
 	public static final int GSS_MSG_PLAY_REQ = 3;
 	public static final int GSS_MSG_PLAY_REP = GSS_MSG_PLAY_REQ + 1;

    /**
     * 0xb1 and 0xb2 are 177 and 178, inside the run 0xAD to 0xB7 shared with the temperature and
     * speaker tags. 0xFE is 254, the same number as GSS_MSG_TRANSPARENT_REP in the message space.
     */
    public static final int GSS_VAR_AUDIO_COMMAND             = 0xb1;
    public static final int GSS_VAR_AUDIO_DATA                = 0xb2;
    public static final int GSS_VAR_END                       = 0xFE;

    /**
     * 244 is 0xf4 and 208 is 0xd0, written in decimal among neighbours that are written in hex.
     */
    public static final int GSS_VAR_LOCATE_REPLY   = 244;
    public static final int GSS_VAR_MORE_PACKETS   = 208;

    /**
     * With PLAY at 3/4, these fill 5 to 14 as five consecutive request/reply pairs, and
     * GSS_MSG_AUTO_SEARCH_REQ/REP continues the run at 15/16.
     */
    public static final int GSS_MSG_PAUSE_REQ                   = 5;
    public static final int GSS_MSG_PAUSE_REP                   = 6;
    public static final int GSS_MSG_RESUME_REQ                  = 7;
    public static final int GSS_MSG_RESUME_REP                  = 8;
    public static final int GSS_MSG_STOP_REQ                    = 9;
    public static final int GSS_MSG_STOP_REP                    = 10;
    public static final int GSS_MSG_GET_SETTINGS_REQ            = 11;
    public static final int GSS_MSG_GET_SETTINGS_REP            = 12;
    public static final int GSS_MSG_SET_SETTINGS_REQ            = 13;
    public static final int GSS_MSG_SET_SETTINGS_REP            = 14;
    /**
     * 23 is an indication with no reply. Upgrade uses a pair at 25/26 and then an indication at 27
     * for status updates.
     */
    public static final int GSS_MSG_ADD_ONE_LOCAL_IPCAM_IND = 23;
    public static final int GSS_MSG_UPGRADE_IPCAM_REQ           = 25;
    public static final int GSS_MSG_UPGRADE_IPCAM_REP           = 26;
    public static final int GSS_MSG_UPGRADE_STATUS_IND      = 27;
    /**
     * 37 and 38 are standalone ids with no matching reply constants.
     */
    public static final int GSS_MSG_AUTO_SEARCH_PLUS_REFRESH_NIC            = 37;
    public static final int GSS_MSG_GET_CAMID_ONLINE_STATUS_PLUS_REFRESH_NIC = 38;
    /**
     * 142 to 145 fill the gap between GSS_MSG_SET_PUSH_ALARM_SETTINGS_REP (0x8D, 141) and the
     * speaker block (0x92, 146).
     */
    public static final int GSS_MSG_AUDIO_CONTROL_REQ               = 142;
    public static final int GSS_MSG_AUDIO_CONTROL_REP               = 143;
    public static final int GSS_MSG_AUDIO_DATA                      = 144;
    public static final int GSS_MSG_CAMID_STATUS_CHECK_DONE_IND     = 145;
    /**
     * 226 is 0xe2, between GSS_VAR_SELF_WAN_IP (0xe1) and GSS_VAR_SDCARD_DELETE (0xE3).
     */
    public static final int GSS_VAR_PNS_Reply			 = 226;
    
 // Recording
	public static final int GSS_MSG_RECORDING_REQ = 57;
	/**
	 * Derived as request + 1, so the reply is 58.
	 */
	public static final int GSS_MSG_RECORDING_REP = GSS_MSG_RECORDING_REQ + 1;
		
	
	// Playback control
				public static final int GSS_MSG_PLAYBACK_START_REQ = 80;
				/**
				 * The start reply is derived as 81. The playback stop pair, 82 and 83, is declared
				 * further down, and 84 and 85 are indications without a reply.
				 */
				public static final int GSS_MSG_PLAYBACK_START_REP = GSS_MSG_PLAYBACK_START_REQ + 1;
				public static final int GSS_MSG_PLAYBACK_FILE_FINISHED_IND = 84;
				public static final int GSS_MSG_PLAYBACK_FILE_STILL_PLAYING = 85;

				/**
				 * 105 to 107 are 0x69 to 0x6b, continuing the file-list tags at 103 and 104.
				 */
				public static final int GSS_VAR_PLAYBACK_FILE_NAME = 105;
				public static final int GSS_VAR_PLAYBACK_TYPE = 106;
				public static final int GSS_VAR_SPECIAL_FEATURE = 107;
 
	public static  final int GSS_MSG_GET_ALL_SUPPORTED_TYPES_REQ = 88;
	/**
	 * Derived as request + 1, giving 89.
	 */
	public static  final int GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP = GSS_MSG_GET_ALL_SUPPORTED_TYPES_REQ + 1;

	/**
	 * 0xA3 to 0xA5 (163 to 165) are consecutive once GSS_VAR_CAMERA_SETTING_SUPPORTED_TYPE (0xA4)
	 * below is included.
	 */
	public static final int GSS_VAR_GET_ALL_SUPPORTED_TYPES = 0xA3;
	public static final int GSS_VAR_PUSH_NOTIFICATION_TOKEN	= 0xA5;
		
	public static  final int GSS_VAR_CAMERA_SETTING_SUPPORTED_TYPE			= 0xA4;
	/**
	 * 0x6c is 108, the last free slot before GSS_VAR_LOGIN_USERNAME (0x6d).
	 */
	public static  final int GSS_VAR_MOTION_TRIGGER_TYPE					= 0x6c;
	
	/**
	 * 0xA0 is 160, between GSS_VAR_WIFI_MAC_ADDR (0x9f) and GSS_VAR_WIFI_AP_INFO (0xA1).
	 */
	public static  final int GSS_VAR_NAT_TYPE							=0xA0;

	/**
	 * 0x86 is 134, placed between the PPPOE tags (up to 0x85) and GSS_VAR_EMAIL_ALARM (0x87).
	 */
	public static  final int GSS_VAR_MOTION_SENSITIVITY					=0x86;
	/**
	 * The low-light, IR and image-reversal tags together fill 0x36 to 0x40 (54 to 64) without a
	 * gap, although they are declared in a different order.
	 */
	public static  final int GSS_VAR_LOW_LIGHT_SUPPORTED					=0x3f;
	public static  final int GSS_VAR_LOW_LIGHT_SENSITIVITY				=0x40;
	public static  final int GSS_VAR_IR_MODE							=0x36;
	public static  final int GSS_VAR_IR_SCHEDULE_START_HOUR				=0x37;
	public static  final int GSS_VAR_IR_SCHEDULE_START_MIN				=0x38;
	public static  final int GSS_VAR_IR_SCHEDULE_STOP_HOUR				=0x39;
	public static  final int GSS_VAR_IR_SCHEDULE_STOP_MIN				=0x3a;
	public static  final int GSS_VAR_IR_MANUAL_IR_ON					=0x3b;
	public static  final int GSS_VAR_IR_CURRENT_STATE					=0x3c;

	public static  final int GSS_VAR_IMAGE_REVERSAL_SUPPORTED			=0x3d;

	public static  final int GSS_VAR_IMAGE_REVERSAL_VALUE				=0x3e;

	/**
	 * 0x9b is 155, just after GSS_VAR_SCHEDULE_EVENTS (154).
	 */
	public static  final int GSS_VAR_REGISTRATION_STATUS				=0x9b;

	/**
	 * 123 is 0x7b, between GSS_VAR_WIRED_DNS2 (0x7a) and GSS_VAR_WIFI_TEST (0x7c).
	 */
	public static  final int GSS_VAR_WIFI_SCAN = 123;

	/**
	 * 180 is 0xB4, and the next lines give 179 (0xB3), 176 (0xB0) and 175 (0xAF), all inside the
	 * 0xAD to 0xB7 run.
	 */
	public static  final int GSS_VAR_NIGHT_MODE_SUPPORT = 180;

	public static  final int GSS_VAR_SPEAKER_SUPPORT = 179;
	public static  final int GSS_VAR_CAMERA_NAME = 176;
	public static  final int GSS_VAR_TEMPERATURE_ALARM_STATUS = 175;
	/**
	 * All 24 ACTION_ flags are single bits, and each of bits 0 to 23 (0x1 to 0x800000) is used
	 * exactly once, so they combine with | and are tested with &. Example: ACTION_SD_RECORD_MD |
	 * ACTION_EMAIL_FTP_MD = 0x10 | 0x40 = 0x50, and (0x50 & ACTION_SD_RECORD_MD) != 0. Bit 31 is
	 * unused, so combined masks stay positive.
	 */
	public static final int ACTION_DO_MD					= 0x00000100;
	public static final int ACTION_DO_DI					= 0x00000200;
	public static final int ACTION_DO_ACTIVE				= 0x00000400;
	public static final int ACTION_DO_PIR					= 0x00020000;
	public static final int ACTION_NAS_RECORD_PIR					= 0x00000800;
	public static final int ACTION_SD_RECORD_PIR					= 0x00002000;
	public static final int ACTION_EMAIL_FTP_PIR					= 0x00008000;
	public static final int ACTION_DO_TEMP					= 0x00040000;
	public static final int ACTION_SPEAKER_ALARM_TEMP					= 0x00800000;
	public static final int ACTION_SPEAKER_ALARM_PIR					= 0x00400000;
	public static final int ACTION_SD_RECORD_TEMP					= 0x00004000;
	public static final int ACTION_EMAIL_FTP_TEMP					= 0x00010000;
	
	/**
	 * Email/FTP uses bit 6 for motion and bit 7 for DI. Its PIR and temperature variants sit far
	 * higher, at bits 15 and 16.
	 */
	public static final int ACTION_EMAIL_FTP_MD				= 0x00000040;
	public static final int ACTION_EMAIL_FTP_DI				= 0x00000080;

	/**
	 * SD recording takes bit 4 for motion and bit 5 for DI, beside the continuous flag at bit 3
	 * below.
	 */
	public static final int ACTION_SD_RECORD_MD				= 0x00000010;
	public static final int ACTION_SD_RECORD_DI				= 0x00000020;

	/**
	 * NAS recording takes bit 1 for motion and bit 2 for DI; its continuous flag is bit 0.
	 */
	public static final int ACTION_NAS_RECORD_MD				= 0x00000002;
	public static final int ACTION_NAS_RECORD_DI				= 0x00000004;
	
	/**
	 * The speaker flags take bits 20 to 23 in a row: motion 0x100000, DI 0x200000, PIR 0x400000,
	 * temperature 0x800000. A mask covering all four is therefore 0xF00000.
	 */
	public static final int ACTION_SPEAKER_ALARM_MD				= 0x00100000;
	public static final int ACTION_SPEAKER_ALARM_DI				= 0x00200000;

	/**
	 * Bit 12, which together with bit 11 for PIR sits apart from the NAS motion and DI bits.
	 */
	public static final int ACTION_NAS_RECORD_TEMP					= 0x00001000;
	
	/**
	 * The message flag is bit 19 and the SD continuous flag is bit 3.
	 */
	public static final int ACTION_SD_RECORD_MSG = 0x00080000;
	public static final int ACTION_SD_RECORD_CONTINUOUS = 0x00000008;
	
	/**
	 * Bit 0, the lowest flag in the set.
	 */
	public static final int ACTION_NAS_RECORD_CONTINUOUS = 0x00000001;
	
	/**
	 * 0xAD is 173, and 0xA7 to 0xA9 are 167 to 169. The speaker alarm tags 0xB5 to 0xB7 end the
	 * 0xAD to 0xB7 run.
	 */
	public static final int  GSS_VAR_TEMPERATURE_TYPE							=0xAD;
	public static final int  GSS_VAR_SOUND_ALARM_STATUS							=0xA7;
	public static final int  GSS_VAR_SOUND_ALARM_SENSITIVITY					=0xA8;
	public static final int  GSS_VAR_PIR_STATUS									=0xA9;
	public static final int  GSS_VAR_SPK_ALARM_TRIGGER							=0xB5;
	public static final int  GSS_VAR_SPK_ALARM_LOOP_TIMES							=0xB6;
	public static final int  GSS_VAR_SPK_ALARM_PLAY							=0xB7;
	/**
	 * 0x23 and 0x24 are 35 and 36, filling the gap between GSS_VAR_UPGRADE_DO_NOT_RESTART (32) and
	 * GSS_VAR_TIME_ON_VIDEO (37).
	 */
	public static final int  GSS_VAR_MD_RECORDING_ENABLE						=0x23;
	public static final int  GSS_VAR_MD_SENSITIVITY						                 =0x24;
	/**
	 * 0x96 is 150, between GSS_VAR_SD_RECORDING (0x95) and the SD card tags from 0x97.
	 */
	public static final int  GSS_VAR_SD_FULL_OPTION						=0x96;
	/**
	 * The get pair is written in decimal (138/139) and the set pair below in hex. 0x8C and 0x8D
	 * are 140 and 141, so the four ids are still consecutive.
	 */
	public static final int  GSS_MSG_GET_PUSH_ALARM_SETTINGS_REQ           =138;
	public static final int  GSS_MSG_GET_PUSH_ALARM_SETTINGS_REP			=139;

	public static final int  GSS_MSG_SET_PUSH_ALARM_SETTINGS_REQ			=0x8C;
	public static final int  GSS_MSG_SET_PUSH_ALARM_SETTINGS_REP			=0x8D;

	// SD CARD
	public static final int GSS_VAR_SD_SIZE_AVAIALBLE     =    0x99;
	public static final int GSS_VAR_SD_SIZE_CAPACITY      =    0x98;
	public static final int GSS_VAR_SD_STATUS             =    0x97;

	/**
	 * 0xAA to 0xAC are 170 to 172. GSS_VAR_TEMPERATURE_ALARM at 174 is 0xAE, one above
	 * GSS_VAR_TEMPERATURE_TYPE (0xAD).
	 */
	public static  final int GSS_VAR_CURRENT_TEMPERATURE					=0xAA;
	public static  final int GSS_VAR_HIGH_TEMPERATURE						=0xAB;
	public static  final int GSS_VAR_LOW_TEMPERATURE						=0xAC;
	public static  final int GSS_VAR_TEMPERATURE_ALARM						=174;

	public static  final int GSS_MSG_PLAYBACK_STOP_REQ = 82;
	/**
	 * Derived as request + 1, giving 83; this pair fills the slot between the start pair (80/81)
	 * and the finish indication (84).
	 */
	public static  final int GSS_MSG_PLAYBACK_STOP_REP = GSS_MSG_PLAYBACK_STOP_REQ + 1;

	/**
	 * 13 is 0x0d, between GSS_VAR_IPCAM_FOUND (12) and GSS_VAR_ADMIN_ACCOUNT (0x0e).
	 */
	public static final int GSS_VAR_AP_LISTEN_PORT = 13;
	//Push Notification ID
	public static final int GSS_MSG_ZWAVE_UNREGISTER_TOKEN_WITH_CAMID = 0xa5;
	public static final int GSS_MSG_ZWAVE_REGISTER_TOKEN_WITH_CAMID = 0xa4;

	//Network
	public static final int GSS_VAR_WIFI_STATUS      =         0x59;
	public static final int GSS_VAR_WIFI_ENABLED     =         0x5a;
	public static final int GSS_VAR_WIFI_SSID        =        0x5b;
	public static final int GSS_VAR_WIFI_SECURITY_MODE  =     0x5c;
	public static final int GSS_VAR_WIFI_WEP_ENCRYPT    =    0x5d;
	public static final int GSS_VAR_WIFI_WEP_KEY       =    0x5e;
	public static final int GSS_VAR_WIFI_WPA_ENCRYPT    =    0x5f;
	public static final int GSS_VAR_WIFI_WPA_KEY       =    0x60;
	public static final int GSS_VAR_WIFI_TEST          =    0x7c;
	/**
	 * 0xf6 and 0xf7 are 246 and 247. They sit just below GSS_VAR_MSG_REQ_TYPE (0xf8) and
	 * GSS_VAR_TRANSPARENT_MSG (0xf9).
	 */
	public static final int GSS_VAR_HTTPSERVER       =     0xf6;
	public static final int GSS_VAR_USEHTTP     =    0xf7;
	
	//SDCARD Delete
	public static final int GSS_VAR_SDCARD_DELETE     =    0xE3;

	/**
	 * 0xE4 is 228, the same number as GSS_MSG_UPDATE_CONNECTION_STATUS in the message space.
	 */
	public static final int GSS_VAR_TEMPERATURE_RECORDS     =    0xE4;

	/**
	 * 1 and 2; the same numbers appear again as other SPECIFIC_TYPE_ codes further down.
	 */
	public static final int SPECIFIC_TYPE_ZIP_TUN_NODE 			= 1;
    public static final int SPECIFIC_TYPE_ZIP_ADV_NODE			= 2;





    /**
     * The five function codes are consecutive, 9 to 13; 0x0a to 0x0d are 10 to 13.
     */
    public static final int ZWAVE_DEVICE_FUNCTION = 9;

    public static final int ZWAVE_ROOM_FUNCTION = 0x0a;

    public static final int ZWAVE_SENE_FUNCTION = 0x0b;

    public static final int ZWAVE_ROOM_UNSIGNED_FUNCTION = 0x0c;

    public static final int ZWAVE_ROOM_SETTINGS_FUNCTION = 0x0d;
    
    /**
     * 0xd6 and 0xd7 are 214 and 215, continuing from GSS_VAR_MASTER_SECRET (0xd5).
     */
    public static  final int GSS_VAR_ZWAVE_NUMBER_EVENT		=0xd6;
    public static  final int GSS_VAR_ZWAVE_EVENT				=0xd7;

    /**
     * The ZWAVE and scene operation types run from 200 to 228 without gaps, 29 values in all. The
     * node and room operations end at 221 and the scene operations take 222 to 228.
     */
    public static final int TYPE_ZWAVE_ADD_NODE                 = 200;
    public static final int TYPE_ZWAVE_REMOVE_NODE              = 201;
    public static final int TYPE_ZWAVE_SEND_DATA                = 202;
    public static final int TYPE_ZWAVE_CMD_HANDLER              = 203;
    public static final int TYPE_ZWAVE_NODE_NAME                = 204;
    public static final int TYPE_ZWAVE_TOTAL_NODES              = 205;
    public static final int TYPE_ZWAVE_NODE_INFO                = 206;
    public static final int TYPE_ZWAVE_NODE_ALL_INFO            = 207;
    public static final int TYPE_ZWAVE_REMOVE_ALL_NODES         = 208;
    public static final int TYPE_ZWAVE_NODE_NAME_BY_NODE_ID     = 209;
    public static final int TYPE_ZWAVE_REMOVE_NODE_BY_NODE_ID   = 210;
    public static final int TYPE_ZWAVE_NODE_INFO_BY_NODE_ID     = 211;
    public static final int TYPE_ZWAVE_ROOM_ADD                 = 212;
    public static final int TYPE_ZWAVE_ROOM_REMOVE              = 213;
    public static final int TYPE_ZWAVE_ROOM_ADD_A_NODE          = 214;
    public static final int TYPE_ZWAVE_ROOM_REMOVE_A_NODE       = 215;
    public static final int TYPE_ZWAVE_ROOM_SET_NAME            = 216;
    public static final int TYPE_ZWAVE_ROOM_GET_INFO            = 217;
    public static final int TYPE_ZWAVE_ROOM_GET_ALL_INFO        = 218;
    public static final int TYPE_ZWAVE_ROOM_TOTAL_ROOMS         = 219;
    public static final int TYPE_ZWAVE_ROOM_SET_PARAMETERS      = 220;
    public static final int TYPE_ZWAVE_SEND_DATA_MULTI          = 221;
    public static final int TYPE_SCENE_ADD_DATA                 = 222;
    public static final int TYPE_SCENE_REMOVE_DATA              = 223;
    public static final int TYPE_SCENE_SET_NAME_DATA            = 224;
    public static final int TYPE_SCENE_SET_PARAMETERS_DATA      = 225;
    public static final int TYPE_SCENE_GET_INFO_DATA            = 226;
    public static final int TYPE_SCENE_GET_ALL_INFO_DATA        = 227;
    public static final int TYPE_SCENE_TOTAL_SCENES             = 228;

    /**
     * Command class codes are written in hex and declared in ascending order; 0x20 is 32 and 0x9C
     * is 156.
     */
    public static final int COMMAND_CLASS_BASIC                 = 0x20;
    public static final int COMMAND_CLASS_SWITCH_BINARY         = 0x25;
    public static final int COMMAND_CLASS_SWITCH_MULTILEVEL     = 0x26;
    public static final int COMMAND_CLASS_SENSOR_BINARY         = 0x30;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL     = 0x31;
    public static final int COMMAND_CLASS_METER                 = 0x32;
    public static final int COMMAND_CLASS_COLOR_CONTROL         = 0x33;
    public static final int COMMAND_CLASS_DOOR_LOCK             = 0x62;
    public static final int COMMAND_CLASS_NOTIFICATION_V4       = 0x71;
    public static final int COMMAND_CLASS_BATTERY               = 0x80;
    public static final int COMMAND_CLASS_SENSOR_ALARM          = 0x9C;

    
    /**
     * 0 sits beside the generic types, and 1 and up are the generic class codes that follow.
     */
    public static final int SPECIFIC_TYPE_NOT_USED							= 0;
	/**
	 * Generic types are declared in ascending order up to 161, after which 255, 64 and 80 are
	 * added out of order.
	 */
	public static final int GENERIC_TYPE_GENERIC_CONTROLLER 	= 1;
	public static final int GENERIC_TYPE_STATIC_CONTROLLER		= 2;
	public static final int GENERIC_TYPE_AV_CONTROL_POINT 		= 3;
	public static final int GENERIC_TYPE_DISPLAY		 					= 4;
	public static final int GENERIC_TYPE_NETWORK_EXTENDER 		= 5;
	public static final int GENERIC_TYPE_APPLIANCE 						= 6;
	public static final int GENERIC_TYPE_SENSOR_NOTIFICATION  = 7;
	public static final int GENERIC_TYPE_THERMOSTAT 					= 8;
	public static final int GENERIC_TYPE_WINDOW_COVERING 			= 9;
	public static final int GENERIC_TYPE_REPEATER_SLAVE				= 15;
	public static final int GENERIC_TYPE_SWITCH_BINARY	 			= 16;
	public static final int GENERIC_TYPE_SWITCH_MULTILEVEL	 	= 17;
	public static final int GENERIC_TYPE_SWITCH_REMOTE	 			= 18;
	public static final int GENERIC_TYPE_SWITCH_TOGGLE				= 19;
	public static final int GENERIC_TYPE_ZIP_NODE							= 21;
	public static final int GENERIC_TYPE_VENTILATION 					= 22;
	public static final int GENERIC_TYPE_SECURITY_PANEL 			= 23;
	public static final int GENERIC_TYPE_WALL_CONTROLLER 			= 24;
	public static final int GENERIC_TYPE_SENSOR_BINARY			 		= 32;
	public static final int GENERIC_TYPE_SENSOR_MULTILEVEL		= 33;
	public static final int GENERIC_TYPE_METER_PULSE					= 48;
	public static final int GENERIC_TYPE_METER					 			= 49;
	public static final int GENERIC_TYPE_SENSOR_ALARM					= 161;
	/**
	 * 255 is 0xFF, the largest value a single byte can hold.
	 */
	public static final int GENERIC_TYPE_NON_INTEROPERABLE		= 255;
	public static final int GENERIC_TYPE_ENTRY_CONTROL				= 64;
	public static final int GENERIC_TYPE_SEMI_INTEROPERABLE		= 80;

	/* DEVICE CLASS SPECIFIC TYPES */
	/* Generic Controller Classes */
	public static final int SPECIFIC_TYPE_PORTABLE_REMOTE_CONTROLLER			= 0x01;

	/* Static Controller Classes */
	public static final int SPECIFIC_TYPE_PC_CONTROLLER									= 0x01;
	public static final int SPECIFIC_TYPE_SCENE_CONTROLLER							= 0x02;
	public static final int SPECIFIC_TYPE_STATIC_INSTALLER_TOOL					= 0x03;
	/* Display Classes */
	public static final int SPECIFIC_TYPE_SIMPLE_DISPLAY								= 0x01;
	/* Network Extender Classes */
	public static final int SPECIFIC_TYPE_SECURE_EXTENDER								= 0x01;
	/* Appliance Classes */
	public static final int SPECIFIC_TYPE_GENERAL_APPLIANCE							= 0x01;
	public static final int SPECIFIC_TYPE_KITCHEN_APPLIANCE							= 0x02;
	public static final int SPECIFIC_TYPE_LAUNDRY_APPLIANCE							= 0x03;
	/* Notification Sensor Classes */
	public static final int SPECIFIC_TYPE_NOTIFICATION_SENSOR						= 0x01;
	/* Thermostat Sensor Classes */
	public static final int SPECIFIC_TYPE_THERMOSTAT_HEATING						= 0x01;
	public static final int SPECIFIC_TYPE_THERMOSTAT_GENERAL							= 0x02;
	public static final int SPECIFIC_TYPE_SETBACK_SCHEDULE_THERMOSTAT			= 0x03;
	public static final int SPECIFIC_TYPE_SETPOINT_THERMOSTAT							= 0x04;
	public static final int SPECIFIC_TYPE_SETBACK_THERMOSTAT							= 0x05;
	public static final int SPECIFIC_TYPE_THERMOSTAT_GENERAL_V2						= 0x06;
	/* Window Covering Classes */
	public static final int SPECIFIC_TYPE_SIMPLE_WINDOW_COVERING					= 0x01;
	/* Repeater Slave Classes */
	public static final int SPECIFIC_TYPE_REPEATER_SLAVE								= 0x01;
	/* Binary Switch Classes */
	public static final int SPECIFIC_TYPE_POWER_SWITCH_BINARY						= 0x01;
	public static final int SPECIFIC_TYPE_SCENE_SWITCH_BINARY						= 0x03;
	/* Multilevel Switch Classes */
	public static final int SPECIFIC_TYPE_POWER_SWITCH_MULTILEVEL				= 0x01;
	public static final int SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL					= 0x04;
	/* Remote Switch Classes */
	public static final int SPECIFIC_TYPE_SWITCH_REMOTE_BINARY						= 0x01;
	public static final int SPECIFIC_TYPE_SWITCH_REMOTE_MULTILEVEL				= 0x02;
	public static final int SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_BINARY			= 0x03;
	public static final int SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_MULTILEVEL	= 0x04;
	/* Toggle Switch Classes */
	public static final int SPECIFIC_TYPE_SWITCH_TOGGLE_BINARY					= 0x01;
	public static final int SPECIFIC_TYPE_SWITCH_TOGGLE_MULTILEVEL				= 0x02;
	/* Ventilation Classes */
	public static final int SPECIFIC_TYPE_RESIDENTIAL_HRV								= 0x01;
	/* Security Panel Classes */
	public static final int SPECIFIC_TYPE_ZONED_SECURITY_PANEL						= 0x01;
	/* Wall Controller Classes */
	public static final int SPECIFIC_TYPE_BASIC_WALL_CONTROLLER					= 0x01;
	/* Sensor Binary Classes */
	public static final int SPECIFIC_TYPE_ROUTING_SENSOR_BINARY					= 0x01;
	/* Sensor Multilevel Classes */
	public static final int SPECIFIC_TYPE_ROUTING_SENSOR_MULTILEVEL			= 0x01;
	/* Meter Classes */
	public static final int SPECIFIC_TYPE_SIMPLE_METER										= 0x01;
	public static final int SPECIFIC_TYPE_ADV_ENERGY_CONTROL							= 0x02;
	public static final int SPECIFIC_TYPE_WHOLE_HOME_METER_SIMPLE					= 0x03;
	/* Alarm Sensor Classes */
	public static final int SPECIFIC_TYPE_BASIC_ROUTING_ALARM_SENSOR			= 0x01;
	public static final int SPECIFIC_TYPE_ROUTING_ALARM_SENSOR						= 0x02;
	/* Entry Control Classes */
	public static final int SPECIFIC_TYPE_DOOR_LOCK												= 0x01;
	public static final int SPECIFIC_TYPE_ADVANCED_DOOR_LOCK							= 0x02;
	public static final int SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK					= 0x03;
	public static final int SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK_DEADBOLT= 0x04;
	public static final int SPECIFIC_TYPE_SECURE_DOOR											= 0x05;
	public static final int SPECIFIC_TYPE_SECURE_GATE											= 0x06;
	public static final int SPECIFIC_TYPE_SECURE_BARRIER_ADDON						= 0x07;
	public static final int SPECIFIC_TYPE_SECURE_BARRIER_OPEN_ONLY				= 0x08;
	public static final int SPECIFIC_TYPE_SECURE_BARRIER_CLOSE_ONLY				= 0x09;
	public static final int SPECIFIC_TYPE_SECURE_LOCKBOX									= 0x0A;
	/* Semi Interoperable Classes */
	public static final int SPECIFIC_TYPE_ENERGY_PRODUCTION								= 0x01;

	/**
	 * No class headings appear from here on, and the values repeat often. For example, 0x04 is
	 * shared by SPECIFIC_TYPE_REMOTE_CONTROL_AV, SET_TOP_BOX, SATELLITE_RECEIVER and POWER_STRIP.
	 */
	public static final int SPECIFIC_TYPE_PORTABLE_SCENE_CONTROLLER				= 0x02;
	public static final int SPECIFIC_TYPE_PORTABLE_INSTALLER_TOOL				= 0x03;
	public static final int SPECIFIC_TYPE_REMOTE_CONTROL_AV						= 0x04;
	public static final int SPECIFIC_TYPE_REMOTE_CONTROL_SIMPLE					= 0x06;
	public static final int SPECIFIC_TYPE_SET_TOP_BOX							= 0x04;
	public static final int SPECIFIC_TYPE_SUB_SYSTEM_CONTROLLER					= 0x05;
	public static final int SPECIFIC_TYPE_TV									= 0x06;
	public static final int SPECIFIC_TYPE_GATEWAY								= 0x07;
	public static final int SPECIFIC_TYPE_SATELLITE_RECEIVER					= 0x04;
	/**
	 * 0x11 and 0x12 are 17 and 18, the only specific types in this class above 0x0B.
	 */
	public static final int SPECIFIC_TYPE_SATELLITE_RECEIVER_V2					= 0x11;
	public static final int SPECIFIC_TYPE_DOORBELL								= 0x12;
	public static final int SPECIFIC_TYPE_COLOR_TUNABLE_BINARY					= 0x02;
	public static final int SPECIFIC_TYPE_POWER_STRIP							= 0x04;
	public static final int SPECIFIC_TYPE_SIREN									= 0x05;
	public static final int SPECIFIC_TYPE_VALVE_OPEN_CLOSE						= 0x06;
	public static final int SPECIFIC_TYPE_COLOR_TUNABLE_MULTILEVEL				= 0x02;
	public static final int SPECIFIC_TYPE_MOTOR_MULTIPOSITION					= 0x03;
	public static final int SPECIFIC_TYPE_CLASS_A_MOTOR_CONTROL					= 0x05;
	public static final int SPECIFIC_TYPE_CLASS_B_MOTOR_CONTROL					= 0x06;
	public static final int SPECIFIC_TYPE_CLASS_C_MOTOR_CONTROL					= 0x07;
	public static final int SPECIFIC_TYPE_FAN_SWITCH							= 0x08;
	public static final int SPECIFIC_TYPE_CHIMNEY_FAN							= 0x02;
	/**
	 * The alarm-sensor specific types continue from 0x03 to 0x0B, after the 0x01 and 0x02 declared
	 * under the alarm sensor heading.
	 */
	public static final int SPECIFIC_TYPE_BASIC_ZENSOR_NET_ALARM_SENSOR			= 0x03;
	public static final int SPECIFIC_TYPE_ZENSOR_NET_ALARM_SENSOR				= 0x04;
	public static final int SPECIFIC_TYPE_ADV_ZENSOR_NET_ALARM_SENSOR			= 0x05;
	public static final int SPECIFIC_TYPE_BASIC_ROUTING_SMOKE_SENSOR			= 0x06;
	public static final int SPECIFIC_TYPE_ROUTING_SMOKE_SENSOR					= 0x07;
	public static final int SPECIFIC_TYPE_BASIC_ZENSOR_NET_SMOKE_SENSOR			= 0x08;
	public static final int SPECIFIC_TYPE_ZENSOR_NET_SMOKE_SENSOR				= 0x09;
	public static final int SPECIFIC_TYPE_ADV_ZENSOR_NET_SMOKE_SENSOR			= 0x0A;
	public static final int SPECIFIC_TYPE_ALARM_SENSOR							= 0x0B;

	/**
	 * 0x66 is 102, at the start of the run up to 0x6c. 0xf8 and 0xf9 are 248 and 249.
	 */
	public static final int GSS_VAR_NEXT_TLV_LEN =    0x66;
	public static final int GSS_VAR_MSG_REQ_TYPE =    0xf8;
	public static final int GSS_VAR_TRANSPARENT_MSG =    0xf9;
	/**
	 * 0x54 to 0x57 are 84 to 87, placed just below GSS_VAR_DI_DETECTION_ENABLE (0x58).
	 */
	public static final int GSS_VAR_SHARPNESS_SUPPORTED =   0x56;
	public static final int GSS_VAR_SHARPNESS =    0x57;
	public static final int GSS_VAR_IR_NUMBERS_SUPPORTED =   0x54;
	public static final int GSS_VAR_IR_NUMBERS =    0x55;

	/**
	 * 0xa6 is 166, between GSS_VAR_PUSH_NOTIFICATION_TOKEN (0xA5) and GSS_VAR_SOUND_ALARM_STATUS
	 * (0xA7).
	 */
	public static final int GSS_VAR_PNS_TRIGGER_SOURCES =   0xa6;
	
	/**
	 * The RS485 tags are twelve consecutive ids, 0x48 to 0x53 (72 to 83). They start just above
	 * GSS_VAR_RECORDING_STATUS (71) and end just below GSS_VAR_IR_NUMBERS_SUPPORTED (0x54).
	 */
	public static final int GSS_VAR_RS485_ENABLE =    0x48;
	public static final int GSS_VAR_RS485_PROTOCOL =    0x49;
	public static final int GSS_VAR_RS485_CAMERA_ID =    0x4a;
	public static final int GSS_VAR_RS485_BAUD_RATE =    0x4b;
	public static final int GSS_VAR_RS485_PRESET_COUNTS =    0x4c;
	public static final int GSS_VAR_RS485_PRESET_NAME =    0x4d;
	public static final int GSS_VAR_RS485_PATROL_IS_RUNNING =    0x4e;
	public static final int GSS_VAR_RS485_PATROL_SELECTED_TOUR =    0x4f;
	public static final int GSS_VAR_RS485_PATROL_COUNTS =    0x50;
	public static final int GSS_VAR_RS485_PATROL_SEQUENCE =    0x51;
	public static final int GSS_VAR_RS485_ZOOM =    0x52;
	public static final int GSS_VAR_RS485_FOCUS =    0x53;
	
	//Cloud
	public static final int GSS_VAR_SELF_WAN_IP =    0xe1;
	
	/**
	 * Both requests are listed first and their replies afterwards. Paired up, they still follow
	 * request + 1: get 90/91 and set 92/93.
	 */
	public static final int GSS_MSG_GET_MOTION_DETECTION_TRIGGER_TYPE_REQ = 90;
	public static final int GSS_MSG_SET_MOTION_DETECTION_TRIGGER_TYPE_REQ = 92;
	
	public static final int GSS_MSG_GET_MOTION_DETECTION_TRIGGER_TYPE_REP = 91;
	public static final int GSS_MSG_SET_MOTION_DETECTION_TRIGGER_TYPE_REP = 93;
	
	/**
	 * Two storage choices, 0 and 1, with the same values as the streaming types and
	 * DISABLE/ENABLE.
	 */
	public static final int STORAGE_PHONE = 0;
	public static final int STORAGE_MEMORY_CARD = 1;

}
