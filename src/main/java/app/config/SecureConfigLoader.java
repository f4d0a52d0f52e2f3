/*
 * Loads an encrypted XML asset and delivers its contents only as SAX callbacks on the caller's
 * handler, so the handler is where any parsed settings end up. Each call to load reads the whole
 * asset into memory, decrypts it in one step and then parses the result; nothing is kept between
 * calls, so calling load twice replays every event into the same handler.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an encrypted XML asset, decrypts it with the given algorithm and key (ECB, PKCS5 padding,
 * as PurchaseState does) and streams it into the handler. Any failure is logged and leaves the
 * handler's defaults in place.
 */
public class SecureConfigLoader {
    /**
     * Log tag; messages on failure include the asset name and the exception.
     */
    private static final String TAG = "app.config.SecureConfigLoader";

    private final Context context;
    private final String filename;
    private final String algorithm;
    private final byte[] key;
    /**
     * Receives the element events; the caller reads its results from it after load returns.
     */
    private final DefaultHandler handler;

    public SecureConfigLoader(Context context, String filename, String algorithm, byte[] key, DefaultHandler handler) {
        this.context = context;
        this.filename = filename;
        this.algorithm = algorithm;
        this.key = key;
        this.handler = handler;
    }

    /**
     * Runs read, decrypt and parse in that order inside one try block, so a failure at any stage
     * stops the later ones.
     */
    public void load() {
        try {
            InputStream in = context.getAssets().open(filename);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; a count of 0 would simply
            // write nothing and read again.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                data.write(buffer, 0, n);
            }
            in.close();

            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
            // A wrong key usually fails here on the padding check, so the handler then receives no
            // events at all.
            byte[] xml = cipher.doFinal(data.toByteArray());

            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill in localName, which is what AdsTest's
            // Recorder reads.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(new ByteArrayInputStream(xml)));
        } catch (Exception e) {
            // If parsing fails partway, events already delivered stay in the handler.
            Log.e(TAG, "Unable to load " + filename + ": " + e);
        }
    }
}
