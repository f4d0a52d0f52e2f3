package net.garrator.stb;

/**
 * One fetch job for the worker thread. A null device marks the stop request.
 */
public class FetchRequest {
	public FetchRequest(StbDevice device, StbEntry listener, int port) {
		this.device = device;
		this.listener = listener;
		this.port = port;
	}
	
	public StbDevice device;
	public StbEntry listener;
	public int port;
}
