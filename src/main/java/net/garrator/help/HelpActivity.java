/*
 * Shows help chapters loaded from XML assets, either as a table of contents of chapter buttons or
 * as one chapter with previous, next and up buttons. onCreate picks the help file and the starting
 * chapter from the intent extras. It parses the file with a SAX handler that appends titles and
 * texts to static lists and parses the files named by include elements recursively, then calls
 * showChapter. A negative index builds the contents, and a valid index shows that chapter through
 * setNavigation, which stores the index each navigation button jumps to.
 */
package net.garrator.help;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class HelpActivity extends Activity
{
	private Button upButton;
	private Button nextButton;
	private Button previousButton;

	private LinearLayout textLayout;

	private TextView titleView;
	private TextView textView;

	/**
	 * Jump targets for the navigation buttons; -1 means the table of contents.
	 */
	private int nextIndex;
	private int upIndex;
	private int previousIndex;

	/**
	 * Shared by all instances, reset by the constructor and created by the handler on the first
	 * helpitem, so both stay null for a file that has none.
	 */
	private static ArrayList<String> chapterTexts = null;
	private static ArrayList<String> chapterTitles = null;

	/**
	 * Each contents button holds its own chapter index.
	 */
	private class ChapterButtonListener implements View.OnClickListener
	{
		private int position = 0;

		public ChapterButtonListener(int index)
		{
			position = index;
		}

		public void onClick(View view)
		{
			showChapter(position);
		}
	};

	/**
	 * Counts only the items that have both a title and a text, so it always equals the size of
	 * both lists.
	 */
	private static int chapterCount;
	private static String tableOfContentsTitle;

	/**
	 * Resets the shared static state for each new activity, so chapters parsed earlier are not
	 * appended to again.
	 */
	public HelpActivity()
	{
		tableOfContentsTitle = "Table Of Contents";
		chapterCount = 0;
		chapterTitles = null;
		chapterTexts = null;
	}

	/**
	 * Static handler; it reaches the activity through owner only to load included files.
	 */
	private static class HelpXmlHandler extends DefaultHandler
	{
		private HelpActivity owner;

		public HelpXmlHandler(HelpActivity owner)
		{
			this.owner = owner;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			if(localName.equals("tableofcontents"))
			{
				// Set to null when the title attribute is absent.
				tableOfContentsTitle = attributes.getValue("title");
			}

			if(localName.equals("helpitem"))
			{

				if(null == chapterTitles)
				{
					chapterTitles = new ArrayList<String>();
				}
				if(null == chapterTexts)
				{
					chapterTexts = new ArrayList<String>();
				}
				String title = attributes.getValue("title");
				String content = attributes.getValue("text");
				// Items missing either attribute are logged and skipped, which keeps the two lists
				// aligned index by index.
				if ((null != title) && (null != content))
				{
					chapterCount++;
					chapterTitles.add(title);
					chapterTexts.add(content);
				}
				else
				{
					Log.e("HelpActivity", "Help title '" + title + "' text '" + content + "' mismatch");
				}
			}

			// The included file is parsed right here, so its chapters sit in place; items A,
			// include(B, C), D give chapter order A, B, C, D.
			if(localName.equals("include"))
			{
				String fileString = attributes.getValue("filename");
				if (null != fileString)
				{
					owner.loadHelpFile(fileString);
				}
			}
		}
	}

	/**
	 * A negative index shows the contents and 0 to chapterCount-1 shows that chapter. A higher
	 * index changes nothing except making the three buttons visible.
	 */
	private void showChapter(int index)
	{
		previousButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		upButton.setVisibility(View.VISIBLE);

		if(index < 0)
		{
			upIndex = -1;
			upButton.setClickable(false);

			nextIndex = 0;
			nextButton.setClickable(true);

			previousIndex = -1;
			previousButton.setClickable(false);

			titleView.setText(Html.fromHtml(tableOfContentsTitle));

			// Clearing the layout also detaches textView, and setNavigation adds it back.
			textLayout.removeAllViews();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			for(int i = 0 ; i < chapterCount ; ++i)
			{
				Button button = new Button(this);
				button.setLayoutParams(params);
				button.setOnClickListener(new ChapterButtonListener(i));
				button.setText(Html.fromHtml(chapterTitles.get(i)));
				textLayout.addView(button);
			}

			// All three buttons are hidden on the contents page, so a chapter button is the only
			// way on.
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			upButton.setVisibility(View.INVISIBLE);
			return;
		}

		if(index < chapterCount)
		{
			setNavigation(index);

			titleView.setText(Html.fromHtml("<h1>" + chapterTitles.get(index) + "</h1>"));
			textView.setText(Html.fromHtml(chapterTexts.get(index)));
		}
	}

	/**
	 * With 3 chapters, index 1 gives previous 0 and next 2, while index 2 gives previous 1 and
	 * hides next. Up always returns to the contents.
	 */
	private void setNavigation(int index)
	{
		textLayout.removeAllViews();
		textLayout.addView(textView);

		if(index > 0)
		{
			previousIndex = index - 1;
			previousButton.setClickable(true);
			previousButton.setVisibility(View.VISIBLE);
		} else
		{
			previousIndex = -1;
			previousButton.setClickable(false);
			previousButton.setVisibility(View.INVISIBLE);
		}

		upIndex = -1;
		upButton.setClickable(true);

		if(index < chapterCount - 1)
		{
			nextIndex = index + 1;
			nextButton.setClickable(true);
			nextButton.setVisibility(View.VISIBLE);
		} else
		{
			nextIndex = -1;
			nextButton.setClickable(false);
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each call parses with a new handler that appends to the shared lists. A missing file is
	 * logged and skipped, so an include naming one loses only that file's chapters.
	 */
	private void loadHelpFile(String fileString)
	{
		String tag = "HelpActivity";

		Resources res = getBaseContext().getResources();
		AssetManager assets = res.getAssets();
		try (InputStream hlp = assets.open(fileString))
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(new HelpXmlHandler(this));
			xmlReader.parse(new InputSource(hlp));
		}
		catch(java.io.IOException ex)
		{
			Log.w(tag, "Unable to open " + fileString + " for parsing");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.w(tag, " exception");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(HelpLayouts.help_layout);

		String tag = "HelpActivity";

		// Default -1 opens the table of contents.
		int chapterIndex = -1;
		upIndex = -1;

		String chapterName = null;
		String helpFile = "help.xml";

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			chapterIndex = extras.getInt("HELP_CHPATER_NUMBER", -1);
			chapterName = extras.getString("HELP_CHAPTER_NAME");
			// getString returns null when the key is absent, and the check below then falls back
			// to help.xml.
			helpFile = extras.getString("HELP_FILE");
		}
		else
		{
			Log.w(tag, "Chapter not in bundle");
		}

		if(null == helpFile)
		{
			helpFile = "help.xml";
		}

		loadHelpFile(helpFile);

		// A matching chapter name overrides the number. It must equal the stored title exactly,
		// including any HTML markup, and the first match wins.
		if((null != chapterName) && (null != chapterTitles))
		{
			for(int i = 0 ; i < chapterTitles.size(); ++i)
			{
				String chapterTitle = chapterTitles.get(i);
				if((null != chapterTitle) && chapterName.equals(chapterTitle))
				{
					chapterIndex = i;
					break;
				}
			}
		}

		// The views are looked up here, before the showChapter call at the end, which needs all of
		// them.
		upButton = (Button)findViewById(HelpIds.help_up);
		nextButton = (Button)findViewById(HelpIds.help_next);
		previousButton = (Button)findViewById(HelpIds.help_previous);
		titleView = (TextView)findViewById(HelpIds.help_title);
		textView = (TextView)findViewById(HelpIds.help_text);
		textLayout = (LinearLayout)findViewById(HelpIds.help_text_layout);

		// Each button jumps to the index that showChapter or setNavigation stored last.
		upButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showChapter(upIndex);
			}
		}
		);
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showChapter(nextIndex);
			}
		}
		);

		previousButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				showChapter(previousIndex);
			}
		}
		);

		showChapter(chapterIndex);
	}
}
