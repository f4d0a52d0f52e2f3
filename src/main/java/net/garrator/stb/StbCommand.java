/*
 * Sends one HTTP GET to a box on port 8080 and returns the reply body as a JSONObject. The command
 * number picks a path from the Endpoints paths table. The setters fill fields that fetch turns
 * into command-specific query parameters, so they must be called before fetching. fetch blocks,
 * runs one request per host at a time through lock objects kept in a static map, and returns null
 * when the URL, connection, read or JSON parse fails. fetchAsync wraps it in an AsyncTask that
 * passes the result to the listener, while fetchInBackground runs it on a plain thread and drops
 * the result.
 */
package net.garrator.stb;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class StbCommand implements Endpoints  {
	private String host;
	private int command;
	private int port;
	private String scheme;
	private String path;
	private String type;
	private int major;
	private int minor;
	private long time;
	private String key;
	private String hold;
	private int start;
	private int max;
	private String uniqueId;
	private String playFrom;
	private String offset;
	private String hexCode;
	private String source;
	// One lock object per host, so requests to the same box run one at a time
	private static Hashtable<String, Object> hostLocks;
	public interface ResponseListener {
		public void onResponse(String target, String host, String clientAddress, JSONObject response);
	}
	private ResponseListener listener;
	private String clientAddress;
	/**
	 * fetch sets this true just before building the URL, and false only after a body has been
	 * read, parsed and its stream closed.
	 */
	Boolean inProgress = false;
	/**
	 * Set by fetchAsync and passed back unchanged to the listener, so the caller can tell which
	 * request answered.
	 */
	private String target;

	
	/**
	 * Starts every optional parameter unset, -1 for numbers and null for strings, which fetch
	 * treats as leave out. Commands 0 through 10 take their path from the paths table; any other
	 * number is logged and leaves path null, so fetch returns null without a network call.
	 */
	public StbCommand(String targetStb, int command, String clientAddress) {
		this.clientAddress = clientAddress;
		this.host = targetStb;
		this.scheme = "http";
		this.port = 8080;
		this.command = command;
		this.major = -1;
		this.minor = -1;
		this.time = -1;
		this.key = null;
		this.hold = "keyPress";
		this.start = 0;
		this.max = -1;
		this.uniqueId = null;
		this.playFrom = null;
		this.offset = null;
		this.type = null;
		this.source = null;
		// Created by the first constructor call and then shared by all instances, since the field
		// is static.
		if (hostLocks == null) {
			hostLocks = new Hashtable<String, Object>(10);
		}
		switch (command) {
		default:
			Log.e("STBComand", "Unknown command " + command);
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			path = paths[command];
			break;
		}
	}
	public JSONObject fetch() {
		String path = this.path;
		if (path == null) {
			return null;
		}
		// true once the query string has been started with '?'
		boolean hasParameter = false;
		// Only commands 5 to 10 add query parameters; the others send the bare path. Example for
		// 5: major 7 and minor 2 give "?major=7&minor=2".
		switch (command) {
		case 5:
			if (-1 != major) {
				path += "?major=" + major;
				hasParameter = true;
			}
			if (-1 != minor) {
				path += "&minor=" + minor;
			}
			if (-1 != time) {
				path += "&time=" + time;
			}
			break;
		case 6:
			if (key != null) {
				path += "?key=" + key + "&hold=" + hold;
				hasParameter = true;
			}
			break;
		case 7:
			// start defaults to 0, so this branch runs unless start is -1; max and type are
			// appended only once they have been set.
			if (-1 != start) {
				path += "?start=" + start;
				if (-1 != max) {
					path += "&max=" + max;
				}
				if (type != null) {
					path += "&type=" + type;
				}
				hasParameter = true;
			}
			break;
		case 8:
			if (uniqueId != null) {
				path += "?uniqueId=" + uniqueId;
				hasParameter = true;
			}
			if (playFrom != null) {
				path += "&playFrom=" + playFrom;
			}
			if (offset != null) {
				path += "&offset=" + offset;
			}
			break;
		case 9:
			// hexCode is lower-case hex without padding, so setHexCode(0x1B) gives "?cmd=FA1b".
			path += "?cmd=FA" + hexCode;
			hasParameter = true;
			break;
		case 10:
			// major is sent even while still -1; minor and source are optional.
			path += "?major=" + major;
			if (-1 != minor) {
				path += "&minor=" + minor;
			}
			if (source != null) {
				path += "&source=" + source;
			}
			hasParameter = true;
			break;
		}
		// Joins clientAddr with & when a query string already exists, else starts one: command 6
		// with no key gives "?clientAddr=...".
		if (clientAddress != null) {
			path += (hasParameter)?"&" : "?";
			path += "clientAddr=" + clientAddress;
		}
		JSONObject response = null;
		inProgress = true;
		URL url = null;
		try {
			url = new URL(scheme, host, port, path);
		} catch (MalformedURLException e) {
			Log.e("STBComand", "Bad URL " + path);
			return null;
		}
		Object lock;
		// The check and insert must happen as one step, so that two threads asking for a new host
		// end up with the same lock object.
		synchronized (hostLocks) {
			if (hostLocks.containsKey(host)) {
				lock = hostLocks.get(host);
			} else {
				lock = new Object();
				hostLocks.put(host, lock);
			}
		}
		// Held across connect, read and parse, so a second request to the same host waits until
		// the first finishes or times out, while other hosts proceed in parallel.
		synchronized (lock) {
			HttpURLConnection urlConnection = null;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
				// The 3 s connect timeout and 5 s per-read timeout keep a silent box from holding
				// the host lock for long.
				urlConnection.setConnectTimeout(3000);
				urlConnection.setReadTimeout(5000);
			} catch (IOException e) {
				Log.e("STBComand", "IO Exception " + path);
				return null;
			}
			try {
				InputStream in;
				try {
					in = new BufferedInputStream(urlConnection.getInputStream());
					String jsonString = readStream(in);
					try {
						response = new JSONObject(jsonString);
					} catch (JSONException ex) {
						Log.e("STBComand", "Malformed Json Exception " + jsonString);
						return null;
					}
					in.close();
					inProgress = false;
				} catch (IOException e) {
					Log.e("STBComand", "IO Exception " + host + path);
				}
			} finally {
				// Runs on every exit from the try, including the early return for malformed JSON.
				urlConnection.disconnect();
			}
		}
		return response;
	}
	public void setMajor(int major) {
		this.major = major;
	}
	/**
	 * Reads line by line and appends "\n" after each line, so a one-line body "{}" comes back as
	 * "{}\n", which JSONObject still accepts. An IOException mid-read is printed and the text read
	 * so far is returned; the stream is closed either way.
	 */
	private static String readStream(InputStream inputStream) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
			StringBuilder builder = new StringBuilder();
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					builder.append(line).append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return builder.toString();
	}
	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}
	/**
	 * The task parameter is ignored. doInBackground runs fetch on a worker thread, and
	 * onPostExecute delivers the result, possibly null, on the main thread.
	 */
	private class FetchTask extends AsyncTask<String, Void, JSONObject> {
        protected JSONObject doInBackground(String...params) {
        	return fetch();
        }

        protected void onPostExecute(JSONObject response) {
        	if (listener != null) {
        		listener.onResponse(target, host, clientAddress, response);
        	}
        }
	}
	public void setMinor(int minor) {
		this.minor = minor;		
	}
	public void setHold(String hold) {
		this.hold = hold;
	}
	public void setHexCode(int code) {
		this.hexCode = Integer.toHexString(code);
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Builds a new task on each call, since an AsyncTask executes only once. target is stored
	 * first so onPostExecute can pass it along.
	 */
	public void fetchAsync(String target) {
		this.target = target;
		new FetchTask().execute(target);
	}
	/**
	 * Runs fetch on a new named thread and discards the result; the listener is not called.
	 */
	public void fetchInBackground() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				fetch();
			}
		}, "fetchDontWait").start();
	}
	public boolean isInProgress() {
		return inProgress;
	}
}
