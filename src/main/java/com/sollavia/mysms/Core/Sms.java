/*
 * Reads SMS rows from the Android Telephony SMS content provider and turns each cursor row into an
 * Sms value holding an address or contact name, the body, a display time string, a read state and
 * an inbox/outbox folder name. getAllSms and getAllSmsTo produce one entry per address,
 * getDetailSms and getSmsChat return the messages of one address, and getName resolves an address
 * to a contact display name through the contacts provider. Each query method walks its cursor from
 * the first row, builds one Sms per row, and closes the cursor before returning the list.
 */
package com.sollavia.mysms.Core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Sms {
    private String _id;
    private String _address;
    private String _msg;
    private String _readState; //"0" for have not read sms and "1" for have read sms
    /**
     * Holds display text built by the query methods, not a timestamp.
     */
    private String _time;
    private String _folderName;
    public String get_id() {
        return _id;
    }
    public void set_id(String _id) {
        this._id = _id;
    }
    public String get_address() {
        return _address;
    }
    public void set_address(String _address) {
        this._address = _address;
    }
    public String get_msg() {
        return _msg;
    }
    public void set_msg(String _msg) {
        this._msg = _msg;
    }
    public String get_readState() {
        return _readState;
    }
    public void set_readState(String _readState) {
        this._readState = _readState;
    }
    public String get_time() {
        return _time;
    }
    public void set_time(String _time) {
        this._time = _time;
    }
    public String get_folderName() {
        return _folderName;
    }
    public void set_folderName(String _folderName) {
        this._folderName = _folderName;
    }


    /**
     * Returns the messages whose normalized address equals number, oldest first, with body, time
     * text and folder filled; address, id and read state stay null. The number must already be in
     * normalized form, such as the id that getAllSms stores.
     */
    public static List<Sms> getDetailSms(Context mActivity, String number)
    {
        List<Sms> lstSms = new ArrayList<Sms>();
        ContentResolver cr = mActivity.getContentResolver();

        // The computed column addressa replaces the literal text '+62' with '0' and drops every
        // '-', so '+62812-345' becomes '0812345'; the WHERE clause below filters on this alias.
        String[] projection = new String[] {
                "address",
                "body",
                "DATE",
                "READ",
              "replace(replace(ADDRESS,'+62','0'),'-','') as addressa",
                Telephony.TextBasedSmsColumns.TYPE };

        Cursor c = cr.query(Telephony.Sms.CONTENT_URI, projection, "addressa=? ", new String[]{String.valueOf(number)}, "date ASC");

        // The loop runs getCount times and advances with moveToNext at the end of each pass; on an
        // empty cursor moveToFirst is false and the list comes back empty.
        int totalSMS = c.getCount();

        if (c.moveToFirst()) {
            for (int i = 0; i < totalSMS; i++) {

                Sms objSms = new Sms();

                 objSms.set_msg(c.getString(c
                        .getColumnIndexOrThrow("body")));
                Date date2=new Date();
                Date date = new Date(c.getLong(c
                        .getColumnIndexOrThrow("date")));

                // Same calendar day, hour and minute gives the seconds difference; same hour but a
                // different minute gives the minutes difference; same day but a different hour
                // gives the clock time; any other day gives the date. For example, sent 10:15:20
                // with now 10:15:50 gives " 30 secs", and sent 10:12:40 with now 10:15:10 gives "
                // 3 mins", because seconds are not considered there.
                if (date.getDate()==date2.getDate() && date.getMonth()==date2.getMonth()  && date.getYear()==date2.getYear() ) {
                    if (date.getHours()==date2.getHours()) {
                        if ((date.getMinutes()==date2.getMinutes()) ) {
                            // Parses the two-digit "ss" field of now and of the message and
                            // subtracts them, which equals subtracting their getSeconds values.
                            int time=Integer.parseInt(DateFormat.format("ss",date2).toString()) - Integer.parseInt(DateFormat.format("ss",date).toString());
                            objSms.set_time( " " + time + " secs");
                        }
                        else {
                            int times=Integer.parseInt(DateFormat.format("mm",date2).toString()) - Integer.parseInt(DateFormat.format("mm",date).toString());
                            objSms.set_time( " " + times + " mins");
                        }
                    }
                    else{
                        // "hh" is the 12-hour field, so a message at 15:05 shows as " 03:05" with
                        // no AM/PM marker.
                        objSms.set_time(" " + DateFormat.format("hh:mm", date).toString());
                    }
                }
                else {
                    objSms.set_time( " " + DateFormat.format("dd/MM/yyyy", date).toString());
                }
                // A TYPE value containing "1" (Telephony.Sms.MESSAGE_TYPE_INBOX) is treated as
                // received; every other type is labelled "outbox".
                if (c.getString(c.getColumnIndexOrThrow(Telephony.TextBasedSmsColumns.TYPE)).contains("1")){
                    objSms.set_folderName("inbox");
                }
                else{
                    objSms.set_folderName("outbox");
                }


                lstSms.add(objSms);
                c.moveToNext();
            }
        }
        c.close();

        return lstSms;
    }

    /**
     * Builds a conversation list with one entry per normalized address, newest first. Each entry
     * holds the contact name or the normalized address, up to 45 characters of body, the
     * normalized address as id, and the time text.
     */
    public static List<Sms> getAllSms( Context mActivity) {
        List<Sms> lstSms = new ArrayList<Sms>();
        ContentResolver cr = mActivity.getContentResolver();

        String[] projection = new String[] {
                "address",
                "body",
                "DATE",
                "READ",
             "replace(replace(ADDRESS,'+62','0'),'-','') as addressa",
                Telephony.TextBasedSmsColumns.TYPE    };


        // The selection is wrapped in parentheses in the generated SQL, so "1=1) group by
        // (addressa" closes that parenthesis and appends a GROUP BY, giving one row per normalized
        // address; date DESC then orders those rows.
        Cursor c = cr.query(Telephony.Sms.CONTENT_URI,projection,"1=1) group by (addressa", null, "date DESC");

        int totalSMS = c.getCount();

        if (c.moveToFirst()) {
            for (int i = 0; i < totalSMS; i++) {

                Sms objSms = new Sms();
                // The contact lookup uses the raw address, while the fallback shown when no
                // contact matches is the normalized one.
                String crfAddress=c.getString(c.getColumnIndex("address"));
                String names= getName(mActivity,crfAddress);
                if (names==null) {
                    objSms.set_address(c.getString(c.getColumnIndex("addressa")));
                }
                else{
                    objSms.set_address(names);
                }

                String word=c.getString(c.getColumnIndexOrThrow("body"));
                int len ;
                // Caps the preview at 45 characters: a 60-character body keeps characters 0 to 44,
                // and a 20-character body is kept whole.
                if (word.length()>45) {len=45;} else{len=word.length();}
                objSms.set_msg(word.substring(0,len));

                // Stores the normalized address as the id, the same form getDetailSms filters on.
                objSms.set_id(c.getString(c.getColumnIndexOrThrow("addressa")));

                Date date2=new Date();
                Date date = new Date(c.getLong(c.getColumnIndexOrThrow("date")));

                // Follows the same time rules as getDetailSms, but takes the seconds and minutes
                // differences straight from getSeconds and getMinutes.
                if (date.getDate()==date2.getDate() && date.getMonth()==date2.getMonth()  && date.getYear()==date2.getYear() ) {
                    if (date.getHours()==date2.getHours()) {
                        if ((date.getMinutes()==date2.getMinutes()) ) {
                            objSms.set_time(" " +  (date2.getSeconds() - date.getSeconds()) + " secs");
                        }
                        else {
                            objSms.set_time(" " +  (date2.getMinutes() - date.getMinutes()) + " mins");
                        }
                    }
                    else{
                        objSms.set_time( " " + DateFormat.format("hh:mm", date).toString());

                    }
                }
                else {
                    objSms.set_time( " " + DateFormat.format("dd/MM/yyyy", date).toString());
                }



                lstSms.add(objSms);
                c.moveToNext();
            }
        }
        c.close();

        return lstSms;
    }

    /**
     * Works like getAllSms, but groups on the raw ADDRESS column with no sort order and keeps the
     * full body. It also fills folder and read state, and both the id and the fallback address are
     * the raw address.
     */
    public static List<Sms> getAllSmsTo( Context mActivity) {
        List<Sms> lstSms = new ArrayList<Sms>();
        ContentResolver cr = mActivity.getContentResolver();
        // A null projection returns every column, which is why TYPE and READ can be read below
        // without being listed.
        Cursor c = cr.query(Telephony.Sms.CONTENT_URI, null, "1=1) group by (ADDRESS", null, null);
        int totalSMS = c.getCount();

        if (c.moveToFirst()) {
            for (int i = 0; i < totalSMS; i++) {

                Sms objSms = new Sms();
                String crfAddress=c.getString(c.getColumnIndex("address"));
               String names= getName(mActivity,crfAddress);
                if (names==null) {
                    objSms.set_address(c.getString(c.getColumnIndex("address")));
                }
                else{
                    objSms.set_address(names);
                }



                objSms.set_msg(c.getString(c
                        .getColumnIndexOrThrow("body")));
                objSms.set_id(c.getString(c.getColumnIndexOrThrow("address")));
                Date date2=new Date();
                Date date = new Date(c.getLong(c
                        .getColumnIndexOrThrow("date")));

                if (date.getDate()==date2.getDate() && date.getMonth()==date2.getMonth()  && date.getYear()==date2.getYear() ) {
                  if (date.getHours()==date2.getHours()) {
                      if ((date.getMinutes()==date2.getMinutes()) ) {
                          objSms.set_time(" " +(date2.getSeconds() - date.getSeconds()) + " secs");
                      }
                      else {
                          objSms.set_time(" " + (date2.getMinutes() - date.getMinutes()) + " mins");
                      }
                  }
                    else{
                      objSms.set_time( " " + DateFormat.format("hh:mm", date).toString());
                  }
                }
                else {
                    objSms.set_time( " " + DateFormat.format("dd/MM/yyyy", date).toString());
                }
                if (c.getString(c.getColumnIndexOrThrow(Telephony.TextBasedSmsColumns.TYPE)).contains("1")){
                    objSms.set_folderName("inbox");
                }
                else{
                    objSms.set_folderName("outbox");
                }
                objSms.set_readState(c.getString(c.getColumnIndexOrThrow(Telephony.Sms.READ)));

                lstSms.add(objSms);
                c.moveToNext();
            }
        }
        c.close();

        return lstSms;
    }

    /**
     * Returns the display name of the first phone contact whose number matches addr as a SQL LIKE
     * pattern, or null when none matches. Addresses of ten or more characters are turned into a
     * loose pattern. Shorter ones are used unchanged, so they act as an exact match unless they
     * contain % or _.
     */
    public static String getName(Context contexts,String addr)
    {
        String name = null;

        // A leading "+" drops the first three characters and a leading "0" drops just that one;
        // both get a '%' prefix. Example: "0123456789" becomes "%123456789" and, after the loop,
        // "%%%1%2%3%4%5%6%7%8%9", which also matches a stored "(012) 345-6789".
        if (addr.length()>9) {
            String addru = addr;
            if (addr.startsWith("+")) {
                addru = "%" + addru.substring(3, addr.length());
            }
            else if (addr.startsWith("0")){
                addru = "%" + addru.substring(1, addr.length());
            }
            // put a wildcard before every character so formatted numbers still match
            String addrns="";
            for (int index = 0; index < addru.length(); index++) {
                addrns=addrns + "%" + addru.substring(index,index + 1);

            }
            addr=addrns;
        }

        // data1 is the number column of the Phone rows queried here, so the pattern is matched
        // against stored phone numbers.
        String filter =  "data1" +  " like ? ";
        String[] filterargs =  new String[]{addr};
        ContentResolver cr = contexts.getContentResolver();
        Cursor cursors = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, filter, filterargs,
                null);

        // Only the first matching row is read, so when several contacts match, the provider's row
        // order decides which name is returned.
        if (cursors.getCount() > 0) {
            if(cursors.moveToFirst()){
                name = cursors.getString(cursors.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
        }
        cursors.close();
        return name;
    }

    /**
     * Returns every message whose raw address equals Address exactly, in provider order, with
     * body, folder and a time string. No normalization is applied, so a differently formatted copy
     * of the same number does not match.
     */
    public static List<Sms> getSmsChat(String Address, Context  mActivity){
        List<Sms> lstSms= new ArrayList<Sms>();
        Uri message = Uri.parse("content://sms/");
        ContentResolver cr = mActivity.getContentResolver();

        String[] projection = new String[] {

                Telephony.TextBasedSmsColumns.TYPE,
                "body",
                "date"
        };

        Cursor c = cr.query(message, projection, "address = ? ", new String[]{String.valueOf(Address)}, null);

        int totalSMS = c.getCount();

        if (c.moveToFirst()) {
            for (int i = 0; i < totalSMS; i++) {

                Sms objSms = new Sms();
                objSms.set_msg(c.getString(c
                        .getColumnIndexOrThrow("body")));
                Date date2=new Date();
                Date date = new Date(c.getLong(c
                        .getColumnIndexOrThrow("date")));
                // A message dated before now shows "hh:mm:ss" followed by " compare " and the sign
                // from compareTo, for example "03:05:09 compare -1". A message dated now or later
                // shows "dd MM yyyy compare 0" or "dd MM yyyy compare 1".
                if (date.before(date2) ) {
                    objSms.set_time( DateFormat.format("hh:mm:ss", date).toString()+ " compare " + date.compareTo(date2));
                }else{
                    objSms.set_time( DateFormat.format("dd MM yyyy", date).toString()+ " compare " + date.compareTo(date2));
                   }
                if (c.getString(c.getColumnIndexOrThrow(Telephony.TextBasedSmsColumns.TYPE)).contains("1")){
                    objSms.set_folderName("inbox");
                }
                else{
                    objSms.set_folderName("outbox");
                }


                lstSms.add(objSms);
                c.moveToNext();
            }
        }


        c.close();

        return lstSms;
    }

}
