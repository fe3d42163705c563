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

	static HttpClient httpClient;
	static HttpPost httpPost;
	static List<NameValuePair> params;
	static String response;

	public static String Info(String year) {
		try {

			httpClient = new DefaultHttpClient();
			// The year goes in the query string of a POST that has no body.
			httpPost = new HttpPost(URL + year);
			try {
				response = EntityUtils.toString(httpClient.execute(httpPost)
						.getEntity());

			} catch (Exception e) {
				// On a failure the exception message comes back in place of the body, so callers
				// always get a String.
				return e.getLocalizedMessage();
			}
		} catch (Exception e) {
		}

		return response;
	}

	public static String VIN(String vin) {
		try {
		  httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(VINURL + vin);

			try {

				response = EntityUtils.toString(httpClient.execute(httpPost)
						.getEntity());

			}catch (Exception e){
				return e.getLocalizedMessage();
			}
		} catch (Exception e) {

		}

		return response;
	}
}
