/*
 * Lists the audio files found in a user-chosen extraction folder, sorted into "Today", "Yesterday"
 * and "Older" sections by last-modified date, and lets the user play, rename, delete or re-tag a
 * file from a per-row menu. loader() is the central step: it rereads the folder preference,
 * rebuilds the three section lists and the shared lists, installs a fresh pinned-header adapter,
 * and starts Thumbloader to fill in embedded cover art in the background. Many actions end by
 * calling loader() again, so any change to the folder is shown by rebuilding everything rather
 * than by patching rows. Several values live in static fields (adapterpinned, write_alb_path,
 * send_filter) so the static writeimage and code outside this fragment can reach them. The list
 * needs the root view v to be inflated before loader() runs, and it only appears once storage read
 * permission is held.
 */
package com.fenletia.mp3videoconverter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.core.content.FileProvider;
import androidx.appcompat.widget.SearchView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.mp3extract.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.fenletia.lastfm.LastFMWebAPITask;
import com.fenletia.util.AudioDetail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * Fragment that owns the song list screen; it is also the click target for the rename dialog
 * buttons and the query listener for search text.
 */
public class Songs_list extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener {
	/**
	 * Search filtering goes through this adapter, and it is cleared before reloads when it is
	 * non-null; the visible list itself uses adapterpinned.
	 */
	static StableArrayAdapter adapter;
	/**
	 * folder is the directory loader() last listed; write_album is the file whose tags or cover
	 * were last chosen for editing, and onActivityResult announces it to the media scanner.
	 */
	File folder, write_album;
	File[] filter;
	String fol;
	/**
	 * Index inside the section list whose row menu was opened last; onActivityResult uses it to
	 * pick the entry that receives a new thumbnail.
	 */
	int position;
	View v;
	/**
	 * Header titles by section index; the order must match the cases 0, 1 and 2 in
	 * getCountForSection and getItemView, and its length fixes the section count at three.
	 */
	String[] sectionview = { "Today", "Yesterday", "Older" };
	SearchView searchView;
	EditText editsearch;
	Button okrename, cancelrename;
	/**
	 * Set by the rename menu entry: the full current name, the name minus its last four
	 * characters, and the text after the last dot.
	 */
	String song_file_name1, song_file_name, song_file_ext;
	EditText et_name2;
	/**
	 * Names of the .mp3/.aac entries in folder listing order, rebuilt by every loader() call.
	 */
	List<String> song;
	List<String> audio_path;
	Dialog dialog1;
	/**
	 * Tag values read by mp3metadata() from f1; each is null when the file carries no such tag.
	 */
	String mgen, mtit, malb, myr;
	PinnedHeaderListView songs_list;
	MediaMetadataRetriever mmr;
	private static final int SELECT_PHOTO = 100;
	/**
	 * Size label for every entry in the folder, including entries that are not audio.
	 */
	List<String> songsize;
	File f1;
	String mart;
	private LastFMWebAPITask lfmTask;
	private ArrayList<String> sectionheader;
	/**
	 * The audio File objects found by the last loader() call, kept static so other classes can
	 * read them.
	 */
	public static ArrayList<File> send_filter;
	boolean newClick;
	/**
	 * Static so the static writeimage can find the file to update without a fragment instance.
	 */
	public static String write_alb_path;
	public static String artistart, albumnameart;
	/**
	 * Replaced by a new adapter on every loader() call; static so writeimage and Thumbloader
	 * refresh whichever one is current.
	 */
	static VideoViewAdapter adapterpinned;
	/**
	 * Result of Checkpro.checkifpro; when true the ad container is filled, otherwise it is hidden.
	 */
	boolean show_ad;
	Checkpro cp;
	String BANNAR_AD = "YOUR_BANNER_AD_UNIT_ID";
	AdView adView;
	String location1;
	String tagAlbum;
	String tagArtist;
	String tagGenre;
	String tagTitle;
	String tagYear;
	/**
	 * The three section lists behind the pinned list; each holds AudioDetail entries in folder
	 * listing order.
	 */
	private ArrayList<AudioDetail> videoolder;
	private ArrayList<AudioDetail> videotoday;
	private ArrayList<AudioDetail> videoyesturday;
	RelativeLayout adViewlay;
	/**
	 * Preferences file "location"; key "changed_loc" holds the folder to list.
	 */
	SharedPreferences shprf;
	String localeLang;
	/**
	 * Emptied at the start of every loader() call.
	 */
	private ArrayList<AudioDetail> audioList;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		Utilsone.langInit(getActivity());
		this.shprf = this.getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
		// Default folder is external storage plus "/Music/Extract" on Android 10 and later, or
		// plus "/Extract" before that, used when the preference has never been saved.
		location1 = shprf.getString("changed_loc", Environment.getExternalStorageDirectory() + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "/Music/Extract" : "/Extract"));
		localeLang = Locale.getDefault().getLanguage();
		File checker = new File(location1);
		// Checking for the folder before inflating means a missing folder gives no list view at
		// all, not an empty list.
		if (!checker.exists()) {
			Toast.makeText(getActivity(), getResources().getString(R.string.not_extracted), Toast.LENGTH_SHORT).show();
		} else {
			v = inflater.inflate(R.layout.activity_songs, null);
			setHasOptionsMenu(true);
			adViewlay = (RelativeLayout) v.findViewById(R.id.adView);
			cp = new Checkpro();

			// Ads are only requested when checkifpro returns true; a native app-install ad is
			// tried first and a banner is the fallback.
			show_ad = cp.checkifpro(getActivity());
			if (show_ad) {
				AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "YOUR_NATIVE_AD_UNIT_ID");

				builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
					@Override
					public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

						// Inflates the ad layout and tells the native ad view which child views
						// show the headline, body, button, icon, price, rating and store.
						View adView = getLayoutInflater().inflate(R.layout.ad_app_install, null);
						NativeAppInstallAdView adViewnew = (NativeAppInstallAdView) adView;

						MediaView mediaView = (MediaView) adViewnew.findViewById(R.id.appinstall_media);
						adViewnew.setMediaView(mediaView);
						adViewnew.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
						adViewnew.setBodyView(adView.findViewById(R.id.appinstall_body));
						adViewnew.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
						adViewnew.setIconView(adView.findViewById(R.id.appinstall_app_icon));
						adViewnew.setPriceView(adView.findViewById(R.id.appinstall_price));
						adViewnew.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
						adViewnew.setStoreView(adView.findViewById(R.id.appinstall_store));

						ImageView iconView = ((ImageView) adViewnew.getIconView());
						iconView.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

						TextView headlineView = (TextView) adViewnew.getHeadlineView();
						headlineView.setText(nativeAppInstallAd.getHeadline());

						TextView bodyView = (TextView) adViewnew.getBodyView();
						bodyView.setText(nativeAppInstallAd.getBody());

						Button callToActionView = (Button) adViewnew.getCallToActionView();
						callToActionView.setText(nativeAppInstallAd.getCallToAction());

						// Optional fields are set INVISIBLE rather than GONE when missing, so the
						// layout keeps its shape.
						if (nativeAppInstallAd.getPrice() == null) {
							adViewnew.getPriceView().setVisibility(View.INVISIBLE);
						} else {
							adViewnew.getPriceView().setVisibility(View.VISIBLE);
							((TextView) adViewnew.getPriceView()).setText(nativeAppInstallAd.getPrice());
						}

						if (nativeAppInstallAd.getStore() == null) {
							adViewnew.getStoreView().setVisibility(View.INVISIBLE);
						} else {
							adViewnew.getStoreView().setVisibility(View.VISIBLE);
							((TextView) adViewnew.getStoreView()).setText(nativeAppInstallAd.getStore());
						}
						if (nativeAppInstallAd.getStarRating() == null) {
							adViewnew.getStarRatingView().setVisibility(View.INVISIBLE);
						} else {
							((RatingBar) adViewnew.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
							adViewnew.getStarRatingView().setVisibility(View.VISIBLE);
						}

						// setNativeAd links the filled view to the ad object; clearing the
						// container first keeps only one ad in it.
						adViewnew.setNativeAd(nativeAppInstallAd);
						adViewlay.removeAllViews();
						adViewlay.addView(adViewnew);
					}
				}).withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						System.out.println("native ad not worl=king ");
						// Fall back to a banner when the native ad cannot be loaded
						AdView adView = new AdView(getActivity());

						adView.setAdSize(AdSize.SMART_BANNER);
						adView.setAdUnitId(BANNAR_AD);
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
						adViewlay.removeAllViews();
						adViewlay.addView(adView);
					}
				});

				AdLoader adLoader = builder.build();
				adLoader.loadAd(new AdRequest.Builder().build());

			} else {
				adViewlay.setVisibility(View.GONE);
			}
			Utils.scanMedia(getActivity(), new String[]{location1}, new String[]{"audio/*"});
			// Runtime permission applies from API 23 (above LOLLIPOP_MR1); if read access is not
			// yet granted, the request is sent with code 1 and loader() is not called here.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				int permissionCheck = getActivity().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

					if (getActivity().shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
					}

					getActivity().requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
				} else {
					loader();
				}
			} else {
				loader();
			}


		}

		return v;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	public void showAlbum() {


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_folder_cancel1:
				dialog1.dismiss();
				break;
			case R.id.button_ok1:
				// An empty field renames nothing, but the dialog still closes and the list is
				// reloaded.
				if (et_name2.length() != 0) {
					String ettext = et_name2.getText().toString();
					// The old extension is added back only when the text contains neither ".mp3"
					// nor ".aac" anywhere; for example "song" with song_file_ext "mp3" becomes
					// "song.mp3", while "song.mp3" stays as typed.
					if (!ettext.contains(".mp3") && !ettext.contains(".aac")) {
						ettext = ettext + "." + song_file_ext;
					}
					File from = new File(location1 + File.separator + song_file_name1);
					File to = new File(location1 + File.separator + ettext);
					// renameTo reports failure by returning false, so a failed rename leaves the
					// file as it was and the reload shows the old name.
					from.renameTo(to);
				}
				dialog1.dismiss();
				adapterpinned.notifyDataSetChanged();
				// loader() installs a new adapter, so the rename shows up through the rebuilt
				// list.
				loader();
				break;
		}
	}

	/**
	 * Needs f1 to point at the file; its tags are read, nulls become empty strings so the fields
	 * show blank, and Done writes all five fields back through addId3Tags, with a toast if writing
	 * fails.
	 */
	public void editId3Tags() {
		mp3metadata();
		if (mart != null) {
			tagArtist = mart;
		} else {
			tagArtist = "";
		}
		if (malb != null) {
			tagAlbum = malb;
		} else {
			tagAlbum = "";
		}
		if (mtit != null) {
			tagTitle = mtit;
		} else {
			tagTitle = "";
		}
		if (mgen != null) {
			tagGenre = mgen;
		} else {
			tagGenre = "";
		}
		if (myr != null) {
			tagYear = myr;
		} else {
			tagYear = "";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View id3s = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_id3, null);
		final EditText artistEt = (EditText) id3s.findViewById(R.id.id3_et_artist);
		final EditText titleEt = (EditText) id3s.findViewById(R.id.id3_et_title);
		final EditText albumEt = (EditText) id3s.findViewById(R.id.id3_et_album);
		final EditText genreEt = (EditText) id3s.findViewById(R.id.id3_et_genre);
		final EditText yearEt = (EditText) id3s.findViewById(R.id.id3_et_year);
		titleEt.setText(tagTitle);
		yearEt.setText(tagYear);
		artistEt.setText(tagArtist);
		albumEt.setText(tagAlbum);
		genreEt.setText(tagGenre);

		builder.setView(id3s).setPositiveButton(getResources().getString(R.string.done_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				tagArtist = artistEt.getText().toString();
				tagAlbum = albumEt.getText().toString();
				tagTitle = titleEt.getText().toString();
				tagGenre = genreEt.getText().toString();
				tagYear = yearEt.getText().toString();
				try {
					addId3Tags(f1, tagArtist, tagAlbum, tagTitle, tagGenre, tagYear);
				} catch (ID3WriteException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), getResources().getString(R.string.tags_not_saved), Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), getResources().getString(R.string.tags_not_saved), Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		builder.show();
	}

	@SuppressLint("InlinedApi")
	private void mp3metadata() {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

		Uri uri = Uri.fromFile(f1);
		mediaMetadataRetriever.setDataSource(getActivity(), uri);
		mtit = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		malb = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		mart = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		mgen = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		myr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
		// release() is wrapped because it is declared to throw IOException.
		try {
			mediaMetadataRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the file's existing tag set; if read returns null nothing is written.
	 */
	public void addId3Tags(File src, String artist, String album, String title, String genre, String year) throws IOException, ID3WriteException {
		MusicMetadataSet src_set = new MyID3().read(src); // read metadata
		if (src_set != null) {

			// A new metadata object carries only these fields into update; null or empty artist,
			// album and title become "", and genre and year are passed only when non-null.
			MusicMetadata meta = new MusicMetadata("mp3");
			meta.setArtist((artist == null || artist.isEmpty()) ? "" : artist);
			meta.setAlbum((album == null || album.isEmpty()) ? "" : album);
			meta.setSongTitle((title == null || title.isEmpty()) ? "" : title);
			if (genre != null)
				meta.setGenre(genre);
			if (year != null)
				meta.setYear(year);

			new MyID3().update(src, src_set, meta); // write metadata
		}
	}

	/**
	 * Reads the file at write_alb_path and keeps its existing simplified metadata; if reading
	 * throws, src_set stays null and nothing is written.
	 */
	public static void writeimage(byte[] imageBytes) {
		File src = new File(write_alb_path);
		MusicMetadataSet src_set = null;
		try {
			src_set = new MyID3().read(src);
		} catch (IOException e1) {

			e1.printStackTrace();
		}

		if (src_set != null) {
			MusicMetadata meta = (MusicMetadata) src_set.getSimplified();

			// A non-null image replaces the whole picture list with one entry; with null bytes the
			// metadata is written back without a picture change.
			if (imageBytes != null) {
				Vector<ImageData> fileList = new Vector<ImageData>();
				ImageData data = new ImageData(imageBytes, "", "", 1);
				fileList.add(data);
				meta.setPictureList(fileList);

			}

			try {
				new MyID3().update(src, src_set, meta);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ID3WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				adapterpinned.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Result code 15 means only "reload the list"; it is checked against resultCode, not
	 * requestCode, even though both activities here are started with request code 15.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		InputStream inputStream = null;
		if (resultCode == 15) {
			if (adapter != null) {
				adapter.clear();
			}
			loader();
		} else {

			// Any other result that carries data is treated as a picked image, whose Uri becomes
			// the cover for the entry at position.
			if (data != null) {
				InputStream is2 = null;
				Uri selImage = data.getData();
				try {

					// The Uri is opened twice because getBytes consumes the first stream; the
					// second stream is decoded into the on-screen thumbnail.
					inputStream = getActivity().getContentResolver().openInputStream(selImage);
					byte[] inputData = getBytes(inputStream);
					is2 = getActivity().getContentResolver().openInputStream(selImage);
					Bitmap build_thum = BitmapFactory.decodeStream(is2);
					audioList.get(position).setThumb(build_thum);
					adapter.notifyDataSetChanged();
					// Writes the raw image bytes into the file named by write_alb_path.
					writeimage(inputData);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (is2 != null) {
							is2.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// On API 19 and later the edited file is sent to the media scanner; older versions
				// instead get a mounted broadcast for all of external storage.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(write_album));
					getActivity().sendBroadcast(mediaScanIntent);
				}

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					getActivity().sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				}
			}
			// Whatever the result, the list is rebuilt so new names, tags or covers show up.
			if (adapter != null) {
				adapter.clear();
			}
			loader();
		}
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1; for example 2500 bytes arrive as
	 * 1024, 1024 and 452. The caller closes the stream.
	 */
	public byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
		}
		if (adapter != null) {
			adapter.clear();
		}
		loader();
		inflater.inflate(R.menu.album, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent2;

		switch (item.getItemId()) {
			// The preferences screen is started for a result; returning with result code 15 makes
			// onActivityResult reload, which picks up a changed folder.
			case R.id.prefrence:
				intent2 = new Intent(getActivity(), SetPreferenceActivity.class);
				startActivityForResult(intent2, 15);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds all lists from scratch and must run after v is inflated, because it looks up the
	 * list view in v.
	 */
	public void loader() {
		audioList = new ArrayList<>();
		videoolder = new ArrayList<AudioDetail>();
		videotoday = new ArrayList<AudioDetail>();
		videoyesturday = new ArrayList<AudioDetail>();
		sectionheader = new ArrayList<String>();
		songsize = new ArrayList<String>();
		send_filter = new ArrayList<File>();
		songs_list = (PinnedHeaderListView) v.findViewById(R.id.songslist);

		// The folder is read again here so that a location changed in preferences takes effect on
		// the next reload.
		location1 = shprf.getString("changed_loc", Environment.getExternalStorageDirectory() + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "/Music/Extract" : "/Extract"));
		folder = new File(location1);
		song = new ArrayList<String>();

		audio_path = new ArrayList<String>();
		// listFiles returns null when the folder is missing or unreadable, and then the sections
		// stay empty.
		filter = folder.listFiles();
		if (filter != null && filter.length > 0) {
			for (int i = 0; i < filter.length; i++) {
				String size = "";
				String name = filter[i].getName();

				long sizee = 0, date = 0;
				sizee = filter[i].length();
				date = filter[i].lastModified();
				String stringdate = getDate(date);

				// sizee / 1024 is whole-number long division done before the conversion to double,
				// so kilobytes is whole while megabytes keeps a fraction.
				double kilobytes = (sizee / 1024);
				double megabytes = kilobytes / 1024;
				// The unit is chosen from the value and the fraction is cut off at the dot; for
				// example 5,000,000 bytes gives 4882 KB and 4.77 MB, shown as "4MB", and 800 bytes
				// gives "0KB".
				if (kilobytes > 1024) {
					if (megabytes > 1024) {
						double gigabytes = megabytes / 1024;
						String[] s = String.valueOf(gigabytes).split("\\.");
						size += s[0] + "GB";
					} else {
						String[] s = String.valueOf(megabytes).split("\\.");
						size += s[0] + "MB";
					}

				} else {
					String[] s = String.valueOf(kilobytes).split("\\.");
					size += s[0] + "KB";
				}
				String path = filter[i].getAbsolutePath();
				// Path and size are recorded for every entry, while only audio names reach the
				// sections below.
				audio_path.add(path);

				songsize.add(size);
				// The match is a substring test, so a name containing ".mp3" or ".aac" anywhere is
				// listed, for example "a.mp3.bak".
				if (name.contains(".mp3") || name.contains(".aac")) {
					try {
						// The modified time goes through a dd-MM-yyyy string and is sorted into a
						// section; a ParseException leaves the file out of the sections but still
						// adds it to song and send_filter.
						String maindate = formatToYesterdayOrToday(stringdate);
						if (maindate.contains("Today")) {
							if (!sectionheader.contains("Today"))
								sectionheader.add("Today");
							videotoday.add(new AudioDetail(name, size, path, null));
						} else if (maindate.contains("Yesterday")) {
							if (!sectionheader.contains("Yesterday"))
								sectionheader.add("Yesterday");
							videoyesturday.add(new AudioDetail(name, size, path, null));
						} else {
							if (!sectionheader.contains("Older"))
								sectionheader.add("Older");
							videoolder.add(new AudioDetail(name, size, path, null));
						}
						System.out.println("date of video : " + maindate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					song.add(name);
					send_filter.add(filter[i]);
				}
			}
		}
		// A new adapter is installed first and cover art comes later from Thumbloader, so rows
		// first show the default music icon.
		adapterpinned = new VideoViewAdapter();
		songs_list.setAdapter(adapterpinned);
  new Thumbloader().execute();
	}

	/**
	 * Formats a millisecond time as a day string in the device time zone; for example a file
	 * changed on the 5th of March 2024 gives "05-03-2024".
	 */
	private String getDate(long time) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(time);
		String date = DateFormat.format("dd-MM-yyyy", cal).toString();
		return date;
	}

	/**
	 * Parses the day string and compares year and day-of-year with today and with today minus one
	 * day; Calendar.add carries the date back across the year, so the 1st of January sees the 31st
	 * of December as yesterday.
	 */
	public static String formatToYesterdayOrToday(String date) throws ParseException {
		Date dateTime = new SimpleDateFormat("dd-MM-yyyy").parse(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTime);
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);

		new SimpleDateFormat("hh:mma");

		// The results "Today " and "Yesterday " end with a space, so callers test them with
		// contains instead of equals.
		if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			return "Today ";
		} else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return "Yesterday ";
		} else {
			return "Older";
		}
	}

	/**
	 * pos indexes the section list passed in, not the whole folder; that list and pos are captured
	 * by the menu so the chosen entry is resolved when an item is clicked.
	 */
	public void showMyDialogNew(final int pos, final ArrayList<AudioDetail> videodetails) {
		position = pos;
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle(getResources().getString(R.string.choose_tab));

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);

		{

			arrayAdapter.add(getResources().getString(R.string.play));
			arrayAdapter.add(getResources().getString(R.string.rename_tab));
			arrayAdapter.add(getResources().getString(R.string.delete_tab));
			// The tag editor entry is offered only above API 10; entries map to which 0 play, 1
			// rename, 2 delete, 3 tag editor.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				arrayAdapter.add(getResources().getString(R.string.eidt_id3));
			}
			builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// f1 is set here before any branch runs, so mp3metadata and editId3Tags called
					// later read this file.
					fol = folder.getAbsolutePath() + File.separator + videodetails.get(pos).getFile_name();
					f1 = new File(fol);

					String split_ext_file_name = videodetails.get(pos).getFile_name();
					// Takes the text after the last dot; a name with no dot yields the whole name.
					String[] split_ext = split_ext_file_name.split("\\.");
					String split_ext_file_ext = split_ext[split_ext.length - 1];
					if (which == 0) {

						Uri photoURI;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider",
									new File(location1 + File.separator + videodetails.get(pos).getFile_name()));
						} else {
							photoURI = Uri.fromFile(f1);

						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(photoURI, "audio/*");
						startActivity(Intent.createChooser(intent, null));
					} else if (which == 1) {
						song_file_name1 = videodetails.get(pos).getFile_name();
						// Drops the last four characters, for example "track.mp3" becomes "track",
						// so the field shows the name without its extension.
						song_file_name = song_file_name1.substring(0, song_file_name1.length() - 4);

						String song_file_extswhole = videodetails.get(pos).getFile_name();
						String[] song_file = song_file_extswhole.split("\\.");
						song_file_ext = song_file[song_file.length - 1];
						dialog1 = new Dialog(getActivity());
						dialog1.setContentView(R.layout.rename_dialog);
						dialog1.setTitle(getResources().getString(R.string.rename));

						et_name2 = (EditText) dialog1.findViewById(R.id.editText_Folder_name1);

						okrename = (Button) dialog1.findViewById(R.id.button_ok1);
						cancelrename = (Button) dialog1.findViewById(R.id.button_folder_cancel1);

						et_name2.setText(song_file_name);
						dialog1.show();
						// Both buttons route to this fragment's onClick, which uses the rename
						// fields set just above.
						okrename.setOnClickListener(Songs_list.this);
						cancelrename.setOnClickListener(Songs_list.this);

					} else if (which == 2) {
						final AlertDialog ad1 = new AlertDialog.Builder(getActivity()).create();
						ad1.setTitle(getResources().getString(R.string.confirm));
						ad1.setMessage(getResources().getString(R.string.delete_message));
						// The file is deleted only after confirmation; delete returns false on
						// failure, and the reload then still shows the file.
						ad1.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								File delete_file = new File(location1 + File.separator + videodetails.get(pos).getFile_name());
								delete_file.delete();
								adapterpinned.notifyDataSetChanged();
								loader();

							}
						});
						ad1.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								ad1.dismiss();
							}
						});
						ad1.show();
					} else if (which == 3) {
						// Opens the tag editor for this file; write_alb_path is stored so a cover
						// picked later can be written by writeimage, and a return with result code
						// 15 reloads the list.
						write_album = new File(location1 + File.separator + videodetails.get(pos).getFile_name());
						write_alb_path = write_album.toString();
						Intent tag_intent = new Intent(getActivity(), Mp3Editor.class);
						tag_intent.putExtra("tag_path", write_alb_path);
						startActivityForResult(tag_intent, 15);
					} else if (which == 4) {
						if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) && (song.get(position).contains(".mp3"))) {
							write_album = new File(location1 + File.separator + videodetails.get(pos).getFile_name());
							write_alb_path = write_album.toString();

							mp3metadata();
							tagArtist = mart;
							artistart = mart;
							albumnameart = malb;
							String[] imm = {artistart, albumnameart};
							if (artistart != null && albumnameart != null) {
								if (!artistart.equalsIgnoreCase("") && !albumnameart.equalsIgnoreCase("")) {
									Context context = getActivity();
									lfmTask = new LastFMWebAPITask(context, albumnameart);
									try {
										lfmTask.execute(imm);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									Toast.makeText(getActivity(), getResources().getString(R.string.incom_info), Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getActivity(), getResources().getString(R.string.incom_info), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(),
									getResources().getString(R.string.format_not_supported_album) + " " + split_ext_file_ext + " "
											+ getResources().getString(R.string.format), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
		builderSingle.show();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		adapter.filter(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * Reads embedded cover art on a background thread and hands each decoded bitmap to the section
	 * entries, asking for a refresh on the UI thread after each file.
	 */
	class Thumbloader extends AsyncTask<Void, Void, Void> {

		/**
		 * Most recent decoded cover, or null when the last file had no embedded picture.
		 */
		Bitmap cover;

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapterpinned.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Walks the Older section; a file that cannot be opened has its error swallowed and is
			// then asked for its picture anyway.
			for(int i =0 ;i<videoolder.size();i++){
				try {
					mmr = new MediaMetadataRetriever();

					String pathy = (videoolder.get(i)).getpath();
					mmr.setDataSource(pathy);

				} catch (Exception e) {
				}
				byte[] cover_array = mmr.getEmbeddedPicture();
				try {
					mmr.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (cover_array != null) {
					InputStream myInputStream = new ByteArrayInputStream(cover_array);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 2 decodes at half width and half height, a quarter of the
					// pixels, which keeps memory low for list icons.
					options.inSampleSize = 2;
					cover = BitmapFactory.decodeStream(myInputStream, null, options);
					// The file date is classified again to choose which section entry receives the
					// cover.
					long date = new File((videoolder.get(i)).getpath()).lastModified();
					String stringdate = getDate(date);
					try {
						String maindate = formatToYesterdayOrToday(stringdate);
						if (maindate.contains("Today")) {
							(videotoday.get(i)).setThumb(cover);
						} else if (maindate.contains("Yesterday")) {
							(videoyesturday.get(i)).setThumb(cover);
						} else {
							(videoolder.get(i)).setThumb(cover);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else {
					cover = null;
				}
				publishProgress();
			}

			// Same extraction for the Today section.
			for (int i = 0; i < videotoday.size(); i++) {
				try {
					mmr = new MediaMetadataRetriever();
					String pathy = (videotoday.get(i)).getpath();
					mmr.setDataSource(pathy);
				} catch (Exception e) {
				}
				byte[] cover_array = mmr.getEmbeddedPicture();
				try {
					mmr.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (cover_array != null) {
					InputStream myInputStream = new ByteArrayInputStream(cover_array);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					cover = BitmapFactory.decodeStream(myInputStream, null, options);
					long date = new File((videotoday.get(i)).getpath()).lastModified();
					String stringdate = getDate(date);
					try {
						String maindate = formatToYesterdayOrToday(stringdate);
						if (maindate.contains("Today")) {
							(videotoday.get(i)).setThumb(cover);
						} else if (maindate.contains("Yesterday")) {
							(videoyesturday.get(i)).setThumb(cover);
						} else {
							(videotoday.get(i)).setThumb(cover);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else {
					cover = null;
				}
				publishProgress();
			}
			// Same extraction for the Yesterday section; here every date branch sets the cover on
			// the Yesterday entry at index i.
			for (int i = 0; i < videoyesturday.size(); i++) {
				try {
					mmr = new MediaMetadataRetriever();
					String pathy = (videoyesturday.get(i)).getpath();
					mmr.setDataSource(pathy);
				} catch (Exception e) {
				}
				byte[] cover_array = mmr.getEmbeddedPicture();
				try {
					mmr.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (cover_array != null) {
					InputStream myInputStream = new ByteArrayInputStream(cover_array);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					cover = BitmapFactory.decodeStream(myInputStream, null, options);
					long date = new File((videoyesturday.get(i)).getpath()).lastModified();
					String stringdate = getDate(date);
					try {
						String maindate = formatToYesterdayOrToday(stringdate);
						if (maindate.contains("Today")) {
							(videoyesturday.get(i)).setThumb(cover);
						} else if (maindate.contains("Yesterday")) {
							(videoyesturday.get(i)).setThumb(cover);
						} else {
							(videoyesturday.get(i)).setThumb(cover);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else {
					cover = null;
				}
				publishProgress();
			}


			return null;
		}

	}

	/**
	 * Adds a standard banner to the given layout, shows the layout once an ad loads, and hides it
	 * when loading fails or the user leaves the app through the ad.
	 */
	public void showBanner(final RelativeLayout addview) {
		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(BANNAR_AD);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		addview.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				addview.setVisibility(View.VISIBLE);
				System.out.println("add onAdFailedToLoad");
			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				System.out.println("add onAdFailedToLoad");
				addview.setVisibility(View.GONE);
			}

			@Override
			public void onAdLeftApplication() {
				System.out.println("add onAdFailedToLoad");
				addview.setVisibility(View.GONE);
			}

			@Override
			public void onAdOpened() {

			}
		});
	}

	/**
	 * Serves the three date sections to PinnedHeaderListView, reading straight from the fragment's
	 * section lists so a list changed on the fragment is seen on the next redraw.
	 */
	public class VideoViewAdapter extends SectionedBaseAdapter {
		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return sectionview.length;
		}

		@Override
		public int getCountForSection(int section) {
			int size = 0;
			switch (section) {
				case 0:
					size = videotoday.size();
					break;
				case 1:
					size = videoyesturday.size();
					break;
				case 2:
					size = videoolder.size();
					break;
			}
			return size;
		}

		@Override
		public View getItemView(int section, final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A new row inflates the layout and caches its views in a ViewHolder tag; a recycled
			// row reuses the cached views.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = getActivity().getLayoutInflater().inflate(R.layout.simple_list_item_1, null);

				holder.mName = (TextView) convertView.findViewById(R.id.name);
				holder.SIZE = (TextView) convertView.findViewById(R.id.size);
				holder.imv = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.minv = (RelativeLayout) convertView.findViewById(R.id.maic);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			switch (section) {
				case 0:
					// The click listener is set again on every bind because recycled rows move
					// between positions and sections; it captures this row's position and section
					// list.
					holder.minv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showMyDialogNew(position, videotoday);
						}
					});
					Bitmap bmp = (videotoday.get(position)).getThumb();
					// Uses the cover loaded by Thumbloader if there is one, otherwise the default
					// music drawable.
					if (bmp != null) {

						holder.imv.setImageBitmap(bmp);
					} else {
						holder.imv.setImageResource(R.drawable.music);
					}
					holder.mName.setText((videotoday.get(position)).getFile_name());
					String file_extswhole = videotoday.get(position).getFile_name();
					String[] parts = file_extswhole.split("\\.");
					String ext = parts[parts.length - 1];
					// Shows size and extension, for example "Size | Type 4MB | mp3" for
					// "track.mp3".
					holder.SIZE.setText("Size | Type " + videotoday.get(position).getSize() + " | " + ext);

					break;
				case 1:
					holder.minv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showMyDialogNew(position, videoyesturday);
						}
					});
					Bitmap bmp1 = (videoyesturday.get(position)).getThumb();
					if (bmp1 != null) {

						holder.imv.setImageBitmap(bmp1);
					} else {
						holder.imv.setImageResource(R.drawable.music);
					}

					holder.mName.setText((videoyesturday.get(position)).getFile_name());
					String file_extswhole1 = videoyesturday.get(position).getFile_name();
					String[] parts1 = file_extswhole1.split("\\.");
					String ext1 = parts1[parts1.length - 1];
					holder.SIZE.setText("Size | Type " + videoyesturday.get(position).getSize() + " | " + ext1);

					break;
				case 2:
					holder.minv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showMyDialogNew(position, videoolder);
						}
					});
					Bitmap bmp2 = (videoolder.get(position)).getThumb();
					if (bmp2 != null) {

						holder.imv.setImageBitmap(bmp2);
					} else {
						holder.imv.setImageResource(R.drawable.music);
					}
					holder.mName.setText((videoolder.get(position)).getFile_name());
					String file_extswhole2 = videoolder.get(position).getFile_name();
					String[] parts2 = file_extswhole2.split("\\.");
					String ext2 = parts2[parts2.length - 1];
					holder.SIZE.setText("Size | Type " + videoolder.get(position).getSize() + " | " + ext2);

					break;
			}
			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			RelativeLayout layout = null;
			// The header layout is inflated once and reused through convertView; only its title
			// text changes per section.
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (RelativeLayout) inflator.inflate(R.layout.header_item, null);
			} else {
				layout = (RelativeLayout) convertView;
			}
			TextView header = (TextView) layout.findViewById(R.id.textItem);
			header.setText(sectionview[section]);
			return layout;
		}

	}

	/**
	 * Caches the name, size, icon and clickable area of a row so a recycled row needs no new view
	 * lookups.
	 */
	public class ViewHolder {

		TextView mName;
		TextView SIZE;
		ImageView imv;
		RelativeLayout minv;


	}
}
