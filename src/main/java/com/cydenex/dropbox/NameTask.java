/*
 * Looks up the display name of a Dropbox account, given an access token and an account id. excute
 * posts a JSON body naming the account and returns immediately. Later, on an OkHttp worker thread,
 * it delivers either an AccountData carrying only the display name to onComplete or the failure to
 * onError.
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

public class NameTask {
	private Callback mCallBack;
	MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private String accessToken;
	private String accountId;
	private String displayName;
	
	
	public interface Callback {
		void onComplete(AccountData m);
		void onError(Exception e);
	}
	
	public NameTask(String access, String id, Callback callback) {
		accessToken = access;
		accountId = id;
		mCallBack = callback;
	}
	
	
	public void excute() {
		
		OkHttpClient client = new OkHttpClient();
		
        // JSONObject.quote escapes the id and wraps it in double quotes, so an id containing
        // quotes or backslashes still yields valid JSON; for example a"b becomes "a\"b".
        String requestJson = "{\"account_id\":"+JSONObject.quote(accountId)+"}";
        RequestBody jsonBody = RequestBody.create(JSON, requestJson);
		String url = "https://api.dropboxapi.com/2/users/get_account";
		Request request = new Request.Builder()
				.header("Authorization", "Bearer "+accessToken)
				.addHeader("Content-Type", "application/json")
				.post(jsonBody).url(url).build();
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					mCallBack.onError(e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// An error status still lands here. Its body has no name object, so
					// getJSONObject throws and the failure is routed to onError.
					String json = response.body().string();
	               
	               // If parsing fails, onError runs and onComplete does not.
	               try
	           		{
	           		JSONObject obj = new JSONObject(json);
	           		JSONObject jsonObject_name = obj.getJSONObject("name");
	           		// The display name is read from the nested name object, not from the top level
	           		// of the reply.
	           		displayName = (String) jsonObject_name.get("display_name");
	           		
	           		}catch(JSONException e) {e.printStackTrace(); mCallBack.onError(e); return;}
	              
					Log.e("dropbox", "display_name = "+displayName);
					AccountData  acountData = new AccountData();
					acountData.setDisplayName(displayName);
					mCallBack.onComplete(acountData);
		    		}
			
					
				});
	}
	
	

}
