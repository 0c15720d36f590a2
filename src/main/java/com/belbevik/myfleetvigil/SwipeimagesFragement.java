/*
 * Loads the client's vehicle image list, builds one image URL per entry and shows them in a
 * ListView. getImages reads the saved client id, mobile number and service URL, then fetches and
 * parses the XML list in a Task. In onPostExecute it fills two parallel lists that the
 * LazyImageLoadAdapter and the click handler both index by position.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.adapter.LazyImageLoadAdapter;
import com.belbevik.myfleetvigil.model.ImagesModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

/**
 * Drawer "Vehicle Images": the camera images of the client's vehicles (GetCabImages, newest
 * first), each loaded from its MobileImage.aspx address on the image server, which is the
 * client's server (Api.getimages: "the image server address is also the service URL"). Tapping
 * an image opens it in previewimage.
 */
public class SwipeimagesFragement extends Fragment {

    ListView listView;
    TextView tv_no_images;
    private Context context;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * imageList and imageUrls are parallel: entry i of each describes the same image, and the
     * click handler relies on this to turn a list position into a URL.
     */
    private ArrayList<ImagesModel> imageList = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swipe_images_fragment, container, false);
        context = getActivity();
        listView = view.findViewById(R.id.listView);
        tv_no_images = view.findViewById(R.id.tv_no_images);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(context, previewimage.class);
                // The URL goes under the key "Image Url", space included.
                intent.putExtra("Image Url", imageUrls.get(position));
                startActivity(intent);
            }
        });
        getImages();
        return view;
    }

    private void getImages() {
        final String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        final String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
        // Read once on the main thread before the task. ip is both the request address and the
        // base of every image URL.
        final String ip = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");

        Task task = new Task(context, "Vehicle Images", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String response = new Api().getimages(client_id, mob_number, ip, "ALL", "DESC", "0", context);
                ImagesModel imagesModel = new ImagesModel();
                Xml.parse(response, imagesModel);
                return imagesModel.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result == null) {
                    Toast.makeText(context, "Network error, Please Try Again Later...", Toast.LENGTH_LONG).show();
                    return;
                }
                // Cleared first, so a repeated load replaces the rows instead of appending to
                // them.
                imageList.clear();
                imageUrls.clear();
                String imageServer = ip.substring(0, ip.lastIndexOf('/') + 1);
                for (ImagesModel image : (ArrayList<ImagesModel>) result) {
                    imageList.add(image);
                    // IMAGE_IP is the host of the saved address. The other four values are
                    // URL-encoded, so spaces and colons in a date or file name survive the query.
                    imageUrls.add(imageServer + "MobileImage.aspx?IMAGE_IP=" + Uri.parse(ip).getHost()
                            + "&IMAGE_DATE=" + Uri.encode(image.image_date_time)
                            + "&VEHICLE_SMS_NO=" + Uri.encode(image.vehicle_sms_no)
                            + "&Image_type=" + Uri.encode(image.image_type)
                            + "&FILE_NAME=" + Uri.encode(image.image_file_name));
                }
                listView.setAdapter(new LazyImageLoadAdapter(context, imageUrls, imageList));
                // The no-images label shows only when the reply had no entries.
                tv_no_images.setVisibility(imageList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        // Offline, the list stays as it was and only the toast shows.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
