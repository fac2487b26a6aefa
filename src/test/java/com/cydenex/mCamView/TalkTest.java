package com.cydenex.mCamView;

import static com.cydenex.mCamView.LiveView.until;
import static com.cydenex.mCamView.RecordToPhoneTest.icon;
import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;
import android.view.View;

import gssc.GssStandIn;
import gssc.GssStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/** Live view plays the camera's sound; its microphone button talks through the camera's speaker. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {
	@Rule
	public LiveView live = new LiveView();

	/** A microphone hearing a square wave, +8000 for 8 samples then -8000 for 8, in real time. */
	static final ShadowAudioRecord.AudioRecordSource MICROPHONE = new ShadowAudioRecord.AudioRecordSource() {
		@Override
		public int readInByteArray(byte[] pcm, int offset, int length, boolean blocking) {
			for (int k = 0; k + 1 < length; k += 2) {
				int sample = k / 2 / 8 % 2 == 0 ? 8000 : -8000;
				pcm[offset + k] = (byte) sample;
				pcm[offset + k + 1] = (byte) (sample >> 8);
			}
			try {
				Thread.sleep(length / 16); // 16-bit samples at 8 kHz
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return length;
		}
	};

	@Test
	public void theMicrophoneButtonSendsTheVoiceOnceTheCameraAcknowledges() throws Exception {
		ShadowAudioRecord.setSource(MICROPHONE);
		List<AudioFormat> heard = new CopyOnWriteArrayList<>();
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> {
			if (pcm.length == 800) // the PCM of a packet, without its timestamp
				heard.add(format);
		};
		ShadowAudioTrack.addAudioDataListener(speaker);
		try {
			LiveVideoActivity v = live.open("100000002", "Hall", "ipcam");
			live.render(v);
			// the camera's sound, as the engine forwards it, plays and its rate is shown
			until("the camera is heard", () -> !heard.isEmpty());
			assertEquals(8000, heard.get(0).getSampleRate());
			until("audio rate shown", () -> !LiveView.text(v, R.id.videoFps_liveVideo).endsWith(" 0 kbps"));
			View mic = v.findViewById(R.id.mic);
			assertEquals(View.VISIBLE, mic.getVisibility());
			GssStore camera = GssStandIn.camera("100000002");

			mic.performClick();
			assertEquals("Checking audio...", ShadowToast.getTextOfLatestToast());
			assertEquals(R.drawable.icon_mic_connecting, icon(v, R.id.mic));
			until("camera acknowledges", () -> icon(v, R.id.mic) == R.drawable.icon_mic_enable);
			assertEquals(View.VISIBLE, v.findViewById(R.id.seekbarLayout).getVisibility());
			until("voice reaches the camera", () -> camera.value(0xB2) != null);
			// mu-law: the sign bit is set for the positive half of the wave
			byte[] voice = camera.value(0xB2);
			assertEquals(800, voice.length);
			for (int k = 0; k < voice.length; k++)
				assertEquals("sample " + k, k / 8 % 2 == 0, (voice[k] & 0x80) != 0);

			until("button usable again", mic::isClickable);
			mic.performClick();
			assertEquals("Stopping audio...", ShadowToast.getTextOfLatestToast());
			assertEquals(R.drawable.icon_mic_disable_old, icon(v, R.id.mic));
			assertEquals(View.INVISIBLE, v.findViewById(R.id.seekbarLayout).getVisibility());
			v.onBackPressed();
		} finally {
			ShadowAudioRecord.clearSource();
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}
}
