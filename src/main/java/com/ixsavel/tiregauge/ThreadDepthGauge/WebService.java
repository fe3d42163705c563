package com.ixsavel.tiregauge.ThreadDepthGauge;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * These calls block, and Android rejects network calls made on the main thread.
 */
public class WebService {

	public static String URL = "https://api-apps.vehicle-data.example/data.php?year=";
	public static String VINURL = "https://api-apps.vehicle-data.example/vinapi.php?vin=";

	static List<NameValuePair> params;

	public static String Info(String year) {
		// Each call has its own client, request and response, so calls on other threads don't mix.
		String response;
		try {

			HttpClient httpClient = new DefaultHttpClient();
			// The year goes in the query string of a POST that has no body.
			HttpPost httpPost = new HttpPost(URL + year);
			try {
				response = EntityUtils.toString(httpClient.execute(httpPost)
						.getEntity());

			} catch (Exception e) {
				// On a failure the exception message comes back in place of the body, so callers
				// always get a String.
				return e.getLocalizedMessage();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			// A URL that can't be built, such as one with a space, fails the same way.
			return e.getLocalizedMessage();
		}

		return response;
	}

	public static String VIN(String vin) {
		String response;
		try {
		  HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(VINURL + vin);

			try {

				response = EntityUtils.toString(httpClient.execute(httpPost)
						.getEntity());

			}catch (Exception e){
				return e.getLocalizedMessage();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			return e.getLocalizedMessage();
		}

		return response;
	}
}
