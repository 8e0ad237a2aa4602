package unnamed

/** A receipt the customer asked to be sent for a paid bill. */
class ConfirmReceiptParams
