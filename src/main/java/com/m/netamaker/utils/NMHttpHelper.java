/*
 * Sends requests to web services and returns the response body as one string, or an error-message
 * constant from NMErrorMessages when the call fails. reqServiceCall sends a GET, optionally asking
 * for JSON, and soapServiceCall sends an XML body by POST. Both reset the three status flags,
 * reject a blank URL, then route to makeHttpsCall or makeHttpCall depending on whether the URL
 * starts with "https". Those helpers set headers and timeouts, send any body, read a 200 or 500
 * response, set the flags and map failures to message constants, and callers read the flags after
 * the call returns. postData is a separate form-encoded POST through Apache HttpClient that leaves
 * the flags untouched.
 */
package com.m.netamaker.utils;

import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class NMHttpHelper {

	/**
	 * Used for both the connect and the read timeout: 15 * 60 * 1000 = 900000 ms.
	 */
	private int CONNECTION_TIMEOUT = 15 * 60 * 1000; // 15 mins

	/**
	 * Set only when a 200 or 500 response carries a non-blank body; the two public service calls
	 * reset it, the private helpers do not.
	 */
	private boolean isReqSucess = false;
	/**
	 * Set when the URL is malformed or an I/O or other exception occurs; the helpers then return
	 * NMErrorMessages.NO_INTERNET_CON.
	 */
	private boolean isConnError = false;
	/**
	 * Set when the status is neither 200 nor 500, and in makeHttpCall also when the host name
	 * cannot be resolved.
	 */
	private boolean isServerError = false;

	/**
	 * Build.VERSION.SDK is a string, so it is parsed before being compared with the Froyo API
	 * level. The keep-alive setting is a JVM-wide system property, so it applies to every
	 * connection the process opens afterwards, not only to this helper's.
	 */
	public NMHttpHelper() {
		// Disable HTTP keep-alive on platforms older than Froyo
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			final String ANDROID_NET_HTTP_KEEP_ALIVE_PROPERTY = "http.keepAlive";
			String httpKeepAliveVal = System.getProperty(ANDROID_NET_HTTP_KEEP_ALIVE_PROPERTY);
			// Writes the property only when it is absent or holds something other than false,
			// ignoring case.
			if (httpKeepAliveVal == null || !"false".equalsIgnoreCase(httpKeepAliveVal)) {
				System.setProperty(ANDROID_NET_HTTP_KEEP_ALIVE_PROPERTY, "false");
			}
		}
	}

	// ***************************************** Public Method *****************************************

	public String reqServiceCall(String serviceURL, boolean isJsonResp) {
		// Clearing the flags first makes them describe only this request, since the private
		// helpers never reset isReqSucess or isServerError themselves.
		String serviceResp = null;
		isReqSucess = false;
		isConnError = false;
		isServerError = false;

		// A null or whitespace-only URL never reaches a connection; it returns SERVER_CON_ERROR
		// while all three flags stay false.
		if (serviceURL == null || serviceURL.trim().length() == 0) {
			Log.e(AppConstants.APPLICATION_TAG_NAME, "MalformedURLException>>>>InvalidURL");
			return NMErrorMessages.SERVER_CON_ERROR;
		}

		if (serviceURL.startsWith("https")) {
			// Passing null for both body and extra headers makes the helper send a plain GET.
			serviceResp = makeHttpsCall(serviceURL, isJsonResp, null, null);
		} else {
			serviceResp = makeHttpCall(serviceURL, isJsonResp, null, null);
		}

		return serviceResp;
	}

	/**
	 * Same flow as reqServiceCall, but the SOAP envelope is passed as the request body, so the
	 * helper switches to POST with a text/xml content type. A JSON Accept header is never
	 * requested here, and a blank soapPostData falls back to GET.
	 */
	public String soapServiceCall(String serviceURL, String soapPostData) {
		String serviceResp = null;
		isReqSucess = false;
		isConnError = false;
		isServerError = false;

		if (serviceURL == null || serviceURL.trim().length() == 0) {
			Log.e(AppConstants.APPLICATION_TAG_NAME, "MalformedURLException>>>>InvalidURL");
			return NMErrorMessages.SERVER_CON_ERROR;
		}

		if (serviceURL.startsWith("https")) {
			serviceResp = makeHttpsCall(serviceURL, false, soapPostData, null);
		} else {
			serviceResp = makeHttpCall(serviceURL, false, soapPostData, null);
		}

		return serviceResp;
	}

	// ***************************************** Private Method *****************************************
	// ***************************************** HTTP Method *****************************************

	private String makeHttpCall(String serviceURL, boolean isJsonResp, String requestBody, Map<String, String> requestParams) {
		// The result stays null for any failure before the body is read, and the checks after the
		// finally block turn that into an error constant.
		String serviceResp = null;

		// Only the connection flag is cleared here; the other flags depend on the public caller
		// having reset them.
		isConnError = false;

		InputStream is = null;
		GZIPInputStream gzis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		HttpURLConnection conn = null;
		try {
			Log.i(AppConstants.APPLICATION_TAG_NAME, "Service URL >> " + serviceURL);
			conn = (HttpURLConnection) new URL(serviceURL).openConnection();
			// Reuses the platform's default agent string when the system supplies a non-blank one.
			String userAgent = System.getProperty("http.agent");
			if (userAgent != null && userAgent.trim().length() > 0) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			if (isJsonResp) {
				conn.addRequestProperty("Accept", "application/json");
			}
			// Because gzip is requested explicitly, the body is decompressed below whenever the
			// response reports Content-Encoding gzip.
			conn.addRequestProperty("Accept-Encoding", "gzip");
			// Caller-supplied headers are applied after the defaults, so setRequestProperty
			// replaces an earlier User-Agent or Accept with the same name; both public methods
			// pass null here.
			if (requestParams != null && !requestParams.isEmpty()) {
				Iterator<Entry<String, String>> entries = requestParams.entrySet().iterator();
				while (entries.hasNext()) {
					Entry<String, String> requestParam = entries.next();
					conn.setRequestProperty(requestParam.getKey(), requestParam.getValue());
				}
			}
			conn.setReadTimeout(CONNECTION_TIMEOUT);
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setDoInput(true);
			conn.setUseCaches(false);

			// If requestBody is there then POST method else GET method (by default)
			if (requestBody != null && requestBody.trim().length() != 0) {
				// The body is SOAP XML, here as in makeHttpsCall.
				conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
				// The body has to be written through getOutputStream before getResponseCode is
				// called, because output cannot be sent once the response has been requested.
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
				bos.write(requestBody.getBytes());
				bos.flush();
				bos.close();
			} else {
				conn.setRequestMethod("GET");
			}

			conn.connect();

			int responseCode = conn.getResponseCode();

			// A 500 response is read as well, so a SOAP fault body sent with status 500 reaches
			// the fault-text check at the end. Any other status, such as 404, leaves the body null
			// and ends as SERVER_CON_ERROR.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				if (responseCode == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
				} else {
					is = conn.getErrorStream();
				}
				if (conn.getContentEncoding() != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					gzis = new GZIPInputStream(is);
					isr = new InputStreamReader(gzis);
				} else {
					isr = new InputStreamReader(is);
				}
				br = new BufferedReader(isr);
				// readLine strips line terminators, so lines are joined with nothing between them:
				// a two-line body "<a>" then "<b>" becomes "<a><b>".
				String lineStr = "";
				serviceResp = "";
				while ((lineStr = br.readLine()) != null) {
					serviceResp += lineStr;
				}
				// A non-blank 500 body also counts as success here; the later fault-text check
				// changes only the returned text, not this flag.
				if (serviceResp.trim().length() > 0) {
					isReqSucess = true;
				}
			} else {
				isServerError = true;
			}
			Log.i(AppConstants.APPLICATION_TAG_NAME, "The response is: " + responseCode);
		} catch (MalformedURLException e) {
			isConnError = true;
			Log.e(AppConstants.APPLICATION_TAG_NAME, "MalformedURLException>>", e);
		} catch (UnknownHostException e) {
			// UnknownHostException is a subclass of IOException, so it must be caught before the
			// IOException clause; here an unresolvable host counts as a server error rather than a
			// connection error.
			isServerError = true;
		} catch (IOException e) {
			isConnError = true;
			Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>", e);
		} catch (Exception e) {
			isConnError = true;
			Log.e(AppConstants.APPLICATION_TAG_NAME, "Exception>>", e);
		} finally {
			// Each stream is closed in its own try, so one failing close does not skip the
			// remaining closes or the disconnect.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>is>>close>>", e);
				}
			}
			if (gzis != null) {
				try {
					gzis.close();
				} catch (IOException e) {
					Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>is>>close>>", e);
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>reader>>close>>", e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>is>>close>>", e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		// The server-error check runs second, so when both flags are set, SERVER_CON_ERROR is what
		// gets returned.
		if (isConnError) {
			serviceResp = NMErrorMessages.NO_INTERNET_CON;
		}

		if (isServerError) {
			serviceResp = NMErrorMessages.SERVER_CON_ERROR;
		}

		// Blank bodies and bodies containing the fault marker text are both reported as
		// SERVER_CON_ERROR, so callers never receive the raw fault text.
		if (serviceResp == null || serviceResp.trim().length() == 0) {
			serviceResp = NMErrorMessages.SERVER_CON_ERROR;
		} else if (serviceResp.indexOf("Fault occured while processing") > -1) {
			serviceResp = NMErrorMessages.SERVER_CON_ERROR;
		}

		Log.d(AppConstants.APPLICATION_TAG_NAME, serviceResp);
		return serviceResp;
	}

	/**
	 * Same sequence as makeHttpCall over an HttpsURLConnection, except that there is no separate
	 * UnknownHostException clause. An unresolvable host therefore falls into the IOException
	 * branch and returns NO_INTERNET_CON. A status other than 200 or 500 still returns
	 * SERVER_CON_ERROR, through the null-body check rather than a flag check.
	 */
	private String makeHttpsCall(String serviceURL, boolean isJsonResp, String requestBody, Map<String, String> requestParams) {
		String serviceResp = null;

		isConnError = false;

		InputStream is = null;
		GZIPInputStream gzis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		HttpsURLConnection conn = null;
		try {
			Log.i(AppConstants.APPLICATION_TAG_NAME, "Service URL >> " + serviceURL);
			// The cast holds because both public methods send only URLs starting with "https"
			// here.
			conn = (HttpsURLConnection) new URL(serviceURL).openConnection();
			String userAgent = System.getProperty("http.agent");
			if (userAgent != null && userAgent.trim().length() > 0) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			if (isJsonResp) {
				conn.addRequestProperty("Accept", "application/json");
			}
			conn.addRequestProperty("Accept-Encoding", "gzip");
			if (requestParams != null && !requestParams.isEmpty()) {
				Iterator<Entry<String, String>> entries = requestParams.entrySet().iterator();
				while (entries.hasNext()) {
					Entry<String, String> requestParam = entries.next();
					conn.setRequestProperty(requestParam.getKey(), requestParam.getValue());
				}
			}
			conn.setReadTimeout(CONNECTION_TIMEOUT);
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setDoInput(true);
			conn.setUseCaches(false);

			// If requestBody is there then POST method else GET method (by default)
			if (requestBody != null && requestBody.trim().length() != 0) {
				conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
				bos.write(requestBody.getBytes());
				bos.flush();
				bos.close();
			} else {
				conn.setRequestMethod("GET");
			}

			conn.connect();

			int responseCode = conn.getResponseCode();

			if (responseCode == HttpsURLConnection.HTTP_OK || responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					is = conn.getInputStream();
				} else {
					is = conn.getErrorStream();
				}
				if (conn.getContentEncoding() != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					gzis = new GZIPInputStream(is);
					isr = new InputStreamReader(gzis);
				} else {
					isr = new InputStreamReader(is);
				}
				br = new BufferedReader(isr);
				String lineStr = "";
				serviceResp = "";
				while ((lineStr = br.readLine()) != null) {
					serviceResp += lineStr;
				}
				if (serviceResp.trim().length() > 0) {
					isReqSucess = true;
				}
			} else {
				isServerError = true;
			}
			Log.i(AppConstants.APPLICATION_TAG_NAME, "The response is: " + responseCode);
		} catch (MalformedURLException e) {
			isConnError = true;
			Log.e(AppConstants.APPLICATION_TAG_NAME, "MalformedURLException>>", e);
		} catch (IOException e) {
			isConnError = true;
			Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>", e);
		} catch (Exception e) {
			isConnError = true;
			Log.e(AppConstants.APPLICATION_TAG_NAME, "Exception>>", e);
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>is>>close>>", e);
				}
			}
			if (gzis != null) {
				try {
					gzis.close();
				} catch (IOException e) {
					Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>is>>close>>", e);
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>reader>>close>>", e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(AppConstants.APPLICATION_TAG_NAME, "IOException>>is>>close>>", e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (isConnError) {
			serviceResp = NMErrorMessages.NO_INTERNET_CON;
		}

		if (serviceResp == null || serviceResp.trim().length() == 0) {
			serviceResp = NMErrorMessages.SERVER_CON_ERROR;
		} else if (serviceResp.indexOf("Fault occured while processing") > -1) {
			serviceResp = NMErrorMessages.SERVER_CON_ERROR;
		}

		Log.d(AppConstants.APPLICATION_TAG_NAME, serviceResp);
		return serviceResp;
	}

	// ***************************************** HTTP Method *****************************************

	 public String postData(List<NameValuePair> params, String url) 
	    { 
	        // A new client is created per call and shut down when the call ends.
	        HttpClient httpclient = new DefaultHttpClient();
	         
	        /* Specify the URL and create our HttpPost object.*/        
	        HttpPost httppost = new HttpPost(url);
	 
	        // Form-encodes params as UTF-8 and returns the whole body whatever the status code,
	        // since the status is never checked. Any exception is printed and the method falls
	        // through to return null; a null params list fails at toString and is handled this
	        // way.
	        try 
	        {
	        	Log.i(AppConstants.APPLICATION_TAG_NAME, "The url is: " + url);
	        	Log.i(AppConstants.APPLICATION_TAG_NAME, "The post data is: " + params.toString());
	        	
	            httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	            HttpResponse response = httpclient.execute(httppost);
	            InputStream is = response.getEntity().getContent();
	            InputStreamReader isr = new InputStreamReader(is);
	            BufferedReader reader = new BufferedReader(isr);
	            StringBuilder sb = new StringBuilder();
				String bufferedStrChunk = null;
				// As in the helpers above, readLine drops line breaks, so the body comes back as
				// one joined line.
				while((bufferedStrChunk = reader.readLine()) != null){
						sb=sb.append(bufferedStrChunk);
				}
				reader.close();
	            
				// return response
	            Log.i(AppConstants.APPLICATION_TAG_NAME, "The response is: " + sb.toString());
	            return sb.toString();
	        }
	        catch (ClientProtocolException e) 
	        {
	            e.printStackTrace();
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	        catch (NullPointerException e) 
	        {
	            e.printStackTrace();
	        }
	        catch (Exception e) 
	        {
	            e.printStackTrace();
	        }
	        finally
	        {
	        	// Shuts down the connection manager of the client created for this call, whether
	        	// the request succeeded or threw.
	        	httpclient.getConnectionManager().shutdown();
	        }
	        // Reached only after an exception; no status flag is set, so callers detect failure by
	        // the null result.
	        return null;
	    }

	// ***************************************** Getter/Setters *****************************************

	public boolean isReqSucess() {
		// Reflects the most recent reqServiceCall or soapServiceCall; postData does not change it.
		return isReqSucess;
	}

	/**
	 * Lets a caller clear or force the flag, though the next public service call resets all three
	 * flags anyway.
	 */
	public void setReqSucess(boolean isReqSucess) {
		this.isReqSucess = isReqSucess;
	}

	public boolean isConnError() {
		return isConnError;
	}

	public void setConnError(boolean isConnError) {
		this.isConnError = isConnError;
	}

	public boolean isServerError() {
		return isServerError;
	}

	public void setServerError(boolean isServerError) {
		this.isServerError = isServerError;
	}

	// ***************************************** Getter/Setters *****************************************
}
