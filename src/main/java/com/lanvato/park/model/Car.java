/*
 * Holds one plate number, fixed at construction; the class has no equals override.
 */
package com.lanvato.park.model;

/**
 * 车辆
 */
public class Car {
	private String carNumber;

	public Car(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCarNumber() {
		return carNumber;
	}
}
