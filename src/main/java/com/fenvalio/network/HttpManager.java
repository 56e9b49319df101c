/*
 * A static HTTP helper built around one shared Apache DefaultHttpClient, which the static
 * initializer configures once with a thread-safe pooled connection manager. executeGet and
 * executePost add device, app version, locale and location-enabled headers, copy the stored
 * username and password into the client, execute the request and map the status code into a Result
 * whose "JsonString" extra holds the body on a 200 and an empty string otherwise.
 * executeFileUpload sends a multipart body and returns the raw response instead. buildURL
 * assembles https URLs from the stored host, and isNetAvailable checks connectivity. The client
 * and its credentials provider are shared by every call, so setCredentials on one thread changes
 * the credentials used by all of them.
 */
package com.fenvalio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.fenvalio.FenvaLioApplication;
import com.fenvalio.commons.Result;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.service.MultipartEntityWithProgress;
import com.fenvalio.utils.DeviceUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EncodingUtils;

public class HttpManager {
	private final static String TAG = "HttpManager";

	/**
	 * Created once in the static block; every request method executes through this instance, and
	 * setCredentials rewrites its credentials provider.
	 */
	private final static DefaultHttpClient sClient;

	/**
	 * Used by executePost as the message for every caught exception, whatever its real cause.
	 */
	static String internet_not_available = "It looks like you do not have a good internet connection. Please check your connection and try again.";
	static {
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		// With stale checking off, a pooled connection the server has closed is found only when a
		// request on it fails.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Connect and read timeouts are both 60000 ms.
		HttpConnectionParams
				.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Only the total pool size is set here; the per-route limit keeps the library default.
		ConnManagerParams.setMaxTotalConnections(params, 1000);

		// Redirects are not followed, so 3xx replies reach the status mapping in executeGet and
		// executePost.
		HttpClientParams.setRedirecting(params, false);

		HttpProtocolParams.setUserAgent(params, "Fenvalio/1.0");

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// The http port is read from PreferenceHelper once, when the class loads; later changes to
		// that value do not affect this scheme.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), PreferenceHelper.APIPORT_VAL));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		// The provider installed here must stay a BasicCredentialsProvider, because setCredentials
		// casts to it and overwrites this placeholder pair before each request.
		sClient = new DefaultHttpClient(manager, params);
		UsernamePasswordCredentials upcredentials = new UsernamePasswordCredentials(
				"guest", "guest");
		BasicCredentialsProvider credsProvider = new BasicCredentialsProvider();
		credsProvider.setCredentials(AuthScope.ANY, upcredentials);
		sClient.setCredentialsProvider(credsProvider);
	}

	public static String buildURL(String... pathString) {
		String uri = "";
		String FS = File.separator;

		uri = uri + "https://"
				+ PreferenceHelper.APISERVERHOST_VAL;
		for (String pstr : pathString)
			uri = uri + FS + pstr;

		return uri;
	}

	/**
	 * No active network, or any exception such as a null context, yields false.
	 */
	public static boolean isNetAvailable(Context context) {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null) {
				status = cm.getActiveNetworkInfo().isConnectedOrConnecting();
			} else {
				status = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * IOExceptions from execute and from reading the body reach the caller, unlike executePost,
	 * which turns them into a failed Result. On a read error the connection stays held and is not
	 * returned to the pool.
	 */
	public static Result executeGet(HttpGet httpget) throws IOException {
		Log.i(TAG, "Executing Http Get:" + httpget.getURI().toString());
		Result result = new Result();

		httpget.setHeader("x-sal-udid", DeviceUtils.getDeviceID());
		httpget.setHeader("x-sal-os", "android :" + DeviceUtils.getDeviceOS());
		httpget.setHeader("x-sal-version", DeviceUtils.getAppVersion());
		httpget.setHeader("X-Accept-Language", PreferenceHelper.LOCALE);

		// Either GPS or network location being available is reported as "true".
		if (PreferenceHelper.canGetLocationWithGPS == true
				|| PreferenceHelper.canGetLocationWithNetwork == true)
			httpget.setHeader("x-sal-loc-enabled", "true");
		else
			httpget.setHeader("x-sal-loc-enabled", "false");

		Header[] header = httpget.getAllHeaders();
		for (Header h : header)
			Log.e("GetHeader", h.getName() + " " + h.getValue());

		String json_string = "";
		HttpEntity entity;
		String authString = PreferenceHelper.USERNAME_VAL + ":"
				+ PreferenceHelper.PASSWORD_VAL;
		String acsiiString = EncodingUtils.getAsciiString(EncodingUtils.getBytes(authString, "UTF-8"));
		String finalAuthString = Base64.encodeToString(acsiiString.getBytes(), 0);
		finalAuthString = "Basic" + finalAuthString;
		Bundle bundle = new Bundle();
		bundle.putString("Authorization", finalAuthString);
		StringEntity autho = new StringEntity(authString, "UTF-8");
		autho.setContentType("application/json");

		
		// Must run before execute so the client can answer an authentication challenge with the
		// current stored credentials.
		setCredentials();
		// The cast depends on the ThreadSafeClientConnManager installed in the static block.
		Log.i(TAG,
				"No. of Connections - "
						+ ((ThreadSafeClientConnManager) sClient
								.getConnectionManager()).getConnectionsInPool());
		HttpResponse response = sClient.execute(httpget);

		// Checking response
		if (response.getStatusLine().getStatusCode() == 200) {
			entity = response.getEntity();

			if (entity != null) {
				// An IOException here propagates before the release step at the end is reached.
				InputStream instream = entity.getContent();
				json_string = Utilities.convertStreamToString(instream);
				result.setStatus(true);
				result.setMessage("Success");

				// Saving raw data to send back the data
				result.putExtras("JsonString", json_string);
				Log.d(TAG, json_string);
			} else {
				result.setStatus(false);
				result.setMessage("Entity is null");
				result.putExtras("JsonString", json_string);
			}
		} else if (response.getStatusLine().getStatusCode() == 401) {
			result.setStatus(false);
			result.setMessage(FenvaLioApplication.get().getString(
					R.string.unauthorised_user_text));
			result.putExtras("JsonString", json_string);
		} else if (response.getStatusLine().getStatusCode() == 300) {
			result.setStatus(false);
			result.setMessage("");
			result.putExtras("JsonString", json_string);
		} else {
			result.setStatus(false);
			result.setMessage("Response status code error--"
					+ response.getStatusLine().getStatusCode());
			result.putExtras("JsonString", json_string);
		}
		// A body left unread would keep its connection out of the pool.
		if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		return result;
	}

	/**
	 * Replaces the single AuthScope.ANY entry, so the new pair applies to every later request on
	 * the shared client, including those from other threads.
	 */
	private static void setCredentials() {
		// Set the stored username and password on the shared client.

		String uname = PreferenceHelper.USERNAME_VAL;
		String passwd = PreferenceHelper.PASSWORD_VAL;
		Log.d(TAG, "Credentials - Username: " + uname);
		UsernamePasswordCredentials upcredentials = new UsernamePasswordCredentials(
				uname, passwd);
		BasicCredentialsProvider credsProvider = (BasicCredentialsProvider) sClient
				.getCredentialsProvider();
		credsProvider.setCredentials(AuthScope.ANY, upcredentials);
	}

	/**
	 * Never throws; any failure, including a non-network one, becomes status false with the
	 * connectivity message. Non-200, non-401, non-300 codes are reported with their status code,
	 * as in executeGet.
	 */
	public static Result executePost(HttpPost post, String jsonString) {
		Result result = new Result();
		HttpEntity entity = null;
		String json_string = "";
		try {
			// The same headers as executeGet, so the server sees both request kinds identically.
			post.setHeader("x-sal-udid", DeviceUtils.getDeviceID());
			post.setHeader("x-sal-os", "android :" + DeviceUtils.getDeviceOS());
			post.setHeader("x-sal-version", DeviceUtils.getAppVersion());
			post.setHeader("X-Accept-Language", PreferenceHelper.LOCALE);
			if (PreferenceHelper.canGetLocationWithGPS == true
					|| PreferenceHelper.canGetLocationWithNetwork == true)
				post.setHeader("x-sal-loc-enabled", "true");
			else
				post.setHeader("x-sal-loc-enabled", "false");

			Header[] header = post.getAllHeaders();
			for (Header h : header)
				Log.e("PostHeader", h.getName() + " " + h.getValue());

			Log.d(TAG, "JSON_STRING : " + jsonString);
			// The body is encoded as UTF-8; a null jsonString makes StringEntity throw, which the
			// catch-all turns into the connectivity message.
			StringEntity se = new StringEntity(jsonString, "UTF-8");
			post.setEntity(se);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			
			setCredentials();
			HttpResponse response = sClient.execute(post);
			// The entity is captured before the status is checked so the finally block can release
			// it on every path, including the non-200 ones.
			entity = response.getEntity();

			// Checking response
			Log.d(TAG,
					"Response Status Code is - "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {

				if (entity != null) {
					InputStream instream = entity.getContent();
					json_string = Utilities.convertStreamToString(instream);
					Log.d(TAG, json_string);
					result.setStatus(true);
					result.setMessage("Success");
					result.putExtras("JsonString", json_string);
				} else {
					result.setStatus(false);
					result.setMessage("Entity is null");
					result.putExtras("JsonString", json_string);
				}
			} else if (response.getStatusLine().getStatusCode() == 401) {
				result.setStatus(false);
				result.setMessage("Hmm, we don't recognize that mobile phone number and password combination.");
				result.putExtras("JsonString", json_string);
			} else if (response.getStatusLine().getStatusCode() == 300) {
				result.setStatus(false);
				result.setMessage("");
				result.putExtras("JsonString", json_string);
			} else {
				result.setStatus(false);
				result.setMessage("Response status code error--"
						+ response.getStatusLine().getStatusCode());
				result.putExtras("JsonString", json_string);
			}
			// The finally block still runs after this return, so the body is consumed before the
			// caller receives the result.
			return result;
		} catch (ClientProtocolException e) {
			result.setStatus(false);
			result.setMessage(internet_not_available);
			e.printStackTrace();
		} catch (IOException e) {
			result.setStatus(false);
			result.setMessage(internet_not_available);
			e.printStackTrace();
		} catch (Exception e) {
			result.setStatus(false);
			result.setMessage(internet_not_available);
			e.printStackTrace();
		} finally {
			// Whatever the status, the reply's body is released back to the connection pool here.
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (IOException e) {
					Log.e(TAG, "Could not complete Post");
				}
			}
		}
		// Reached only when one of the catch blocks ran.
		return result;
	}

	/**
	 * Exceptions propagate to the caller, and the returned response's entity is not consumed here,
	 * so the caller must read or release it to free the pooled connection.
	 */
	public static HttpResponse executeFileUpload(String URL,
			MultipartEntityWithProgress reqEntity) throws Exception {
		HttpPost httppost = new HttpPost(URL);

		httppost.setHeader("key", "");
		httppost.setHeader("AWSAccessKeyId", "");
		httppost.setHeader("acl", "public");
		// The Content-Type header is taken from the entity itself so that it matches the multipart
		// body being sent.
		httppost.setHeader(reqEntity.getContentType());
		httppost.setEntity(reqEntity);

		HttpResponse response;
		Log.d(TAG, "executing request " + httppost.getRequestLine());
		// The upload is authenticated with the same stored credentials as the other requests.
		setCredentials();
		response = sClient.execute(httppost);
		return response;
	}
}
