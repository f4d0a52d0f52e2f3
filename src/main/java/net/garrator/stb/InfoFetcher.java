/*
 * Worker thread that takes fetch requests from a blocking queue one at a time. For each, it sends
 * an StbCommand to the device's host address with the request's command code and the entry's
 * channel and subchannel. On a 200 status it stores the parsed Program on the entry and calls
 * onFetched. enqueueStop queues a request with no device, which ends the loop and fires onStopped.
 * Listener callbacks run on this worker thread, not the UI thread.
 */
package net.garrator.stb;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

public class InfoFetcher extends Thread {
	
	public interface FetchListener {
		void onFetched();
		void onStopped();
	}
	
    private static final String TAG = InfoFetcher.class.getName();
	private BlockingQueue<FetchRequest> queue;
	private FetchListener listener;
	
	
	protected void notifyStopped() {
		if (null != listener) {
			listener.onStopped();
		}
	}
	
	public void setListener(FetchListener listener) {
		this.listener = listener;
	}
	
	public InfoFetcher(BlockingQueue<FetchRequest> queue) {
		this.queue = queue;
		this.listener = null;
	}
	
	protected void notifyFetched() {
		if (null != listener) {
			listener.onFetched();
		}
	}

	public void enqueueStop() {
	    FetchRequest request = new FetchRequest(null, null, 0);
		queue.add(request);
	}
	
	public void startFetching() {
		this.start();
	}
	
	@Override
	public void run() {
	    Boolean requestedStop = false;
	    
		while (!requestedStop) {
	    	FetchRequest request = null;
	    	try {
	    		// take blocks until a request arrives; an interrupt leaves request null, and the
	    		// loop waits again.
	    		request = queue.take();
	    	}
	    	catch (InterruptedException ex) {
				
	    	}
	    	
	    	if (null != request) {
	    		// A request without a device is the stop signal from enqueueStop()
	    		if (request.device == null) {
	    			requestedStop = true;
	    			continue;
	    		}
	    		else {
	    			StbDevice device = request.device;
	        		
	        		StbCommand command = new StbCommand(device.getAddress().getHostAddress(), request.command, device.getDisplayName());
	        		command.setMajor(request.entry.getChannel());
	        		command.setMinor(request.entry.getSubChannel());
	            	
	            	JSONObject o = command.fetch();
	            	if (o != null) {
	            		Status s = new Status(o);
	            		if (s.getCode() == 200) {
	            			Program p = new Program(o, false);
	            			request.entry.setProgram(p);
            				notifyFetched();
		            	}
	            		else {
	            			Log.e(TAG, "Fetch returned " + s.getMessage());
	            		}
	            	}
	            	else {
            			Log.e(TAG, "Fetch returned null");
	            	}
	    		}
	    	}
    	}
		notifyStopped();
    }	
}
