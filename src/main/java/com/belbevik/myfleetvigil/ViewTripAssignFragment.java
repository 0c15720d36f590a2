/*
 * Shows a server alert report inside a WebView, using the client id saved in preferences as a
 * query parameter. A custom WebViewClient keeps followed links inside the view. It also shares one
 * ProgressDialog between its callbacks, creating it on a resource load and dismissing it when a
 * page finishes.
 */
package com.belbevik.myfleetvigil;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.adapter.NotificationListAdapter;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

public class ViewTripAssignFragment extends Fragment {


	private WebView webView;
	private Context context;

	private ListView list;

	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private NotificationListAdapter adapter = null;

	private TextView textClearAll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = inflater.inflate(R.layout.activity_single_cos_report, container, false);
		// Kept in a field so the WebViewClient callbacks can build the ProgressDialog from it
		// later.
		context = getActivity();

		webView = (WebView)view.findViewById(R.id.webView1);

		// The client id is read from preferences each time the view is created and appended to the
		// report address.
		startWebView("http://203.0.113.1:7072/alertReports/GetALertReport/Reports?clientid="
				+SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","client_id"));

		return view;

	}

	private void startWebView(String url) {

		//Create new WebViewClient replacement to display progressDialog
		webView.setWebViewClient(new WebViewClient() {

			// This field is shared by onLoadResource and onPageFinished. It stays set after
			// dismissal, so later page loads in this WebView show no dialog.
			ProgressDialog progressDialog;

			//Keep links inside the WebView instead of an external browser
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView this handler took the navigation, which it does
				// by loading the URL itself.
				view.loadUrl(url);
				return true;
			}

			//Show loader on url load
			public void onLoadResource(WebView view, String url) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}
			}

			public void onPageFinished(WebView view, String url) {

				// The dialog exists only if onLoadResource ran first, which is why the dismissal
				// is wrapped in a try block.
				try{
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch(Exception exception){
					exception.printStackTrace();
				}
			}
		});
		// Javascript enabled on webview
		webView.getSettings().setJavaScriptEnabled(true);

		// Load the initial URL
		webView.loadUrl(url);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
