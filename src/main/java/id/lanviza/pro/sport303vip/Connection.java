/*
 * Sends device and account data to a remote backend with OkHttp, building each request inside its
 * own AsyncTask. getConfiguration joins four entries of the caller's array with "+" and hands them
 * to ConnectConfig. That task splits them apart again, Base64-encodes each one, posts them as JSON
 * with the game code to the login endpoint, and returns the parsed reply. The four Register
 * methods are fire-and-forget: each posts a device id, the game code and an action name to the
 * same token endpoint and ignores the reply. Three of those tasks expect their input in the form
 * "value&deviceid".
 */
package id.lanviza.pro.sport303vip;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection extends AppCompatActivity {

    public String PACKAGE_NAME;

    /**
     * Reads only str[2] through str[5], so the array needs at least six entries; for example {x,
     * y, "pkg", "u1", "p1", "d1"} becomes "pkg+u1+p1+d1". No value may contain "+", or the split
     * in ConnectConfig shifts the fields. get() waits for the whole network round trip and returns
     * null if the request or parsing failed.
     */
    public JSONObject getConfiguration(final String[] str) throws ExecutionException, InterruptedException {
        String joinedFields = str[2] + "+" +
                str[3] + "+" + str[4] + "+" + str[5];
        // ConnectConfig reads only param[0], so the "1" and "0" entries have no effect.
        String [] taskConf = {joinedFields, "1", "0"};
        return new ConnectConfig().execute(taskConf).get();
    }

    public void RegisterDevice(String str){
        // Only the first argument reaches trigger; both "23" values are never read.
        new  Connection.RegDevice().execute(str, "23", "23");
    }

    public void RegisterDeviceType(String str){
        new  Connection.RegDevType().execute(str, "23", "23");
    }

    public void RegisterDeviceLocation(String str){
        new  Connection.RegDevLocation().execute(str, "23", "23");
    }

    public void RegisterAPILocation(String str){
        new  Connection.RegGAPILocation().execute(str, "23", "23");
    }

    /**
     * Runs the configuration request off the calling thread; getConfiguration gets the JSONObject
     * that doInBackground returns.
     */
    private class ConnectConfig extends AsyncTask<String, String, JSONObject> {

        /**
         * Stays null unless the reply body parses as JSON, so null is what the caller sees on any
         * network or parse failure.
         */
        JSONObject output = null;

        @Override
        protected JSONObject doInBackground(String... param) {
            final MediaType jsonType
                    = MediaType.parse("application/json; charset=utf-8");
            JSONObject postdata = new JSONObject();
            // split takes a regex, so "+" must be escaped. "pkg+u1+p1+d1" gives four fields.
            // Trailing empty strings are dropped, so "pkg+u1+p1+" gives only three, and fields[3]
            // then throws ArrayIndexOutOfBoundsException.
            String[] fields = param[0].split("\\+");
            // Base64.DEFAULT wraps the output and ends it with a newline, so each encoded value
            // sent carries that trailing newline.
            String encodedPackage = Base64.encodeToString(fields[0].getBytes(), Base64.DEFAULT);
            String encodedUsid = Base64.encodeToString(fields[1].getBytes(), Base64.DEFAULT);
            String encodedPaid = Base64.encodeToString(fields[2].getBytes(), Base64.DEFAULT);
            String encodedDevid = Base64.encodeToString(fields[3].getBytes(), Base64.DEFAULT);

            // Each put has its own try, so a failure on one key still lets the later keys be
            // added.
            try {
                postdata.put("package", encodedPackage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postdata.put("usid", encodedUsid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postdata.put("paid", encodedPaid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postdata.put("devid", encodedDevid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postdata.put("code", Constant.GAME_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpClient client = new OkHttpClient();

            RequestBody postbody = RequestBody.create(jsonType, String.valueOf(postdata));
            // Logs the full request body, encoded ids included, at debug level.
            Log.d("TAG debug postbody", String.valueOf(postdata));
            Request request = new Request.Builder()
                    .url(Constant.URL_LOGIN)
                    .post(postbody)
                    .addHeader("content-type", "application/x-www-form-urlencoded")
                    .addHeader("cache-control", "no-cache")
                    .build();

            // try-with-resources closes the response. The status code is not checked, so any body
            // that parses as JSON is returned, and a non-JSON body leaves output null.
            try (Response response = client.newCall(request).execute()) {
                output = new JSONObject(response.body().string());
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts action "register" with the device id as given, without the Base64 encoding that
     * ConnectConfig uses. doInBackground returns "success" whatever the outcome of the request.
     */
    private class RegDevice extends AsyncTask<String, String, String> {
        public Exception exception;

        @Override
        public String doInBackground(String... params) {
            trigger(params[0]);
            return "success";
        }

        @Override
        public void onPostExecute(String feed) {
            super.onPostExecute(feed);
        }

        private void trigger(String str) {
            try {
                final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
                JSONObject postdata = new JSONObject();
                postdata.put("deviceid", str);
                postdata.put("code", Constant.GAME_CODE);
                postdata.put("action", "register");

                OkHttpClient client = new OkHttpClient();
                RequestBody postbody = RequestBody.create(jsonType, String.valueOf(postdata));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(postbody)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();
                // The response is closed straight away to release the connection; its status and
                // body are never read.
                client.newCall(request).execute().close();
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class RegDevType extends AsyncTask<String, String, String> {
        public Exception exception;

        @Override
        public String doInBackground(String... params) {
            trigger(params[0]);
            return "success";
        }

        @Override
        public void onPostExecute(String feed) {
            super.onPostExecute(feed);
        }

        private void trigger(String str) {
            try {
                final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
                JSONObject postdata = new JSONObject();
                // Input is "devicetype&deviceid"; for example "phone&abc123" sends devicetype
                // "phone" and deviceid "abc123". Without an "&", devtype[1] throws
                // ArrayIndexOutOfBoundsException, which neither catch handles. Parts after a
                // second "&" are ignored.
                String[] devtype = str.split("&");
                String devicetype = devtype[0];
                String device = devtype[1];
                postdata.put("deviceid", device);
                postdata.put("code", Constant.GAME_CODE);
                postdata.put("devicetype", devicetype);
                postdata.put("action", "devicetype");

                OkHttpClient client = new OkHttpClient();
                RequestBody postbody = RequestBody.create(jsonType, String.valueOf(postdata));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(postbody)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();
                client.newCall(request).execute().close();
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class RegDevLocation extends AsyncTask<String, String, String> {
        public Exception exception;

        @Override
        public String doInBackground(String... params) {
            trigger(params[0]);
            return "success";
        }

        @Override
        public void onPostExecute(String feed) {
            super.onPostExecute(feed);
        }

        private void trigger(String str) {
            try {
                final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
                JSONObject postdata = new JSONObject();
                // Input is "location&deviceid", so the location text itself must not contain "&",
                // or the device id is read from the wrong part.
                String[] devloc = str.split("&");
                String location = devloc[0];
                String device = devloc[1];
                postdata.put("deviceid", device);
                postdata.put("code", Constant.GAME_CODE);
                postdata.put("location", location);
                postdata.put("action", "location");

                OkHttpClient client = new OkHttpClient();
                RequestBody postbody = RequestBody.create(jsonType, String.valueOf(postdata));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(postbody)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();
                client.newCall(request).execute().close();
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request shape as RegDevLocation; only the action value "gapi" differs, and that is how
     * the server tells the two apart.
     */
    private class RegGAPILocation extends AsyncTask<String, String, String> {
        public Exception exception;

        @Override
        public String doInBackground(String... params) {
            trigger(params[0]);
            return "success";
        }

        @Override
        public void onPostExecute(String feed) {
            super.onPostExecute(feed);
        }

        private void trigger(String str) {
            try {
                final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
                JSONObject postdata = new JSONObject();
                String[] devloc = str.split("&");
                String location = devloc[0];
                String device = devloc[1];
                postdata.put("deviceid", device);
                postdata.put("code", Constant.GAME_CODE);
                postdata.put("location", location);
                postdata.put("action", "gapi");

                OkHttpClient client = new OkHttpClient();
                RequestBody postbody = RequestBody.create(jsonType, String.valueOf(postdata));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(postbody)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();
                client.newCall(request).execute().close();
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
