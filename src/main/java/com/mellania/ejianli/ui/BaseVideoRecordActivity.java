/*
 * Records an MP4 video from the camera with microphone audio and returns its file path to the
 * caller. The first start tap opens the camera, unlocks it for a MediaRecorder, writes to a new
 * timestamped file under dhyt/vidio on external storage and starts a chronometer. The stop tap
 * stops recording, frees the recorder and camera, sets the "filePath" result only when the stop
 * succeeded, and finishes. The preview surface given to the recorder comes from the SurfaceHolder
 * callbacks, so start needs the surface to exist first. releaseMedia, also run in onDestroy, frees
 * whatever is still held.
 */
package com.mellania.ejianli.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * @ClassName: BaseVideoRecordActivity
 * @Description: 视频录制
 */
public class BaseVideoRecordActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
	/**
	 * Non-null exactly while a recording session is open; start and stop both check it to decide
	 * whether to act.
	 */
	private MediaRecorder mRecorder = null;
	private SurfaceView mSurfaceview = null;
	/**
	 * Set by surfaceCreated and surfaceChanged, cleared by surfaceDestroyed; start reads its
	 * Surface for the recorder preview.
	 */
	private SurfaceHolder mSurfaceHolder = null;
	private Button mStart_bt;
	private Button mStop_bt;
	private static final String TAG = "medaiRecord";

	private String filePath;

	/**
	 * File-name prefix from the "prefix" extra, with 2_ used when it is absent or empty.
	 */
	private String prefix;

	private Camera mCamera;

	private Chronometer chronometer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_vidio_record);
		setBaseTitle("录像");
		prefix = getIntent().getStringExtra("prefix");
		if (StringUtil.isNullOrEmpty(prefix)) {
			prefix = "2_";
		}
		mStart_bt = (Button) findViewById(R.id.start_bt);
		mStop_bt = (Button) findViewById(R.id.stop_bt);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		chronometer.setVisibility(View.GONE);

		mStart_bt.setOnClickListener(this);
		mStop_bt.setOnClickListener(this);

		mSurfaceview = (SurfaceView) findViewById(R.id.surfaceView1);
		SurfaceHolder holder = mSurfaceview.getHolder();// 取得holder
		holder.addCallback(this); // holder加入回调接口
		// The push-buffer type lets the camera feed preview frames into this surface on older
		// Android releases.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.start_bt:
			start();
			chronometer.setVisibility(View.VISIBLE);
			// Setting the base to now makes the displayed time count from zero for this recording.
			chronometer.setBase(SystemClock.elapsedRealtime());// 计时器清零
			chronometer.start();// 开始计时
			break;
		case R.id.stop_bt:
			chronometer.stop();
			stop();
			break;
		}
	}

	private void stop() {

		// A stop tap before any recording, or after a failed start, does nothing.
		if (mRecorder != null) {
			boolean recorded = true;
			try {
				// 停止刻录
				mRecorder.stop();
			} catch (RuntimeException e) {
				// No valid data was written; the output file is unusable.
				e.printStackTrace();
				recorded = false;
				new File(filePath).delete();
			}
			// 刻录完成一定要释放资源
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;

			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;


			// Without RESULT_OK the caller sees the default cancelled result and gets no path for
			// an unusable file.
			if (recorded) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				setResult(RESULT_OK, intent);
			}

			finish();
		}

	}

	@SuppressLint("NewApi")
	private void start() {
		if (mRecorder != null) {
			// A second start tap while recording only logs and leaves the running session alone.
			Log.e(TAG, "starting");
		} else {
			mRecorder = new MediaRecorder();
			mCamera = Camera.open();
			Camera.Parameters params = mCamera.getParameters();

			mCamera.setDisplayOrientation(90);
			mCamera.setParameters(params);
			mCamera.stopPreview();
			// The camera must be unlocked before MediaRecorder.setCamera so the recorder can take
			// control of it.
			mCamera.unlock();

			// MediaRecorder needs this order: sources, then output format, then encoders and video
			// settings, then the output file, then prepare and start.
			mRecorder.setCamera(mCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置用于录制的音源
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

			mRecorder.setVideoSize(1280, 720);
			mRecorder.setVideoFrameRate(30);
			// 4096 * 1000 is 4,096,000 bits per second, paired with 1280x720 at 30 frames per
			// second.
			mRecorder.setVideoEncodingBitRate(4096 * 1000);//设置要捕获的视频编码的比特率 ， 比特率越大，录的视频越清晰，文件也就越大
			mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());// 设置视频预览显示的SurfaceView

			// 创建保存录制视频的视频文件
			String rootPath2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dhyt/vidio";

			File rootFile = new File(rootPath2);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}

			// For example, prefix 2_ and time T give .../dhyt/vidio/2_T.mp4, so each recording
			// gets its own file.
			filePath = rootPath2 + "/" + prefix
					+ System.currentTimeMillis() + ".mp4";

			// 设置视频文件输出的路径
			mRecorder.setOutputFile(filePath);

			try {
				// 准备、开始
				mRecorder.prepare();
				mRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// On a failed prepare or start, both recorder and camera are freed and mRecorder
				// is null again, so another start tap retries from scratch.
				releaseMedia();
			} catch (IOException e) {
				e.printStackTrace();
				releaseMedia();
			}
		}
	}

	/**
	 * Frees whatever is still held without stopping a recording; each field is nulled so repeated
	 * calls skip it.
	 */
	private void releaseMedia() {
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseMedia();
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceview = null;
		mSurfaceHolder = null;

	}
}
