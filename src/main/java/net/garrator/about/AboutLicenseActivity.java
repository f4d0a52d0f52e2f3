/*
 * Shows the license from the shared AboutData in a WebView. Inline or file-loaded text is rendered
 * as HTML, and the license URL is loaded when there is no text. Touches on the view go to a
 * SwipeNavigator.
 */
package net.garrator.about;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.garrator.widgets.SwipeNavigator;

public class AboutLicenseActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(AboutLayouts.about_license);

		AboutData about = AboutData.getInstance(this);
		SwipeNavigator navigator = new SwipeNavigator(this, "About");

		WebView webView = (WebView)findViewById(AboutIds.about_license_text);
		webView.setOnTouchListener(navigator);
		String text = about.getLicenseText();
		// Text wins when both text and URL are set; with neither, the view stays blank.
		if (text != null)
		{
			webView.loadData(text, "text/html", null);
		}
		else
		{
			String url = about.getLicenseUrl();
			if (url != null)
			{
				webView.loadUrl(url);
			}
		}
	}

}
