/*
 * Reads a file name from a URL's Content-Disposition header on an AsyncTask background thread and
 * passes it to onPostExecute, which forwards it to deliverFileName.
 */
package app.util2;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class FileNameFetcher extends AsyncTask<String, Integer, String> {
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }


    public String parseFileName(String... strings) {
        try {
            URL url = null;
            String name = null;
            // Only strings[0] is used; an empty argument array throws inside the try and the
            // method returns null.
            url = new URL(strings[0]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            conn.setInstanceFollowRedirects(false);
            String raw = null;
            raw = conn.getHeaderField("Content-Disposition");
            conn.disconnect();

            if (raw == null) {
                return null;
            }

            // Example: attachment; filename="report.pdf" splits into "attachment; " and
            // "\"report.pdf\"", then ends as report.pdf. Without "filename=", index 1 is out of
            // range, which is caught and gives null.
            String[] splited = raw.split("filename=");
            name = splited[1];
            name = name.replace("filename=", "");
            name = name.replace("\"", "");
            name = name.trim();
            return name;

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }


    @Override
    public String doInBackground(String... strings) {
        return parseFileName(strings);
    }

    @Override
    public void onPostExecute(String message) {
        deliverFileName(message);
    }

    public void deliverFileName(String message) {
        super.onPostExecute(message);
    }

}
