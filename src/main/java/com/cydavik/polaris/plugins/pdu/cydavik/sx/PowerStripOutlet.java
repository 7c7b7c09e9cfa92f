/*
 * Holds one outlet's ID, name, index and status. ID, name and status accept null through their
 * setters. The index setter takes a primitive int, so once set the index can never be null again.
 */
package com.cydavik.polaris.plugins.pdu.cydavik.sx;

public class PowerStripOutlet {
	
	private String id;
	private String name;
	private Integer index;
	private Integer status;
	
	public PowerStripOutlet() {
		super();
	}
	
	public String getOutletID() {
		return id;
	}

	public void setOutletID(String id) {
		this.id = id;
	}
	
	public String getOutletName() {
		return name;
	}

	public void setOutletName(String name) {
		this.name = name;
	}

	/**
	 * The index is unboxed when read, so calling this before setOutletIndex throws
	 * NullPointerException.
	 */
	public int getOutletIndex() {
		return index;
	}
	
	public void setOutletIndex(int index) {
		this.index = index;
	}
	
	public Integer getOutletStatus() {
		return status;
	}
	
	public void setOutletStatus(Integer status) {
		this.status = status;
	}
}
