package com.belbevik.testsupport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belbevik.myfleetvigil.AutenticateActivity;
import com.belbevik.myfleetvigil.LoginActivity;
import com.belbevik.myfleetvigil.OtpActivity;
import com.belbevik.myfleetvigil.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The fleet start as a user goes through it, from the launcher: the handset authenticated with
 * its client's id and credential, the OTP of the answer typed, then the login id chosen and its
 * password; and whether a screen shows data of the stand-in's data file (stubs/server/data.xml).
 */
public final class FleetStart {

    private FleetStart() {
    }

    /** The screen shown after the login button: MainActivity, or the driver's TripSheetActivity. */
    public static Activity signIn(Handset handset, String mobile, String account, String credential, String login,
                                  String password) throws Exception {
        handset.launch("fleet");
        AutenticateActivity auth = handset.await(AutenticateActivity.class);
        type(auth, R.id.eTextclientId, account);
        type(auth, R.id.eTextMobileNo, mobile);
        type(auth, R.id.eTextClientCredential, credential);
        auth.findViewById(R.id.btnAuth).performClick();
        OtpActivity otp = handset.await(OtpActivity.class);
        type(otp, R.id.eTextOtp, otp.getIntent().getStringExtra("OTP"));
        otp.findViewById(R.id.btnRegister).performClick();
        LoginActivity loginScreen = handset.await(LoginActivity.class);
        Spinner clients = loginScreen.findViewById(R.id.spinnerClientName);
        handset.until("the client list", () -> clients.getAdapter() != null && clients.getAdapter().getCount() > 0);
        for (int i = 0; i < clients.getAdapter().getCount(); i++) {
            if (clients.getAdapter().getItem(i).toString().equals(login)) {
                clients.setSelection(i);
            }
        }
        handset.step();
        type(loginScreen, R.id.eTextPassword, password);
        loginScreen.findViewById(R.id.btnLogin).performClick();
        handset.until("the login", () -> !(handset.current() instanceof LoginActivity));
        return handset.current();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The data of a client as the screens may show it: the values (of four characters or more) of
        its element in the data file and of the elements naming it or one of its vehicles. */
    public static Set<String> dataOf(String clientId) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("stubs/server/data.xml")).getDocumentElement();
        Set<String> vehicles = new HashSet<>(), values = new HashSet<>();
        List<Element> all = new ArrayList<>();
        collect(root, all);
        for (Element e : all) {
            if (e.getTagName().equals("vehicle") && clientId.equals(((Element) e.getParentNode()).getAttribute("id"))) {
                vehicles.add(e.getAttribute("rto"));
            }
        }
        for (Element e : all) {
            boolean mine = clientId.equals(e.getAttribute("client")) || vehicles.contains(e.getAttribute("vehicle"));
            for (Node n = e; n instanceof Element && !mine; n = n.getParentNode()) {
                mine = ((Element) n).getTagName().equals("client") && clientId.equals(((Element) n).getAttribute("id"));
            }
            NamedNodeMap attributes = e.getAttributes();
            for (int i = 0; mine && i < attributes.getLength(); i++) {
                String value = attributes.item(i).getNodeValue().trim();
                if (value.length() >= 4 && !value.startsWith("http")) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    private static void collect(Element e, List<Element> all) {
        all.add(e);
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                collect((Element) n, all);
            }
        }
    }

    /** The activity's screen shows some of the data: a shown text containing one of the values, a
        map with markers, or a chart with data. */
    public static boolean showsData(Activity activity, Set<String> data) {
        List<Fragment> fragments = activity instanceof FragmentActivity
                ? fragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments()) : new ArrayList<>();
        return showsData(activity.getWindow().getDecorView(), fragments, data);
    }

    /** The same for a fragment's screen (a drawer entry). */
    public static boolean showsData(Fragment fragment, Set<String> data) {
        List<Fragment> fragments = fragments(fragment.getChildFragmentManager().getFragments());
        fragments.add(fragment);
        return fragment.getView() != null && showsData(fragment.getView(), fragments, data);
    }

    private static boolean showsData(View screen, List<Fragment> fragments, Set<String> data) {
        for (Fragment f : fragments) {
            if (f instanceof SupportMapFragment && f.isVisible() && hasMarkers(f, ((SupportMapFragment) f)::getMapAsync)) {
                return true;
            }
        }
        return shows(screen, data);
    }

    private static List<Fragment> fragments(List<Fragment> list) {
        List<Fragment> all = new ArrayList<>(list);
        for (Fragment f : list) {
            all.addAll(fragments(f.getChildFragmentManager().getFragments()));
        }
        return all;
    }

    private static boolean shows(View view, Set<String> data) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            for (String value : data) {
                if (text.contains(value)) {
                    return true;
                }
            }
        }
        if (view instanceof PieChart || view instanceof BarChart) {
            return ReflectionHelpers.getField(view, "data") != null;
        }
        if (view instanceof MapView) {
            return hasMarkers(view, ((MapView) view)::getMapAsync);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The maps handed out so far (getMapAsync answers on a later turn of the main looper). */
    private static final Map<Object, GoogleMap> MAPS = new WeakHashMap<>();

    private static boolean hasMarkers(Object owner, Consumer<OnMapReadyCallback> getMapAsync) {
        if (!MAPS.containsKey(owner)) {
            MAPS.put(owner, null);
            getMapAsync.accept(map -> MAPS.put(owner, map));
        }
        return MAPS.get(owner) != null && !MAPS.get(owner).getMarkers().isEmpty();
    }
}
