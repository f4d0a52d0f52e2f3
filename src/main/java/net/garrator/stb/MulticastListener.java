/*
 * Runs SSDP discovery on its own thread: it joins a multicast group, sends an M-SEARCH for media
 * servers at most once a minute, and reads datagrams until stopped. A NOTIFY or M-SEARCH whose
 * text contains "Media" makes it probe the sender with StbProbe and pass the resulting StbDevice
 * to the StbScanListener. The listener should be set before startListening, which stores the
 * Context that run needs for the WifiManager. stopListening sets a flag shared across threads that
 * the loop checks between datagrams. On exit, the listener gets onPostExecute and the socket and
 * multicast lock are released.
 */
package net.garrator.stb;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * A Thread class that listens to a multicast socket for NOTIFY messages.
 * Calls a callback if it receives one.
 */
public class MulticastListener extends Thread {
    /**
     * The constructor always overwrites this through setGroup.
     */
    private int port = 1900;
    private InetAddress groupAddress;

    /**
     * Starts at 0, so the first loop pass always sends a search, since any current time minus 0
     * exceeds 60000.
     */
    private long lastSearchTime;
    MulticastSocket socket;
    WifiManager wifiManager;
    private WifiManager.MulticastLock multicastLock;
    private Context context;

    private StbScanListener listener;

    /**
     * Volatile because stopListening writes it on the caller's thread while run reads it on this
     * thread.
     */
    private volatile boolean stopRequested;

    /**
     * Static, so it is shared by every instance; setGroup sets it to false, which turns the debug
     * logging off once any listener is constructed.
     */
    private static Boolean debug = true;

    public MulticastListener(String group, int port) {
        listener = null;
        setGroup(group, port);
    }

    /**
     * Each resource is nulled after release, so a second call skips the work; a failed leaveGroup
     * is only logged, and the socket is still closed.
     */
    private void cleanup() {
        if (null != socket) {
            try {
                socket.leaveGroup(groupAddress);
            } catch (IOException e) {
                Log.e("MulticastListener", "IOException " + e);
            }
            socket.close();
            socket = null;
        }

        try {
            if (null != multicastLock) {
                multicastLock.release();
                multicastLock = null;
            }
        } catch (Exception ex) {
            Log.e("MulticastListener", "Exception " + ex);
        }
    }

    /**
     * The flag is read only at the top of the loop, and socket.receive blocks, so the stop takes
     * effect after the next datagram arrives or a receive fails.
     */
    public void stopListening() {
        stopRequested = true;
    }

    /**
     * Thread.start can run only once per Thread object, so a stopped listener cannot be started
     * again; a new instance is needed.
     */
    public void startListening(Context context) {
        this.context = context;
        start();
    }

    /**
     * A failed name lookup is only logged, and groupAddress keeps its previous value, which is
     * null for a new instance.
     */
    public void setGroup(String group, int port) {
        stopRequested = false;
        this.port = port;
        multicastLock = null;
        socket = null;

        try {
            groupAddress = InetAddress.getByName(group);
        } catch (UnknownHostException e) {
            Log.e("MulticastListener", "UnknownHostException " + e);
        }
        debug = false;
    }

    /**
     * Runs on the listener thread, so the listener's onStbFound is called off the thread that
     * started the scan.
     */
    protected void notifyStbFound(StbDevice stb ) {
        if (this.listener != null) {
            listener.onStbFound(stb);
        }
    }

    public void setListener( StbScanListener listener ) {
        this.listener = listener;
    }

    protected void notifyCancelled() {
        if (this.listener != null) {
            this.listener.onCancelled();
        }
    }

    protected void notifyFinished() {
        if (this.listener != null) {
            this.listener.onPostExecute();
        }
    }

    protected void notifyPreExecute() {
        Log.i("MulticastListener", "onPreExecute");
        if (this.listener != null) {
            this.listener.onPreExecute();
        }
    }

    /**
     * Creates the lock, builds the search and receive packets, binds the socket, takes the lock
     * and joins the group, then loops over datagrams until stopRequested. A setup IOException
     * skips the loop and goes straight to the finish callback and cleanup.
     */
    public void run() {
        String searchString;
        byte[] buf = new byte[64435];


        notifyPreExecute();

        wifiManager = (WifiManager)  context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock is created only when none exists; cleanup nulls it, so a later run would create
        // a fresh one.
        if (null == multicastLock) {
            multicastLock = wifiManager.createMulticastLock("STBFinder");
        }

        try {
            DatagramPacket receivePacket = new DatagramPacket(buf, buf.length, groupAddress, port);

            // The Host header is fixed text and does not follow the group and port given to
            // setGroup.
            searchString = "M-SEARCH * HTTP/1.1\r\n";
            searchString += "Host: 239.255.255.250:1900\r\n";
            searchString += "MAN: \"ssdp:discover\"\r\n";
            searchString += "MX: 10\r\n";
            searchString += "ST: urn:schemas-upnp-org:device:Media-Server:1\r\n\r\n";

            // The packet length is taken from the character count, which equals the byte count
            // only while the request stays plain ASCII.
            DatagramPacket searchPacket = new DatagramPacket(searchString.getBytes(), searchString.length(), groupAddress, port);


            socket = new MulticastSocket(port);

            // The lock is held for as long as the group is joined and is released only in cleanup.
            multicastLock.acquire();
            socket.joinGroup(groupAddress);


            while (true) {
                if (stopRequested) {
                   notifyCancelled();
                   break;
                }

                boolean wasNotified = false;
                StbDevice notifyStb = null;

                // Keep track of last time we sent a request
                try {
                    long currentTime = new Date().getTime();
                    // The time check runs only when the loop comes round after a receive, so the
                    // gap between searches can be longer than 60000 ms when the network is quiet.
                    if (currentTime - lastSearchTime > 60000) {
                        lastSearchTime = currentTime;

                        socket.send(searchPacket);
                    }

                    // The packet's address is overwritten on each receive, and getLength bounds
                    // the text to this datagram.
                    socket.receive(receivePacket);
                    InetAddress host = receivePacket.getAddress();

                    String receivedString = new String(receivePacket.getData(), 0, receivePacket.getLength());

                    if (debug) {
                        // substring(0, 6) throws on a datagram shorter than six characters; the
                        // inner catch logs this and the loop goes on.
                        Log.d("MulticastListener", "received " + receivedString.substring(0, 6) + " from host " + host.getHostAddress());
                        Log.d("MulticastListener", receivedString);
                    }

                    // regionMatches with these arguments is case-sensitive, so only an upper-case
                    // "NOTIFY" at offset 0 matches.
                    if ( receivedString.regionMatches(0, "NOTIFY", 0, 6)) {
                        // Is it for A Whole-home STB? If not, ignore it.
                        if (receivedString.contains("Media")) {
                            // Try to contact the STB at this address
                            StbProbe stbProbe = new StbProbe();
                            // The probe does its network work on this thread, so no further
                            // datagrams are read until it returns; it returns an entry even when
                            // the box did not answer, and that entry is still reported.
                            StbDevice foundDevice = stbProbe.probeStb(host);

                            notifyStb = foundDevice;
                            wasNotified = true;
                            foundDevice.markPending();

                            // storeEntry's true or false result is used only for logging.
                            if (foundDevice.storeEntry(receivedString)) {
                                if ( debug ) {
                                    Log.d("MulticastListener", "STB Changed");
                                }
                            } else if ( debug ) {
                                Log.d("MulticastListener", "STB unchanged");
                            }
                        }
                        else {
                            if (debug) {
                                Log.d("MulticastListener", "NOTIFY did not contain Media");
                            }
                        }
                    }

                    // An M-SEARCH mentioning Media is probed and reported like a NOTIFY, but its
                    // text is not stored on the device.
                    if ( receivedString.regionMatches(0, "M-SEARCH", 0, 8)) {
                        if (receivedString.contains("Media")) {
                            // Try to contact the STB at this address
                            StbProbe stbProbe = new StbProbe();
                            StbDevice foundDevice = stbProbe.probeStb(host);
                            notifyStb = foundDevice;

                            foundDevice.markPending();
                            wasNotified = true;
                        }
                        else if ( debug ){
                            Log.d("MulticastListener", "SEARCH did not contain media");
                        }
                    }
                } catch (Exception ex) {
                    Log.e("MulticastListener", "Receive Exception " + ex);
                    ex.printStackTrace();
                }

                // Called outside the try, with at most one device per datagram.
                if (wasNotified) {
                    notifyStbFound(notifyStb);
                }
            }
        }
        catch (IOException ex) {
            Log.e("MulticastListener", "IO Exception in receive " + ex);
        }


        // Also reached after a cancel, so a stopped listener gets onCancelled followed by
        // onPostExecute.
        notifyFinished();

        cleanup();
    }
}
