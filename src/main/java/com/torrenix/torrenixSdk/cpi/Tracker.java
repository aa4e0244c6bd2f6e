/*
 * Reports install and conversion events to a remote server as HTTP GET query strings built from
 * device identifiers. Persistent state lives in the default shared preferences: the first-run
 * time, a click id, and flags marking the install and the click as tracked. sendFirstExecutionData
 * sends firstExecutionTime as it stands, so that value is 0 unless setFirstExecution ran first.
 * Both senders store the conversion name in a field that processStatusCode reads after a 201
 * response to decide whether to set the tracked flags.
 */
package com.torrenix.torrenixSdk.cpi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrenix.torrenixSdk.ads.Utils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Tracker {
	@SuppressWarnings("deprecation")
	public static final String INSTALL_CONVERSION = "install";
	@SuppressWarnings("deprecation")
	public static final String INSTALL_CLICK = "click";
	
	protected final static String SERVER_URL = "https://adserver.torrenix.com/md.cpi.php";
	
	protected final static String APP_PREFERENCES_KEY = "com.torrenix.torrenixSdk";
	/**
	 * Keys carry the package prefix so they stay apart from the host app's own entries in the same
	 * default preferences.
	 */
	protected final static String APP_FIRST_EXECUTION = APP_PREFERENCES_KEY + ".firstExecutionTime";
	protected final static String APP_CLICK_ID = APP_PREFERENCES_KEY + ".clickId";
	protected final static String INSTALL_TRACKED = APP_PREFERENCES_KEY + ".tracked";
	protected final static String CLICK_TRACKED = APP_PREFERENCES_KEY + ".clickTracked";
	
	protected long firstExecutionTime;
	protected String clickId;
	protected String dataToSend;
	protected String conversion;
	
	protected Context context;
	protected SharedPreferences prefs;
	
	@SuppressWarnings("deprecation")
	public Tracker(Context ctx){
		this.context = ctx;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		this.conversion = "";
		this.clickId = "";
	}
	
	public void setFirstExecution(){
		// checks if the value has been already registered
		this.firstExecutionTime = prefs.getLong(APP_FIRST_EXECUTION, 0);
		
		// if it is the first execution, store the current time in milliseconds
		if (this.firstExecutionTime == 0){
			// A stored 0 means nothing was recorded, so the current time in milliseconds is saved
			// exactly once.
			Calendar zeroCalendar = Calendar.getInstance();
			zeroCalendar.setTime(new Date());
			this.firstExecutionTime = zeroCalendar.getTimeInMillis();
			// commit writes synchronously, so the time is on disk before this method returns.
			prefs.edit().putLong(APP_FIRST_EXECUTION, this.firstExecutionTime).commit();
		}
	}
	
	public void setClickId(String clickId){
		this.clickId = clickId;
		// An empty id is stored as is; getClickId then falls back to preferences, which now also
		// hold the empty id.
		prefs.edit().putString(APP_CLICK_ID, this.clickId).commit();
	}
	
	public String getClickId(){
		// The constructor sets the id to "", so the first call reads the stored id and caches it
		// in the field.
		if (this.clickId == null || this.clickId.equals("")){
			this.clickId = prefs.getString(APP_CLICK_ID, "");
		}
		
		return this.clickId;
	}
	
	public boolean isTracked(){
		return prefs.getBoolean(INSTALL_TRACKED, false);
	}
	
	public boolean isClickTracked(){
		return prefs.getBoolean(CLICK_TRACKED, false);
	}

	@SuppressWarnings("null")
	public void sendFirstExecutionData(int appId, String conversionName){
		this.conversion = conversionName;
		
		long time = this.firstExecutionTime;
		String clickId = this.getClickId();
		String mac = Utils.getMacAddress(this.context);
		String os = Utils.getOs();
		String osVersion = Utils.getOsVersion();
		String device = Utils.getDeviceName();
		String androidId = Utils.getAndroidID(this.context);
		String isLat = "";
		// The limit-ad-tracking flag and advertising id are looked up only when no click id is
		// known; otherwise both go out empty.
		if (clickId.equals("")){
			isLat = Utils.getIsLAT(this.context);
		}
		String googleAdId = ""; 
		if (clickId.equals("")){
			googleAdId = Utils.getGoogleAdID(this.context);			
		}
		String sdkVersion = Utils.getVersionName(this.context);	
		
		try {
			// For appId 7 the string starts "appId=7&mac=" and ends with the sdkVersion; isLat is
			// appended without encoding.
			this.dataToSend = "appId=" + appId + "&mac=" + URLEncoder.encode(mac, "UTF-8") +
					"&os=" + URLEncoder.encode(os, "UTF-8") + 
					"&time=" + time +
					"&osVersion=" + URLEncoder.encode(osVersion, "UTF-8") +
					"&device=" + URLEncoder.encode(device, "UTF-8") +
					"&androidId=" + URLEncoder.encode(androidId, "UTF-8") +
					"&googleAdId=" + URLEncoder.encode(googleAdId, "UTF-8") +
					"&isLat=" + isLat + 
					"&sdkVersion=" + URLEncoder.encode(sdkVersion, "UTF-8");

			if (!clickId.equals("")){
				this.dataToSend += "&clickId=" + URLEncoder.encode(clickId, "UTF-8");
			}
		} catch (Exception e) {
			// If any encoding throws, the same fields go out raw, with device always empty and
			// clickId appended raw.
			this.dataToSend = "appId=" + appId + "&mac=" + mac +
					"&os=" + os + 
					"&time=" + time +
					"&osVersion=" + osVersion +
					"&device=" + "" +
					"&androidId=" + androidId +
					"&googleAdId=" + googleAdId +
					"&isLat=" + isLat + 
					"&sdkVersion=" + sdkVersion;
			
			if (!clickId.equals("")){
				this.dataToSend += "&clickId=" + clickId;
			}
		}
		
		// The request runs on the calling thread and blocks until it completes or fails.
		sendHttpRequest(this.dataToSend);
	}
	
	@SuppressWarnings("deprecation")
	public void trackConversion(int appId, String conversionName, HashMap<String, String> eventData){
		this.conversion = conversionName;
		
		String mac = Utils.getMacAddress(this.context);
		String os = Utils.getOs();
		String osVersion = Utils.getOsVersion();
		String device = Utils.getDeviceName();
		String androidId = Utils.getAndroidID(this.context);
		// Unlike the first-run report, both advertising values are always looked up here, and no
		// clickId is sent.
		String isLat = Utils.getIsLAT(this.context);
		String googleAdId = Utils.getGoogleAdID(this.context);
		String sdkVersion = Utils.getVersionName(this.context);
		
		try{
			this.dataToSend = "tracking=cpi_conversion" +
					"&appId=" + appId + 
					"&conversion=" + URLEncoder.encode(this.conversion, "UTF-8") + 
					"&mac=" + URLEncoder.encode(mac, "UTF-8") +
					"&os=" + URLEncoder.encode(os, "UTF-8") +
					"&osVersion=" + URLEncoder.encode(osVersion, "UTF-8") + 
					"&device=" + URLEncoder.encode(device, "UTF-8") + 
					"&deviceId=" + URLEncoder.encode(androidId, "UTF-8") + 
					"&googleAdId=" + URLEncoder.encode(googleAdId, "UTF-8") +
					"&isLat=" + isLat +
					"&sdkVersion=" + URLEncoder.encode(sdkVersion, "UTF-8");
			
		}catch (Exception e){
			this.dataToSend = "tracking=cpi_conversion" +
					"&appId=" + appId + 
					"&conversion=" + this.conversion + 
					"&mac=" + mac +
					"&os=" + os +
					"&osVersion=" + osVersion + 
					"&device=" + "" + 
					"&deviceId=" + androidId +
					"&googleAdId=" + googleAdId +
					"&isLat=" + isLat +
					"&sdkVersion=" + sdkVersion;
		
		}
		
		String user_data = "";
		
		// Event pairs use the single-argument encode with the platform default charset and are
		// joined by "&", so {level=3} yields "level=3".
		for (Map.Entry<String, String> entry : eventData.entrySet()){
			user_data += (!user_data.equals("")) ? "&" : "";
			user_data += URLEncoder.encode(entry.getKey()) + "=" + URLEncoder.encode(entry.getValue());
		}
		
		// With an empty map this leaves a trailing "&".
		this.dataToSend += "&" + user_data;
		
		final String data = this.dataToSend;
		Thread sendData = new Thread(new Runnable() {
			@Override
			public void run() {
				// Locking on the tracker runs these sends one at a time, and resetting conversion
				// inside the lock lets processStatusCode see this event's name even if a later
				// call overwrote the field.
				synchronized (Tracker.this) {
					conversion = conversionName;
					sendHttpRequest(data);
				}
			}
		});
		 
		sendData.start();
	}
	
	protected void sendHttpRequest(String dataToSend){
		try{
		    HttpGet httpRequest = new HttpGet(SERVER_URL + "?" + dataToSend);
		    HttpClient httpclient = new DefaultHttpClient();
		    
		    HttpResponse response = httpclient.execute(httpRequest);
		    System.out.println(response.toString());
		    
		    // Only the status code is used; any exception is printed and swallowed, so callers
		    // never learn of a failure.
		    processStatusCode(response.getStatusLine().getStatusCode());
		    httpclient.getConnectionManager().shutdown();

		}catch (Exception e){
		    System.out.println(e.getMessage());
		}
	}
	
	protected void processStatusCode(int statusCode){
		// Only 201 Created counts as success; any other code leaves both flags unset.
		if (statusCode == HttpURLConnection.HTTP_CREATED){
			if (INSTALL_CONVERSION.equals(conversion)){
				setAppTracked();
				// The click flag is set only when a click id exists, read through getClickId so a
				// stored id counts.
				if (!this.getClickId().equals("")){
					setClickTracked();
				}
			}
			
			System.out.println("Torrenix: conversion (" + conversion + ") registered with success.");
		}
	}
	
	protected void setAppTracked(){
		prefs.edit().putBoolean(INSTALL_TRACKED, true).commit();
	}
	
	protected void setClickTracked(){
		prefs.edit().putBoolean(CLICK_TRACKED, true).commit();
	}
}
