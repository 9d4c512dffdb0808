/*
 * Offers an app update from a given url, optionally in a forced mode that hides the later button
 * and blocks back-key cancelling. The first press of the update button switches the dialog to a
 * progress view and starts a Downloader; the same button then reads cancel, and a second press
 * stops the download and closes the dialog. When the download ends, the dialog closes and either
 * hands the downloaded file to the package installer or shows a failure toast. The isDown flag
 * records which of the two presses comes next.
 */
package com.evsazo.iplay.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.Downloader;

import java.io.File;

public class UpdateDialog extends Dialog implements
		android.view.View.OnClickListener {

	private boolean isForce;
	/**
	 * False before the download starts; true while the update button acts as a cancel button.
	 */
	private boolean isDown;
	private TextView tvTitle;
	private TextView tvContent;
	private Button btnLaterOn;
	private Button btnUpdate;
	private Activity activity;
	private View progressArea;
	private TextView tvProgress;
	private View container;
	private ProgressBar progressBar;
	/**
	 * Each dialog holds its own Downloader, so cancelDownload stops the download started by this
	 * dialog.
	 */
	private Downloader downLoader = Downloader.newInstance();

	private String updateContent;
	private String url;

	public UpdateDialog(Activity context, boolean isForce,
			String updateContent, String url) {
		super(context, R.style.style_dialog);
		this.activity = context;
		this.url = url;
		this.isForce = isForce;
		this.updateContent = updateContent;
		initViews();
		this.setCanceledOnTouchOutside(false);
		computeDialogSize();
	}

	private void initViews() {
		container = LayoutInflater.from(activity).inflate(
				R.layout.dialog_update, null);

		tvTitle = (TextView) container.findViewById(R.id.title);
		tvContent = (TextView) container.findViewById(R.id.content);
		btnLaterOn = (Button) container.findViewById(R.id.btnLaterOn);
		btnUpdate = (Button) container.findViewById(R.id.btnUpdate);

		progressArea = container.findViewById(R.id.progressArea);
		tvProgress = (TextView) container.findViewById(R.id.progress);
		progressBar = (ProgressBar) container.findViewById(R.id.progressBar);

		btnLaterOn.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		tvContent.setText(updateContent);
		this.setContentView(container);
		// forceState runs only after the buttons have been looked up, since it changes both of
		// them.
		if (isForce) {
			forceState();
		}
	}

	private void computeDialogSize() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		Window dialogWindow = UpdateDialog.this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (outMetrics.widthPixels * 0.75);
		dialogWindow.setAttributes(p);
	}

	private void forceState() {
		btnLaterOn.setVisibility(View.GONE);
		btnUpdate.setBackgroundResource(R.drawable.btn_red);
		// Together with setCanceledOnTouchOutside(false) in the constructor, neither the back key
		// nor an outside touch can close a forced dialog.
		this.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLaterOn:
			cancel();
			break;
		case R.id.btnUpdate:
			update();
			break;
		default:
			break;
		}
	}

	private void update() {
		if (!isDown) {
			if (isForce) {
				// In forced mode the update button is hidden as well, so from here on only the
				// download's outcome closes the dialog.
				btnUpdate.setVisibility(View.GONE);
			}

			btnLaterOn.setVisibility(View.GONE);
			// The same button now reads cancel; the next press takes the else branch because
			// isDown is flipped at the end.
			btnUpdate.setText(R.string.cancel);
			tvTitle.setText("正在更新");
			tvContent.setVisibility(View.GONE);
			progressArea.setVisibility(View.VISIBLE);
			downLoader.download(url, new Downloader.DownloadListener() {
				@Override
				public void progress(int p) {
					progressBar.setProgress(p);
					tvProgress.setText(String.valueOf(p) + "%");
				}

				@Override
				public void finish(int code, String filePath) {
					// A code of 0 is treated as success and filePath is installed; any other code
					// counts as failure.
					if (code == 0) {
						cancel();
						installApp(filePath);
					} else {
						cancel();
						Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		} else {
			downLoader.cancelDownload();
			cancel();
		}
		// Flipped after either branch, so after a cancel the flag is false again.
		isDown = !isDown;
	}

	private void installApp(String filePath) {
		// ACTION_VIEW with the APK MIME type and a file URI asks the system to open the downloaded
		// package for installation.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
