/*
 * Holds static billing user data and maps integer codes to the response and purchase enums.
 */
package app.billing;

/**
 * Configuration information that we are passing around
 */
public class BillingConfig {

    public static long requestId = -1;
    public static String userId;
    public static String userToken;

    public static void setUserIds(String userId, String userToken, String billingServiceToken) {
        BillingConfig.userId = userId;
        BillingConfig.userToken = userToken;
    }

    static public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR, RESULT_ERROR;
        /**
         * Codes index the enum by declaration order, so 0 is RESULT_OK and 4 is
         * RESULT_ITEM_UNAVAILABLE; negatives and values from 7 up map to RESULT_ERROR.
         */
        public static ResponseCode fromValue(int errorCode) {
            ResponseCode[] values = values();
            if (errorCode >= 0 && errorCode < values.length) {
                return values[errorCode];
            } else {
                return RESULT_ERROR;
            }
        }
    }

    static public enum PurchaseStatus {
        PURCHASED, CANCELED, REFUNDED;

        /**
         * Same ordinal lookup: 0 is PURCHASED, 1 is CANCELED, 2 is REFUNDED, and any other value
         * is treated as CANCELED.
         */
        public static PurchaseStatus fromValue(int purchaseState) {
            PurchaseStatus[] states = PurchaseStatus.values();
            if (purchaseState >= 0 && purchaseState < states.length) {
                return states[purchaseState];
            } else {
                return CANCELED;
            }
        }
    }
}
