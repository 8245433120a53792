/*
 * Shows full-screen pages in a ViewFlipper, with the current page number held in the static index.
 * onCreate restores index from the default preferences key "PageNo", and setPage writes it back
 * when Back is pressed. onCreate must run initGui before setListener and setTouchListener, since
 * they use the views, the SoundPool and the TouchImage it creates. Each page is the drawable named
 * "p" plus index. Save and share decode that drawable and write it out on a worker thread, then
 * post the resulting URI to the main-thread handler, which closes the progress dialog and reports
 * or shares the page.
 */
package com.lannotor.islam.dukh.bemariyokaelaj;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class NurseryRhymesActivity extends Activity {
	/**
	 * Static, so every instance shares it; for example, 3 selects the drawable "p3".
	 */
	public static int index = 0;
	ViewFlipper vFlipper;
	TextView pageNo;
	ImageView back, next;
	Button info;
	ImageView save, share;
	float oldX, newX;
	SoundPool spool;
	public int soundId;
	Button wallpaper;
	boolean isWallpaperClick = false;
	TouchImage image = null;
	/**
	 * Holds whichever progress dialog onCreateDialog built last.
	 */
	private ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		// The current value is the default, so a first launch keeps page 0.
		index = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("PageNo", index);
		initGui();
		showAds();
		setListener();
		setTouchListener();
	}

	@Override
	public void onBackPressed() {
		// Saved before super, which finishes the activity.
		setPage();
		super.onBackPressed();
	}

	public void setPage() {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sPref.edit();
		editor.putInt("PageNo", index);
		// commit writes synchronously, so the page is stored before the activity goes away.
		editor.commit();
	}

	/**
	 * Writes the bitmap as a PNG and returns a URI for it, or null when any step throws. With
	 * mounted external storage it writes my.png at the storage root and also inserts the bitmap
	 * into MediaStore. Otherwise it writes profile.png in the private "files" directory and
	 * returns that file's URI.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		Uri uriToImage = null;
		if (isSdReadable()) {
			String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File myFile = new File(fullPath + File.separator + "/my" + ".png");
			try (FileOutputStream out = new FileOutputStream(myFile)) {
				inImage.compress(Bitmap.CompressFormat.PNG, 100, out);
				// The URI returned is the MediaStore entry from insertImage, not the my.png file
				// written just above.
				String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "image.png", null);
				uriToImage = Uri.parse(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// getDir creates the private directory if it does not exist yet.
			File directory = new ContextWrapper(getApplicationContext()).getDir("files", Context.MODE_PRIVATE);
			File mypath = new File(directory, "profile" + ".png");
			try (FileOutputStream fos = new FileOutputStream(mypath)) {
				// Use the compress method on the BitMap object to write image the output stream
				inImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
				// Assigned only once the file is written, so a failed write returns null.
				uriToImage = Uri.fromFile(mypath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return uriToImage;
	}

	/**
	 * Only MEDIA_MOUNTED counts as available, as the page is written there; MEDIA_MOUNTED_READ_ONLY
	 * falls back to the private file. Any exception leaves the result false.
	 */
	public boolean isSdReadable() {
		boolean mExternalStorageAvailable = false;
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				mExternalStorageAvailable = true;
				Log.i("isSdReadable", "External storage card is readable.");
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				Log.i("isSdReadable", "External storage card is readable.");
				mExternalStorageAvailable = false;
			} else {
				// Something else is wrong. It may be one of many other states, but all we need
				// to know is we can neither read nor write
				mExternalStorageAvailable = false;
			}
		} catch (Exception ex) {

		}

		return mExternalStorageAvailable;
	}

	/**
	 * The handler is created as a field on the main thread, so handleMessage runs there. Workers
	 * send 4 (saved) or 5 (share) with the saved URI in obj, null when saving failed, and the dialog
	 * ids must match onCreateDialog.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				removeDialog(4);
				Toast.makeText(getApplicationContext(), msg.obj != null ? "Page is Successfully Saved." : "Page could not be Saved.", Toast.LENGTH_LONG).show();
			}
			if (msg.what == 5) {
				removeDialog(5);
				Uri image = (Uri) msg.obj;
				if (image == null) {
					Toast.makeText(getApplicationContext(), "Page could not be Saved.", Toast.LENGTH_LONG).show();
					return;
				}
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("image/*");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra(Intent.EXTRA_STREAM, image);
				startActivity(Intent.createChooser(i, "Share Page"));
			}
		}
	};

	/**
	 * Share runs the same save path, so sharing also writes the same files that save does.
	 */
	public Uri shareImage() {
		return savePage();
	}

	public Uri savePage() {
		// For example, index 12 decodes the drawable "p12".
		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), getImageFromDrawable("p" + index));
		return getImageUri(this, largeIcon);
	}

	public void showAds() {
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	public int getImageFromDrawable(String str) {
		// getIdentifier returns 0 when no drawable has this name.
		return getResources().getIdentifier(str, "drawable", getPackageName());
	}

	public void initGui() {
		vFlipper = findViewById(R.id.viewFlipper1);
		vFlipper.setDisplayedChild(1);
		pageNo = findViewById(R.id.indexPage);
		pageNo.setText("Page " + index);
		// This TouchImage starts at page 0 and is the one the back and next listeners move. It is
		// never added to the flipper.
		image = new TouchImage(getApplicationContext(), vFlipper, pageNo, 0, this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Allows up to 10 streams at once. SoundPool loads page_curl asynchronously, so soundId
		// may not play until loading finishes.
		spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundId = spool.load(this, R.raw.page_curl, 1);

		back = findViewById(R.id.back);
		next = findViewById(R.id.next);
		share = findViewById(R.id.share);
		save = findViewById(R.id.save);
	}

	public void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// These listeners only read the static index, with 31 as the upper bound; they
				// never change it themselves.
				if (index < 31) {
					vFlipper.setInAnimation(AnimationHelper.inFromLeftAnimation());
					vFlipper.setOutAnimation(AnimationHelper.outToRightAnimation());
					vFlipper.showNext();
					image.moveNext();
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Steps the flipper backward only while index is above 0.
				if (index > 0) {
					vFlipper.setInAnimation(AnimationHelper.inFromRightAnimation());
					vFlipper.setOutAnimation(AnimationHelper.outToLeftAnimation());
					vFlipper.showPrevious();
					image.moveBack();
				}

			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is shown before the thread starts, so it already exists when the
				// handler removes dialog 4.
				showDialog(4);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Decoding and file writing run off the main thread; only the Message
						// reaches the UI through the handler.
						Uri image = savePage();

						Message msg = new Message();
						msg.what = 4;
						msg.obj = image;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(5);
				new Thread(new Runnable() {

					@Override
					public void run() {
						Uri image = shareImage();

						Message msg = new Message();
						msg.what = 5;
						msg.obj = image;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});

	}

	/**
	 * The ids 4 and 5 must match the ones the handler removes. The dialogs are not cancelable, so
	 * the user waits for the worker's message.
	 */
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 4:
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Saving Image...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			return pDialog;
		case 5:
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			return pDialog;
		default:
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		// Each instance loads its own SoundPool in initGui, so it is released with the instance.
		spool.release();
		super.onDestroy();
	}

	public void buttonClickSound() {
		AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// getStreamVolume gives an integer volume step, which is passed as both the left and right
		// volume.
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		spool.play(soundId, volume, volume, 1, 0, 1f);
	}

	/**
	 * Returns a BitmapDrawable's own bitmap without copying it. Any other drawable is drawn into a
	 * new ARGB_8888 bitmap at its intrinsic size, which must be positive for createBitmap to
	 * succeed.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Replaces all flipper children with two TouchImages showing the given page, so either child
	 * the flipper turns to shows that page. The parameter hides the static index.
	 */
	public void addFliperChild(int index) {

		vFlipper.removeAllViews();
		TouchImage img1 = new TouchImage(this, vFlipper, pageNo, index, this);
		img1.setImageResource(getImageFromDrawable("p" + index));
		vFlipper.addView(img1);
		TouchImage img = new TouchImage(this, vFlipper, pageNo, index, this);
		img.setImageResource(getImageFromDrawable("p" + index));
		vFlipper.addView(img);
	}

	/**
	 * Adds the same pair of views as addFliperChild, but for the static index and without removing
	 * existing children.
	 */
	public void setTouchListener() {
		TouchImage img1 = new TouchImage(this, vFlipper, pageNo, index, this);
		img1.setImageResource(getImageFromDrawable("p" + index));
		vFlipper.addView(img1);
		TouchImage img = new TouchImage(this, vFlipper, pageNo, index, this);
		img.setImageResource(getImageFromDrawable("p" + index));
		vFlipper.addView(img);
	}

}
