package com.torrizo.app.loansdklib.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class MyHostNameVerifier extends AbstractVerifier {

	private final static List<String> DEFAULT_HOST_LIST;
	static {
		DEFAULT_HOST_LIST = new ArrayList<String>();
		DEFAULT_HOST_LIST.add("loanapp.example");
		DEFAULT_HOST_LIST.add("*.loanapp.example");
		DEFAULT_HOST_LIST.add("billapp.example");
		DEFAULT_HOST_LIST.add("*.billapp.example");
	}

	@Override
	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		// the certificate's alternative names plus the default hosts are accepted
		final List<String> hostList = new ArrayList<String>();
		if (subjectAlts == null)
			subjectAlts = new String[] {};
		for (String s : subjectAlts) {
			hostList.add(s);
		}
		for (String s : DEFAULT_HOST_LIST) {
			if (!hostList.contains(s)) {
				hostList.add(s);
			}
		}
		subjectAlts = hostList.toArray(new String[hostList.size()]);
		verify(host, cns, subjectAlts, true);
	}
}
