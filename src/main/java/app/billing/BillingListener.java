package app.billing;

/** A listener of a billing request. */
public interface BillingListener {
}
