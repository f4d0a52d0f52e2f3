/*
 * Base screen that steps through the registry's selected devices with a next and a previous image
 * button. bindButtons stores both buttons and wires their clicks to the registry's try-increment
 * and try-decrement calls. Only when the registry accepts the move does navigate run: it refreshes
 * button visibility, then calls onBeforeSelect and onAfterSelect with the new selection, hooks
 * that subclasses override. The registry reference is a static field set by every constructor, and
 * bindButtons must run before updateButtons.
 */
package net.garrator.stb;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

public class BaseActivity extends Activity {

    private static StbRegistry stbManager;
	private ImageButton nextButton;
	private ImageButton prevButton;
	
	public BaseActivity() {
		stbManager = StbRegistry.getInstance();
	}

	public void updateButtons() {
		// Next shows only if a later device exists: with 3 selected, index 1 shows it and index 2
		// hides it.
		if (stbManager.getIndex() < stbManager.getSelectedCount() - 1) {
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
	
	public void onAfterSelect(StbDevice newDevice) {
	}
	
	public StbDevice getSelected() {
		return stbManager.getSelected();
	}

	public void onBeforeSelect(StbDevice newDevice) {
	}
	
	public void bindButtons(int next_id, int prev_id) {

		nextButton = (ImageButton) findViewById(next_id);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (StbRegistry.getInstance().tryIncrementIndex())
					navigate();
			}
		});
		
		prevButton = (ImageButton) findViewById(prev_id);
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (StbRegistry.getInstance().tryDecrementIndex())
					navigate();
			}
		});
	}
	
	private void navigate() {
		updateButtons();
        StbDevice device = stbManager.getSelected();
    	onBeforeSelect(device);
    	onAfterSelect(device);
	}
	
	public void selectNext() {
		stbManager.advanceIndex();
	}

	public int getStbCount() {
		return stbManager.getSelectedCount();
	}
}
