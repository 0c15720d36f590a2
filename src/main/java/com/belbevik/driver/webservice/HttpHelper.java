package com.belbevik.driver.webservice;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper {

	public static final String	TAG	= "HttpHelper";

	/**
	 * Perform an HTTP POST.
	 * <p>
	 * This method will build the post from the Bundle provided as
	 * if the parameters were sent using a FORM submission. The Bundle should
	 * have a key, value pairs for each parameter in the href. The Bundle values
	 * should be Strings.
	 * </p>
	 * 
	 * @param url
	 *        The url to complete the post against.
	 * @param parameters
	 *        Key, value pairs to be submitted.
	 * @return The results of the post.
	 * @throws IOException
	 *         If there was a problem reading the response from the server.
	 * @throws ClientProtocolException
	 *         If there was a problem forming the connection to the server.
	 */
	public static String doPost(String url, Bundle parameters) throws ClientProtocolException, IOException {
		Log.d(TAG, "POST: " + url);
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);

		if (parameters != null) {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			for (String key : parameters.keySet()) {
				String value = String.valueOf(parameters.get(key));
				values.add(new BasicNameValuePair(key, value));
			}

			post.setEntity(new UrlEncodedFormEntity(values));
		}

		try {
			HttpResponse response = client.execute(post);
			return read(response.getEntity().getContent());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Perform an HTTP GET, completing the url with the provided
	 * parameters.
	 * <p>
	 * This method will build the get from the Bundle provided by
	 * appending the parameters and building a new url. The Bundle should
	 * have a key, value pairs for each parameter in the href. The Bundle values
	 * should be Strings.
	 * </p>
	 * 
	 * @param url
	 *        The url to complete the get against.
	 * @param parameters
	 *        Key, value pairs to be submitted.
	 * @return The results of the get.
	 * @throws IOException
	 *         If there was a problem reading the response from the server.
	 * @throws ClientProtocolException
	 *         If there was a problem forming the connection to the server.
	 */
	public static String doGet(String url, Bundle parameters) throws ClientProtocolException, IOException {
		String completeUrl = urlWithParams(url, parameters);

		return doGet(completeUrl);
	}

	/**
	 * Completes a url against a set of key value parameters provided in the
	 * Bundle.
	 * 
	 * @param url
	 *        The url to be completed.
	 * @param parameters
	 *        The key, value pairs to be inserted into the url.
	 * @return The completed url.
	 * @throws UnsupportedEncodingException
	 *         There was a problem encoding those url parameters.
	 */
	public static String urlWithParams(String url, Bundle parameters) throws UnsupportedEncodingException {
		boolean first = true;
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				String value = String.valueOf(parameters.get(key));
				if (first) {
					if (!url.contains("?"))
						url = url + "?";
					else if (!url.endsWith("?") && !url.endsWith("&"))
						url = url + "&";
					first = false;
				} else {
					url = url + "&";
				}
				url = url + key + "=" + value;
			}
		}

		try {
			URL urlObject = new URL(url);
			url = new URI(urlObject.getProtocol(), urlObject.getUserInfo(), urlObject.getHost(), urlObject.getPort(), urlObject
				.getPath(), urlObject.getQuery(), urlObject.getRef()).toURL().toString();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Complete an HTTP GET from the specified url.
	 * 
	 * @param url
	 *        The url to complete the get against.
	 * @return The results of the get.
	 * @throws IOException
	 *         If there was a problem reading the response from the server.
	 * @throws ClientProtocolException
	 *         If there was a problem forming the connection to the server.
	 */
	public static String doGet(String url) throws ClientProtocolException, IOException {
		Log.d(TAG, "GET: " + url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));

			return read(response.getEntity().getContent());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Read the byte stream from the HTTP response and return it in string
	 * format.
	 * 
	 * @param stream
	 *        The input stream from the HTTP response.
	 * @return The stream as a string.
	 * @throws IOException
	 *         If the stream could not be read.
	 */
	public static String read(InputStream stream) throws IOException {
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		byte[] data = new byte[1024];

		for (;;) {
			int read = stream.read(data);

			if (read == -1) {
				break;
			}

			sb.write(data, 0, read);
		}
		return sb.toString();
	}

	public static String post(String url, String postData, String method) throws Exception {
		HttpURLConnection connection = null;
		final URL u;

		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + url);
		}
		try {
			connection = (HttpURLConnection) u.openConnection();
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setInstanceFollowRedirects(false);
			if (postData != null) {
				byte[] postBytes = postData.getBytes();
				connection.setRequestProperty("Content-Length", Integer.toString(postBytes.length));
				Log.v(TAG, "Posting '" + postData + "' to " + u);
				OutputStream out = connection.getOutputStream();
				out.write(postBytes);
				out.flush();
				out.close();
			}
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String encoding = connection.getContentEncoding();
				String response = null;
				if (encoding != null && encoding.toLowerCase().trim().equals("gzip")) {
					response = read(new GZIPInputStream(connection.getInputStream()));
				} else {
					response = read(connection.getInputStream());
				}
				if (connection != null)
					connection.disconnect();
				return response;
			} else {
				// The error stream is null when the server sent no body
				InputStream errorStream = connection.getErrorStream();
				String error = errorStream == null ? null : read(errorStream);
				Log.d(TAG, "error:" + error);
				if (connection != null)
					connection.disconnect();
				if (error == null) {
					throw new IOException("Post failed with error code: " + responseCode + " " + connection.getResponseMessage());
				} else {
					return error;
				}
			}

		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
