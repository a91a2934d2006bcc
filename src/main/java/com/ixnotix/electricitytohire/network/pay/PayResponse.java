/*
 * Empty payload type, so parsing into it keeps no fields.
 */
package com.ixnotix.electricitytohire.network.pay;

public class PayResponse {
}
