/*
 * Hosts the vehicle images fragment after Fleet.signIn and Fleet.onMobileData, then checks the
 * image list and the preview activity. Rows are read from the list's laid-out children, and an
 * image counts as loaded once its row_photo holds a BitmapDrawable. The preview is rebuilt from
 * the intent that a row tap starts.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.FleetScreens.host;
import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's "Vehicle Images": the vehicles' camera images listed newest first, each
    loaded from its address, and one opened in the preview. */
@RunWith(RobolectricTestRunner.class)
public class VehicleImagesTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Test
    public void imagesAreLoadedFromTheirAddressesAndOpenInThePreview() throws Exception {
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        Fleet.onMobileData();
        AppCompatActivity main = host(new SwipeimagesFragement());
        ListView images = main.findViewById(R.id.listView);
        // getChildAt is used rather than getView, so the check sees the row the list actually
        // displays, with its image set once loaded.
        until("the first image shown", () -> images.getChildCount() > 0 && shown(images.getChildAt(0)) != null);
        standIn.awaitCall("GetCabImages", "client_Id=DEMO", "list_order=DESC");
        assertEquals(3, images.getAdapter().getCount());
        assertEquals("Type:- TIMER", text(images.getChildAt(0), R.id.image_type));
        // The widths 16 here and 12 in the preview tell the two served images apart.
        assertEquals(16, shown(images.getChildAt(0)).getBitmap().getWidth());

        // Child 1 is the second row; its tap must start the preview with an address that carries
        // that image's file name.
        images.performItemClick(images.getChildAt(1), 1, 1);
        Intent preview = shadowOf(main).getNextStartedActivity();
        String url = preview.getStringExtra("Image Url");
        assertTrue(url, url.startsWith("http://203.0.113.11:7000/MobileImage.aspx?") && url.contains("FILE_NAME=MH14CD5678-0845.JPG"));

        previewimage screen = Robolectric.buildActivity(previewimage.class, preview).setup().get();
        ListView shownInPreview = screen.findViewById(R.id.listView1);
        until("the image in the preview", () -> shownInPreview.getChildCount() == 1 && shown(shownInPreview.getChildAt(0)) != null);
        assertEquals(12, shown(shownInPreview.getChildAt(0)).getBitmap().getWidth());
        // The image request is checked last, because the wait for the preview's bitmap above
        // already covers its arrival.
        standIn.awaitCall("/MobileImage.aspx", "FILE_NAME=MH14CD5678-0845.JPG");
    }

    @Test
    public void aHandsetOfAnotherClientGetsNoImages() throws Exception {
        // Same client, different mobile number: the list stays empty and the no-images text is
        // shown.
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000102");
        Fleet.onMobileData();
        AppCompatActivity main = host(new SwipeimagesFragement());
        until("the answer", () -> main.findViewById(R.id.tv_no_images).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /**
     * Returns null while no image is set, and a drawable of any other type fails the cast.
     */
    private static BitmapDrawable shown(View row) {
        return (BitmapDrawable) ((ImageView) row.findViewById(R.id.row_photo)).getDrawable();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
