/*
 * Runs one album-art search off the main thread and offers the found cover to the user. A progress
 * dialog is shown first, then the background step downloads the search JSON and walks its album
 * matches. The first entry whose name and artist match the requested pair has its last image URL
 * fetched and decoded into a bitmap. On the main thread the progress dialog is dismissed and
 * either the artwork dialog or a not-found toast appears. Confirming the artwork dialog hands the
 * bitmap's JPEG bytes to the writers in Songs_list and Mp3Editor and then media-scans the written
 * path.
 */
package com.fenletia.lastfm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenletia.mp3videoconverter.Mp3Editor;
import com.fenletia.mp3videoconverter.R;
import com.fenletia.mp3videoconverter.Songs_list;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class LastFMWebAPITask extends AsyncTask<String, Void, Bitmap> {

	private ProgressDialog progDialog = null;
	private Context context = null;
	/**
	 * mActivity is the caller's context, used for the progress dialog, the toast and the artwork
	 * dialog; context is its application context and is only used here to read strings.
	 */
	private Context mActivity = null;
	private ArrayList<TrackData> trackdata = null;

	private String album;

	private String artist;
	private boolean info = false;
	private Bitmap myBitmap = null;
	private InputStream input;

	/**
	 * Set only after a matching entry's image was fetched; onPostExecute also requires a non-null
	 * bitmap before showing the artwork.
	 */
	boolean showDialog = false;

	private ImageLoader imageLoader;
	private static final String debugTag = "LastFMWebAPITask";
	private ImageLoaderConfiguration config;

	/**
	 * The album given here is shown in the progress message; doInBackground then overwrites it
	 * with the trimmed params[1].
	 */
	public LastFMWebAPITask(Context activity, String albumName) {
		this.album = albumName;
		this.mActivity = activity;
		this.context = mActivity.getApplicationContext();

		imageLoader = ImageLoader.getInstance(); // Get singleton instance
		config = new ImageLoaderConfiguration.Builder(activity).build();
		imageLoader.init(config);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// The last two arguments make the dialog indeterminate and cancelable; if the user cancels
		// it, onPostExecute finds it no longer showing and does nothing.
		progDialog = ProgressDialog.show(mActivity, mActivity.getResources().getString(R.string.search), context
				.getResources().getString(R.string.looking_for_album)
				+ "\n"
				+ context.getResources().getString(R.string.artist_name)
				+ " - "
				+ Mp3Editor.artistart
				+ "\n"
				+ context.getResources().getString(R.string.album_name)
				+ " - "
				+ album, true, true);
	}

	@SuppressLint("DefaultLocale")
	protected Bitmap doInBackground(String... params) {
		int counter = 0;
		trackdata = new ArrayList<TrackData>();
		try {
			Log.d(debugTag, "Background:" + Thread.currentThread().getName());
			// params[0] is the artist and params[1] the album, and the whole array goes to the
			// downloader. With fewer than two params the outer catch absorbs the error and null is
			// returned.
			artist = params[0].trim();
			album = params[1].trim();
			String response = LastFMHelper.downloadFromServer(params);
			if (response.length() == 0 && info) {
				return null;
			} else {
				try {
					JSONObject respObj = new JSONObject(response);
					JSONObject topTracksObj = respObj.getJSONObject("results");
					JSONObject albumFound = topTracksObj.getJSONObject("albummatches");
					JSONArray tracks = albumFound.getJSONArray("album");
					for (int i = 0; i < tracks.length(); i++) {
						JSONObject track = tracks.getJSONObject(i);
						String trackName = track.getString("name");
						System.out.println("track name above is:" + trackName.toLowerCase(Locale.getDefault()));
						track.getString("url");
						String artistName = track.getString("artist");
						System.out.println("artist name above is:" + artistName.toLowerCase(Locale.getDefault()));
						try {

							// An entry without an image array throws here; the inner catch skips
							// just that entry and the loop goes on.
							JSONArray imageUrls = track.getJSONArray("image");
							// the last entry holds the largest image
							JSONObject imageObj = imageUrls.getJSONObject(imageUrls.length() - 1);
							String imageUrl = imageObj.getString("#text");
							System.out.println("URL OF LARGE IMAGE:" + imageUrl);
							// Only the first successful match is downloaded. If the download
							// throws before counter++, counter stays 0 and a later matching entry
							// is tried.
							if (counter == 0) {
								trackName = trackName.trim();
								artistName = artistName.trim();
								// The startsWith test is case-sensitive and equalsIgnoreCase is
								// not. For example, album "Abbey Road" matches "Abbey Road
								// (Remastered)" and "abbey road", but not "abbey road
								// (remastered)".
								if (trackName.startsWith(album) || trackName.equalsIgnoreCase(album)) {
									if (artistName.equalsIgnoreCase(artist)||artistName.startsWith(artist)) {
										HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
										connection.setDoInput(true);
										connection.connect();
										input = connection.getInputStream();
										this.myBitmap = BitmapFactory.decodeStream(input);
										input.close();
										connection.disconnect();
										// This is set even if decodeStream returned null, so the
										// null check in onPostExecute is what turns that case into
										// the not-found toast.
										this.showDialog = true;
										counter++;
									}

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is null when nothing matched or any step failed.
		return this.myBitmap;
	}

	protected void onPostExecute(Bitmap result) {
		if (progDialog.isShowing()) {
			progDialog.dismiss();
			if (this.showDialog && result != null) {
				showDialogWithArtwork(result, mActivity);
			} else {
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.not_found), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds, shows and returns the dialog; the caller doesn't need to call show().
	 */
	public Dialog showDialogWithArtwork(final Bitmap result, final Context activity) {
		View imageView = View.inflate(activity, R.layout.artwork, null);
		ImageView image = (ImageView) imageView.findViewById(R.id.ivAlbumart);
		image.setImageResource(android.R.color.transparent);
		image.setImageBitmap(result);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		String mess = activity.getResources().getString(R.string.message);
		alertDialog.setTitle(mess);
		alertDialog.setView(imageView);
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The bitmap is encoded once as JPEG at quality 100. The list's writer takes the
				// bytes, and the editor's too when the search runs from the editor (opened from
				// the list for the same file). The written file is then scanned.
				result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] imageBytes = baos.toByteArray();
				Songs_list.writeimage(imageBytes);
				if (activity instanceof Mp3Editor) {
					Mp3Editor.writeimage(imageBytes);
				}
				// The scanned path is read from Songs_list after its writer ran, with a wildcard
				// audio MIME type.
				String[] scan_ar = { Songs_list.write_alb_path };
				String[] mime_ar = { "audio/*" };
				MediaScannerConnection.scanFile(activity, scan_ar, mime_ar, null);
			}
		});
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = alertDialog.create();
		dialog.show();
		return dialog;
	}
}
