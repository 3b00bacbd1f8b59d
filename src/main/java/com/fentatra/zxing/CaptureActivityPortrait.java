package com.fentatra.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;

import com.fentatra.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Portrait scan screen: shows the camera preview and reads a QR code from its frames with zxing,
 * then shows the text read.
 */
public class CaptureActivityPortrait extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Camera camera;
	TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		result = (TextView) findViewById(R.id.capture_result);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// The sensor is landscape and the screen portrait.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** An NV21 frame: its first width*height bytes are the luminance that zxing reads. */
	public void onPreviewFrame(byte[] data, Camera c) {
		Camera.Size s = c.getParameters().getPreviewSize();
		try {
			result.setText(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, s.width, s.height, 0, 0, s.width, s.height, false)))).getText());
		} catch (ReaderException e) {
			// No code in this frame: the next one is tried.
		}
	}
}
