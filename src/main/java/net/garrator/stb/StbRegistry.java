/*
 * Holds the discovered devices in one shared instance with three lists: clients, boxes, and the
 * selected devices, together with a cursor into the selected list. Adding goes through addOrFind,
 * which matches server entries by address and other entries by name, and returns the existing
 * entry instead of adding a duplicate. List searches lock the list they read, and the cursor
 * methods keep the index inside the selected list.
 */
package net.garrator.stb;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Singleton class for storing discovered STBs and Locations
 */
public class StbRegistry {
    private ArrayList<StbDevice> clients;
    private ArrayList<StbDevice> stbs;
    private ArrayList<StbDevice> selectedStbs;
    /**
     * An index into selectedStbs; getSelected pulls it back into range when the list has shrunk.
     */
    private int selectedIndex;

    private static StbRegistry instance;

    private void init(int initialCapacity) {
        clients = new ArrayList<StbDevice>(initialCapacity);
        stbs = new ArrayList<StbDevice>(initialCapacity);
        selectedStbs = new ArrayList<StbDevice>(initialCapacity);
        selectedIndex = 0;
    }

    private StbRegistry(int initialCapacity) {
        init(initialCapacity);
    }

    public static synchronized StbRegistry getInstance() {
        if (null == instance) {
            // 15 is only the starting capacity of each list, not a limit.
            instance = new StbRegistry(15);
        }

        return instance;
    }

    /**
     * name.equals is called on the argument, so a null name throws NullPointerException; entries
     * with a null name never match.
     */
    private StbDevice findByName( String name, ArrayList<StbDevice> list ) {
        synchronized (list) {
            for (StbDevice device : list) {
                if (name.equals(device.getName())) {
                    return device;
                }
            }

            return null;
        }
    }

    /**
     * Stops at 0 and returns false there instead of wrapping.
     */
    public Boolean tryDecrementIndex() {
        Boolean result = false;
        if (selectedIndex > 0) {
            selectedIndex--;
            result = true;
        }

        return result;
    }

    /**
     * Only server entries can match, whichever list is searched.
     */
    private StbDevice findByAddress(InetAddress address, ArrayList<StbDevice> list) {
        synchronized (list) {
            for (StbDevice device : list) {
                if (device.isServer() && device.getAddress().equals(address)) {
                    return device;
                }
            }

            return null;
        }
    }


    /*
        Add it if it does not exist
    */
    private StbDevice addOrFind( StbDevice device, ArrayList<StbDevice> list ){
        // The loop does not stop at the first match, so when several entries match, the last one
        // is returned. A non-server device with a null name matches every non-server entry, so
        // with entries A and B it returns B and adds nothing. When nothing matches, the device
        // itself is added and returned.
        synchronized (list) {
            boolean found = false;
            StbDevice foundDevice = device;

            for (StbDevice arrayDevice : list) {
                if (device.isServer() == arrayDevice.isServer())
                {
                    if (device.isServer() && arrayDevice.getAddress().equals(device.getAddress())) {
                        found = true;
                        foundDevice = arrayDevice;
                    } else if(!device.isServer() && (device.getName() == null || device.getName().equals(arrayDevice.getName()))) {
                        found = true;
                        foundDevice = arrayDevice;
                    }
                }
            }

            if (!found) {
                list.add(device);
            }

            return foundDevice;
        }
    }

    public StbDevice findAvailableStb( int command )
    {
        synchronized (stbs) {
            // Returns the first online device that lists the command among its options, in list
            // order, or null.
            for( StbDevice device : stbs){
                if ( device.isReachable()
                    && device.hasOption(command) )
                {
                    return device;
                }
            }

            return null;
        }
    }

    public StbDevice findStbByName(String name) {
        return findByName(name, stbs);
    }

    public StbDevice findStbByAddress( InetAddress address ) {
        return findByAddress(address, stbs);
    }

    /**
     * Searches the clients list with findByAddress, which matches only server entries.
     */
    public StbDevice findClientByAddress(InetAddress address, String clientName) {
        return findByAddress(address, clients);
    }

    public StbDevice addClient(StbDevice device) {
        return addOrFind(device, clients);
    }

    /**
     * Clamps before reading: with 2 selected devices and an index of 4, the index becomes 1 and
     * the second device is returned.
     */
    public StbDevice getSelected() {
        if (selectedStbs.size() > 0) {
            if (selectedIndex >= selectedStbs.size()) {
                selectedIndex = selectedStbs.size()-1;
            }
            return selectedStbs.get(selectedIndex);
        }

        return null;
    }

    /**
     * An index past the end returns null; a negative index throws.
     */
    public StbDevice getStbAt(int index) {
        if (stbs.size() > index) {
            return stbs.get(index);
        }

        return null;
    }

    public StbDevice findSelectedByAddress(InetAddress address) {
        return findByAddress(address, selectedStbs);
    }

    public StbDevice addStb(StbDevice device) {
        return addOrFind(device, stbs);
    }

    public int getIndex() {
        return selectedIndex;
    }

    public StbDevice addSelected(StbDevice device) {
        return addOrFind(device, selectedStbs);
    }

    /**
     * Stops at the last element; on an empty list, 0 < -1 is false, so nothing changes.
     */
    public Boolean tryIncrementIndex() {
        Boolean result = false;

        if (selectedIndex < selectedStbs.size() - 1) {
            selectedIndex++;
            result = true;
        }

        return result;
    }

    /**
     * Removes the first element that equals the device from each list, holding that list's lock.
     */
    public void removeStb(StbDevice device) {
        synchronized (selectedStbs) {
            selectedStbs.remove(device);
        }
        synchronized (stbs) {
            stbs.remove(device);
        }
        synchronized (clients) {
            clients.remove(device);
        }
    }

    /**
     * Wraps to the start: with 3 selected devices the index goes 1, 2, 0; on an empty list it
     * becomes 1 and then resets to 0.
     */
    public void advanceIndex() {
        selectedIndex++;
        if (selectedIndex >= selectedStbs.size()) {
            selectedIndex = 0;
        }
    }

    /**
     * Removes the device only from the selected list; it stays in the box and client lists.
     */
    public void removeSelected(StbDevice stb) {
        synchronized (selectedStbs) {
            selectedStbs.remove(stb);
        }
    }

    public int getStbCount() {
        return stbs.size();
    }

    public int getSelectedCount() {
        return selectedStbs.size();
    }
}
