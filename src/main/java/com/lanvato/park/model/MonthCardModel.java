/*
 * Month card data. The constructor fixes the server fields, while the renewal flag and the prompt
 * texts start as false and null until an adapter fills them in while binding the row.
 */
package com.lanvato.park.model;

/**
 * 月卡。续费按钮是否可用和提示的标题、内容由列表绑定时写入，续费的接收方读取它们。
 */
public class MonthCardModel {
	/** 0 为路边月卡，其他为停车场月卡 */
	private int lotId;
	private String lotName;
	private String carNumber;
	/** yyyy-MM-dd HH:mm:ss */
	private String timeFrom;
	private String timeTo;
	/** 1 为允许在线续费 */
	private int isRenewal;
	/**
	 * Defaults to false; unlike isRenewal, this is the bound result, computed from isRenewal and
	 * the card's dates.
	 */
	private boolean renewalButtonEnable;
	/**
	 * Both prompt fields stay null until bound, so a reader before binding gets null, not an empty
	 * string.
	 */
	private String promptTitle;
	private String promptDetails;

	public MonthCardModel(int lotId, String lotName, String carNumber, String timeFrom, String timeTo, int isRenewal) {
		this.lotId = lotId;
		this.lotName = lotName;
		this.carNumber = carNumber;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
		this.isRenewal = isRenewal;
	}

	public int getLotId() {
		return lotId;
	}

	public String getLotName() {
		return lotName;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getTimeFrom() {
		return timeFrom;
	}

	public String getTimeTo() {
		return timeTo;
	}

	public int getIsRenewal() {
		return isRenewal;
	}

	public boolean isRenewalButtonEnable() {
		return renewalButtonEnable;
	}

	public void setRenewalButtonEnable(boolean renewalButtonEnable) {
		this.renewalButtonEnable = renewalButtonEnable;
	}

	public String getPromptTitle() {
		return promptTitle;
	}

	public void setPromptTitle(String promptTitle) {
		this.promptTitle = promptTitle;
	}

	public String getPromptDetails() {
		return promptDetails;
	}

	public void setPromptDetails(String promptDetails) {
		this.promptDetails = promptDetails;
	}
}
