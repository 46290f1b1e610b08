package mobi.velvario.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpURLConnection {
    /**
     * Returns the response body, decoded as UTF-8, with "\n" after every line. Any failure returns
     * null, including the IOException HttpURLConnection throws for error statuses.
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
                    // If closing fails, this return replaces a body already read, so the caller
                    // gets null.
                    return null;
                }
            }
        }
        return null;
    }
}
