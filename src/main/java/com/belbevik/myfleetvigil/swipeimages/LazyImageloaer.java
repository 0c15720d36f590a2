/*
 * Adapts an array of image URLs to a list. Each row shows its URL as text and passes its ImageView
 * to one shared ImageLoader, which fills the view asynchronously.
 */
package com.belbevik.myfleetvigil.swipeimages;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;

/**
 * The rows of previewimage: one image per URL, loaded by ImageLoader, with its URL under it.
 */
public class LazyImageloaer extends BaseAdapter {

    private final String[] data;
    private final LayoutInflater inflater;
    public ImageLoader imageLoader;

    public LazyImageloaer(Activity activity, String[] urls) {
        data = urls;
        inflater = LayoutInflater.from(activity);
        // The loader is given the application context, so it does not hold the activity, and it
        // takes its cache folder from that context.
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        return data[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views. DisplayImage then rebinds the ImageView to the new URL,
        // so a late image meant for the row's old URL is dropped.
        View vi = convertView == null ? inflater.inflate(R.layout.swapimg, parent, false) : convertView;
        ((TextView) vi.findViewById(R.id.row_name)).setText(data[position]);
        imageLoader.DisplayImage(data[position], (ImageView) vi.findViewById(R.id.row_photo));
        return vi;
    }
}
