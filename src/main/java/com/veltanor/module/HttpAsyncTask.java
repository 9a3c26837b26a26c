/*
 * A caller passes HttpParam pairs, with one keyed "url" as the target and the rest as form fields.
 * doInBackground builds and sends the POST off the main thread and returns the body or null.
 * onPostExecute then forwards a non-null body to the HttpInterface given to the constructor. For
 * example, ("url", u), ("a", "1"), ("b", "2") posts a=1&b=2 to u.
 */
package com.veltanor.module;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts the params to the one named "url" as UTF-8 form fields, in the order given, and hands the
 * response body to the callback on the main thread. An I/O failure gives no callback.
 */
public class HttpAsyncTask extends AsyncTask<HttpParam, Void, String> {
    Context context;
    HttpInterface callback;

    public HttpAsyncTask(Context context, HttpInterface callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(HttpParam... params) {
        // Stays null when no param is keyed "url". If "url" appears twice, the last value wins.
        String url = null;
        Vector<NameValuePair> nameValues = new Vector<NameValuePair>();
        for (HttpParam param : params) {
            // equals is called on each key, so keys must be non-null. Duplicate field keys are all
            // sent.
            if (param.key.equals("url"))
                url = param.value;
            else
                nameValues.add(new BasicNameValuePair(param.key, param.value));
        }
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(nameValues, "UTF-8"));
            HttpResponse res = client.execute(post);
            return EntityUtils.toString(res.getEntity(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A null here is what onPostExecute uses to skip the callback.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null)
            callback.onResult(result);
    }
}
