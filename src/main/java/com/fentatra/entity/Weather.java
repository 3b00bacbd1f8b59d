/*
 * Serializable record of one day's weather for a city; future is 0 for today and counts up for the
 * days after.
 */
package com.fentatra.entity;

import java.io.Serializable;

public class Weather implements Serializable{
	private static final long serialVersionUID = 1L;
	public String city;
	public String date;
	public String curTemp;
	public String minTemp;
	public String maxTemp;
	public String weather;
	public String humidity;
	public String windDirection;
	public String windLevel;
	public int weatherCode;
	public int future;

	public Weather(){
	}
	/**
	 * Fills every text field with a dash and sets code 0 and a null date for day offset f.
	 */
	public Weather(int f){
		this.future = f;
		this.curTemp = "-";
		this.minTemp = "-";
		this.maxTemp = "-";
		this.weather = "-";
		this.weatherCode = 0;
		this.humidity = "-";
		this.windDirection = "-";
		this.windLevel = "-";
		this.date=null;
		this.city="-";
	}

}
