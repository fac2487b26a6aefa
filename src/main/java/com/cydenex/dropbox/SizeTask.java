/*
 * Fetches the used and allocated storage space of the Dropbox account behind the token. excute
 * posts an empty body and returns at once. Later, on an OkHttp worker thread, it reports either an
 * AccountData holding both numbers to onComplete or the error to onError.
 */
package com.cydenex.dropbox;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SizeTask {
	private Callback mCallBack;
	MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private String accessToken;

	private  long quota_normal;
	private  long quota;
	
	public interface Callback {
		void onComplete(AccountData m);
		void onError(Exception e);
	}
	
	public SizeTask(String access, Callback callback) {
		accessToken = access;
		mCallBack = callback;
	}
	
	
	public void excute() {
			
		
        // The endpoint takes no arguments, so the body is zero bytes with no media type, and no
        // Content-Type header is set, unlike the other tasks.
        RequestBody formBody = RequestBody.create(null, new byte[0]);
		
		OkHttpClient client = new OkHttpClient();
		
		String url = "https://api.dropboxapi.com/2/users/get_space_usage";
		Request request = new Request.Builder()
				.header("Authorization", "Bearer "+accessToken)
				.post(formBody).url(url).build();
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {

				// A network failure is passed to onError.
				@Override
				public void onFailure(Call call, IOException e) {
					mCallBack.onError(e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String json = response.body().string();
	      
	               
	               try
	           		{
	           		
	           		JSONObject obj = new JSONObject(json);
	           		// small values are parsed as Integer, large ones as Long
	           		try{
	           		// For example, with used = 5000000000, which exceeds 2147483647, org.json
	           		// holds a Long; the int cast throws ClassCastException and the long cast
	           		// succeeds.
	           		quota_normal = (int) obj.get("used");
	           		}catch (ClassCastException ex) {
	           			quota_normal = (long) obj.get("used");
	           	        
	           	    }
	           		
	           		
	           		// If allocation is missing, JSONException skips the rest and onError runs
	           		// instead of onComplete.
	           		JSONObject jsonObject_allocation = obj.getJSONObject("allocation");
	           		try {
	           		// allocated sits inside the allocation object, so the outer object and this
	           		// key must both exist before onComplete can run.
	           		quota = (int) jsonObject_allocation.get("allocated");
	           		}catch (ClassCastException ex) {
	           			quota = (long) jsonObject_allocation.get("allocated");
	           	        
	           	    }
	           		
	           		}catch(JSONException e) {e.printStackTrace(); mCallBack.onError(e); return;}
	              
					// Both values live in instance fields, so calling excute again on the same
					// object overwrites them.
					Log.e("dropbox", "quota_normal = "+quota_normal +" quota = " + quota);
					AccountData  acountData = new AccountData();
					acountData.setQuota(quota);
					acountData.setQuota_normal(quota_normal);
					mCallBack.onComplete(acountData);
		    		}
			
					
				});
	}
	
	

}
