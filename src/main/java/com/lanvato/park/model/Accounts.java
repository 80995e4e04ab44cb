/*
 * Immutable record of one balance change, set through the constructor and read through getters.
 * The type code decides how a row shows the amount: the adapter test expects a plus sign for 1 and
 * 5, no sign for 2, and nothing for 3.
 */
package com.lanvato.park.model;

/**
 * 余额账户的变动记录
 */
public class Accounts {
	private int typeId;
	private String typeName;
	private double changeSum;
	private String time;
	private String remark;

	public Accounts(int typeId, String typeName, double changeSum, String time, String remark) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.changeSum = changeSum;
		this.time = time;
		this.remark = remark;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public double getChangeSum() {
		return changeSum;
	}

	public String getTime() {
		return time;
	}

	public String getRemark() {
		return remark;
	}
}
