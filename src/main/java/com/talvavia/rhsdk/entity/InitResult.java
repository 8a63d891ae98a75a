/*
 * Result type for SDK initialization, delivered to an InitListener.
 */
package com.talvavia.rhsdk.entity;

public class InitResult extends BaseResult<InitResult> {
}
