/*
 * Records microphone audio on a background thread that appends raw samples to a temporary file, so
 * several start/pause rounds join into one recording. The public methods are synchronized and
 * share the device, the thread and the two file paths. initvoiceRecord must run first, because
 * startRecord does nothing until rawPath is set. stopRecordingAndConvertFile stops the thread,
 * frees the device, then writes a 44-byte WAV header followed by the raw bytes to the final file
 * and deletes the temporary one.
 */
package com.mellania.ejianli.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音（可暂停、继续）：录音时把声音数据（16kHz、单声道、16 位 PCM）追加写入临时文件，
 * stopRecordingAndConvertFile 结束录音并把临时文件转成音频文件（WAV 格式）保存到 getSaveAbsolutePath()。
 */
public class VoiceRecordUtils {

	private static final int SAMPLE_RATE = 16000;
	private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private AudioRecord audioRecord;
	private int bufferSize;
	/**
	 * Volatile because the record thread reads it on every loop pass while the caller's thread
	 * clears it.
	 */
	private volatile boolean isRecording = false;
	private Thread recordThread;
	/** 转换后的音频文件 */
	private String saveAbsolutePath;
	/** 录音数据的临时文件 */
	private String rawPath;

	/** 准备一次新的录音，fileName 为保存的文件名 */
	public synchronized void initvoiceRecord(String fileName) {
		// Deletes the temporary file from any earlier session, so unconverted data from it is
		// thrown away.
		if (rawPath != null) {
			new File(rawPath).delete();
		}
		File dir = new File(UtilVar.FILE_PARENT_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		saveAbsolutePath = UtilVar.FILE_PARENT_PATH + "/" + fileName;
		rawPath = saveAbsolutePath + ".raw";
		// Clears any leftover file at the new path, because the writer opens it in append mode.
		new File(rawPath).delete();
	}

	/** 开始录音 */
	public synchronized void startRecord() {
		// A second start while recording, or a start before initvoiceRecord, is ignored.
		if (isRecording || rawPath == null) {
			return;
		}
		if (audioRecord == null) {
			bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
			// getMinBufferSize returns a negative error code for settings the device doesn't
			// support; the fallback of 32000 bytes is one second of 16 kHz, 16-bit mono audio.
			if (bufferSize <= 0) {
				bufferSize = SAMPLE_RATE * 2;
			}
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
		}
		// If the device could not be opened, this returns without setting isRecording, and the
		// failed AudioRecord is kept for the next call.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			UtilLog.e("VoiceRecordUtils", "录音设备不可用");
			return;
		}
		audioRecord.startRecording();
		isRecording = true;
		// The thread gets its own copies of the device and path, so a later init or end can't swap
		// them during a write.
		final AudioRecord record = audioRecord;
		final String path = rawPath;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				writeRawData(record, path);
			}
		});
		recordThread.start();
	}

	/** 暂停录音 */
	public synchronized void pauseRecord() {
		stopWriting();
	}

	/** 继续录音（接在暂停前的内容后面） */
	public synchronized void continueRecord() {
		startRecord();
	}

	/** 结束录音，释放录音设备（已录的内容仍可以转换） */
	public synchronized void endRecord() {
		stopWriting();
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/** 结束录音并转换成音频文件，成功返回 true */
	public synchronized boolean stopRecordingAndConvertFile() {
		// Stops and joins the record thread first, so the raw file is complete and closed before
		// its length goes into the header.
		endRecord();
		if (rawPath == null || saveAbsolutePath == null) {
			return false;
		}
		File rawFile = new File(rawPath);
		// An empty or missing raw file means nothing was recorded, and no WAV file is written.
		if (!rawFile.exists() || rawFile.length() == 0) {
			return false;
		}
		try {
			convertToWav(rawFile, new File(saveAbsolutePath));
			rawFile.delete();
			return true;
		} catch (IOException e) {
			UtilLog.e("VoiceRecordUtils", "转换失败: " + e.getMessage());
			return false;
		}
	}

	public String getSaveAbsolutePath() {
		return saveAbsolutePath;
	}

	private void stopWriting() {
		if (!isRecording) {
			return;
		}
		// The flag is cleared before stopping the device, so the loop ends after the read that
		// stop() unblocks.
		isRecording = false;
		if (audioRecord != null) {
			audioRecord.stop();
		}
		if (recordThread != null) {
			try {
				// Waiting for the thread means its stream is closed when pause or end returns.
				recordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recordThread = null;
		}
	}

	private void writeRawData(AudioRecord record, String path) {
		byte[] buffer = new byte[bufferSize];
		OutputStream out = null;
		try {
			// Append mode lets a continued recording add to the bytes written before the pause.
			out = new FileOutputStream(path, true);
			while (isRecording) {
				int read = record.read(buffer, 0, buffer.length);
				if (read > 0) {
					out.write(buffer, 0, read);
				} else if (read < 0) {
					break;
				}
			}
		} catch (IOException e) {
			UtilLog.e("VoiceRecordUtils", "写入录音失败: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** PCM 数据加上 WAV 文件头 */
	private void convertToWav(File rawFile, File wavFile) throws IOException {
		long dataLength = rawFile.length();
		int channels = 1;
		int bitsPerSample = 16;
		// For 16 kHz, 1 channel and 16 bits this gives 16000 × 1 × 16 / 8 = 32000 bytes per
		// second.
		long byteRate = SAMPLE_RATE * channels * bitsPerSample / 8;
		InputStream in = new FileInputStream(rawFile);
		OutputStream out = new FileOutputStream(wavFile);
		try {
			byte[] header = new byte[44];
			writeString(header, 0, "RIFF");
			// The RIFF size counts everything after its own 8 bytes: 36 more header bytes plus the
			// sample data.
			writeInt(header, 4, dataLength + 36);
			writeString(header, 8, "WAVE");
			writeString(header, 12, "fmt ");
			// A 16-byte format chunk with format code 1, which is uncompressed PCM.
			writeInt(header, 16, 16);
			writeShort(header, 20, 1);
			writeShort(header, 22, channels);
			writeInt(header, 24, SAMPLE_RATE);
			writeInt(header, 28, byteRate);
			// Block align is 1 × 16 / 8 = 2 bytes per sample frame.
			writeShort(header, 32, channels * bitsPerSample / 8);
			writeShort(header, 34, bitsPerSample);
			writeString(header, 36, "data");
			writeInt(header, 40, dataLength);
			out.write(header);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private static void writeString(byte[] header, int offset, String text) {
		for (int i = 0; i < text.length(); i++) {
			header[offset + i] = (byte) text.charAt(i);
		}
	}

	/**
	 * Stores the low 32 bits least significant byte first, as WAV requires, so a file of 4 GB or
	 * more would wrap.
	 */
	private static void writeInt(byte[] header, int offset, long value) {
		header[offset] = (byte) (value & 0xff);
		header[offset + 1] = (byte) ((value >> 8) & 0xff);
		header[offset + 2] = (byte) ((value >> 16) & 0xff);
		header[offset + 3] = (byte) ((value >> 24) & 0xff);
	}

	private static void writeShort(byte[] header, int offset, int value) {
		header[offset] = (byte) (value & 0xff);
		header[offset + 1] = (byte) ((value >> 8) & 0xff);
	}
}
