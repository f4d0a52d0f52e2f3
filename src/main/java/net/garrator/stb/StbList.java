/*
 * Process-wide list of channel entries, created on first use by a synchronized getInstance with an
 * initial capacity of 15. findOrAdd scans for an entry matching device id, channel and subchannel
 * and appends a new one only when none matches. A different label on a matching entry is ignored,
 * and the stored label stays.
 */
package net.garrator.stb;

import java.util.ArrayList;

public class StbList {
	private static StbList instance;
	private ArrayList<StbEntry> items; 

	private StbList(int count) {
		items = new ArrayList<StbEntry>(count);
	}
	
	public static synchronized StbList getInstance() {		
		if (null == instance) { 
		    instance = new StbList(15);	
		}

		return instance;
	}
	
	public StbEntry findOrAdd(int deviceId, int channel, int subChannel, String label) {
		StbEntry ret = null;
		
		boolean found = false;
		int len = items.size();

		for (int i=0; i<len; i++) {
			ret = items.get(i);
			if (deviceId == ret.getDeviceId() && channel == ret.getChannel() && subChannel == ret.getSubChannel()) {
				found = true;
				break;
			}
		}
		
		if (!found) {
			ret = new StbEntry(deviceId, channel, subChannel, label);
			items.add(ret);
		}
		
		return ret;
	}

	public void clear() {
		items.clear();
	}
	
	/**
	 * Removes only the first entry with this device id; other entries from the same device stay.
	 */
	public void removeById(int id) {
		int size = items.size();
		for (int i=0; i<size; i++) {
			StbEntry item = items.get(i);
			if (item.getDeviceId() == id) {
				items.remove(i);
				break;
			}
		}
	}
	
	public int getCount() {
		return items.size();
	}

	public StbEntry getAt(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}
}
