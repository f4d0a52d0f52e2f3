package appstore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app stores (Google Play, Amazon Appstore), which cannot be had here. It keeps
 * each store's purchases in memory and answers unpaid: nothing is bought until a test's own call
 * to recordPurchase puts a purchase in.
 */
public final class AppStore {

    public static final class Purchase {
        public final String itemId;
        public final long time;

        Purchase(String itemId, long time) {
            this.itemId = itemId;
            this.time = time;
        }
    }

    private static final Map<String, List<Purchase>> purchases = new HashMap<>();

    private AppStore() {
    }

    /**
     * Every item the app names is listed in the store.
     */
    public static boolean hasItem(String store, String itemId) {
        return itemId != null && itemId.length() > 0;
    }

    public static synchronized List<Purchase> getPurchases(String store) {
        List<Purchase> list = purchases.get(store);
        return list == null ? new ArrayList<Purchase>() : new ArrayList<Purchase>(list);
    }

    /**
     * For tests only: records that the user bought the item in the named store.
     */
    public static synchronized void recordPurchase(String store, String itemId, long time) {
        if (!purchases.containsKey(store)) {
            purchases.put(store, new ArrayList<Purchase>());
        }
        purchases.get(store).add(new Purchase(itemId, time));
    }

    /**
     * For tests only: forgets every purchase.
     */
    public static synchronized void clear() {
        purchases.clear();
    }
}
