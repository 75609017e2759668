package com.app.osi.billing.util;

/**
 * Stand-in for the app store's in-app billing, which can't be had here. It answers unpaid; only a
 * test's own call to setPaid makes it answer paid.
 */
public class BillingStandIn {

	private static boolean paid = false;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Asks the store to buy the full track list; true once it is paid for. */
	public static boolean purchase() {
		return paid;
	}
}
