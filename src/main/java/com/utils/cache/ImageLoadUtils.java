/*
 * Downloads a URL once into a file under sdPath/image/, named from the URL. When a handler is
 * given, it then sends a message whose DataTransport holds a Drawable read from that file.
 */
package com.utils.cache;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.DataTransport;
import com.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageLoadUtils {
	/**
	 * Saves the picture under sdPath/image/; with a handler, sends it there as a DataTransport.
	 */
	public static void downloadFile(String url, Handler h) {
		try {
			File f = new File(FileUtils.sdPath + "image/" + FileUtils.converPathToName(url));
			// An existing file is reused without downloading again, so later calls for the same
			// URL read the same bytes.
			if (!f.exists()) {
				byte[] b = JsonDao.getBytes(url);
				// Folders are created only after the download has succeeded.
				f.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(b);
				fos.close();
			}
			if (h != null) {
				DataTransport dt = new DataTransport();
				dt.bit = Drawable.createFromPath(f.getAbsolutePath());
				Message msg = h.obtainMessage();
				msg.obj = dt;
				h.sendMessage(msg);
			}
		} catch (Exception e) {
			// Errors are only printed, and the handler then gets no message.
			e.printStackTrace();
		}
	}
}
