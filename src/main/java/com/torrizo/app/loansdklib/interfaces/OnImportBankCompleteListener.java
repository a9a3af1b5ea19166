/*
 * Single callback with no arguments, signalling that a bank import has completed.
 */
package com.torrizo.app.loansdklib.interfaces;

public interface OnImportBankCompleteListener {
	void onImportComplete();
}
