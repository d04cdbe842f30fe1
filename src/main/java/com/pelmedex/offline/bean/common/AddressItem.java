/*
 * Holds one node of an address tree in one shape for every level: a province lists its cities in
 * citys, a city lists its districts in districts, and the level a record stands for decides which
 * code, id and name fields are filled.
 */
package com.pelmedex.offline.bean.common;

import java.util.List;

/**
 * 地址（省、市、区、街道共用一个类）
 */
public class AddressItem {
	private String province_code;
	/**
	 * Int ids read 0 when absent, so 0 cannot be told apart from a missing id.
	 */
	private int province_id;
	private String province_name;
	/**
	 * Child list, null until set; the getter returns this same list, so edits by the caller show
	 * here.
	 */
	private List<AddressItem> citys;
	private String city_code;
	private int city_id;
	private String city_name;
	/**
	 * Held as text, so a code keeps any leading zeros.
	 */
	private String parent_code;
	/**
	 * Same null and sharing rules as citys.
	 */
	private List<AddressItem> districts;
	private String district_code;
	private int district_id;
	private String district_name;
	/**
	 * The street level has no child list, so it is the leaf of the tree.
	 */
	private String street_code;
	private int street_id;
	private String street_name;

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public List<AddressItem> getCitys() {
		return citys;
	}

	public void setCitys(List<AddressItem> citys) {
		this.citys = citys;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setParent_code(String parent_code) {
		this.parent_code = parent_code;
	}

	public List<AddressItem> getDistricts() {
		return districts;
	}

	public void setDistricts(List<AddressItem> districts) {
		this.districts = districts;
	}

	public String getDistrict_code() {
		return district_code;
	}

	public void setDistrict_code(String district_code) {
		this.district_code = district_code;
	}

	public void setDistrict_id(int district_id) {
		this.district_id = district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getStreet_code() {
		return street_code;
	}

	public void setStreet_code(String street_code) {
		this.street_code = street_code;
	}

	public void setStreet_id(int street_id) {
		this.street_id = street_id;
	}

	public String getStreet_name() {
		return street_name;
	}

	public void setStreet_name(String street_name) {
		this.street_name = street_name;
	}
}
