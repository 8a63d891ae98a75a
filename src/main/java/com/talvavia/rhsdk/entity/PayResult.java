/*
 * Result type for payment, delivered to the PayListener passed with pay.
 */
package com.talvavia.rhsdk.entity;

public class PayResult extends BaseResult<PayResult> {
}
