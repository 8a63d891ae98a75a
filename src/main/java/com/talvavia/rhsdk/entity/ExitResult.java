/*
 * Result type for the exit flow, delivered through ShunbSdkListener.onExit.
 */
package com.talvavia.rhsdk.entity;

public class ExitResult extends BaseResult<ExitResult> {
}
