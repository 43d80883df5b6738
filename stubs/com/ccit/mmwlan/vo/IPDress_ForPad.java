// Stand-in for a third-party certificate library's pad settings (the library is not to be had):
// it only holds the addresses it is given.
package com.ccit.mmwlan.vo;

public class IPDress_ForPad {
	private String strApplySecCertIP;
	private String strGetDeviceName;
	private String strDeviceOuthIp;

	public String getStrApplySecCertIP() {
		return strApplySecCertIP;
	}

	public void setStrApplySecCertIP(String ip) {
		strApplySecCertIP = ip;
	}

	public String getStrGetDeviceName() {
		return strGetDeviceName;
	}

	public void setStrGetDeviceName(String ip) {
		strGetDeviceName = ip;
	}

	public String getStrDeviceOuthIp() {
		return strDeviceOuthIp;
	}

	public void setStrDeviceOuthIp(String ip) {
		strDeviceOuthIp = ip;
	}
}
