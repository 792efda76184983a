/*
 * Downloads an update package over HTTP on a background thread while a non-cancelable dialog shows
 * the bytes received, then hands the saved file to the system package installer. The constructor
 * builds and shows the dialog, so it must run on the main thread with a UI context. execute is
 * then called with the download URL as its first argument. A running flag, set in onPreExecute and
 * cleared by the cancel button through onCancelled, stops the copy loop, and the partial file is
 * then deleted. The result is the saved path or null, and failures appear as a toast posted
 * through a handler.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DoubleUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownTask extends AsyncTask<String, Integer, String> {
	private Context mContext;

	private String mPath;
	private AlertDialog dlg;
	private ProgressBar progreassBar;
	private TextView showDownload;
	/**
	 * Content length from the response; it is negative when the server sends none, and then
	 * progress is never published.
	 */
	private long length;
	private DownTaskCancelListner cancelListener = null;
	/**
	 * Read by the copy loop before each chunk; it is true only between onPreExecute and a cancel.
	 */
	private boolean running = false;
	/**
	 * Bytes per megabyte (1,048,576), used as the divisor for the MB figures in the progress text.
	 */
	private int mb = 1024 * 1024;
	private TextView mtitle;

	public void setCancelListener(DownTaskCancelListner cancelListener) {
		this.cancelListener = cancelListener;
	}

	public DownTask(Context context, String path) {
		this.mContext = context;
		this.mPath = path;

		dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.update_version_dialog);
		progreassBar = (ProgressBar) window
				.findViewById(R.id.progreassBar);
		showDownload = (TextView) window.findViewById(R.id.progress_text);
		mtitle=(TextView)window.findViewById(R.id.dialog_top);

		Button cancel = (Button) window.findViewById(R.id.alert_dialog_confirm_btn);
		mtitle.setText("版本更新中...");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls onCancelled directly instead of cancel(), so it only clears running. The
				// background loop stops before its next read, deletes the partial file and returns
				// null.
				DownTask.this.onCancelled();
				dlg.dismiss();
				if (null != cancelListener) {
					cancelListener.downTaskCancelNotify();
				}
			}
		});
	}

	@Override
	protected void onCancelled() {
		running = false;
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		running = true;
		dlg.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		InputStream inputStream = null;
		FileOutputStream out = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(params[0]);
		String result = null;
		try {
			// The target file path comes from FileUtils, built from the URL and the path passed to
			// the constructor.
			String fileName = FileUtils.getPath(mContext, params[0], mPath);
			HttpResponse response = httpClient.execute(get);

			int statusCode = response.getStatusLine().getStatusCode();

			// Any status other than 200 becomes an IOException, which the outer catch turns into
			// the failure toast.
			if (statusCode != HttpStatus.SC_OK) {
				throw new IOException("StatusCode!=200");
			}
			HttpEntity entity = response.getEntity();
			length = entity.getContentLength();

			progreassBar.setMax((int) length);

			inputStream = entity.getContent();
			if (inputStream == null) {
				return result;
			}

			File file = new File(fileName);
			try {
				file.createNewFile();
				out = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int count = 0;
				int ch;
				// Copies in 1 KB chunks, and count is the running byte total sent to
				// onProgressUpdate; after 2048 full chunks it is 2,097,152.
				while (running) {
					ch = inputStream.read(b);
					if (ch == -1) {
						break;
					} else {
						out.write(b, 0, ch);
						count += ch;
						if (length > 0) {
							publishProgress(count);
						}
					}
				}
				out.flush();
				if (out != null) {
					out.close();
				}
				// A cleared flag means the user cancelled, so the incomplete file is removed and
				// null is returned, which makes onPostExecute skip the install.
				if (!running) {
					if (file.exists()) {
						file.delete();
					}
					return null;
				}
				File rename = new File(fileName);
				file.renameTo(rename);
				result = fileName;
			} catch (ClientProtocolException ex) {
				if (file != null && file.exists()) {
					file.delete();
				}
			} catch (IOException ex) {
				if (file != null && file.exists()) {
					file.delete();
				}
				handler.sendEmptyMessage(0);
			} catch (Exception ex) {
				handler.sendEmptyMessage(0);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			handler.sendEmptyMessage(0);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			// Runs on every exit path and releases the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			dlg.dismiss();
		} catch (Exception ex) {
		}
		dlg.dismiss();
		// Installs only on success; null covers a cancel, an error or a missing response stream.
		if (result != null) {
			this.installPrograme(result);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progreassBar.setProgress(values[0]);

		// Example: values[0] = 5,242,880 bytes gives 5,242,880 / 1,048,576 = 5.0 MB before
		// DoubleUtil formats it.
		double percent = values[0] * 1.0 / mb;
		showDownload.setText("已下载：" + DoubleUtil.getString(percent) + "MB/"
				+ DoubleUtil.getString(length * 1.0 / mb) + "MB");
	}

	protected void installPrograme(String path) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		File apkFile = new File(path);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		// Ends the app's own process right after launching the installer activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Callback run when the dialog's cancel button has stopped the download and dismissed the
	 * dialog.
	 */
	public interface DownTaskCancelListner {
		public void downTaskCancelNotify();
	}

	/**
	 * Bound to the looper of the thread that constructs the task, so a message posted from
	 * doInBackground shows its toast on that thread; only message 0 is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
