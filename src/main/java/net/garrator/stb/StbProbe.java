/*
 * probeStb asks one address for its box status and returns the registry entry for that address in
 * every case, with the reachable flag telling callers whether it answered. On a 200 it names the
 * entry after the first listed location and takes over the selection of any older entry with that
 * name. It then marks the entry loaded, reachable and selected, sends a second command and loads
 * options. Every listed location with both a name and a client address is then registered as a
 * selected client.
 */
package net.garrator.stb;

import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Probe a specific IP address to see if there is a Whole Home STB
 * at that address.
 */
public class StbProbe {
    private static final String TAG = "net.garrator.stb.StbProbe";

    /**
     * Static and set to false at the start of every probe, so the verbose logging below stays off.
     */
    private static Boolean verbose = true;

    /**
     * Probe an address for a Whole Home STB to see if there is a STB there
     *
     * @param address IPAddress to check
     * @return the device entry for the address
     */

    public StbDevice probeStb(InetAddress address) {
        StbRegistry reg = StbRegistry.getInstance();

        verbose = false;

        // addClient returns an entry already held in the clients list that matches this one, or
        // else registers this new one, so repeated probes of an address share one entry.
        StbDevice backupClient = new StbDevice(address);
        StbDevice foundStb = reg.addClient(backupClient);
        // A busy entry is returned as it is, without sending another request.
        if (foundStb.isBusy()) {
            return foundStb;
        }
        StbCommand cmd = new StbCommand(address.getHostAddress(), 3, foundStb.getDisplayName());
        JSONObject jsonResp = cmd.fetch();

        //
        // First, check that we get a 200 back
        //

        if (jsonResp != null) {

            // A 400 or 403 breaks out of the switch, so the entry is marked unreachable below.
            Status status = new Status(jsonResp);

            switch (status.getCode()) {
                case 400:
                    Log.e(TAG, "Bad Request");
                    break;
                case 403:
                    Log.e(TAG, "STB " + address.getHostAddress() + " does not have whole home enabled");
                    break;
                case 200:
                    StbDevice oldStb = null;
                    StbDevice device = null;

                    try {
                        JSONArray locations;
                        // A 200 without a locations array marks the entry unreachable and returns
                        // it.
                        if (jsonResp.has("locations")) {
                            locations = jsonResp.optJSONArray("locations");
                        } else {
                            foundStb.setReachable(false);
                            Log.e(TAG, "Invalid response from " + address.getHostAddress());
                            return foundStb;
                        }

                        String locationName;
                        // Only the first location names this box; an empty name becomes null, and
                        // with no name no older entry is looked up.
                        JSONObject location = locations.getJSONObject(0);
                        locationName = location.getString("locationName");
                        if (locationName.length() == 0) {
                            locationName = null;
                        }

                        if ( locationName != null ) {
                            // The lookup comes before addStb so that an entry registered earlier
                            // under the same name, for example from another address, can be found
                            // and replaced.
                            oldStb = reg.findStbByName(locationName);
                            foundStb.setName(locationName);
                        }
                        else {
                            oldStb = null;
                        }

                        device = reg.addStb(foundStb);

                        // The older entry's selected state is copied first, and then the older
                        // entry is removed from every registry list.
                        if (oldStb != null && device != oldStb) {
                            //
                            // Need to replace this device...
                            //
                            if (verbose) Log.d(TAG, "Found old stb " + oldStb.toString());

                            device.setSelected(oldStb.isSelected());
                            reg.removeStb(oldStb);
                        }

                        if (!TextUtils.equals(locationName, device.getName()) && true == verbose) {
                            Log.d(TAG, "Name change: " + locationName + " was " + device.getName());
                        }
                        // When the registered entry has a different address from the probed one,
                        // the probe's own entry is removed from every list, and the registered
                        // entry is the one updated and returned.
                        if (!address.equals(device.getAddress())) {
                            if (true == verbose) {
                                Log.d(TAG, "address change stb address is " + device.getAddress().getHostAddress() + " was " + address.getHostAddress());
                            }
                            reg.removeStb(foundStb);
                        }

                        // Applied even when locationName is null, which clears any earlier name.
                        device.setName(locationName);
                        device.touch();
                        device.setReachable(true);
                        device.setLoaded(true);
                        device.setSelected(true);
                        reg.addSelected(device);

                        cmd = new StbCommand(address.getHostAddress(), 0, device.getDisplayName());
                        // The second command's result is parsed but not checked.
                        new Status(cmd.fetch());

                        device.loadOptions();

                        int numLocations = locations.length();

                        // Starts again at index 0, so the first location is also considered as a
                        // client.
                        for (int i = 0; i < numLocations; i++) {
                            location = locations.getJSONObject(i);
                            String locName = location.getString("locationName");
                            if (locName.length() == 0) {
                                locName = null;
                            }
                            String locAddress = location.getString("clientAddr");
                            // An empty client address or "0" counts as no address, and that
                            // location is skipped.
                            if (locAddress.length() == 0 || locAddress.equals("0")) {
                                locAddress = null;
                            }

                            if (locName != null && locAddress != null) {
                                // A device built from the server and then renamed; addClient,
                                // addStb and addSelected each return an existing entry with that
                                // name if there is one, so probing again reuses the same client
                                // objects.
                                StbDevice search = new StbDevice(device);
                                search.setName(locName);
                                StbDevice client = reg.addClient(search);
                                client = reg.addStb(client);
                                client = reg.addSelected(client);

                                // The client's display name holds the clientAddr string.
                                client.setDisplayName(locAddress);
                                client.setLoaded(true);
                                client.setReachable(true);
                                client.touch();
                                client.setSelected(true);
                            }
                        }

                        return device;
                    } catch (JSONException e) {
                        Log.e(TAG, "JSON exception " + e.toString());
                        // A JSON error returns the registered entry if there is one yet, otherwise
                        // the probe's entry, with its reachable flag left at whatever it last was.
                        return device != null ? device : foundStb;
                    }
                default:
                    Log.e(TAG, "Unknown status " + status.getCode());
                    break;
            }
        } else if (!cmd.isInProgress()) {
            return foundStb;
        }

        foundStb.setReachable(false);

        return foundStb;
    }
}
