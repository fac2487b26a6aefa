/*
 * Exchanges an OAuth authorization code for a Dropbox access token and account id. excute posts a
 * form-encoded authorization_code grant and returns at once. Later, on an OkHttp worker thread, it
 * delivers either an AccountData holding the token and account id to onComplete or the failure to
 * onError.
 */
package com.cydenex.dropbox;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenTask {
	private Callback mCallBack;
	
	private String mKey;
	private String accessToken;
	private String accountId;
	
	public interface Callback {
		void onComplete(AccountData m);
		void onError(Exception e);
	}
	
	public TokenTask(String key, Callback callback) {
		mKey = key;
		mCallBack = callback;
	}
	
	
	public void excute() {
		// The code given to the constructor is sent as the code field. Under OAuth, redirect_uri
		// must match the one used when the code was issued, or the server rejects the exchange.
		RequestBody formBody = new FormBody.Builder()
                .add("code", mKey)
        		.add("grant_type", "authorization_code")
        		.add("client_id", "YOUR_DROPBOX_APP_KEY") 
        		.add("client_secret", "YOUR_DROPBOX_APP_SECRET")
        		.add("redirect_uri", "http://localhost")
                .build();
		
		OkHttpClient client = new OkHttpClient();
		
		String url = "https://api.dropboxapi.com/oauth2/token";
		// No Authorization header is sent; the client credentials travel in the form body instead.
		Request request = new Request.Builder().post(formBody).url(url).build();
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					mCallBack.onError(e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String json = response.body().string();
	               
	               // If parsing fails, the error is passed to onError and onComplete is
	               // not called.
	               try
	           		{
	           		JSONObject obj = new JSONObject(json);
	           		// get throws JSONException when a key is missing, so a reply lacking either
	           		// access_token or account_id goes to onError.
	           		accessToken = (String) obj.get("access_token");
	           		accountId  = (String) obj.get("account_id");
	           		
	           		
	           		}catch(JSONException e) {e.printStackTrace(); mCallBack.onError(e); return;}
	              
					Log.e("dropbox", "account_id = "+accountId);
					AccountData  acountData = new AccountData();
					acountData.setAccessToken(accessToken);
					acountData.setAccountId(accountId);
					mCallBack.onComplete(acountData);
		    		}
			
					
				});
	}
	
	

}
