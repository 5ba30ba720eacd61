/*
 * Lists SMS conversations only once READ_SMS and READ_CONTACTS are both granted; until then it
 * asks for both and shows nothing. Each resume flattens Sms.getAllSms into string maps through
 * rows and binds them with a StableArrayAdapter, which also gets swipeListener. On a row, a short
 * touch is replayed as an item click and a wide drag removes the row from the adapter. A click
 * puts the row's id and address into the Singleton before SmsDetailActivity starts, and that
 * activity reads them back.
 */
package com.sollavia.mysms;

import android.Manifest;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sollavia.mysms.Core.Singleton;
import com.sollavia.mysms.Core.Sms;
import com.sollavia.mysms.Core.StableArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation list: one row per conversation, a tap opens it, a sideways swipe hides it.
 */
public class MainActivity extends ListActivity {

    /**
     * Stays null while a permission is missing, and a new adapter replaces it on every resume that
     * has both.
     */
    StableArrayAdapter adapter;

    // A drag of more than a third of the row's width removes the row; anything shorter is a tap.
    View.OnTouchListener swipeListener = new View.OnTouchListener() {
        // X position of the last ACTION_DOWN in the touched view's own coordinates; ACTION_UP
        // compares against it.
        float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int position = getListView().getPositionForView(v);
                // Drags in either direction count. On a 900-pixel row the limit is 300, so a
                // release 301 pixels away removes the row and one 300 away is a tap.
                if (Math.abs(event.getX() - downX) > v.getWidth() / 3f) {
                    adapter.removeItem(position);
                } else {
                    // The listener consumes the touch, so the tap reaches onListItemClick only
                    // through this call.
                    getListView().performItemClick(v, position, adapter.getItemId(position));
                }
            }
            // Returning true for ACTION_DOWN is what makes the view get the later ACTION_UP.
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // READ_SMS is needed for the messages and READ_CONTACTS for the names. Returning here
        // leaves the adapter unset, and the list is built on a later resume once both are granted.
        if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS}, 0);
            return;
        }
        adapter = new StableArrayAdapter(this, rows(Sms.getAllSms(this)), R.layout.smslist,
                new String[]{"address", "msg", "time"}, new int[]{R.id.address, R.id.msg, R.id.time},
                swipeListener, "smslist");
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The items are the maps built by rows.
        Map<String, String> row = (Map<String, String>) l.getItemAtPosition(position);
        // SmsDetailActivity passes this id to Sms.getDetailSms and uses the address as its title,
        // so both must be set before it starts.
        Singleton.getInstance().setNumbersms(row.get("id"));
        Singleton.getInstance().setNamesms(row.get("address"));
        startActivity(new Intent(this, SmsDetailActivity.class));
    }

    /**
     * One map per message, keyed by field name, as StableArrayAdapter binds them.
     */
    static List<Map<String, String>> rows(List<Sms> lstSms) {
        // The result has one map per Sms in input order and is empty for an empty list. The list
        // screen binds only address, msg and time, while the detail screen uses folder.
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Sms sms : lstSms) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("id", sms.get_id());
            row.put("address", sms.get_address());
            row.put("msg", sms.get_msg());
            row.put("time", sms.get_time());
            row.put("folder", sms.get_folderName());
            rows.add(row);
        }
        return rows;
    }
}
