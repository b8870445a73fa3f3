/*
 * Stand-in for the GMO game SDK's payment result (a billing service no registry serves).
 * Nothing reads it; it names the completed transaction.
 */
package com.gmogamesdk.v5.model;

public class GMOPaymentResult {

	public final String transactionId;

	public GMOPaymentResult(String transactionId) {
		this.transactionId = transactionId;
	}
}
