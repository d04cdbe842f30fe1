/*
 * Carries one device's after-sales record as plain strings, such as serial number, model, software
 * and chip identifiers, board, glass and power IDs, and work order. Every field starts null, and
 * only its setter changes it. Nothing is validated, derived or cross-checked between fields. The
 * getters return exactly what was last set.
 */
package com.pelmedex.offline.bean.transRegion;

import java.io.Serializable;

public class MainTainCheckBean implements Serializable {

	/**
	 * 售后Bean
	 */
	private static long serialVersionUID = 1L;

	private String sn;
	private String cModel;
	private String cSoftwareID;
	private String cDevice;
	private String cDeviceType;
	private String cChip;
	private String cDevOwn;
	private String mAC;
	private String cSystemStatus;
	private String cBarcode;
	private String cScreenSize;
	private String resolution;
	private String cEMMCID;
	private String workOrder;
	private String boardID;
	private String newBoardID;
	private String GlassID;
	private String PModule;
	private String PowerID;

	public String getPowerID() {
		return PowerID;
	}

	/**
	 * The parameter differs from the field PowerID only in case, which lets the assignment work
	 * without this; giving the parameter the field's exact name would make it assign the parameter
	 * to itself and leave the field unchanged.
	 */
	public void setPowerID(String powerID) {
		PowerID = powerID;
	}

	public String getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(String workOrder) {
		this.workOrder = workOrder;
	}

	public String getNewBoardID() {
		return newBoardID;
	}

	public void setNewBoardID(String newBoardID) {
		this.newBoardID = newBoardID;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getBoardID() {
		return boardID;
	}

	public void setBoardID(String boardID) {
		this.boardID = boardID;
	}

	/**
	 * Bean introspection takes property names from these accessors: getPModule gives PModule
	 * because its first two letters are capitals, but getGlassID gives glassID and getPowerID
	 * gives powerID, unlike the field names. Field-based and accessor-based mapping therefore see
	 * different names for those two.
	 */
	public String getPModule() {
		return PModule;
	}

	public void setPModule(String pModule) {
		PModule = pModule;
	}

	public String getGlassID() {
		return GlassID;
	}

	public void setGlassID(String glassID) {
		GlassID = glassID;
	}

	/**
	 * Accessors for fields whose second letter is a capital keep the first letter lower-case after
	 * get/set, as in getcEMMCID or getmAC. JavaBeans introspection maps that form back to the
	 * field's own name, cEMMCID or mAC.
	 */
	public String getcEMMCID() {
		return cEMMCID;
	}

	public void setcEMMCID(String cEMMCID) {
		this.cEMMCID = cEMMCID;
	}

	public String getcModel() {
		return cModel;
	}

	public void setcModel(String cModel) {
		this.cModel = cModel;
	}

	public String getcChip() {
		return cChip;
	}

	public void setcChip(String cChip) {
		this.cChip = cChip;
	}

	public String getmAC() {
		return mAC;
	}

	public void setmAC(String mAC) {
		this.mAC = mAC;
	}

	public String getcBarcode() {
		return cBarcode;
	}

	public void setcBarcode(String cBarcode) {
		this.cBarcode = cBarcode;
	}

	public String getcScreenSize() {
		return cScreenSize;
	}

	public void setcScreenSize(String cScreenSize) {
		this.cScreenSize = cScreenSize;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getcDeviceType() {
		return cDeviceType;
	}

	public void setcDeviceType(String cDeviceType) {
		this.cDeviceType = cDeviceType;
	}

	public String getcDevOwn() {
		return cDevOwn;
	}

	public void setcDevOwn(String cDevOwn) {
		this.cDevOwn = cDevOwn;
	}

	public String getcSystemStatus() {
		return cSystemStatus;
	}

	public void setcSystemStatus(String cSystemStatus) {
		this.cSystemStatus = cSystemStatus;
	}

	public String getcSoftwareID() {
		return cSoftwareID;
	}

	public void setcSoftwareID(String cSoftwareID) {
		this.cSoftwareID = cSoftwareID;
	}

	public String getcDevice() {
		return cDevice;
	}

	public void setcDevice(String cDevice) {
		this.cDevice = cDevice;
	}

}
