/*
 * Holds only the signature image address read from the response's msg.
 */
package com.mellania.ejianli.bean;

/**
 * 个人签名 msg：{"signature":"签名图片地址"}，与LookAutographNetActivity、BaseSignatureManageActivity内的SignatureInfo同形
 */
public class SignatureInfo {

	private String signature;

	public String getSignature() {
		return signature;
	}
}
