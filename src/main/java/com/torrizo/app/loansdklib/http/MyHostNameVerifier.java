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
		// only the certificate's own alternative names are accepted; the default hosts are not
		// added to them, or any trusted certificate would pass for those hosts
		final List<String> hostList = new ArrayList<String>();
		if (subjectAlts == null)
			subjectAlts = new String[] {};
		for (String s : subjectAlts) {
			hostList.add(s);
		}
		subjectAlts = hostList.toArray(new String[hostList.size()]);
		verify(host, cns, subjectAlts, true);
	}
}
