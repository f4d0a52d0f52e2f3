/*
 * Keeps a record of in-app purchases (whether the full version is bought, and which other item ids
 * are owned) and stores it in app-private storage as encrypted XML. Saving runs toXml, then
 * encryptAny, then saveToFile. Loading runs load, then loadFromBytes, then decryptAny, then
 * parseState, where StateHandler gathers attribute values from SAX events. A loaded record is
 * rejected as null when its format version or its stored advertising ID differs from the current
 * one. The full-version SKU lives in a static field that every constructor call overwrites, so
 * recordPurchase compares against the SKU passed most recently.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import app.core.storage.Persistable;

public class PurchaseState implements Persistable<String> {

	private static final String logTag = "d.a.b.h";

	private Date updateTime;
	private boolean fullVersionPurchased;
	/**
	 * A sorted set, so duplicate ids collapse and toXml writes them in sorted order.
	 */
	private TreeSet<String> purchasedTemplates = new TreeSet<String>();
	private String adId;
	/**
	 * Current format version; parseState rejects stored data whose version attribute is not
	 * exactly this string.
	 */
	private String version = "1.0";
	
	public static String fullVersionSku;

	/**
	 * The advertising ID is queried once, at construction, and stays null if Play Services fails.
	 */
	public PurchaseState(Context context, String fullVersionSku) {
		this.adId = getAdvertisingId(context);
		this.updateTime = new Date();
		this.fullVersionPurchased = false;
		PurchaseState.fullVersionSku = fullVersionSku;
	}

	/**
	 * Returns null when the file is absent, unreadable, undecryptable or rejected by parseState.
	 * The Throwable catch also turns runtime errors from decryption or parsing into null.
	 */
	public static PurchaseState load(Context context, String fileName, String fullVersionSku) {

		PurchaseState result = null;

		FileInputStream fis = null;
		try {

			fis = context.openFileInput(fileName);
			byte[] buffer = new byte[1024];

			int bytesRead = fis.read(buffer);
			ByteArrayOutputStream result2 = new ByteArrayOutputStream();

			// Read until 'read' returns -1.
			while (bytesRead >= 0) {
				result2.write(buffer, 0, bytesRead);
				bytesRead = fis.read(buffer);
			}
			
			result2.flush();
			result2.close();

			result = PurchaseState.loadFromBytes(context, result2.toByteArray(), fullVersionSku);

		} catch (FileNotFoundException e) {
			Log.d(logTag, "File " + fileName + "not found");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable tr) {
			tr.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Key length picks the cipher variant: 32, 24 and 16 bytes give AES-256, -192 and -128;
	 * Blowfish is tried with the same three lengths; DES takes 8 bytes.
	 */
	private static byte[] aesKey3 = new byte[16];
	private static byte[] aesKey2 = new byte[24];
	private static byte[] aesKey1 = new byte[32];
	private static byte[] desKey = new byte[8];
	private static byte[] blowfishKey3 = new byte[16];
	private static byte[] blowfishKey2 = new byte[24];
	private static byte[] blowfishKey1 = new byte[32];

	public static PurchaseState loadFromBytes(Context context, byte[] bytes, String fullVersionSku) {

		// May pass null to parseState when no key decrypts the data.
		String xml = decryptAny(bytes);
		return parseState(context, xml, fullVersionSku);

	}

	/**
	 * Any of the caught exceptions yields null, which decryptAny reads as "try the next key".
	 * Bytes become a String in the platform default charset, the same charset encrypt uses through
	 * getBytes.
	 */
	private static String decryptString(String algorithm, byte[] key,
			byte[] data) {
		String result = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, algorithm);

			// Instantiate the cipher
			Cipher cipher = Cipher
					.getInstance(algorithm + "/ECB/PKCS5Padding");

			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			byte[] decrypted = cipher.doFinal(data);
			result = new String(decrypted);

		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (InvalidKeyException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		}

		return result;
	}

	/**
	 * Keys are tried in the same order as encryptAny, so data written with the first key that
	 * worked there is also decrypted first with that key. The DES result is returned even when it
	 * is null.
	 */
	private static String decryptAny(byte[] data) {
		String xml = decryptString("AES", aesKey1, data);
		if (xml != null)
			return xml;

		xml = decryptString("AES", aesKey2, data);
		if (xml != null)
			return xml;

		xml = decryptString("AES", aesKey3, data);
		if (xml != null)
			return xml;

		xml = decryptString("BLOWFISH", blowfishKey1, data);
		if (xml != null)
			return xml;

		xml = decryptString("BLOWFISH", blowfishKey2, data);
		if (xml != null)
			return xml;

		xml = decryptString("BLOWFISH", blowfishKey3, data);
		if (xml != null)
			return xml;

		xml = decryptString("DES", desKey, data);

		return xml;
	}

	/**
	 * Uses the first algorithm and key pair that encrypts without a caught exception; returns null
	 * only if all seven attempts fail.
	 */
	private static byte[] encryptAny(String xml) {
		byte[] data = encrypt("AES", aesKey1, xml);
		if (data != null)
			return data;

		data = encrypt("AES", aesKey2, xml);
		if (data != null)
			return data;

		data = encrypt("AES", aesKey3, xml);
		if (data != null)
			return data;

		data = encrypt("BLOWFISH", blowfishKey1, xml);
		if (data != null)
			return data;

		data = encrypt("BLOWFISH", blowfishKey2, xml);
		if (data != null)
			return data;

		data = encrypt("BLOWFISH", blowfishKey3, xml);
		if (data != null)
			return data;

		data = encrypt("DES", desKey, xml);

		return data;
	}

	private static byte[] encrypt(String algorithm, byte[] key, String xml) {
		byte[] result = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, algorithm);

			// Instantiate the cipher
			Cipher cipher = Cipher
					.getInstance(algorithm + "/ECB/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			result = cipher.doFinal(xml.getBytes());

		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (InvalidKeyException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		}

		return result;
	}

	/**
	 * A fresh instance supplies the expected version and the current advertising ID. Parsed values
	 * are copied in only after both checks pass.
	 */
	public static PurchaseState parseState(Context context, String xml, String fullVersionSku) {
		PurchaseState result = new PurchaseState(context, fullVersionSku);
		StateHandler ph;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			ph = new StateHandler();
			xr.setContentHandler(ph);

			xr.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException e) {
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		}

		// A missing version attribute leaves ph.version null, so equals fails and the record is
		// rejected.
		if (!result.version.equals(ph.version))
			return null;// stored format version differs
		
		result.version = ph.version;
		result.adId = ph.adId;

		// A stored ID that is absent or literally "null" compares as "". A device with no ID (also
		// ""), for example, still matches a record saved without one.
		if (result.adId == null)
			result.adId = "";

		String currentAdId = result.getAdvertisingId(context);
		
		if (currentAdId == null)
			currentAdId = "";

		if (!result.adId.equals(currentAdId))
			return null;
		
		result.updateTime = ph.updateTime;
		result.fullVersionPurchased = ph.fullVersionPurchased;
		// addAll onto the empty set, so the result holds exactly the parsed ids.
		result.purchasedTemplates.addAll(ph.purchasedTemplates);
		
		return result;

	}

	/**
	 * Any failure, including Play Services being absent, is logged and yields null.
	 */
	private String getAdvertisingId(Context context) {
		String adId = null;
		try {
			// Google Play Services integration
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			if (info != null)
				adId = info.getId();

		} catch (java.lang.Throwable e) {
			Log.e(logTag,
					"Error getting advertising ID. Google Play Services are not available ");
			Log.e(logTag, e.getStackTrace().toString());
		}

		return adId;

	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = new Date(updateTime);
	}

	/**
	 * A null id is ignored. The full-version SKU sets the flag to the given value, which can also
	 * clear it. Any other id is added trimmed, whatever purchased says.
	 */
	public void recordPurchase(String purchaseId, boolean purchased) {
		if (purchaseId != null && purchaseId.equals(fullVersionSku))
			this.setFullVersionPurchased(purchased);
		else if (purchaseId != null && !purchaseId.equals(fullVersionSku))
			this.purchasedTemplates.add(purchaseId.trim());
	}

	public void setFullVersionPurchased(boolean fullVersionPurchased) {
		this.fullVersionPurchased = fullVersionPurchased;
	}

	/**
	 * Whether the stored advertising ID equals the device's current one. As in parseState, a
	 * missing ID reads as "".
	 */
	public boolean matchesAdId(Context context) {
		// Unlike parseState, a null stored ID matches only a null current ID. A loaded instance
		// never holds null here, because parseState replaces null with "".
		String currentAdId = this.getAdvertisingId(context);
		if (this.adId == null)
			return currentAdId == null;
		return this.adId.equals(currentAdId == null ? "" : currentAdId);
	}

	/**
	 * MODE_PRIVATE replaces any existing file. The result is true only after both the write and
	 * the close succeed.
	 */
	public boolean saveToFile(Context context, String fileName) {
		boolean result = false;
		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			fos.write(toEncryptedBytes());
			fos.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;

	}

	public byte[] toEncryptedBytes() {
		String s = toXml();
		return encryptAny(s);
	}

	/**
	 * Builds a single root element whose attributes carry the version, the ad ID, updateTime in
	 * epoch milliseconds and the full-version flag. Purchased ids go in nested Template elements.
	 * Values are appended as they are.
	 */
	public String toXml() {
		StringBuffer result = new StringBuffer();
		result.append("<");
		result.append("InAppPurchasingState");
		result.append(" ");
		
		result.append("version");
		result.append("=");
		result.append("\"");
		result.append(version);
		result.append("\" ");
		
		result.append("adid");
		result.append("=");
		result.append("\"");
		// A null ID is written as the text "null", which StateHandler turns back into null.
		result.append(adId);
		result.append("\" ");
		result.append("updateTime");
		result.append("=");
		result.append("\"");
		result.append(updateTime.getTime());
		result.append("\" ");
		result.append("fullVersionPurchased");
		result.append("=");
		result.append("\"");
		result.append(fullVersionPurchased);
		result.append("\" ");
		result.append(">");

		// The container element is written only when there is at least one id; blank entries are
		// skipped inside the loop.
		if (purchasedTemplates != null && purchasedTemplates.size() > 0) {
			
			result.append("<");
			result.append("PurchasedTemplates");
			result.append(">");
		
			Iterator<String> iter = purchasedTemplates.iterator();
			while(iter.hasNext()) {
				
				String s = iter.next();
				if (s == null || s.trim().length() <= 0)
					continue;
				result.append("<");
				result.append("Template");
				result.append(" ");
				result.append("itemId");
				result.append("=");
				result.append("\"");
				result.append(s);
				result.append("\" ");
				result.append("purchased");
				result.append("=");
				result.append("\"");
				// Every written template is marked purchased, since only owned ids are kept in the
				// set.
				result.append(true);
				result.append("\" ");
	
				result.append(">");
				result.append("</");
				result.append("Template");
				result.append(">");
	
				
			}
			
			result.append("</");
			result.append("PurchasedTemplates");
			result.append(">");
		}

		result.append("</");
		result.append("InAppPurchasingState");
		result.append(">");

		return result.toString();
	}

	/**
	 * Collects values while parsing. The defaults cover missing attributes, except version and
	 * adId, which become null when their attribute is absent from the root element.
	 */
	private static class StateHandler extends DefaultHandler {
		
		private String version = "1.0";
		private String adId = "";
		private Date updateTime = new Date();
		private boolean fullVersionPurchased = false;
		private TreeSet<String> purchasedTemplates = new TreeSet<String>();

		public StateHandler() {
			super();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			if (localName.equals("TemplatePack")) {
			}

		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			// The factory is namespace-aware, so localName carries the element name matched here.
			if (localName.equals("InAppPurchasingState")) {
				
				this.version = attributes.getValue("version");
				
				// The literal "null" comes from toXml writing a null field, and is mapped back to
				// a real null.
				if (this.version != null && this.version.equals("null"))
					this.version = null;
				
				this.adId = attributes.getValue("adid");
				
				if (this.adId != null && this.adId.equals("null"))
					this.adId = null;
				
				String s = attributes.getValue("updateTime");
				// A missing or non-numeric value falls back to the current time. "12345", for
				// example, gives new Date(12345), while "abc" gives now.
				if (s == null || s.equals("null"))
					this.updateTime = new Date();
				else
					try {

						this.updateTime = new Date(Long.parseLong(s));
					} catch (Exception e) {
						this.updateTime = new Date();
					}
				
				s = attributes.getValue("fullVersionPurchased");
				if (s == null || s.equals("null"))
					this.fullVersionPurchased = false;
				else
					try {
						// parseBoolean never throws: only "true", in any letter case, gives true,
						// and anything else gives false.
						this.fullVersionPurchased = Boolean
								.parseBoolean(s);
					} catch (Exception e) {
						this.fullVersionPurchased = false;
					}
				
				
			} else if (localName.equals("TemplatePack")) {
			} else if (localName.equals("Template")) {

				
				try {

					String purchased = attributes.getValue("purchased");
					String templateId = attributes.getValue("itemId");
					// An id is kept only when purchased parses as true and the id is not blank. It
					// is stored untrimmed, as read.
					if (purchased != null && Boolean.parseBoolean(purchased)) {
						if (templateId != null &&  templateId.trim().length() > 0)
							this.purchasedTemplates.add(templateId);
					}
				} catch (Throwable tr) {
				}
			}
		}
	}

	public boolean isFullVersionPurchased() {
		return fullVersionPurchased;
	}
}
