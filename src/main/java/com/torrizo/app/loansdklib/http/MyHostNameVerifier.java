package com.torrizo.app.loansdklib.http;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class MyHostNameVerifier extends AbstractVerifier {

	/**
	 * Passing true makes a wildcard name cover a single label, not deeper subdomains.
	 */
	@Override
	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		// only the certificate's own names are accepted; no fixed host names are added to them
		verify(host, cns, subjectAlts, true);
	}
}
