/*
 * Result type for logout, delivered through ShunbSdkListener.onLogout.
 */
package com.talvavia.rhsdk.entity;

public class LogoutResult extends BaseResult<LogoutResult> {
}
