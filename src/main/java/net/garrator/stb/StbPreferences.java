/*
 * Saves the registry's loaded devices to the private "stb_store" preferences under numbered keys,
 * and rebuilds the registry from those keys later. Servers take the low numbers and clients follow
 * them, so on restore, which goes in index order, each client's server has already been added back
 * and can be found by address. Each restored device is also refreshed on its own background
 * thread.
 */
package net.garrator.stb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class StbPreferences {
    private static StbPreferences instance;

    /**
     * Each prefix is joined with an index, so device 0's address is stored under "STBaddress0".
     */
    private static String addressKeyPrefix = "STBaddress";
    private static String nameKeyPrefix = "STBname";
    private static String selectedKeyPrefix = "STBSelected";
    private static String serverKeyPrefix = "STBServer";
    private static String locationKeyPrefix = "STBLocation";

    // Hidden constructor
    private StbPreferences() {
    }

    public static synchronized StbPreferences getInstance() {
        if (instance == null) {
            instance = new StbPreferences();
        }

        return instance;
    }

    public void saveStbs(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences("stb_store", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        int numServers = 0;
        int numClients = 0;

        // restoreStbs reads only stores whose version is 1 or higher.
        int storageVersion = 1;

        editor.putInt("DataVersion", storageVersion);

        StbRegistry reg = StbRegistry.getInstance();

        // Save servers
        for (int i = 0; i < reg.getStbCount(); i++) {
            StbDevice device = reg.getStbAt(i);
            // Devices that are not loaded are not saved, so they are not restored either.
            if (device.isLoaded() && device.isServer()) {
                String keyAddr = addressKeyPrefix + numServers;
                String keyName = nameKeyPrefix + numServers;
                String keySelected = selectedKeyPrefix + numServers;
                String keyServer = serverKeyPrefix + numServers;
                numServers++;

                // For a client, this is the address restore uses to look up its server, so it must
                // match a server entry's address.
                editor.putString(keyAddr, device.getAddress().getHostAddress());
                editor.putString(keyName, device.getName());
                editor.putBoolean(keySelected, device.isSelected());
                editor.putBoolean(keyServer, true);
            }
        }

        // Save clients, numbered after the servers
        for (int i = 0; i < reg.getStbCount(); i++) {
            StbDevice device = reg.getStbAt(i);
            if (device.isLoaded() && !device.isServer()) {
                String keyAddr = addressKeyPrefix + (numServers + numClients);
                String keyName = nameKeyPrefix + (numServers + numClients);
                String keySelected = selectedKeyPrefix + (numServers + numClients);
                String keyServer = serverKeyPrefix + (numServers + numClients);
                String keyLocation = locationKeyPrefix + (numServers + numClients);
                numClients++;

                editor.putString(keyAddr, device.getAddress().getHostAddress());
                editor.putString(keyName, device.getName());
                editor.putBoolean(keySelected, device.isSelected());
                editor.putBoolean(keyServer, false);
                // Only clients save a location, which holds the display name that restore gives
                // back through setDisplayName.
                editor.putString(keyLocation, device.getDisplayName());
            }
        }

        // Keys with higher numbers left by an earlier, larger save stay in the store but are
        // ignored, because restore reads only up to this count.
        editor.putInt("NumSTBs", numServers + numClients);

        // apply writes asynchronously, so a restore started right after may still read the old
        // values.
        editor.apply();
    }

    public void restoreStbs(Context context) {
        SharedPreferences settings = context.getSharedPreferences("stb_store", Context.MODE_PRIVATE);
        if (settings != null) {
            int version = settings.getInt("DataVersion", 0);
            StbRegistry reg = StbRegistry.getInstance();

            // An empty store reads as version 0, so nothing is restored.
            if (version >= 1) {
                int numSTBs = settings.getInt("NumSTBs", 0);

                for (int i = 0; i < numSTBs; i++) {
                    String keyAddr = addressKeyPrefix + i;
                    String keyName = nameKeyPrefix + i;
                    String keySelected = selectedKeyPrefix + i;
                    String keyServer = serverKeyPrefix + i;
                    String keyLocation = locationKeyPrefix + i;

                    String savedAddr = settings.getString(keyAddr, null);
                    String savedName = settings.getString(keyName, null);
                    Boolean savedSelected = settings.getBoolean(keySelected, false);
                    // An entry missing its server flag is treated as a server.
                    Boolean savedServer = settings.getBoolean(keyServer, true);
                    String savedLocation = settings.getString(keyLocation, null);

                    if (savedAddr != null) {
                        try {
                            InetAddress address = InetAddress.getByName(savedAddr);

                            StbDevice cached = null;

                            if (savedServer) {
                                cached = new StbDevice(address);
                                // addStb returns the entry already registered at that address if
                                // there is one, so restoring twice does not create a second
                                // server.
                                cached = reg.addStb(cached);
                                cached.setName(savedName);
                            } else {
                                // findStbByAddress matches only server entries, so a client whose
                                // server has not been added yet is logged and skipped.
                                StbDevice theServer = reg.findStbByAddress(address);
                                if (theServer != null) {
                                    // The client starts as a device built from its server and then
                                    // takes its own name, which addStb uses to match non-server
                                    // entries.
                                    StbDevice searchTarget = new StbDevice(theServer);
                                    searchTarget.setName(savedName);
                                    cached = reg.addStb(searchTarget);
                                    cached.setDisplayName(savedLocation);
                                } else {
                                    Log.e(TAG, "server " + address.toString() + " not found for client " + savedName);
                                    continue;
                                }
                            }

                            cached.setName(savedName);
                            cached.setLoaded(true);
                            cached.touch();

                            cached.setSelected(savedSelected);
                            // Selected devices also go into the registry's selected list, where
                            // addSelected skips duplicates.
                            if (savedSelected) {
                                reg.addSelected(cached);
                            }

                            final StbDevice device = cached;

                            // One thread per restored device; options are loaded only when
                            // fetchMode returns 200.
                            new Thread(new Runnable() {
                                public void run() {

                                    int status = device.fetchMode();
                                    if ( 200 == status ) {
                                        device.loadOptions();
                                    }
                                }
                            }).start();

                        } catch (UnknownHostException e) {
                            Log.e(TAG, "UnknownHostException " + e);
                        }
                    } else {
                        Log.e(TAG, savedName + " saved without an address");
                    }
                }
            }
        }
    }

    /**
     * Used by both methods for logging; the text differs from the class name.
     */
    private static final String TAG = "net.garrator.stb.STBStore";
}
