package com.peltazo.android.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Utilities for retrieving data from the API servers, including rest urls and params.
 */
public class ServerUtilities {
	/** Static tag used for logging */
	private static final String TAG = "PeltaZo SDK - Server";

	/** The system property peltazo.api, when set, points the SDK at another server. */
	protected static final String API_BASE_URL = System.getProperty("peltazo.api", "http://api.ratings-service.example/2.0/");
	protected static final String IMAGE_BASE_URL = "http://static-resources.ratings-service.example/images/entities/";
	
	protected static final String PAGE_TOP_LEVEL_CATEGORIES = "categories.json?";
	protected static final String PAGE_CATEGORIES = "categories/";
	protected static final String PAGE_PRODUCTS = "products.json?";
	protected static final String PAGE_PRODUCT = "products/";
	
	protected static final String PAGE_QUICKSEARCH = "entities/quick_search.json?";
	protected static final String PAGE_FULLSEARCH = "products.json?";
	protected static final String PAGE_BEST_ALTERNATIVES = "best_alternatives.json?";
	
	protected static final String PAGE_IMAGE_SMALL = "iphonethumb/";
	protected static final String PAGE_IMAGE_LARGE = "large/";
	
	/**
	 * Sends a POST with no body and no query pairs.
	 */
	protected static InputStream requestPage(String url) throws IOException {
		return requestPage(url, null, null);
	}
	
	/**
	 * Request a page and return the resulting InputStream
	 * @param url
	 * @param postValues - Sends POST data if specified
	 * @param getValues - GET data is added to url if specified
	 * @return entity.getContent();
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 * @throws IllegalArgumentException
	 */
	protected static InputStream requestPage(String url, List<? extends GGParam> postValues, List<? extends GGParam> getValues) 
	throws IllegalArgumentException, IOException, UnsupportedEncodingException {		
		// The url must already end in '?' (as the PAGE_* constants ending in '?' do), since pairs
		// are only joined with '&'. Keys are appended as given and values URL-encoded (UTF-8), e.g.
		// [q=green tea, page=2] adds "q=green+tea&page=2"; an empty list adds nothing.
		if (getValues != null) {
			StringBuilder sb = new StringBuilder();
			boolean firstRun = true;
			
			for (int i = 0; i < getValues.size(); i++) {
				if (firstRun) {
					firstRun = false;
				} else {
					sb.append("&");
				}
				sb.append(getValues.get(i).key);
				sb.append("=");
				sb.append(URLEncoder.encode(getValues.get(i).value, "UTF-8"));
			}
			
			url += sb.toString();
		}
		
		
		// The request is always sent as POST, even when only GET values are given; the method log
		// line only reports which lists were passed.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost;
		try {
			
			httppost = new HttpPost(url);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "URL passed into requestPage is invalid.");
			// Rethrown after logging so callers still receive the original exception.
			throw e;
		}
		
		if (postValues != null) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (int i = 0; i < postValues.size(); i++) {
				nameValuePairs.add(new BasicNameValuePair(postValues.get(i).key, postValues.get(i).value));
			}
			
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Error with POST values in requestPage.");
				throw e;
			}
		}
		InputStream is = null;
		int errorCode;
		try {
			Log.i(TAG, "Requesting url "+url);
			Log.i(TAG, "Using method(s) "+ ((getValues!=null)?"GET":"")+((postValues!=null)?"POST":""));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			// Any status of 300 or above, redirects included, becomes an IOException, which the
			// handler below logs and rethrows.
			errorCode = response.getStatusLine().getStatusCode();

			if (errorCode >= 300) {
				is.close();
				throw new IOException("Server errorCode: " + errorCode + " - Aborting Request.");
			}
			
		} catch (ClientProtocolException e) {
			Log.e(TAG, "HTTP Protocol Error in requestPage");
			throw e;
		} catch (IOException e) {
			Log.e(TAG, "Error parsing request OR response in requestPage");
			throw e;
		}
		
		return is;
		
	}
	
	protected static String requestPageString(String url, List<? extends GGParam> postValues, List<? extends GGParam> getValues) throws IOException {
		InputStream is = requestPage(url, postValues, getValues);
		try {
			return inputStreamToString(is);
		} finally {
			is.close();
		}
	}
	
	/**
	 * readLine drops line terminators, so lines are concatenated with no separator: "a\nb" becomes
	 * "ab". Bytes are decoded with the platform default charset.
	 */
	protected static String inputStreamToString(InputStream is) throws IOException {
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line;

		while ((line = rd.readLine()) != null) {
			total.append(line);
		}
		return total.toString();
	}
	
}
