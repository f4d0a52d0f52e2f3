/*
 * Callbacks a scan reports through: start, each found device, cancel, finish.
 */
package net.garrator.stb;

public interface StbScanListener {
    public void onStbFound(StbDevice... device);
    public void onCancelled();
    public void onPostExecute();
    public void onPreExecute();
}
