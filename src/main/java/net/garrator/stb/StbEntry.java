/*
 * One channel on a device, keyed by device id, channel and subchannel, with an optional label and
 * a Program filled in later. Until a program is set, getProgramName returns "Program not found"
 * and getDisplayName builds its text from the numbers.
 */
package net.garrator.stb;

public class StbEntry {
	private int deviceId;
	private int channel;
	private int subChannel;
	private Program program;
	private String label;

	public StbEntry(int deviceId, int channel, int subChannel, String label) {
		this.deviceId = deviceId;
		this.channel = channel;
		this.subChannel = subChannel;
		this.label = label;
		this.program = null;
	}

	public int getDeviceId(){
		return deviceId;
	}
	
	public void setProgram(Program program) {
		this.program = program;
	}
	
	public String getLabel() {
		return label;
	}

	public int getChannel() {
		return channel;
	}
	
	public int getSubChannel() {
		return subChannel;
	}

	public String getProgramName() {
		String name = "Program not found";
		
		if (null != this.program)
			name = program.getFullTitle();
		
		return name;
	}
	
	public String getDisplayName() {
		String displayText;
		
		if (null != program) {
			displayText = this.program.getChannelName();
		}
		else {
			displayText = Integer.toString(this.channel);
			
			// A subchannel of 0 or 0xFFFF is left out: channel 7 with subchannel 2 and label
			// "News" gives "7-2 News", while subchannel 0xFFFF gives "7 News".
			if (subChannel != 0xFFFF && subChannel != 0)
				displayText += "-" + Integer.toString(subChannel);

			if (label != null)
				displayText += " " + label;
		}
	
		return displayText;
	}


}
