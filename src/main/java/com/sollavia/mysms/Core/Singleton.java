/*
 * Holds one process-wide object that carries shared values any caller can read or overwrite: a
 * service URL, a section code, the number and name of a selected SMS contact, a JSON array and
 * object, and a plain string. Callers reach it only through getInstance and then use the getters
 * and setters; nothing is persisted, so values live only as long as the process.
 */
package com.sollavia.mysms.Core;

import org.json.JSONArray;
import org.json.JSONObject;

public class Singleton {
    /**
     * Created lazily on the first getInstance call and returned by every later call, so all
     * setters act on the same object.
     */
    private static Singleton mInstance = null;

    private JSONArray jsonArray;
    private JSONObject jsonObject;

    private String numbersms;

    public String getNamesms() {
        return namesms;
    }

    public void setNamesms(String namesms) {
        this.namesms = namesms;
    }

    private String namesms;

    public String getNumbersms() {
        return numbersms;
    }

    public void setNumbersms(String numbersms) {
        this.numbersms = numbersms;
    }

    private String urlws="http://172.16.110.34:80/Login.svc";
    private String sectionCode="";
    private String mString;
    /**
     * Private, so getInstance is the only way to create an instance; mString starts as "Hello"
     * until setString replaces it.
     */
    private Singleton(){
        mString = "Hello";
    }
    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }



    public String getUrlws() {
        return urlws;
    }

    public void setUrlws(String urlws) {
        this.urlws = urlws;
    }
    public static Singleton getInstance(){
        if(mInstance == null)
        {
            mInstance = new Singleton();
        }
        return mInstance;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getString(){
        return this.mString;
    }

    public void setString(String value){
        mString = value;
    }
}
