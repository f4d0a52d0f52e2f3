/*
 * Bundles a device, a channel entry and a command code for one queued fetch.
 */
package net.garrator.stb;

public class FetchRequest {
	public FetchRequest(StbDevice device, StbEntry entry, int command) {
		this.device = device;
		this.entry = entry;
		this.command = command;
	}
	
	public StbDevice device;
	public StbEntry entry;
	public int command;
}
