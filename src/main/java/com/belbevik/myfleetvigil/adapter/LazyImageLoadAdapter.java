/*
 * Shows a list of images, each with a type and date caption, loading every picture through
 * ImageLoader. Two parallel lists drive it: data holds the strings passed to DisplayImage, and
 * list1 holds the ImagesModel captions. Both are read at the same position. getView reuses rows by
 * storing a ViewHolder in each row's tag.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.ImagesModel;
import com.belbevik.myfleetvigil.swipeimages.ImageLoader;

import java.util.ArrayList;

public class LazyImageLoadAdapter extends BaseAdapter {


	/**
	 * Its size sets getCount, so list1 must have at least as many entries or getView throws for
	 * the later positions.
	 */
	private ArrayList<String> data;
	/**
	 * Each adapter keeps its own inflater.
	 */
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public LazyImageLoadAdapter(Context context, ArrayList<String> result, ArrayList<ImagesModel> lis) {
		data = new ArrayList<>();
		this.data = result;
		this.list1 = lis;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the image string or model.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		ViewHolder holder;

		// A new row is inflated and its views cached in a ViewHolder only when no row is recycled.
		// A recycled row gives back its holder through getTag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.swapimg, null);
			holder = new ViewHolder();

			holder.text = (TextView) vi.findViewById(R.id.row_name);

			holder.text1 = (TextView) vi.findViewById(R.id.image_type);

			holder.image = (ImageView) vi.findViewById(R.id.row_photo);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text1.setText("Type:- " + list1.get(position).image_type);
		holder.text.setText("Date:- " + list1.get(position).image_date_time);

		ImageView image = holder.image;
		// DisplayImage is called on every bind, including for recycled rows, so the image view is
		// pointed at this position's string each time.
		imageLoader.DisplayImage(data.get(position), image);

		return vi;
	}

	public ArrayList<ImagesModel> list1;

	public static class ViewHolder {
		public TextView text;
		public TextView textWide;
		public TextView text1;
		public ImageView image;
	}
}
