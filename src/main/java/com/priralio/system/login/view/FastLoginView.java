/*
 * Quick-login view that adds nothing to the SmsCodeView contract.
 */
package com.priralio.system.login.view;

public interface FastLoginView extends SmsCodeView {

}
