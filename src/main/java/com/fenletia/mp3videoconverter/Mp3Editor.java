/*
 * Lets the user view and rewrite the ID3 tags and embedded cover picture of one MP3, whose path
 * arrives in the launching intent's "tag_path" extra. onCreate stores that path in the static
 * write_alb_path and in mp3File, looks up the views, starts Thumbloader to show the current
 * picture off the main thread, and fills the text fields from the metadata that mp3metadata reads.
 * Saving from the menu passes the field values to addId3Tags, which rewrites the file through
 * MyID3. A cover picked from the gallery comes back through onActivityResult and is written into
 * the tag by the static writeimage, which needs the static path and cover view that onCreate sets
 * up. Cover searches either hand artist and album to LastFMWebAPITask or open an image search in a
 * browser.
 */
package com.fenletia.mp3videoconverter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenletia.lastfm.LastFMWebAPITask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

public class Mp3Editor extends AppCompatActivity implements View.OnClickListener {

	private Button gallery;
	private Button search_cover;
	private Button web_cover;
	private ImageButton btnClear, btnClearInfo, btn_Clear_title,
			btn_Clear_genre, btn_Clear_year;
	private Context mContext;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private TextView albumName, artistName;
	/**
	 * Set by both search paths just before LastFMWebAPITask runs; being public and static, other
	 * classes can read them without a reference to this activity.
	 */
	public static String albumnameart, artistart;
	/**
	 * Static so that the static writeimage can reach it; initialize reassigns it each time an
	 * editor is created, so it holds the most recent editor's view.
	 */
	static ImageView cover;
	private EditText artist;
	private EditText album;
	private EditText title;
	private EditText year;
	private EditText genre;
	/**
	 * Static for writeimage; set from the intent in onCreate, which must run before writeimage is
	 * called.
	 */
	static String write_alb_path;
	File mp3File;
	/**
	 * Null until the first onResume, so that first call always runs Utilsone.langInit again,
	 * because equalsIgnoreCase(null) returns false.
	 */
	private String checkLang;
	AdView adView;

	/**
	 * Working copies of the five tags: editId3Tags fills them from the file, and the done menu
	 * item fills them from the fields before saving.
	 */
	String tagArtist;

	String tagAlbum;

	String tagTitle;

	String tagYear;

	String tagGenre;

	/**
	 * Refreshes the m* fields from the file, then copies each one into its tag field and its
	 * EditText. A missing tag, which the retriever reports as null, becomes an empty string.
	 */
	public void editId3Tags() {
		// editing id3 tags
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
		title.setText(tagTitle);
		year.setText(tagYear);
		artist.setText(tagArtist);
		album.setText(tagAlbum);
		genre.setText(tagGenre);

	}

	/**
	 * Reads the existing tag set first because MyID3.update takes it together with the new values;
	 * if read returns null, nothing is written and no exception is thrown, so the caller treats
	 * that as a success. Null or empty artist, album and title are written as empty strings, while
	 * genre and year are set only when non-null; values from the editor come from
	 * getText().toString() and so are never null.
	 */
	public void addId3Tags(File src, String artist, String album, String title,
			String genre, String year) throws IOException, ID3WriteException {
		// Open the file and read existing tags
		MusicMetadataSet src_set = new MyID3().read(src); // read metadata
		if (src_set != null) {
			MusicMetadata meta = new MusicMetadata("mp3");
			// Set the new tags and write them back into the same file
			meta.setArtist((artist == null || artist.isEmpty()) ? "" : artist);
			meta.setAlbum((album == null || album.isEmpty()) ? "" : album);
			meta.setSongTitle((title == null || title.isEmpty()) ? "" : title);
			if (genre != null) {
				meta.setGenre(genre);
			}
			if (year != null) {
				meta.setYear(year);
			}
			new MyID3().update(src, src_set, meta);
		}
	}

	/**
	 * Raw values from the last mp3metadata call; each is null when the file has no such tag.
	 */
	String mart, malb, mtit, mgen, myr;

	/**
	 * Opens mp3File by a file Uri, so mp3File must already be set; each call overwrites all five
	 * m* fields.
	 */
	private void mp3metadata() {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		Uri uri = Uri.fromFile(mp3File);
		mediaMetadataRetriever.setDataSource(this, uri);

		mtit = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		malb = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		mart = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		mgen = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		myr = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
		// The catch is needed because release is declared to throw IOException in the API this
		// compiles against.
		try {
			mediaMetadataRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp3_editer);

		// Base context, later handed to the ImageLoaderConfiguration builder in initialize.
		mContext = getBaseContext();

		Utilsone.langInit(Mp3Editor.this);
		Toolbar toolbar1 = (Toolbar) findViewById(R.id.tool_bar1);
		toolbar1.setTitle(getResources().getString(R.string.app_name));
		setSupportActionBar(toolbar1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The launching intent must carry "tag_path": new File throws NullPointerException for a
		// null path.
		write_alb_path = getIntent().getStringExtra("tag_path");
		mp3File = new File(write_alb_path);

		// initialize must run before Thumbloader and editId3Tags, because both write into views
		// that it looks up.
		initialize();
		new Thumbloader().execute();
		editId3Tags();

		// Rows for the showOption dialog: each row shows the item's text with its icon on the
		// left, padded by 10dp in pixels, rounded by adding 0.5 and truncating; at density 2.75,
		// 27.5 + 0.5 gives 28 px.
		adapter = new ArrayAdapter<Item>(Mp3Editor.this,
				android.R.layout.select_dialog_item, android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);

				tv.setText(items[position].text);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						items[position].icon, 0, 0, 0);

				int drawablePadding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(drawablePadding);

				return v;
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the locale again only when the stored "language" preference (default "default")
		// differs, ignoring case, from the last one seen, then records it.
		String checkLang = getSharedPreferences("pref", MODE_PRIVATE).getString(
				"language", "default");
		if (!checkLang.equalsIgnoreCase(this.checkLang)) {
			Utilsone.langInit(Mp3Editor.this);
		}
		this.checkLang = checkLang;
	}

	String BANNAR_AD = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private boolean checkDelete = false;
	private boolean remove = false;

	/**
	 * Initializes the shared ImageLoader singleton with options that skip the memory cache and
	 * show the launcher icon for empty or failed URIs, then looks up the views and makes this
	 * activity the click listener for every button and for the cover.
	 */
	private void initialize() {

		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.displayer(new FadeInBitmapDisplayer(0)).resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).build();

		config = new ImageLoaderConfiguration.Builder(mContext)
				.defaultDisplayImageOptions(options).build();

		imageLoader.init(config);

		btnClear = (ImageButton) findViewById(R.id.btn_Clear);
		btnClearInfo = (ImageButton) findViewById(R.id.btn_Clear_Album);
		btn_Clear_title = (ImageButton) findViewById(R.id.btn_Clear_title);
		btn_Clear_genre = (ImageButton) findViewById(R.id.btn_Clear_genre);
		btn_Clear_year = (ImageButton) findViewById(R.id.btn_Clear_year);

		albumName = (TextView) findViewById(R.id.tv_album);
		artistName = (TextView) findViewById(R.id.tv_artist);

		cover = (ImageView) findViewById(R.id.iv_cover);

		artist = (EditText) findViewById(R.id.et_artist);
		album = (EditText) findViewById(R.id.et_album);
		title = (EditText) findViewById(R.id.et_title);
		year = (EditText) findViewById(R.id.et_year);
		genre = (EditText) findViewById(R.id.et_genre);

		gallery = (Button) findViewById(R.id.gallery);
		search_cover = (Button) findViewById(R.id.search_cover);
		web_cover = (Button) findViewById(R.id.web_cover);

		web_cover.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnClearInfo.setOnClickListener(this);

		cover.setOnClickListener(this);

		gallery.setOnClickListener(this);

		search_cover.setOnClickListener(this);

		btn_Clear_year.setOnClickListener(this);
		btn_Clear_genre.setOnClickListener(this);
		btn_Clear_title.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Clearing first means a repeated call does not add the edit menu items a second time.
		menu.clear();
		inflater.inflate(R.menu.edit, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation closes without saving and without setting a result.
		case android.R.id.home:
			finish();
			break;
		case R.id.done:

			tagArtist = artist.getText().toString();
			tagAlbum = album.getText().toString();
			tagTitle = title.getText().toString();
			tagGenre = genre.getText().toString();
			tagYear = year.getText().toString();

			// The editor closes with result 15 once the tags are written. If writing fails, it
			// stays open with the edits and says so.
			try {
				addId3Tags(mp3File, tagArtist, tagAlbum, tagTitle, tagGenre,
						tagYear);
				setResult(15);
				finish();
			} catch (ID3WriteException e) {
				e.printStackTrace();
				Toast.makeText(Mp3Editor.this, getResources().getString(R.string.tags_not_saved), Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(Mp3Editor.this, getResources().getString(R.string.tags_not_saved), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return true;
	}

	/**
	 * Loads the embedded picture off the main thread; when the file has none or decoding fails,
	 * the cover view keeps what it already shows.
	 */
	class Thumbloader extends AsyncTask<Void, Void, Void> {
		/**
		 * Hands the decoded picture from doInBackground to onPostExecute; it hides the static
		 * Mp3Editor.cover, hence the qualified name in onPostExecute.
		 */
		Bitmap cover;
		MediaMetadataRetriever mmr;
		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				mmr = new MediaMetadataRetriever();
				mmr.setDataSource(write_alb_path);
			} catch (Exception e) {
				
			}
			byte[] cover_array = mmr.getEmbeddedPicture();
			try {
				mmr.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (cover_array != null) {
				InputStream myInputStream = new ByteArrayInputStream(
						cover_array);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and height, a quarter of the pixels: a 1000x1000 picture
				// becomes 500x500.
				options.inSampleSize = 2;
				cover = BitmapFactory.decodeStream(myInputStream, null,
						options);
			} else {
				cover = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if (cover != null) {
				Mp3Editor.cover.setImageBitmap(cover);
			}
		}
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1 and returns everything gathered; 2500 bytes
	 * arrive as 1024 + 1024 + 452. The caller keeps ownership of the stream and closes it.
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

	/**
	 * Unlike addId3Tags, starts from the file's current simplified metadata, so the other tags are
	 * kept; it replaces the picture list with a single ImageData holding the given bytes, writes
	 * the file back, then shows the decoded bytes on the static cover view. If reading fails,
	 * src_set stays null and nothing is written; write failures are only printed, with no message
	 * to the user.
	 */
	public static void writeimage(byte[] imageBytes) {

		File src = new File(write_alb_path);
		MusicMetadataSet src_set = null;
		try {
			src_set = new MyID3().read(src);
		} catch (IOException e1) {
			e1.printStackTrace();
		} // read metadata
		if (src_set != null) {
			MusicMetadata meta = (MusicMetadata) src_set.getSimplified();
			if (imageBytes != null) {
				Vector<ImageData> fileList = new Vector<ImageData>();
				ImageData data = new ImageData(imageBytes, "", "", 1);
				fileList.add(data);

				meta.setPictureList(fileList);
			}
			try {
				new MyID3().update(src, src_set, meta);

				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
				cover.setImageBitmap(bitmap);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ID3WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Handles only request code 100, the gallery pick from the button or from dialog item 0, and
	 * only when data is present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {

			case 100:
				if (resultCode == RESULT_OK && data != null) {
					InputStream inputStream = null;
					InputStream inputStream1 = null;
					Uri selectedImage = data.getData();

					// The Uri is opened twice because getBytes consumes the first stream; the
					// second is decoded for display, and both are closed in finally.
					try {
						inputStream = getContentResolver().openInputStream(
								selectedImage);
						byte[] readbytes = getBytes(inputStream);
						inputStream1 = getContentResolver().openInputStream(
								selectedImage);
						Bitmap build_thum = BitmapFactory
								.decodeStream(inputStream1);
						cover.setImageBitmap(build_thum);
						writeimage(readbytes);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (inputStream != null) {
								inputStream.close();
							}
							if (inputStream1 != null) {
								inputStream1.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Above API 18 only the edited MP3 is rescanned so the media store sees the
					// new cover; below 19 all external storage is announced as mounted instead.
					// KITKAT is the level right after JELLY_BEAN_MR2, so exactly one branch runs.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile(mp3File));
						sendBroadcast(mediaScanIntent);
					}

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://"
										+ Environment
										.getExternalStorageDirectory())));
					}

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.gallery:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, 100);
			break;

		// Searches with what is typed in the fields, not the file's tags, so unsaved edits count;
		// both artist and album must be non-empty.
		case R.id.search_cover:
			mp3metadata();
			tagArtist = artist.getText().toString();
			artistart = artist.getText().toString();
			albumnameart = album.getText().toString();

			String[] imm = { artistart, albumnameart };

			if (artistart != null && albumnameart != null) {
				if (artistart.equalsIgnoreCase("")
						|| albumnameart.equalsIgnoreCase("")) {
					Toast.makeText(Mp3Editor.this,
							getResources().getString(R.string.incom_info),
							Toast.LENGTH_SHORT).show();
				} else {

					// The task gets the activity and the album name, and the params array holds
					// the artist, then the album.
					LastFMWebAPITask lfmTask = new LastFMWebAPITask(
					Mp3Editor.this, albumnameart);
					try {

						lfmTask.execute(imm);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(Mp3Editor.this,
						getResources().getString(R.string.incom_info),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.web_cover:
			// Refuses only when both fields are empty; with one filled in, the query simply lacks
			// that part.
			if (artist.getText().toString().equalsIgnoreCase("")
					&& album.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(Mp3Editor.this,
						"Please add album and artist first.",
						Toast.LENGTH_SHORT).show();
			} else {
				// Spaces become "+" and other characters that a URL reserves are escaped.
				String first = (artist.getText().toString());
				if (artist.getText().toString().contains(" ")) {
					first = first.replace(" ", "+");
				}
				// Artist "The Band" and album "Rock & Roll" become "The+Band" and "Rock+%26+Roll",
				// giving q=The+Band+Rock+%26+Roll+album.
				first = Uri.encode(first, "+");
				String second = (album.getText().toString());
				if (album.getText().toString().contains(" ")) {
					second = second.replace(" ", "+");
				}
				second = Uri.encode(second, "+");
				String url = "https://www.google.co.in/search?tbm=isch&source=hp&q="
						+ first + "+" + second + "+album";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				// The chooser lets the user pick which app opens the search page.
				Intent chooser = Intent.createChooser(i,
						getResources().getString(R.string.choose_tab));
				startActivity(chooser);

			}
			break;

		case R.id.iv_cover:
			showOption();
			break;

		case R.id.btn_Clear_Album:
			album.setText("");
			break;

		case R.id.btn_Clear:
			artist.setText("");
			break;

		case R.id.btn_Clear_title:
			title.setText("");
			break;

		case R.id.btn_Clear_genre:
			genre.setText("");
			break;

		case R.id.btn_Clear_year:
			year.setText("");
			break;
		}

	}

	/**
	 * Order matters: showOption treats index 0 as the gallery and index 1 as the search.
	 */
	final Item[] items = new Item[] {

			new Item(R.string.gallery, R.drawable.ic_action_picture),

			new Item(R.string.search_cover, R.drawable.ic_action_search1) };

	private ListAdapter adapter;

	/**
	 * Item 1 differs from the search_cover button: it uses the artist and album read from the
	 * file, not the text fields, so unsaved edits are ignored; a missing tag is null and shows the
	 * incomplete-info toast.
	 */
	public void showOption() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Mp3Editor.this);

			builder.setTitle(R.string.choose_tab).setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {

								Intent photoPickerIntent = new Intent(
										Intent.ACTION_PICK);
								photoPickerIntent.setType("image/*");
								startActivityForResult(photoPickerIntent, 100);

							} else if (item == 1) {
								mp3metadata();
								tagArtist = mart;
								artistart = mart;
								albumnameart = malb;

								String[] imm = { artistart, albumnameart };

								if (artistart != null && albumnameart != null) {
									if (artistart.equalsIgnoreCase("")
											|| albumnameart
													.equalsIgnoreCase("")) {
										Toast.makeText(
												Mp3Editor.this,
												getResources()
														.getString(
																R.string.incom_info),
												Toast.LENGTH_SHORT).show();
									} else {

										LastFMWebAPITask lfmTask = new LastFMWebAPITask(
												Mp3Editor.this, albumnameart);

										try {

											lfmTask.execute(imm);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									Toast.makeText(
											Mp3Editor.this,
											getResources().getString(
													R.string.incom_info),
											Toast.LENGTH_SHORT).show();
								}

							} 
						}
					});

			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the application context, so the toast does not depend on this activity's window.
	 */
	public void alert(String m) {
		Toast.makeText(getApplicationContext(), m, Toast.LENGTH_LONG).show();
	}

	/**
	 * Before KitKat only, asks the system to rescan all external storage through a media-mounted
	 * broadcast; on later levels it does nothing. Errors are only printed.
	 */
	void updateList() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			try {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a banner AdView for the BANNAR_AD unit, starts loading it and appends it to the given
	 * layout; the container keeps its current visibility until the listener reacts.
	 */
	public void showBanner(final RelativeLayout addview) {

		adView = new AdView(this);

		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(BANNAR_AD);

		AdRequest adRequest = new AdRequest.Builder()
                .build();

		adView.loadAd(adRequest);
		addview.addView(adView);
		// The banner container is shown once an ad loads, and hidden on failure or when the user
		// leaves the app.
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				addview.setVisibility(View.VISIBLE);
				System.out.println("add onAdFailedToLoad");
			}

			// when ads not loaded
			public void onAdFailedToLoad(int errorCode) {
				System.out.println("add onAdFailedToLoad");
				addview.setVisibility(View.GONE);
			}

			public void onAdOpened() {
			}

			public void onAdLeftApplication() {
				System.out.println("add onAdFailedToLoad");
				addview.setVisibility(View.GONE);
			}

			public void onAdClosed() {
			}

		});

	}
}
