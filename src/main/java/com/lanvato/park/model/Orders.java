/*
 * Serializable bill for one parking stay, so a whole order can travel in an Intent extra. Fields
 * are filled through setters rather than a constructor. It covers identity and status, the lot and
 * car, the time span and duration, the amounts and coupon, and the payment type. Money amounts are
 * floats, while the two discount fields are doubles.
 */
package com.lanvato.park.model;

import java.io.Serializable;

/**
 * 停车订单（账单）
 */
public class Orders implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the field list keeps the same shape.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String userName;
	private String orderNumber;
	private String orderTime;
	private float totalSum;
	private float paySum;
	/**
	 * Numeric status code; statusName holds its display text separately, and nothing here keeps
	 * the two in step.
	 */
	private int status;
	private String statusName;
	private int lotId;
	private String lotName;
	private String codeText;
	/**
	 * Times are kept as strings exactly as received; no parsing or validation happens in this
	 * class.
	 */
	private String timeFrom;
	private String timeTo;
	private String duration;
	/**
	 * Coupon amount and name are set independently; a zero couponsSum with a name, or the reverse,
	 * is not prevented.
	 */
	private float couponsSum;
	private String couponsName;
	/**
	 * payTypeid is the numeric code and payType a separate string; setting one does not update the
	 * other.
	 */
	private int payTypeid;
	private String carNumber;
	private String payType;
	private double discountPro;
	private double discountProBalance;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public float getTotalSum() {
		return totalSum;
	}

	public void setTotalSum(float totalSum) {
		this.totalSum = totalSum;
	}

	public float getPaySum() {
		return paySum;
	}

	public void setPaySum(float paySum) {
		this.paySum = paySum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setLotId(int lotId) {
		this.lotId = lotId;
	}

	public String getLotName() {
		return lotName;
	}

	public void setLotName(String lotName) {
		this.lotName = lotName;
	}

	public void setCodeText(String codeText) {
		this.codeText = codeText;
	}

	public String getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}

	public String getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public float getCouponsSum() {
		return couponsSum;
	}

	public void setCouponsSum(float couponsSum) {
		this.couponsSum = couponsSum;
	}

	public void setCouponsName(String couponsName) {
		this.couponsName = couponsName;
	}

	public void setPayTypeid(int payTypeid) {
		this.payTypeid = payTypeid;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public double getDiscountPro() {
		return discountPro;
	}

	public void setDiscountPro(double discountPro) {
		this.discountPro = discountPro;
	}

	public double getDiscountProBalance() {
		return discountProBalance;
	}

	public void setDiscountProBalance(double discountProBalance) {
		this.discountProBalance = discountProBalance;
	}
}
