/*
 * Sends one list_folder POST for the given folder path with a bearer token and gathers the name of
 * each entry in the reply. The list is stored as fileList in a new AccountData and handed to the
 * Callback. Each excute() makes a fresh OkHttpClient and request from the constructor fields, so
 * repeated calls share nothing else.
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

/**
 * This asks Dropbox for the entries of one date folder of a camera and hands back their names.
 */
public class FileListTask {
	private Callback mCallBack;
	MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private String accessToken;
	private String path;
	
	public interface Callback {
		void onComplete(AccountData m);
		void onError(Exception e);
	}
	
	public FileListTask(String access, String folder, Callback callback) {
		accessToken = access;
		path = folder;
		mCallBack = callback;
	}
	
	
	/**
	 * The call is asynchronous, and the callback runs on an OkHttp background thread.
	 */
	public void excute() {
			
        // The path goes through JSONObject.quote, which adds the surrounding quotes and escapes
        // quotes and backslashes inside it; the three include flags stay false.
        String requestJson = "{\"path\": "+JSONObject.quote(path)+",\"include_media_info\": false,\"include_deleted\": false,\"include_has_explicit_shared_members\": false}";
        
        RequestBody jsonBody = RequestBody.create(JSON, requestJson);
		OkHttpClient client = new OkHttpClient();		
		String url = "https://api.dropboxapi.com/2/files/list_folder";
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
					// Responses of every HTTP status arrive here; if the body has no entries
					// array, getJSONArray throws and the caller gets onError.
					String json = response.body().string();
					ArrayList<String> names = new ArrayList<String>();
	               
	               // A parse error is logged and reported through onError.
	               try {
	                JSONArray jsonArray = new JSONObject(json).getJSONArray("entries");
	                for(int i=0; i < jsonArray.length(); i++){
	                    // A missing name field also throws JSONException, so no partial list is
	                    // delivered; an empty entries array still yields an empty list through
	                    // onComplete.
	                    names.add(jsonArray.getJSONObject(i).getString("name"));
	                   }
	               } catch (JSONException e) {    Log.e("dropbox", "Json parsing error: " + e.getMessage());
	                   mCallBack.onError(e);
	                   return;
	               }       
					AccountData  acountData = new AccountData();
					acountData.setFileList(names);
					mCallBack.onComplete(acountData);
		    		}
				});
	}
}
