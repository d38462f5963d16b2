/*
 * Sends a chat message as a binary little-endian packet in a POST to a fixed host and port, and
 * decodes a fixed-size binary reply into MessageData. The constructor serialises every header
 * field and the UTF-8 message into a byte array and attaches it with setStreamEntity. send() posts
 * it, checks the cancel flag, reads the whole reply and unpacks four little-endian fields.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.bean.MessageData;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.MessageRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SendMsgResquest extends MessageRequest<MessageData> {


	private static final String REQUEST_URL = "http://203.0.113.10:17111/SendMsg";

	public SendMsgResquest(short cmd, long clientVersion, int uin, long deviceID,
			int queryUserStatus, long maxMsgID, int toUserID, int msgLen, String masContent) {
		super("POST");

		try {
            // 按小端字节序拼装请求包
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            BufferedOutputStream outputStream=new BufferedOutputStream(byteStream);
            DataOutputStream stream=new DataOutputStream(outputStream); 
            
            // DataOutputStream writes big-endian, so each value is byte-reversed first to land on
            // the wire in little-endian order; for example, cmd 0x0102 goes out as bytes 02 01.
            stream.writeShort(Short.reverseBytes(cmd));
            stream.writeLong(Long.reverseBytes(clientVersion));
            stream.writeInt(Integer.reverseBytes(uin));
            stream.writeLong(Long.reverseBytes(deviceID));
            stream.writeInt(Integer.reverseBytes(queryUserStatus));
            stream.writeLong(Long.reverseBytes(maxMsgID));
            stream.writeInt(Integer.reverseBytes(toUserID));
            
            // The header written so far is 2+8+4+8+4+8+4 = 38 bytes, followed by a 4-byte length
            // and the message bytes; "hi" gives a length of 2 and a 44-byte packet.
            byte[] sendBuf = masContent.getBytes("UTF-8");
            // The length prefix counts UTF-8 bytes, not characters, so each Chinese character adds
            // 3 to it.
            stream.writeInt(Integer.reverseBytes(sendBuf.length));
            stream.write(sendBuf);
            
            // Flushing pushes the BufferedOutputStream's held bytes into byteStream; without this,
            // toByteArray could return a short or empty packet.
            stream.flush();
			outputStream.flush();
			byteStream.flush();
			
            byte[] buf = byteStream.toByteArray();
            setStreamEntity("Content", buf);
            
		} catch (IOException e) {
			// On an IOException the stack trace is printed and setStreamEntity is not reached.
			e.printStackTrace();
		} 
	}

	@Override
	public MessageData send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		InputStream inputStream = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		if (inputStream != null) {
			// The 10-byte default matches the reply size read below (2+2+4+2). If readStream
			// throws, this zero-filled array is kept, its return code reads as 0, and null is
			// returned.
			byte[] byteData = new byte[10];
			try {
				byteData = readStream(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteData);
			DataInputStream inputStream2 = new DataInputStream(byteInputStream);
			// Only return code 1 yields data; any other code, or a null stream, returns null. A
			// reply shorter than the fields read makes readShort or readInt throw EOFException.
			Short returnCode = Short.reverseBytes(inputStream2.readShort());
			if (returnCode == 1) {
				MessageData data = new MessageData();
				data.returnCode = returnCode;
				data.interval = Short.reverseBytes(inputStream2.readShort());
				data.totalCount = Integer.reverseBytes(inputStream2.readInt());
				data.msgcount = Short.reverseBytes(inputStream2.readShort());
				
				return data;
			}
		} 
		return null;
		
	}

}
