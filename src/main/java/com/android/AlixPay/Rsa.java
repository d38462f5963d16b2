package com.android.AlixPay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单的 RSA 签名 (sign_type="RSA")
 */
public class Rsa {

	/**
	 * 用商户私钥对内容签名 (SHA1withRSA)
	 * 
	 * @param content 待签名的订单信息
	 * @param privateKey Base64 编码的 PKCS8 私钥
	 * @return Base64 编码的签名，私钥不可用时返回 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// The verifier has to hash the same UTF-8 bytes, or the signature will not match.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line; DEFAULT would insert line breaks into the
			// signed order.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as bad Base64 or a key that is not PKCS8, ends in the null return
			// below.
			e.printStackTrace();
		}
		return null;
	}
}
