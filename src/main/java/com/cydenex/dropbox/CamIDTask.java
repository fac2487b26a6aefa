/*
 * Lists the entries of one fixed Dropbox folder through the HTTP API and hands their display paths
 * to the caller. excute builds a JSON POST carrying a bearer token, enqueues it on a new OkHttp
 * client and returns at once. The result arrives later on an OkHttp worker thread, either through
 * onComplete with an AccountData holding the path list or through onError. Callers must move any
 * UI work to the main thread themselves.
 */
package com.cydenex.dropbox;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CamIDTask {
	private Callback mCallBack;
	/**
	 * Media type for the request body; the explicit Content-Type header added below states the
	 * same type.
	 */
	MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private String accessToken;
	private ArrayList<String> camIdList = new ArrayList<String>();
	
	public interface Callback {
		void onComplete(AccountData m);
		void onError(Exception e);
	}
	
	public CamIDTask(String access, Callback callback) {
		accessToken = access;
		mCallBack = callback;
	}
	
	
	public void excute() {
			
        // The folder path is written literally in this JSON, so listing a different folder means
        // editing this string.
        String requestJson = "{\"path\": \"/IPCamRecordFiles/Recording\",\"include_media_info\": false,\"include_deleted\": false,\"include_has_explicit_shared_members\": false}"; 	       
        
        RequestBody jsonBody = RequestBody.create(JSON, requestJson);
		OkHttpClient client = new OkHttpClient();		
		String url = "https://api.dropboxapi.com/2/files/list_folder";
		Request request = new Request.Builder()
				.header("Authorization", "Bearer "+accessToken)
				.addHeader("Content-Type", "application/json")
				.post(jsonBody).url(url).build();
		Call call = client.newCall(request);
		// enqueue runs the call asynchronously, so excute returns before either callback fires.
		call.enqueue(new okhttp3.Callback() {

				// A network failure is reported through onError.
				@Override
				public void onFailure(Call call, IOException e) {
					mCallBack.onError(e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// onResponse runs for every HTTP status, not only success, so an error reply
					// also reaches the parser below. With no entries array in it, parsing ends in
					// onError.
					String json = response.body().string();
				    Log.e("dropbox", "folfer = "+json);
					
	               
	               // A parse error is logged and reported through onError, and no partial list is
	               // delivered.
	               try {
	                JSONObject jsonRootObject = new JSONObject(json);

	                //Get the instance of JSONArray that contains JSONObjects
	                JSONArray jsonArray = jsonRootObject.getJSONArray("entries");

	                //Iterate the jsonArray and collect the path of each entry
	                for(int i=0; i < jsonArray.length(); i++){
	                    JSONObject jsonObject = jsonArray.getJSONObject(i);
	                   
	                    // getString throws when an entry has no path_display, which abandons the
	                    // whole listing and reports onError.
	                    String path_display = jsonObject.getString("path_display");
	                    
	                    camIdList.add(path_display);
	                     
	                   }
	               } catch (JSONException e) {    Log.e("dropbox", "Json parsing error: " + e.getMessage());
	                   mCallBack.onError(e);
	                   return;
	               }       
					AccountData  acountData = new AccountData();
					acountData.setCamIdList(camIdList);
					mCallBack.onComplete(acountData);
					
		    		}
			
					
				});
	}
	
	

}
