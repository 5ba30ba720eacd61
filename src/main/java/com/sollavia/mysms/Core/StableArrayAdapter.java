/*
 * Extends SimpleAdapter to bind a list of row maps to views. It gives each row a fixed id and
 * attaches one shared touch listener to every newly inflated row. On a screen named "smsdetail",
 * it also styles each row as a chat bubble based on its folder text. Rows can be removed by
 * position, which edits the backing list and refreshes the view.
 */
package com.sollavia.mysms.Core;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sollavia.mysms.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StableArrayAdapter extends SimpleAdapter {

    /**
     * Maps each row map to its index at construction time. Keys compare by map equality, so two
     * rows with equal contents share one key and keep the later index.
     */
    HashMap<Map<String, ?>, Integer> mIdMap = new HashMap<Map<String, ?>, Integer>();
    View.OnTouchListener mTouchListener;
    String screen="";



    private Context context;
    private List<? extends Map<String, ?>> data;
    @LayoutRes private int resource;
    private String[] from;
    @IdRes private int[] to;


    public StableArrayAdapter(Context context, List<? extends Map<String, ?>> data,
                                @LayoutRes int resource, String[] from, @IdRes int[] to, View.OnTouchListener listener,String screen) {
            super(context, data, resource, from, to);
        this.screen=screen;
        this.context=context;
        this.data=data;
        this.resource=resource;
        this.from=from;
        this.to=to;
        mTouchListener = listener;
        for (int i = 0; i < data.size(); ++i) {
            mIdMap.put(data.get(i), i);
        }
    }

    /**
     * Looks up the item's construction-time index, so an item keeps the same id after earlier rows
     * are removed.
     */
    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view != convertView) {
            // Add touch listener to every new view

            view.setOnTouchListener(mTouchListener);
        }

        TextView tx=view.findViewById(R.id.tfolder) ;
       // Relies on super.getView having already bound the folder text into R.id.tfolder. "inbox"
       // rows become left-aligned bubbles with white text on buble1, and all other rows
       // right-aligned bubbles with black text on buble2. Both branches set every property because
       // a recycled view may still carry the other style.
       if (screen.contains("smsdetail")) {
           TextView body=view.findViewById(R.id.dtmsg);

           LinearLayout ly = view.findViewById(R.id.layoutsmsdetail);
           if (tx.getText().toString().contains("inbox")) {
               ly.setGravity(Gravity.LEFT);
               ly.setPadding(0,0,16,0);
               body.setTextColor( Color.WHITE);
               body.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
               body.setBackground(view.getResources().getDrawable(R.drawable.buble1));

           }else{
               ly.setGravity(Gravity.RIGHT);
               ly.setPadding(16,0,0,0);
               body.setTextColor( Color.BLACK);
               body.setBackground(view.getResources().getDrawable(R.drawable.buble2));
               body.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
           }
       }

        return view;
    }
    /**
     * Removes the row from the same list given to super, so the redraw triggered by
     * notifyDataSetChanged no longer shows it.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

}
