package com.sollavia.mysms;

import android.app.ListActivity;
import android.os.Bundle;

import com.sollavia.mysms.Core.Singleton;
import com.sollavia.mysms.Core.Sms;
import com.sollavia.mysms.Core.StableArrayAdapter;

/**
 * One conversation as chat bubbles, for the number and name that the list put in the Singleton.
 */
public class SmsDetailActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Number and name come from the Singleton that MainActivity.onListItemClick filled, not
        // from the intent.
        setTitle(Singleton.getInstance().getNamesms());
        // A null touch listener means these rows cannot be swiped.
        setListAdapter(new StableArrayAdapter(this,
                MainActivity.rows(Sms.getDetailSms(this, Singleton.getInstance().getNumbersms())),
                R.layout.smsdetail, new String[]{"msg", "time", "folder"},
                new int[]{R.id.dtmsg, R.id.time, R.id.tfolder}, null, "smsdetail"));
    }
}
