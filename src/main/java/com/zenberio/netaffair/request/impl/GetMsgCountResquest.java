/*
 * Sends the same 34-byte little-endian header as the message fetch, but to the GetMsgCount
 * endpoint, and reads back only a short summary. The constructor encodes the body once. send
 * decodes the return code, the interval and the total count into a MessageCount. Any outcome other
 * than a return code of 1 gives null instead of an exception.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.bean.MessageCount;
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

public class GetMsgCountResquest extends MessageRequest<MessageCount> {
    private static final String REQUEST_URL = "http://203.0.113.10:17111/GetMsgCount";

    public GetMsgCountResquest(short cmd, long msgVer, int userID, long deviceId, int userStatus, long maxMessageID) {
        super("POST");
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            BufferedOutputStream buff = new BufferedOutputStream(os);
            // The fields are byte-reversed before DataOutputStream's big-endian writes, so each
            // one reaches the server little-endian: cmd (2 bytes), msgVer (8), userID (4),
            // deviceId (8), userStatus (4) and maxMessageID (8).
            DataOutputStream dos = new DataOutputStream(buff);

            // 透传命令
            dos.writeShort(Short.reverseBytes(cmd));
            // 客户端版本号
            dos.writeLong(Long.reverseBytes(msgVer));
            // 用户登录后的userID
            dos.writeInt(Integer.reverseBytes(userID));
            // 设备ID
            dos.writeLong(Long.reverseBytes(deviceId));
            // 发给接收者的状态标识
            dos.writeInt(Integer.reverseBytes(userStatus));
            // 接收端最大的消息ID
            dos.writeLong(Long.reverseBytes(maxMessageID));
            dos.flush();
            buff.flush();
            os.flush();
            byte[] buf = os.toByteArray();

            setStreamEntity("Content", buf);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public MessageCount send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException,
            JSONException {
        InputStream is = send(REQUEST_URL);
        if (mCancelled) {
            throw new CancellationException();
        }
        if (is != null) {

            // If readStream throws, this 100-byte zero buffer is decoded instead. Its return code
            // reads as 0, so send returns null.
            byte[] resultsByte = new byte[100];
            try {

                resultsByte = readStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ByteArrayInputStream bis = new ByteArrayInputStream(resultsByte);
            DataInputStream dis = new DataInputStream(bis);
            // The reply is read as a 2-byte return code, a 2-byte interval and a 4-byte total
            // count, each reversed from little-endian. Nothing after these 8 bytes is read.
            Short returnCode = Short.reverseBytes(dis.readShort());
            if (returnCode == 1) {
                MessageCount mCount = new MessageCount();
                mCount.returnCode = 1;
                Short interval = Short.reverseBytes(dis.readShort());
                mCount.interval = interval;
                Integer toalCount = Integer.reverseBytes(dis.readInt());
                mCount.totalCount = toalCount;
                return mCount;
            }
        }
        // This covers both a null stream and a return code other than 1. Callers cannot tell the
        // two apart from the result.
        return null;
    }

}
