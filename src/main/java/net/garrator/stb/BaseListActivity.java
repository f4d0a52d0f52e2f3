/*
 * List screen base with the same next and previous stepping over the registry's selected devices.
 * bindButtons wires the buttons, and a click the registry accepts runs navigate, which refreshes
 * visibility and then calls onBeforeSelect and onAfterSelect with the new selection. getStb asks
 * the registry for a device available for a command code. The registry reference is a static field
 * set by each constructor.
 */
package net.garrator.stb;

import android.app.ListActivity;
import android.view.View;
import android.widget.ImageButton;

public class BaseListActivity extends ListActivity {

	private ImageButton nextButton;
	private ImageButton prevButton;
	private static StbRegistry stbManager;
	
	public BaseListActivity() {
		stbManager = StbRegistry.getInstance();
	}
	
	public void onAfterSelect(StbDevice newDevice) {
	}
	
	public StbDevice getStb(int command) {
		return stbManager.findAvailableStb(command);
	}

	public void onBeforeSelect(StbDevice newDevice) {
	}
	
	public void updateButtons() {
		// With one selected device and index 0, both buttons hide.
		if (stbManager.getIndex() < stbManager.getSelectedCount() -1) {
			nextButton.setVisibility(View.VISIBLE);
		}
		else {
			nextButton.setVisibility(View.INVISIBLE);
		}
		
		if (stbManager.getIndex() > 0) {
			prevButton.setVisibility(View.VISIBLE);
		}
		else {
			prevButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public void bindButtons(int next_id, int prev_id) {

		nextButton = (ImageButton) findViewById(next_id);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (stbManager.tryIncrementIndex())
					navigate();		   			
			}
		});
		
		prevButton = (ImageButton) findViewById(prev_id);
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (stbManager.tryDecrementIndex())
					navigate();
			}
		});
	}
	
	private void navigate() {
		updateButtons();
        StbDevice device = getSelected();
    	onBeforeSelect(device);
    	onAfterSelect(device);
	}
    
	public StbDevice getSelected() {
		return stbManager.getSelected();
	}

	public int getStbCount() {
		return stbManager.getSelectedCount();
	}
}
