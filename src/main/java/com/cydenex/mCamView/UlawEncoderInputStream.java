package com.cydenex.mCamView;

/**
 * G.711 mu-law encoding of the microphone's 16-bit PCM for the talk channel.
 */
public class UlawEncoderInputStream {
	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	/**
	 * Encodes length bytes of little-endian 16-bit PCM from pcm[pcmOff] into length / 2 mu-law
	 * bytes at ulaw[ulawOff]. Each sample is scaled so that max maps to full scale (a larger max
	 * gives a quieter result); a max of 0 or less leaves the samples as they are.
	 */
	public static void encode(byte[] pcm, int pcmOff, byte[] ulaw, int ulawOff, int length, int max) {
		for (int i = 0; i < length / 2; i++) {
			int sample = (pcm[pcmOff + 2 * i] & 0xff) | (pcm[pcmOff + 2 * i + 1] << 8);
			if (max > 0)
				sample = (int) ((long) sample * 32767 / max);
			int sign = 0;
			if (sample < 0) {
				sign = 0x80;
				sample = -sample;
			}
			if (sample > CLIP)
				sample = CLIP;
			sample += BIAS;
			// the segment is the position of the highest set bit above bit 7
			int exponent = 31 - Integer.numberOfLeadingZeros(sample) - 7;
			int mantissa = (sample >> (exponent + 3)) & 0x0f;
			ulaw[ulawOff + i] = (byte) ~(sign | (exponent << 4) | mantissa);
		}
	}
}
