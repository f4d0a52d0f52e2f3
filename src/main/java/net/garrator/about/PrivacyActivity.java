/*
 * Shows the privacy text from AboutData as HTML in a WebView and falls back to loading the privacy
 * URL when there is no text. Touches are forwarded to a SwipeNavigator.
 */
package net.garrator.about;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.garrator.widgets.SwipeNavigator;

public class PrivacyActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(AboutLayouts.about_privacy);

		AboutData about = AboutData.getInstance(this);

		WebView notesView = (WebView)findViewById(AboutIds.about_privacy_text);
		SwipeNavigator navigator = new SwipeNavigator(this, "About");
		notesView.setOnTouchListener(navigator);

		String text = about.getPrivacyText();
		// Text takes precedence over the URL; with neither, nothing is loaded.
		if (text != null)
		{
			notesView.loadData(text, "text/html", null);
		}
		else
		{
			String url = about.getPrivacyUrl();
			if (url != null)
			{
				notesView.loadUrl(url);
			}
		}
	}

}
