/*
 * Callback that receives an order id and a request limit, both as strings.
 */
package com.torrizo.app.loansdklib.interfaces;

public interface OnYixinPaymentListener {

    void onYixinPayment(final String orderId, final String reqLimit);

}
