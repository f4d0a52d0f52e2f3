/*
 * Loads the content of the about screens once, from the about.xml asset, and gives it to the about
 * activities through a lazily created singleton. getInstance parses the XML with a SAX handler
 * whose start-tag callbacks write straight into static fields. It then turns the parsed icon name
 * into a drawable id, first through the resources and then by reflection on AboutDrawables. All
 * data is static and shared, so the Activity passed to the first call supplies the resources and
 * asset manager, and later calls return the same object without parsing again.
 */
package net.garrator.about;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class AboutData
{
	/**
	 * Filled in document order by credit elements and created by the private constructor, so it is
	 * null until getInstance has run.
	 */
	private static ArrayList<CreditEntry> credits;
	private static String drawableName = "";
	/**
	 * Stays -1 when no icon name was parsed; otherwise holds the resolved id, or the getIdentifier
	 * result (0 when not found) if the reflective fallback also fails.
	 */
	private static int drawableId = -1;
	private static String companyName = "";
	private static String companyUrl = "";
	private static String companyEmail = "";
	private static String appName = "";
	private static String appCopyright = "";
	private static String appVersion = "";
	private static String upgradeUrl = "";
	private static String upgradeButtonId = "";
	private static String productPageButtonId = "";
	private static String marketUrl = "";
	/**
	 * No initializer, so this stays null unless a license element supplies it;
	 * AboutLicenseActivity relies on null to fall back to the URL.
	 */
	private static String licenseText;
	private static String licenseUrl;
	private static String notes = "";

	/**
	 * Null unless a privacy element supplies text or a file; PrivacyActivity then falls back to
	 * privacyUrl.
	 */
	private static String privacyText;

	private static String privacyUrl;

	/**
	 * Kept from getInstance so the handler can open the license and privacy files that the XML
	 * names.
	 */
	private static AssetManager assets;

	/**
	 * Assigned before parsing starts, so a failed parse still leaves a singleton with default
	 * values, and no later call parses again.
	 */
	private static AboutData instance = null;
	
	private static final String tag = "net.garrator.about.AboutData"; 

	private AboutData()
	{
		credits = new ArrayList<CreditEntry>(0);
	}
	
	/**
	 * String concatenation turns a null argument into the text "null", so a notes element without
	 * a note attribute adds that word.
	 */
	static String appendNotes(Object str)
	{
		notes += str;
		return notes;
	}

	public static AboutData getInstance(Activity context)
	{
		if(instance == null)
		{
			instance = new AboutData();
			Resources res = context.getResources();
			assets = res.getAssets();
			try (InputStream abt = assets.open("about.xml"))
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Namespace awareness makes the parser fill localName, which every handler branch
				// compares; without it, SAX may pass an empty localName.
				factory.setNamespaceAware(true);
				SAXParser saxParser = factory.newSAXParser();
				XMLReader xmlReader = saxParser.getXMLReader();
				xmlReader.setContentHandler(new AboutXmlHandler());
				xmlReader.parse(new InputSource(abt));
			}
			catch(java.io.IOException ex)
			{
				// A missing asset leaves every field at its default.
				Log.w(tag, "Unable to open about.xml for parsing");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Log.w(tag, " exception");
			}

			// Resolution runs only when an info element gave an icon attribute.
			if ((null != drawableName) && (drawableName != ""))
			{
				drawableId = res.getIdentifier(drawableName, "drawable", context.getPackageName());
				// getIdentifier returns 0 for an unknown name, so any value below 1 falls back to
				// the AboutDrawables constant of that name; for example, icon "upgrade" reads
				// AboutDrawables.upgrade.
				if (1 > drawableId)
				{
					try
					{
						// getField finds only public fields, and the field is static, so getInt
						// takes null as its target.
						Field fld = AboutDrawables.class.getField(drawableName);
						drawableId = fld.getInt(null);
					}
					catch(Exception ex)
					{
						Log.e(tag, "Failure to get drawable id.", ex);
					}

				}
			}

		}
		return instance;
	}

	static String setDrawableName(String iconString)
	{
		return drawableName = iconString;
	}

	public String getAppCopyright()
	{
		return appCopyright;
	}

	public String getAppName()
	{
		return appName;
	}

	public String getUpgradeUrl()
	{
		return upgradeUrl;
	}

	public String getAppVersion()
	{
		return appVersion;
	}

	public String getCompanyEmail()
	{
		return companyEmail;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public String getCompanyUrl()
	{
		return companyUrl;
	}

	/**
	 * Returns the shared list itself, so changes made by a caller change what every other caller
	 * sees.
	 */
	public ArrayList<CreditEntry> getCredits()
	{
		return credits;
	}

	public int getDrawableId()
	{
		return drawableId;
	}

	public String getLicenseText()
	{
		return licenseText;
	}

	public String getLicenseUrl()
	{
		return licenseUrl;
	}
	
	public String getMarketUrl()
	{
		return marketUrl;
	}

	public String getNotes()
	{
		return notes;
	}
	
	public String getPrivacyText()
	{
		return privacyText;
	}
	
	public String getPrivacyUrl()
	{
		return privacyUrl;
	}
	
	public String getProductPageButton()
	{
		return productPageButtonId;
	}
	
	public String getUpgradeButton()
	{
		return upgradeButtonId;
	}
	
	/**
	 * Reads only start-tag attributes and ignores text content and end tags. An attribute that is
	 * absent leaves its field unchanged, so when an element repeats, the last value given for each
	 * attribute wins.
	 */
	private static class AboutXmlHandler extends DefaultHandler
	{
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			// Only "info" is matched ignoring case; every other element name must match exactly.
			if(localName.equalsIgnoreCase("info"))
			{
				String iconString = attributes.getValue("icon");
				if (null != iconString)
				{
					AboutData.setDrawableName(iconString);
				}
			}
			else if(localName.equals("company"))
			{
				String nameString = attributes.getValue("name");
				if (null != nameString)
				{
					companyName = nameString;
				}
				String urlString = attributes.getValue("url");
				if (null != urlString)
				{
					companyUrl = urlString;
				}
				String emailString = attributes.getValue("email");
				if (null != emailString)
				{
					companyEmail = emailString;
				}
				
			}
			else if(localName.equals("application"))
			{
				String valueString = attributes.getValue("name");
				if (null != valueString)
				{
					appName = valueString;
				}
				valueString = attributes.getValue("copyright");
				if (null != valueString)
				{
					appCopyright = valueString;
				}
				valueString = attributes.getValue("version");
				if (null != valueString)
				{
					appVersion = valueString;
				}
				valueString = attributes.getValue("upgrade");
				if (null != valueString)
				{
					upgradeUrl = valueString;
				}
				valueString = attributes.getValue("upgradebutton");
				if (null != valueString)
				{
					upgradeButtonId = valueString;
				}
				valueString = attributes.getValue("productpagebutton");
				if (null != valueString)
				{
					productPageButtonId = valueString;
				}
			}
			else if(localName.equals("market"))
			{
				String urlString = attributes.getValue("url");
				if (null != urlString)
				{
					marketUrl = urlString;
				}
			}
			else if(localName.equals("credit"))
			{
				// All three attributes are copied even when absent, so fields can be null; label
				// is not set here.
				CreditEntry credit = new CreditEntry();
				credit.name  = attributes.getValue("name");
				credit.url = attributes.getValue("url");
				credit.source = attributes.getValue("source");
				credits.add(credit);
			}
			else if(localName.equals("license"))
			{
				String textString = attributes.getValue("text");
				if (null != textString)
				{
					licenseText = textString;
				}
				// The file is read after text, so when both attributes are given the file contents
				// replace the text. The bytes are decoded with the platform default charset.
				String fileString = attributes.getValue("file");
				if (null != fileString)
				{
					try (InputStream lic = assets.open(fileString))
					{
						int size = lic.available();
						byte[] buffer = new byte[size];
						lic.read(buffer);
						licenseText = new String(buffer);
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
				String urlString = attributes.getValue("url");
				if (null != urlString)
				{
					licenseUrl = urlString;
				}
			}
			else if(localName.equals("notes"))
			{
				// Puts "<p>" only between notes, so two notes "a" and "b" give "a<p>b".
				if(notes.length() > 0)
				{
					AboutData.appendNotes("<p>");
				}

				AboutData.appendNotes(attributes.getValue("note"));
			}
			else if(localName.equals("privacy"))
			{
				String textString = attributes.getValue("text");
				if (null != textString)
				{
					privacyText = textString;
				}
				// As with the license, file contents override the text attribute.
				String fileString = attributes.getValue("file");
				if (null != fileString)
				{
					try (InputStream lic = assets.open(fileString))
					{
						int size = lic.available();
						byte[] buffer = new byte[size];
						lic.read(buffer);
						privacyText = new String(buffer);
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
				String urlString = attributes.getValue("url");
				if (null != urlString)
				{
					privacyUrl = urlString;
				}
				
			}
		}
	}


	
}
