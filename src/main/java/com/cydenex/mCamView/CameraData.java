/*
 * Serializable holder for one camera's settings and capabilities, exposed as public fields with no
 * logic. The model, function, color, version and clientModelID fields correspond to those
 * CamIDOnlineStatusData parses, though some names differ, such as model_id and camColor.
 */
package com.cydenex.mCamView;

import java.io.Serializable;

public class CameraData implements Serializable {
	
	/**
	 * A fixed serialVersionUID lets serialized instances still load after compatible field
	 * changes; an incompatible change needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	
	public String name=null;
	public String camId=null;
	public int streamingType;
	public int push_event;
	public String password=null;
	public int updateIcon;
	public String registerId;
	public String[] admin_account=null;
	public String save_account=null;
	public String save_password=null;
	public int save_admin = 0;
	public int support_sdCard = -1;
	public int support_speaker = -1;
	public int speaker_volume = -1;
	public int support_night_mode = -1;
	public int mute_status = 0;
	public int live_on_off_status = -1;
	public int support_temperature = -1;
	public int support_zwave = -1;
	public String path = null;


	public int model_id = 0;	//camera model reported by the IP camera
	public int function_version = 0;
	public int function_usage = 0;
	public byte[]  function_bits = null;
	public byte camColor = 0;
	public int firmware_version = 0;
	public int config_version = 0;
	public String clientModelID = null;

	public int push_resend_status = -1;

	public int support_sd_card_delete = -1;

	public int support_temperature_chart = -1;
	public int support_DropBox = -1;
	
	public int support_1280_800 = -1;
	public int temperature_scale_is_Celsius = 0;
	public int action_auto_upgrade = 0;;
	
}
