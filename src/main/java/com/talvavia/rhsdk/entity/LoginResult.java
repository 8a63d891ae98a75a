/*
 * Result type for login, delivered through ShunbSdkListener.onLogin; LoginResult0 extends it.
 */
package com.talvavia.rhsdk.entity;

public class LoginResult extends BaseResult<LoginResult> {
}
