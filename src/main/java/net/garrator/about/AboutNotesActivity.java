/*
 * Renders the accumulated notes from AboutData as HTML in a WebView, with touches forwarded to a
 * SwipeNavigator.
 */
package net.garrator.about;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.garrator.widgets.SwipeNavigator;

public class AboutNotesActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(AboutLayouts.about_notes);

		AboutData about = AboutData.getInstance(this);

		WebView notesView = (WebView)findViewById(AboutIds.about_notes_text);
		SwipeNavigator navigator = new SwipeNavigator(this, "About");
		notesView.setOnTouchListener(navigator);
		notesView.setHorizontalScrollBarEnabled(true);

		String notes = about.getNotes();
		// notes starts as an empty string and is only appended to, so with no notes elements an
		// empty page is loaded.
		if (notes != null)
		{
			notesView.loadData(notes, "text/html", null);
		}
	}

}
