/*
 * Loads the leave requests for the status chosen in the spinner and lists them, with a search box
 * that filters the list on screen. Choosing a status calls DashBoardAPI. DashBoardAPI reads the
 * client id, server address and mobile number from saved preferences and asks Api.dashboard for
 * the list on a Task. It then parses the JSON reply into AttendanceModel rows and replaces the
 * RecyclerView's adapter with a new AttendanceAdapter. The adapter field is shared by the load and
 * the search box: it is null until the first load ends, and every load swaps in a fresh one.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.AttendanceAdapter;
import com.belbevik.myfleetvigil.model.AttendanceModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Leave Approval: the drivers' leave requests of the chosen status (PENDING, APPROVED, REJECTED).
 * A pending request is approved or rejected from its row (AttendanceAdapter), which then reloads
 * the pending list through DashBoardAPI.
 */
public class AttendanceFragment extends Fragment {
    private RecyclerView recyclerView;
    private TextView noData;
    private EditText etSearchText;
    private Spinner spinnerStatus;
    private AttendanceAdapter adapter;
    /**
     * Preferences are read inside each load rather than once, so a changed client id, server
     * address or mobile number takes effect on the next status change.
     */
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * The hosting activity, set in onCreateView; every load, toast and adapter is built with it.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        context = getActivity();
        recyclerView = view.findViewById(R.id.recycleList);
        noData = view.findViewById(R.id.noData);
        etSearchText = view.findViewById(R.id.etSearchText);
        spinnerStatus = view.findViewById(R.id.spinnerStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the first load finishes there is no adapter, so text typed earlier filters
                // nothing; after a load it filters the adapter built for that status.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The spinner reports its first entry (PENDING) once laid out, which makes the first load.
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The selected entry's text is sent as the status, so the spinner's entries are
                // the exact status strings passed to the server.
                DashBoardAPI(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    /**
     * Loads the leave requests with this status (sent in the search_by slot) and shows them.
     */
    public void DashBoardAPI(final String leaveStatus) {
        Task task = new Task(context, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // A preference that was never saved comes back as the empty default given here,
                // and the call is still made with it.
                String clientID = preference.getSavedPrefrenceValue(context, "", "client_id");
                String ip = preference.getSavedPrefrenceValue(context, "", "server_ip_address");
                String mobile = preference.getSavedPrefrenceValue(context, "", "Mobile_number");
                // The action name selects the leave list, and each "-" fills a slot this call
                // leaves empty; the returned reply string is what onPostExecute parses.
                return new Api().dashboard(clientID, mobile, "-", "LEAVE APPROVAL LIST", "-", "-",
                        leaveStatus, "-", "-", context, ip);
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // The list starts empty and is always shown at the end, so a false Status, an
                // unreadable reply or a bad row all end in the same adapter swap instead of
                // keeping the previous rows.
                ArrayList<AttendanceModel> list = new ArrayList<>();
                try {
                    JSONObject jObj = new JSONObject((String) object);
                    String status = jObj.getString("Status");
                    String msg = jObj.getString("MSG");
                    // Status is compared ignoring case, so "true" and "True" both count as
                    // success; any other value toasts the server's MSG and leaves the list empty.
                    if (status.equalsIgnoreCase("true")) {
                        JSONArray jArray = jObj.getJSONArray("DATA1");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject row = jArray.getJSONObject(i);
                            AttendanceModel model = new AttendanceModel();
                            // getString throws when a key is missing, which jumps to the catch;
                            // rows added before the failing one stay in the list and are still
                            // shown. Example: if the third row lacks WARD, the first two rows
                            // appear along with the error toast.
                            model.setREQ_IDNO(row.getString("REQ_IDNO"));
                            model.setDRIVER_NAME(row.getString("DRIVER_NAME"));
                            model.setDRIVER_MOB_NO(row.getString("DRIVER_MOB_NO"));
                            model.setZONE(row.getString("ZONE"));
                            model.setWARD(row.getString("WARD"));
                            model.setREQ_DTTM(row.getString("REQ_DTTM"));
                            model.setFROM_DTTM(row.getString("FROM_DTTM"));
                            model.setTO_DTTM(row.getString("TO_DTTM"));
                            model.setREASON(row.getString("REASON"));
                            model.setLEAVE_STATUS(row.getString("LEAVE_STATUS"));
                            model.setAPPROVAL_DTTM(row.getString("APPROVAL_DTTM"));
                            model.setAPPROVED_BY_EMP_ID(row.getString("APPROVED_BY_EMP_ID"));
                            model.setAPPROVED_EMP_NAME(row.getString("APPROVED_EMP_NAME"));
                            model.setAPPROVED_REMARKS(row.getString("APPROVED_REMARKS"));
                            // A row is added only after all fourteen fields are set, so no
                            // half-filled model reaches the list.
                            list.add(model);
                        }
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Unable to load leave requests", Toast.LENGTH_SHORT).show();
                }
                // A new adapter is made on every load and given this fragment so its rows can
                // start the next load; the search box then filters this new adapter.
                adapter = new AttendanceAdapter(context, list, AttendanceFragment.this);
                recyclerView.setAdapter(adapter);
                // With no rows, the list is hidden and the noData view takes its place; with rows,
                // it is the other way round.
                recyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        // Without a network connection nothing is requested, and the rows from the previous load
        // stay on screen.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
