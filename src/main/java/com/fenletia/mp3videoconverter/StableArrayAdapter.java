/*
 * An adapter that fills list rows with each audio entry's thumbnail, file name, size and
 * extension, and filters entries by name. The constructor keeps the given list as the live data,
 * which is also the list handed to ArrayAdapter. It copies that list into a snapshot that filter
 * later uses to rebuild the live list. It also sets up the shared image loader instance. getView
 * reads the live list, so filter's changes appear once it notifies the view.
 */
package com.fenletia.mp3videoconverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenletia.util.AudioDetail;

import java.util.ArrayList;
import java.util.Locale;

public class StableArrayAdapter extends ArrayAdapter<AudioDetail> {

	ArrayList<AudioDetail> audio_detail;

	private ImageLoader imageLoader;
	private ImageLoaderConfiguration config;

	ArrayList<AudioDetail> new_file;
	Context context;
	private int layoutId;

	public StableArrayAdapter(Context con, int simpleListItem1,
			ArrayList<AudioDetail> song) {
		super(con, simpleListItem1, song);
		context = con;
		layoutId = simpleListItem1;
		audio_detail = song;
		
		// The snapshot is taken once, so items added to the caller's list later are lost on the
		// next filter.
		new_file = new ArrayList<AudioDetail>();
		new_file.addAll(audio_detail);
		
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.displayer(new FadeInBitmapDisplayer(0))
				.resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).build();
		config = new ImageLoaderConfiguration.Builder(con)
				.defaultDisplayImageOptions(options).build();
		imageLoader.init(config);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// rowView is previously inflated view returned from the method
		View rowView = convertView;
		ViewHolder holder;
		// Inflation and view lookups run only for new rows; recycled rows get their holder back
		// from the tag.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        holder = new ViewHolder();	        
			rowView = inflater.inflate(layoutId, null);

			holder.mName = (TextView) rowView.findViewById(R.id.name);
			holder.SIZE = (TextView) rowView.findViewById(R.id.size);
			holder.imv=(ImageView) rowView.findViewById(R.id.imageView1);

	        rowView.setTag(holder);	         
		} else {
	        holder = (ViewHolder) rowView.getTag();
	    }
		// A missing thumbnail falls back to a default icon, so a recycled row never keeps another
		// item's image.
		Bitmap thumb=audio_detail.get(position).getThumb();
		if(thumb!=null) {
			holder.imv.setImageBitmap(thumb);
		}
		else {
			holder.imv.setImageResource(R.drawable.music);
		}
		
		holder.mName.setText(audio_detail.get(position).getFile_name());
		// The text is split on a literal dot and the last piece is the extension: "track.mp3"
		// gives "mp3", while a name without a dot gives the whole name.
		String parts[]=audio_detail.get(position).getFile_name().split("\\.");
		String ext=parts[parts.length-1];
		holder.SIZE.setText(context.getResources().getString(R.string.size_type2)+" "+audio_detail.get(position).getSize()+" | "+ext);
		return rowView;
	}
	
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// This clears the list the adapter displays, and also the caller's list, since both are
		// the same object.
		audio_detail.clear();
		// An empty query restores every entry from the snapshot.
		if (charText.length() == 0) {
			audio_detail.addAll(new_file);
		} else {
			for (int i = 0; i < new_file.size(); i++) {
				String wp = new_file.get(i).getFile_name();
				if (wp.toLowerCase(Locale.getDefault()).contains(charText)) {
					audio_detail.add(new_file.get(i));
				}
			}
		}

		notifyDataSetChanged();
	}
	
	public static class ViewHolder {
	    TextView mName, SIZE;
	    ImageView imv;
	}
}
