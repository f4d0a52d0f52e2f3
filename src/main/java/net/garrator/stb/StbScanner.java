package net.garrator.stb;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class StbScanner {
    private static final String TAG = "net.garrator.stb.StbScanner";

    /**
     * The context object passed in on the constructor.
     */

    private Context context;

    private StbScanListener listener = null;

    /**
     * Constructor for the class. Stores the context.
     *
     * @param context The user's application context.
     */

    public StbScanner( Context context ) {
        this.context = context;
    }

    /**
     * Called when probing is complete
     */
    protected void notifyFinished() {
        if (this.listener != null) {
            this.listener.onPostExecute();
        }
    }

    /**
     * Called when an STB is found
     */
    protected void notifyStbFound(StbDevice stb) {
        if (this.listener != null) {
            this.listener.onStbFound(stb);
        }
    }

    /**
     * Set an interface to specify callback function to be called
     * when activity completes
     *
     * @param listener An implementation of StbScanListener
     */

    public void setListener(StbScanListener listener) {
        this.listener = listener;
    }

    protected void notifyPreExecute() {
        Log.i(TAG, "onPreExecute");
        if (this.listener != null) {
            this.listener.onPreExecute();
        }
    }

    /**
     * Start a scan to try to find any STBS in the same
     * subnet. Each address is probed on its own thread.
     */

    public void scan( ) {
        // onPreExecute fires before any thread starts.
        notifyPreExecute();

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo wInfo = wifiManager.getConnectionInfo();
        int ip = wInfo.getIpAddress();

        byte[] ipBytes = new byte[4];
        ipBytes[0] = (byte) (ip & 0xFF);
        ipBytes[1] = (byte) (ip >> 8 & 0xFF);
        ipBytes[2] = (byte) (ip >> 16 & 0xFF);

        // Probes host numbers 0 to 254 and starts one thread per address at once, 255 threads in
        // all.
        for (int i = 0; i < 255; i++) {
            ipBytes[3] = (byte) (i & 0xFF);

            try {
                InetAddress testAddress = InetAddress.getByAddress(ipBytes);

                ScanTask task = new ScanTask( testAddress);
                new Thread(task).start();
            } catch (UnknownHostException e) {
                Log.d(TAG, "Scan " + i + " failed");
                e.printStackTrace();
            }
        }

        // This fires once the threads are started, not when the probes end. onStbFound can still
        // arrive after onPostExecute.
        notifyFinished();
    }

    private class ScanTask implements  Runnable {
        private InetAddress address;
        private StbProbe discoverStb;

        ScanTask(InetAddress toProbe) {
            address = toProbe;
            discoverStb = new StbProbe();
        }


        @Override
        public void run() {
            StbDevice device = discoverStb.probeStb(address);

            // Only reachable devices are reported. The callback runs on this probe thread.
            if (device.isReachable())
            {
                notifyStbFound(device);
            }
        }
    }
}
