/*
 * Fetches remote settings through the service's Volley request queue and copies four boolean flags
 * into the shared service state and configuration. download() sends nothing when the state is
 * permanently disabled; otherwise it builds the URL and queues a GET request with the response and
 * error listeners below. On a network error or unparseable JSON, a one-shot Timer runs download()
 * again after the interval. A successful parse schedules nothing further.
 */
package com.dorvilor.config;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorvilor.services.IArtisanService;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.utils.ArtisanDebug;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Downloads Artisan Configuration. Re-schedules itself to handle failures.
 *
 */
public final class ConfigDownloader {

	/**
	 * Converted to milliseconds when scheduling: 10 * 60 * 1000 = 600000.
	 */
	private static final long CONFIG_UPDATE_INTERVAL = 10;  // minutes

	private IArtisanService service;
    private Timer timer;

	public ConfigDownloader(IArtisanService service) {
		this.service = service;
	}

	/**
	 * Download the Artisan Configuration now.
	 */
	public final void download() {
		
		// Drops any pending retry, so a direct call to download() does not leave a second timed
		// download queued.
		cancelTimer();
		
		ArtisanState state = service.getState();
		if (!state.isPermanentlyDisabled()) {
			ArtisanConfiguration config = service.getConfiguration();
			String fmt = "%s2/apps/%s/configuration";
			// The format puts "2/apps/<appId>/configuration" straight after whatever getServerUrl
			// returns, so that value needs a trailing slash for the version segment to stay
			// separate.
			String url = String.format(fmt, config.getServerUrl("/api/"), config.getAppId());
			
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new ConfigResponseListener(), new ConfigErrorListener());
			service.getRequestQueue().add(request);
		} else {
			ArtisanDebug.d("", "Configuration update not requested due to permanent disabled property in ArtisanConfiguration");
		}
		
	}
	
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Schedules the next configuration download after the update interval.
	 */
	private void scheduleNextDownload() {
		cancelTimer();

		// A new Timer runs its task on its own background thread, so the retried download() does
		// not run on the caller's thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				download();
			}
		}, CONFIG_UPDATE_INTERVAL * 60 * 1000);

		String msg = String.format("Artisan configuration download operation scheduled, next download will start aftr %d minutes", CONFIG_UPDATE_INTERVAL);
		ArtisanDebug.d("", msg);
	}

    public final class ConfigErrorListener implements Response.ErrorListener {
		@Override
		public final void onErrorResponse(VolleyError error) {
			ArtisanDebug.e("Error downloading  Artisan Configuration: " + error.getMessage());

			scheduleNextDownload();
		}
	}

    public final class ConfigResponseListener implements Response.Listener<JSONObject> {
		@Override
		public final void onResponse(JSONObject response) {
			ArtisanState state = service.getState();
			try {
				// A missing or non-boolean key throws, but setters already called keep their new
				// values before the retry is scheduled.
				state.setActive(response.getBoolean("active"));
				state.setGestureEnabled(response.getBoolean("enable_gesture"));
				state.setPermanentlyDisabled(response.getBoolean("permanently_disabled"));
				service.getConfiguration().setAnalyticsAlwaysOn(response.getBoolean("analytics_always_on"));
			} catch (JSONException e) {
				ArtisanDebug.e("There was an error parsing Artisan Configuration: " + response.toString());
				scheduleNextDownload();
			}
		}
	}
}
