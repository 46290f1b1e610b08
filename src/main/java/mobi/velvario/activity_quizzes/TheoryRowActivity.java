/*
 * Shows one theory entry of a topic as an HTML page with previous and next buttons. onCreate loads
 * the topic's theory list and picks the entry at the intent's position. It fills a
 * density-dependent asset template, parsed into doc, with the heading, grade line, colour and
 * body, then renders the result in a WebView. Button presses come back through the "Quiz"
 * JavaScript bridge and open a new TheoryRowActivity for the neighbouring position, carrying
 * topic_id and the list length along.
 */
package mobi.velvario.activity_quizzes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.IOException;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TheoriesInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.WebAppInterface;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TheoryRowActivity extends AppCompatActivity {
    private int topic_id;
    private View color_bar;
    String fullHtml;
    WebView webView;
    /**
     * position is the zero-based index into the topic's theory list. len is the list length passed
     * in by the caller and is used only for the last-item checks.
     */
    private int position, len;
    Document doc = null;

    /*
    *
    * This handles the display of the theory
    *
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory_row);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_theory_row);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        color_bar = findViewById(R.id.color_bar_theoryrow_activity);

        SubjectsInfo subjectsInfo;
        String color;

        Intent intent = getIntent();
        topic_id = intent.getIntExtra("topic_id", 0);
        position = intent.getIntExtra("position", 0);
        len = intent.getIntExtra("length", 0);

        TopicsInfo topic = UserData.db.getTopic(topic_id);
        String topic_name = topic.getName();
        getSupportActionBar().setTitle(topic_name);
        // theory.get(position) throws IndexOutOfBoundsException if the intent's position is
        // outside the list.
        List<TheoriesInfo> theory = UserData.db.getAllTheoryFromTopicID(topic_id);

        String html_string = theory.get(position).getDesc();
        String theory_name = theory.get(position).getName();

        // The subject, and so the grade and colour, comes from the topic's own subject ID, not
        // from an intent extra.
        subjectsInfo = UserData.db.getSubject(topic.getSubID());
        String grade = ""+subjectsInfo.getGrade();
        color = subjectsInfo.getColour();
        color_bar.setBackgroundColor(Color.parseColor(color));

        //Pick the template for the screen density
        String densityName;
        densityName = getDensityName(this);
        // hdpi and mdpi use the Normal template; xhdpi and every other bucket use the Large one.
        switch(densityName){
            case "xhdpi":
                loadHTML("HTML/Large/tpl_theory.html");
                break;
            case "hdpi":
                loadHTML("HTML/Normal/tpl_theory.html");
                break;
            case "mdpi":
                loadHTML("HTML/Normal/tpl_theory.html");
                break;
            default:
                loadHTML("HTML/Large/tpl_theory.html");
                break;
        }

        // These lookups expect loadHTML to have set doc. If the asset could not be opened, doc is
        // still null here.
        Element theory_heading = doc.getElementById("theory_heading");
        Element theory_body = doc.getElementById("theory");
        Elements grade_html = doc.getElementsByClass("grade");
        Element prev_button = doc.getElementById("previous");
        Element next_button = doc.getElementById("next");
        Elements separator = doc.getElementsByClass("separator");
        separator.attr("style", "background-color: "+color);

        //If it is the first element of the theory list, then there is nobody before it.
        if(position == 0){
            prev_button.removeClass("button_selected");
            prev_button.addClass("button_unselected");
        }
        else{
            prev_button.removeClass("button_unselected");
            prev_button.addClass("button_selected");
        }

        //If it is the last element of the theory list, then nobody is after.
        if(position == len-1){
            next_button.removeClass("button_selected");
            next_button.addClass("button_unselected");
        }
        else{
            next_button.removeClass("button_unselected");
            next_button.addClass("button_selected");
        }

        theory_heading.text(theory_name);
        grade_html.get(0).text("Grade " + grade + "  |  " + topic_name).wrap("<br>");

        // Only the body content of the stored description is inserted into the template.
        Document doc_desc = Jsoup.parse(html_string);
        String html_text = doc_desc.body().html();
        theory_body.html(html_text);

        // This serialised string is what the WebView displays.
        fullHtml = doc.html();

        createWebView(fullHtml);
    }

    private static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    private void loadHTML(String file){
        try {
            doc = Jsoup.parse(getAssets().open(file), "UTF-8", "http://example.com/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void createWebView(String fullHtml) {
        webView = (WebView) findViewById(R.id.theory_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void performClick(String value){

                // Integer.parseInt throws NumberFormatException for non-numeric values. "0" means
                // previous and "1" means next; either press is ignored at the matching end of the
                // list, and any other number does nothing.
                int button_num = Integer.parseInt(value);
                if(button_num == 0 && position != 0){
                    Intent intent = new Intent(TheoryRowActivity.this, TheoryRowActivity.class);
                    // FLAG_ACTIVITY_NO_HISTORY keeps the opened page out of the back stack once
                    // the user leaves it.
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("position", position -1);
                    intent.putExtra("length", len);
                    startActivity(intent);
                }
                else if(button_num == 1 && position != len-1){
                    Intent intent = new Intent(TheoryRowActivity.this, TheoryRowActivity.class);
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("position", position +1);
                    intent.putExtra("length", len);
                    startActivity(intent);
                }
            }
        }, "Quiz");

        webView.loadDataWithBaseURL("http://bar", fullHtml, "text/html", "utf-8", "");

        // The chrome client passes alerts to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
    }

    /**
     * Escapes single quotes and backslashes with a backslash and drops newlines. For example, a'\b
     * followed by a newline becomes a\'\\b.
     */
    private String doubleEscapeTeX(String s) {
        String t="";
        for (int i=0; i<s.length(); i++) {
            if (s.charAt(i)=='\'') t+="\\";
            if (s.charAt(i)!='\n') t+=s.charAt(i);
            if (s.charAt(i)=='\\') t+="\\";
        }
        return t;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this page and returns to the previous screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
