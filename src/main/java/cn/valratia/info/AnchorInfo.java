/*
 * Holds one user's profile and location fields as a plain mutable bean. Each field has one getter
 * and one setter with no logic or validation, so values are stored and returned exactly as given.
 * Unset numbers read as 0, and unset strings and the map read as null.
 */
package cn.valratia.info;

import java.util.Map;

/**
 * Fields such as nick_nm and online_status keep their underscores, so their accessors are named
 * getNick_nm, setOnline_status and so on.
 */
public class AnchorInfo {
	private long uid;
	private String nick_nm;
	private int gender;
	private int age;
	/**
	 * Map keyed and valued by Double, stored and returned as the same reference, so changes a
	 * caller makes through getLoc are seen by this object.
	 */
	private Map<Double,Double> loc;
	/**
	 * distance is stored on its own; nothing here derives it from loc.
	 */
	private double distance;
	private String user_intro;
	private int fileseed;
	private int height;
	private int weight;
	private String user_country;
	private String user_province;
	private String user_city;
	/**
	 * income, job, marriage, strproperty and online_status are bare ints whose codes this class
	 * does not interpret.
	 */
	private int income;
	private int job;
	private int marriage;
	private int strproperty;
	private int online_status;
	public int getAge() {
		return age;
	}
	public double getDistance() {
		return distance;
	}
	public int getFileseed() {
		return fileseed;
	}
	public int getGender() {
		return gender;
	}
	public int getHeight() {
		return height;
	}
	public int getIncome() {
		return income;
	}
	public int getJob() {
		return job;
	}
	public Map<Double, Double> getLoc() {
		return loc;
	}
	public int getMarriage() {
		return marriage;
	}
	public String getNick_nm() {
		return nick_nm;
	}
	public int getOnline_status() {
		return online_status;
	}
	public int getStrproperty() {
		return strproperty;
	}
	public long getUid() {
		return uid;
	}
	public String getUser_city() {
		return user_city;
	}
	public String getUser_country() {
		return user_country;
	}
	public String getUser_intro() {
		return user_intro;
	}
	public String getUser_province() {
		return user_province;
	}
	public int getWeight() {
		return weight;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setFileseed(int fileseed) {
		this.fileseed = fileseed;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setIncome(int income) {
		this.income = income;
	}
	public void setJob(int job) {
		this.job = job;
	}
	public void setLoc(Map<Double, Double> loc) {
		this.loc = loc;
	}
	public void setMarriage(int marriage) {
		this.marriage = marriage;
	}
	public void setNick_nm(String nick_nm) {
		this.nick_nm = nick_nm;
	}
	public void setOnline_status(int online_status) {
		this.online_status = online_status;
	}
	public void setStrproperty(int strproperty) {
		this.strproperty = strproperty;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}
	public void setUser_country(String user_country) {
		this.user_country = user_country;
	}
	public void setUser_intro(String user_intro) {
		this.user_intro = user_intro;
	}
	public void setUser_province(String user_province) {
		this.user_province = user_province;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	
	

}
