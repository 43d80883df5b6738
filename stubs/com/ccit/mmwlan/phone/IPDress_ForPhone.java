// Stand-in for a third-party certificate library's phone settings (the library is not to be
// had): it only holds the addresses it is given.
package com.ccit.mmwlan.phone;

public class IPDress_ForPhone {
	private String strApplySecCertIP;
	private String strSMSNumber;

	public String getStrApplySecCertIP() {
		return strApplySecCertIP;
	}

	public void setStrApplySecCertIP(String ip) {
		strApplySecCertIP = ip;
	}

	public String getStrSMSNumber() {
		return strSMSNumber;
	}

	public void setStrSMSNumber(String number) {
		strSMSNumber = number;
	}
}
