package app.core.storage;

/**
 * Marks state that is stored in the form T (PurchaseState keeps its XML text).
 */
public interface Persistable<T> {
}
