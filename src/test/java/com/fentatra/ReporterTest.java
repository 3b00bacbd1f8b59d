/*
 * Tests run the reporter form and the QR scanner, both opened from the main screen's popup.
 * `fromPopup` replays the intent an entry starts, `pickPicture` answers the picture dialog with a
 * bitmap, and `send` waits for the toast a submit produces. Reports accepted by the stub server
 * land in `Reports.kept`, so each test compares against its size before sending.
 */
package com.fentatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatra.ui.MainActivity;
import com.fentatra.ui.ReporterActivity;
import com.fentatra.zxing.CaptureActivityPortrait;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.utils.cache.PerfHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.Reports;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest extends AppTestBase {
	/** Opens MainActivity's popup and taps one entry; the intent it starts. */
	static Intent fromPopup(int id) {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// `setting(null)` opens the popup directly, without a view click.
		m.setting(null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Picks a picture through the dialog's gallery button. */
	static void pickPicture(ReporterActivity a) {
		a.findViewById(R.id.rep_img).performClick();
		// The dialog's positive button leads to a content pick started for a result. The result is
		// answered with a 20 by 20 bitmap in the `data` extra.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
	}

	static void send(ReporterActivity a, String toast) {
		a.findViewById(R.id.rep_check).performClick();
		// `send` does not return until the latest toast is exactly the given text.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reportWithPictureReachesServer() {
		// Clearing the stored user makes the reporter register a new one, starting with `u`, when
		// it opens.
		PerfHelper.setInfo("set_user", "");
		ReporterActivity a = Robolectric.buildActivity(ReporterActivity.class, fromPopup(R.id.pop_part_1)).setup().get();
		assertTrue(PerfHelper.getStringData("set_user").startsWith("u"));
		type(a, R.id.rep_title, "路面塌陷");
		type(a, R.id.rep_content, "人民路口");
		type(a, R.id.reporter_name, "张三");
		type(a, R.id.reporter_phone, "13800138000");
		pickPicture(a);
		// The size before sending is the index where the new report will land in `Reports.kept`.
		int n = Reports.kept.size();
		send(a, "发送成功");
		assertTrue(a.isFinishing());
		Map<String, String> r = Reports.kept.get(n);
		assertEquals("路面塌陷|人民路口|张三|13800138000", r.get("title") + "|" + r.get("dec") + "|" + r.get("user") + "|" + r.get("sjhm"));
		// The upload must carry picture data, recorded as a positive `filedata` value.
		assertTrue(Integer.parseInt(r.get("filedata")) > 0);
	}

	@Test
	public void checksGoInOrderAndServerRefusalFails() {
		ReporterActivity a = Robolectric.buildActivity(ReporterActivity.class).setup().get();
		// Each submit shows the first check that fails: title, then content, then picture, then
		// name, then phone.
		send(a, "标题不能为空");
		type(a, R.id.rep_title, "t");
		send(a, "评语不能为空");
		type(a, R.id.rep_content, "c");
		type(a, R.id.reporter_name, "n");
		type(a, R.id.reporter_phone, "13800138000");
		send(a, "图片不能为空");
		type(a, R.id.reporter_name, "");
		pickPicture(a);
		send(a, "请输入您的姓名");
		type(a, R.id.reporter_name, "n");
		type(a, R.id.reporter_phone, "1380013800");
		// A 10-digit phone number is refused before sending.
		send(a, "正确输入手机号码");
		int n = Reports.kept.size();
		type(a, R.id.reporter_phone, "1380013800x");
		// The 11-character number ending in `x` gets 发送失败, and no report is added.
		send(a, "发送失败");
		assertEquals(n, Reports.kept.size());
		// A failed upload says so too.
		ShadowToast.reset();
		StubServer.down = true;
		try {
			type(a, R.id.reporter_phone, "13800138000");
			send(a, "发送失败");
		} finally {
			StubServer.down = false;
		}
	}

	@Test
	public void previewFrameWithQrCodeShowsItsText() throws Exception {
		CaptureActivityPortrait a = Robolectric.buildActivity(CaptureActivityPortrait.class, fromPopup(R.id.pop_part_3)).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) a.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			// Telling every callback that the surface exists makes the activity set up its camera,
			// which is then read from its private field.
			cb.surfaceCreated(h);
		}
		Camera camera = ReflectionHelpers.getField(a, "camera");
		Camera.Size s = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode("http://cms.example/a/42", BarcodeFormat.QR_CODE, 300, 300);
		// An NV21 frame has a luma plane of width × height bytes followed by half as many chroma
		// bytes. A 4 by 2 preview, for example, needs 12 bytes.
		byte[] nv21 = new byte[s.width * s.height * 3 / 2];
		for (int y = 0; y < s.height; y++) {
			for (int x = 0; x < s.width; x++) {
				// Only the luma plane is drawn: dark QR modules are 0, everything else 255, with
				// the 300 by 300 code in the top-left corner. The chroma bytes stay 0.
				nv21[y * s.width + x] = (byte) (x < qr.getWidth() && y < qr.getHeight() && qr.get(x, y) ? 0 : 255);
			}
		}
		// Feeding the frame to the preview callback must decode the code and show its text.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertEquals("http://cms.example/a/42", ((TextView) a.findViewById(R.id.capture_result)).getText().toString());
	}
}
