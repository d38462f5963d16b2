package com.zenberio;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Part of the host (robolectric.properties names it). Robolectric's MediaRecorder writes nothing;
 * this one leaves at its output path what a device's recorder would, an AMR file as long as the
 * recording took: here silence, one 20 ms frame (mode 4.75 kbit/s) per 20 ms of app time.
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {

	private long started;

	@Implementation
	@Override
	protected void start() {
		super.start();
		// Taken after super.start(); stop() measures the clip's length from this time.
		started = SystemClock.uptimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			byte[] frame = new byte[13];
			frame[0] = 0x04;
			// One frame per started 20 ms of recording. For example, 2010 ms gives 101 frames,
			// about 2 s of audio.
			for (long t = started; t < SystemClock.uptimeMillis(); t += 20) {
				out.write(frame);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
