// Stand-in for the Baidu location SDK: the options of a LocationClient (kept, not acted on).
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	boolean openGps;
	int scanSpan;
	boolean isNeedAddress;
	boolean needDeviceDirect;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
