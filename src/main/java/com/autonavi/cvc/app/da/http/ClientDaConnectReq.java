/*
 * Serializable request that reports device connection info: project ID, channel, IMEI, client
 * system and version, brand, model, Wi-Fi and Bluetooth MACs and software version, plus a list of
 * ClientDaConnect state entries. The list starts null. addClientDaConnects creates it on first use
 * and appends, while setClientDaConnects replaces it outright.
 */
package com.autonavi.cvc.app.da.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备连接信息上报请求
 * 
 */
public class ClientDaConnectReq implements Serializable {

	/**
	 * A fixed serialization ID keeps serialized requests readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 2505860389382614436L;

	/**
	 * 项目ID
	 */
	private String ProjectId;

	/**
	 * 渠道
	 */
	private String Channel;

	/**
	 * IMEI
	 */
	private String IMEI;

	/**
	 * 客户端系统
	 */
	private String ClientSystem;

	/**
	 * 客户端系统版本
	 */
	private String ClientSystemVersion;

	/**
	 * 客户端品牌
	 */
	private String ClientBrand;

	/**
	 * 客户端机型
	 */
	private String ClientModel;

	/**
	 * 客户端WIFI MAC
	 */
	private String ClientWifiMac;

	/**
	 * 客户端蓝牙MAC
	 */
	private String ClientBluetoothMac;

	/**
	 * 客户端软件版本
	 */
	private String ClientSoftVersion;

	/**
	 * 设备最新状态
	 */
	private List<ClientDaConnect> ClientDaConnects;

	/**
	 * Returns null if nothing was added or set. Otherwise it returns the live list, so changes
	 * made through it alter this request.
	 */
	public List<ClientDaConnect> getClientDaConnects() {
		return ClientDaConnects;
	}

	/**
	 * Creates an ArrayList on the first call, then appends. Duplicates and null entries are kept,
	 * and insertion order is preserved.
	 */
	public void addClientDaConnects(ClientDaConnect ClientDaConnect) {
		if (this.ClientDaConnects == null) {
			this.ClientDaConnects = new ArrayList<ClientDaConnect>();
		}
		this.ClientDaConnects.add(ClientDaConnect);
	}

	/**
	 * Replaces the list reference without copying. A later addClientDaConnects appends to the
	 * caller's list if it is non-null, and fails if that list does not support add.
	 */
	public void setClientDaConnects(List<ClientDaConnect> ClientDaConnects) {
		this.ClientDaConnects = ClientDaConnects;
	}

	public String getProjectId() {
		return ProjectId;
	}

	public void setProjectId(String projectId) {
		ProjectId = projectId;
	}

	public String getChannel() {
		return Channel;
	}

	public void setChannel(String channel) {
		Channel = channel;
	}

	public String getIMEI() {
		return IMEI;
	}

	/**
	 * The parameter name differs from the IMEI field only by case, so the assignment targets the
	 * field.
	 */
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getClientSystem() {
		return ClientSystem;
	}

	public void setClientSystem(String clientSystem) {
		ClientSystem = clientSystem;
	}

	public String getClientSystemVersion() {
		return ClientSystemVersion;
	}

	public void setClientSystemVersion(String clientSystemVersion) {
		ClientSystemVersion = clientSystemVersion;
	}

	public String getClientBrand() {
		return ClientBrand;
	}

	public void setClientBrand(String clientBrand) {
		ClientBrand = clientBrand;
	}

	public String getClientModel() {
		return ClientModel;
	}

	public void setClientModel(String clientModel) {
		ClientModel = clientModel;
	}

	public String getClientWifiMac() {
		return ClientWifiMac;
	}

	public void setClientWifiMac(String clientWifiMac) {
		ClientWifiMac = clientWifiMac;
	}

	public String getClientBluetoothMac() {
		return ClientBluetoothMac;
	}

	public void setClientBluetoothMac(String clientBluetoothMac) {
		ClientBluetoothMac = clientBluetoothMac;
	}

	public String getClientSoftVersion() {
		return ClientSoftVersion;
	}

	/**
	 * Like every field except the list, the software version is a plain string that is stored as
	 * given.
	 */
	public void setClientSoftVersion(String clientSoftVersion) {
		ClientSoftVersion = clientSoftVersion;
	}
}
