/*
 * Blocking helpers that send an HTTP GET or a JSON POST and return the response body as text, with
 * a newline after every line, or null on failure. Both block until the whole response is read, so
 * callers such as GetSubjects run them from doInBackground rather than the main thread.
 */
package mobi.velvario.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpURLConnection {
    /**
     * Any exception, including a malformed URL or an error status raised by getInputStream, is
     * logged and falls through to return null.
     */
    public static String getData(String uri){
        BufferedReader reader=null;
        try {
            URL url = new URL(uri);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();

            InputStream is = con.getInputStream();
            reader= new BufferedReader(new InputStreamReader(is,"UTF-8"));

            String line=null;
            String result="";
            while((line=reader.readLine())!=null){
                // Each line gets a trailing "\n", so a body "a\nb" comes back as "a\nb\n" and an
                // empty body as "".
                result+=line+"\n";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A return in finally overrides the pending result, so a failed close yields
                    // null even after a full read.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * POSTs the JSON text and returns the response body as getData does; any failure returns null.
     */
    public static String postData(String uri, String json){
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(uri).openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept", "application/json");
            Writer writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
            writer.write(json);
            // Closing the writer finishes sending the request body before the response is read.
            writer.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            reader.close();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (con != null) {
                // The connection is disconnected on both the success and the failure path.
                con.disconnect();
            }
        }
    }
}
