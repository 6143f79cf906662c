package purchase;

/**
 * The purchase screen as the billing life cycle sees it: told the outcome of a restore.
 */
public interface PurchaseListener {
    /**
     * Given whether the user is subscribed after the restore.
     */
    void showRestoreResult(boolean isSubscribed);
}
