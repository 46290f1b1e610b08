/*
 * Builds the topic list for one subject. DynamicLayout adds a heading, plus a price line when some
 * topic is unbought, and an empty CardView whose vertical inner layout then takes one inflated row
 * per topic from the other public methods. DoTopic adds rows for bought and downloaded topics,
 * DownloadTopic for bought topics not yet downloaded, BuyTopic for topics with no purchase record,
 * and AllTopics a single subject-wide row. Each method reads purchases, downloads and topics from
 * UserData.db at call time. DynamicLayout must run before any row method, because it creates
 * cardInner, and rows appear in the order the row methods are called.
 */
package mobi.velvario.objects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity.BuyActivity;
import mobi.velvario.activity.BuySubjectActivity;
import mobi.velvario.activity_helper.DownloadTopicActivity;
import mobi.velvario.activity_quizzes.QuizSubjectActivity;
import mobi.velvario.activity_quizzes.QuizTopicActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.PurchasesInfo;
import mobi.velvario.info.TopicsInfo;

public class TopicElements {
    /**
     * Every row filter compares TopicsInfo.getSubID() with this id, and every launched intent
     * carries it as "subject_id".
     */
    private int mSubjectId;
    /**
     * Sent only to DownloadTopicActivity, as the "token" extra.
     */
    private String mToken;
    /**
     * Vertical container inside the card that every row method appends to; it stays null until
     * DynamicLayout creates it.
     */
    private LinearLayout cardInner;

    
    /**
     * Set from the clicked row just before its intent is built. The subject-quiz row in AllTopics
     * reads it without setting it, so it carries the last clicked topic id, or 0 if no row was
     * clicked.
     */
    private int mTopicId;
    private Context mContext;
    /**
     * Receives the heading, the optional price line and the card, in that order.
     */
    private LinearLayout mMainLayout;
    private CardView card;
    /**
     * Used only for its context and resources when inflating rows and creating views.
     */
    private ViewGroup mViewGroup;
    /**
     * AllTopics only increments these two counters and never resets them, so a second AllTopics
     * call on the same instance counts on top of the first.
     */
    private int count_download = 0;
    private int count_purchase = 0;
    private File f;
    
    /**
     * Only stores references; nothing is read from the database or added to the screen until the
     * public methods run.
     */
    public TopicElements(Context context, int subject_id, String token, ViewGroup viewGroup, LinearLayout mainLayout){

      mContext = context;
      mSubjectId = subject_id;
      mToken = token;
      mViewGroup = viewGroup;
      mMainLayout = mainLayout;
    }
    
    /**
     * Adds a quiz row for each purchase whose topic exists, belongs to this subject and has its id
     * in the downloaded list.
     */
    public void DoTopic () {
    
    // Both lists are read once per call, so downloads finished later are not seen until the method
    // runs again.
    List<PurchasesInfo> purchases = UserData.db.getAllPurchases();
    List<Integer> TopicIdList = UserData.db.getAllDownloadedTopics();

    for (PurchasesInfo pur : purchases) {

        // A purchase whose topic id has no topic record yields null and is skipped.
        TopicsInfo tp = UserData.db.getTopic(pur.getTopicId());
        if (tp != null) {
        if (tp.getSubID() == mSubjectId) {

          // The row is inflated before the downloaded check; if no downloaded id matches, it is
          // discarded without being added. Two purchase records for one topic give two rows.
          final View linear_view = View.inflate(mViewGroup.getContext(), R.layout.topics_linear_1, null);
          for (Integer t_id : TopicIdList) {

            if (t_id == tp.getID()) {
              // Final copy so the anonymous click listener can capture this loop's topic.
              final TopicsInfo topic_final = tp;
              
              ImageView image_incomplete = (ImageView) linear_view.findViewById(R.id.completeness);
              // The white completeness icon marks a ready topic, in contrast with the download and
              // buy icons on the other row types.
              image_incomplete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.white));

              TextView cardDecription = (TextView) linear_view.findViewById(R.id.text_card_title);
              cardDecription.setText(tp.getName());

              ImageView image_arrow_incomplete = (ImageView) linear_view.findViewById(R.id.arrow);
              image_arrow_incomplete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.arrow));
              
              // No network check is made on this row, unlike the download and buy rows.
              linear_view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                
                public void onClick(View arg0) {
                  
                  mTopicId = topic_final.getID();
                  
                  Intent intent = new Intent(mContext, QuizTopicActivity.class);
                  
                  intent.putExtra("topic_id", mTopicId);
                  intent.putExtra("subject_id", mSubjectId);
                  
                  mContext.startActivity(intent);
                } 
              });

              cardInner.addView(linear_view);  

            }
          }
        }
        }
    } 
    }
    
     /**
      * Uses the same purchase and subject filter as DoTopic but the opposite test. For example,
      * with purchases for topics 3 and 7 of this subject and downloaded ids [3], only topic 7 gets
      * a download row.
      */
     public void DownloadTopic () {  

       List<PurchasesInfo> purchases = UserData.db.getAllPurchases();
       List<Integer> TopicIdList = UserData.db.getAllDownloadedTopics();    
       

       for (PurchasesInfo pur : purchases) {

           TopicsInfo tp = UserData.db.getTopic(pur.getTopicId());
           if (tp != null && tp.getSubID() == mSubjectId) {

             // Starts true and is cleared by any matching id; the loop does not stop early, so the
             // result does not depend on list order.
             boolean download = true;

             for (Integer t_id : TopicIdList) {

               if (t_id == tp.getID()) {

                 download = false;
               }
             }
             
             if(download == true) {
                shouldDownload(tp); 
                 }         
       
              }
              } 
        }
     
      
       
     /**
      * Starts DownloadTopicActivity at once, with no row and no network check of its own. The
      * AllTopics download row calls it once per missing topic, so one click can start several
      * download activities.
      */
     private void shouldDownloadSubjectTopic (TopicsInfo topicsInfo) {
         
         Intent intent = new Intent(mContext, DownloadTopicActivity.class);
         
         intent.putExtra("topic_id", topicsInfo.getID());
         intent.putExtra("subject_id", mSubjectId);
         intent.putExtra("token", mToken);
         intent.putExtra("isFree", 0);
         
         mContext.startActivity(intent);
     } 
     
     
     /**
      * Builds a download row for one topic. Its click checks the network and then starts
      * DownloadTopicActivity with the same extras as shouldDownloadSubjectTopic; when offline it
      * shows an alert instead.
      */
     private void shouldDownload (TopicsInfo topicsInfo) {

       final View linear_view = View.inflate(mViewGroup.getContext(), R.layout.topics_linear_1, null);
       final TopicsInfo topicsInfofinal = topicsInfo;
       
       ImageView image_incomplete = (ImageView) linear_view.findViewById(R.id.completeness);
       image_incomplete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.download));
 
       TextView cardDecription = (TextView) linear_view.findViewById(R.id.text_card_title);
       cardDecription.setText(topicsInfo.getName());

       ImageView image_arrow_incomplete = (ImageView) linear_view.findViewById(R.id.arrow);
       image_arrow_incomplete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.arrow));
       
        linear_view.setOnClickListener(new View.OnClickListener() {
       
                @Override
               
                public void onClick(View arg0) {
                  
                  // The network is checked at click time, not when the row is built, so a row
                  // created offline still works once a connection exists.
                  HelperObject helperObject = new HelperObject(mContext);

                    if(helperObject.isNetworkAvailable()) {
                  
                                          
                        mTopicId = topicsInfofinal.getID();

                        Intent intent = new Intent(mContext, DownloadTopicActivity.class);

                        intent.putExtra("topic_id", mTopicId);
                        intent.putExtra("subject_id", mSubjectId);
                        intent.putExtra("token", mToken);
                        intent.putExtra("isFree", 0);

                        mContext.startActivity(intent);
                  
                    } else {
                     
                      // Cancelable alert whose Ok button has no listener, so it only dismisses the
                      // dialog and the user stays on the list.
                      AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                      dlgAlert.setTitle("Problem connecting to X-kit");
                      dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                      dlgAlert.setPositiveButton("Ok", null);
                      dlgAlert.setCancelable(true);
                      dlgAlert.create().show(); 
                    }
                
                  }          
       });    
       
       cardInner.addView(linear_view);
     }
    

     
     /**
      * Iterates every topic of the subject, not the purchases, and adds a grey buy row for each
      * topic with no purchase record.
      */
     public void BuyTopic () {

       List<TopicsInfo> topics = UserData.db.getTopicsFromSubject(mSubjectId);
       for (TopicsInfo tp : topics) {

           List<PurchasesInfo> purchased_topics = UserData.db.getPurchaseFromTopicId(tp.getID());
           // Any purchase record at all makes the topic count as bought, so it gets no buy row.
           if(purchased_topics.size() == 0) {

             final View linear_view = View.inflate(mViewGroup.getContext(), R.layout.topics_linear_1, null);
             final TopicsInfo topic_final = tp;
             // The grey background sets buy rows apart from the rows of bought topics.
             linear_view.setBackgroundColor(mViewGroup.getContext().getResources().getColor(R.color.light_grey));
             
             TextView cardDecription = (TextView) linear_view.findViewById(R.id.text_card_title);
             cardDecription.setText(tp.getName());

             ImageView image_complete = (ImageView) linear_view.findViewById(R.id.completeness);
             image_complete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.buy));
             
             ImageView image_arrow_complete = (ImageView) linear_view.findViewById(R.id.arrow);
             image_arrow_complete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.arrow));

              // When online, opens BuyActivity with the topic and subject ids; when offline, shows
              // the same connection alert as the download row.
              linear_view.setOnClickListener(new View.OnClickListener() {
              
                      @Override
                     
                     public void onClick(View arg0) {
                       
                       HelperObject helperObject = new HelperObject(mContext);

                       
                       if(helperObject.isNetworkAvailable()) {
                         mTopicId = topic_final.getID();

                         Intent intent = new Intent(mContext, BuyActivity.class);

                         intent.putExtra("topic_id", mTopicId);
                         intent.putExtra("subject_id", mSubjectId);

                         mContext.startActivity(intent);
                         } else {

                           AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                           dlgAlert.setTitle("Problem connecting to X-kit");
                           dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                           dlgAlert.setPositiveButton("Ok", null);
                           dlgAlert.setCancelable(true);
                           dlgAlert.create().show(); 
                           
                         }
                       
                     }          
              });    

              cardInner.addView(linear_view);
          }

           
       }
     


     }
     

     /**
      * Adds one "All topics" row whose action is chosen in this order. If any topic is unbought,
      * the row buys the whole subject. Otherwise, while any of its topics is not downloaded, it
      * downloads the missing ones. Otherwise it opens the subject quiz.
      */
     public void AllTopics () {

      // Built once before the branches; each branch only sets the icon, background and click
      // action, while the title and arrow are set after them.
      final View linear_view = View.inflate(mViewGroup.getContext(), R.layout.topics_linear_1, null);
      final ImageView image_incomplete = (ImageView) linear_view.findViewById(R.id.completeness);
      // Kept as a local so the download row's listener can iterate the same purchase list later.
      List<PurchasesInfo> purchases = UserData.db.getAllPurchases();
      for (PurchasesInfo pur : purchases) {

          TopicsInfo tp = UserData.db.getTopic(pur.getTopicId());
          if (tp != null && tp.getSubID() == mSubjectId) {

            // Counts this subject's purchased topics that are downloaded.
            List<Integer> TopicIdList = UserData.db.getAllDownloadedTopics();
            if (TopicIdList.contains(tp.getID())) count_download++;
      
          }
      } 
      
        // Counts the subject's topics that have no purchase record.
        List<TopicsInfo> topics = UserData.db.getTopicsFromSubject(mSubjectId);
            for (TopicsInfo tp : topics) {

           List<PurchasesInfo> purchased_topics = UserData.db.getPurchaseFromTopicId(tp.getID());
           if(purchased_topics.size() == 0) {

            count_purchase++;
          } 
       }

            
      // Worked cases with 5 topics: 1 unbought gives a buy row; all bought with 4 downloaded gives
      // 4 < 5, a download row; all bought with 5 downloaded gives the quiz row. The download test
      // can compare with topics.size() because this branch is reached only when every topic is
      // bought.
      if(count_purchase > 0) {

        image_incomplete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.buy));
        linear_view.setBackgroundColor(mViewGroup.getContext().getResources().getColor(R.color.light_grey));

        
        linear_view.setOnClickListener(new View.OnClickListener() {
        
                @Override
               
                public void onClick(View arg0) {
                  
                  HelperObject helperObject = new HelperObject(mContext);

                  if(helperObject.isNetworkAvailable()) {
                    
                    // Buys the whole subject, so only the subject id is sent.
                    Intent intent = new Intent(mContext, BuySubjectActivity.class); 
                    
                    intent.putExtra("subject_id", mSubjectId);
                    
                    mContext.startActivity(intent);
                    
                    } else {
                      
                      AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                      dlgAlert.setTitle("Problem connecting to X-kit");
                      dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                      dlgAlert.setPositiveButton("Ok", null);
                      dlgAlert.setCancelable(true);
                      dlgAlert.create().show(); 
                      
                    }
                }
        });
        
         
      }else if (count_download < topics.size()) {
        
        image_incomplete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.download));

        // Download row: the click starts a download for each of the subject's bought topics that
        // is still missing.
        linear_view.setOnClickListener(new View.OnClickListener() {
        
                @Override
               
                public void onClick(View arg0) {
                  
                  HelperObject helperObject = new HelperObject(mContext);
                  // Re-read at click time, so topics downloaded after the row was built are
                  // skipped. The purchase list is still the one read when the row was built.
                  List<Integer> TopicIdList = UserData.db.getAllDownloadedTopics();

                  if(helperObject.isNetworkAvailable()) {
                    
                        for (PurchasesInfo pur : purchases) {

                            TopicsInfo tp = UserData.db.getTopic(pur.getTopicId());
                            if (tp != null && tp.getSubID() == mSubjectId) {

                              boolean download = true;

                              for (Integer t_id : TopicIdList) {

                                if (t_id == tp.getID()) {

                                  download = false;
                                }
                              }

                              if(download == true) {
                                
                                shouldDownloadSubjectTopic(tp);    
                                  }         

                                   }
                                   } 
                    
                    } else {
                      
                      AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                      dlgAlert.setTitle("Problem connecting to X-kit");
                      dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                      dlgAlert.setPositiveButton("Ok", null);
                      dlgAlert.setCancelable(true);
                      dlgAlert.create().show(); 
                      
                    }
                }
        });
        
        
        
      } else {
        

        
      // Quiz row: opens QuizSubjectActivity without a network check, and the completeness icon
      // keeps whatever the row layout defines.
      linear_view.setOnClickListener(new View.OnClickListener() {
        
        @Override
       
        public void onClick(View arg0) {
          
          Intent intent = new Intent(mContext, QuizSubjectActivity.class); 

          intent.putExtra("topic_id", mTopicId);
          intent.putExtra("subject_id", mSubjectId);

          mContext.startActivity(intent);
        }
        });
        
        

      }

      // Shared by all three branches, so the title and arrow are set once after the branch.
      TextView cardDecription = (TextView) linear_view.findViewById(R.id.text_card_title);
      cardDecription.setText("All topics: exam practice");

      ImageView image_arrow_incomplete = (ImageView) linear_view.findViewById(R.id.arrow);
      image_arrow_incomplete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.arrow));
      


      
      cardInner.addView(linear_view);  
         
     }

     
     /**
      * Must run before the row methods. It converts the dp spacing to pixels, adds the heading,
      * then adds the card whose inner layout receives the rows.
      */
     public void DynamicLayout() {

        
        float dp = 5;
        float dp_top = 15;
        float dp_bot = 15;

        float density = mViewGroup.getContext().getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.0, 5 dp gives
        // (int) 10.5 = 10 and 15 dp gives (int) 30.5 = 30.
        int pixel = (int) (dp * density + 0.5f);
        int pixel_top = (int) (dp_top * density + 0.5f);
        int pixel_bot = (int) (dp_bot * density + 0.5f);

        // Counts topics of this subject with no purchase record; any count above 0 adds the price
        // line.
        int purchases_made = 0;

        List<TopicsInfo> topics = UserData.db.getTopicsFromSubject(mSubjectId);
        for (TopicsInfo tp : topics) {

        List<PurchasesInfo> purchased_topics = UserData.db.getPurchaseFromTopicId(tp.getID());
        if(purchased_topics.size() == 0) {

          purchases_made++;
          
           }
        }  
      

        // With unbought topics, the heading takes only top padding and the price line takes the
        // bottom padding; otherwise the heading takes both. Either way the same gap lies above the
        // card.
        if(purchases_made > 0) {

          TextView heading = new TextView(mViewGroup.getContext());
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
          heading.setText("Topics");
          heading.setTypeface(null, Typeface.BOLD);
          heading.setTextColor(mViewGroup.getResources().getColor(R.color.black));
          heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
          heading.setPadding(pixel, pixel_top, 0, 0);              
          heading.setLayoutParams(lp);

          mMainLayout.addView(heading);
          
          TextView price = new TextView(mViewGroup.getContext());
          LinearLayout.LayoutParams lp_price = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
          price.setText("Click on a topic to buy it for R5");
          price.setTextColor(mViewGroup.getResources().getColor(R.color.black));
          price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
          price.setPadding(pixel, 0, 0, pixel_bot);
          price.setLayoutParams(lp_price);
          mMainLayout.addView(price);
          
          } else {
            
          TextView heading = new TextView(mViewGroup.getContext());
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
              LinearLayout.LayoutParams.FILL_PARENT);
          heading.setText("Topics");
          heading.setTypeface(null, Typeface.BOLD);
          heading.setTextColor(mViewGroup.getResources().getColor(R.color.black));
          heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
          heading.setPadding(pixel, pixel_top, 0, pixel_bot);              
          heading.setLayoutParams(lp);

          mMainLayout.addView(heading);       
          }

        card = new CardView(mViewGroup.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixel values and are not converted from dp like the paddings
        // above.
        layoutParams.setMargins(5,5,5,5);

        card.setLayoutParams(layoutParams);

        card.setPreventCornerOverlap(false);
        // Compat padding makes the card reserve room for its shadow on every API level.
        card.setUseCompatPadding(true);
        card.setRadius(4);

        cardInner = new LinearLayout(mViewGroup.getContext());
        LinearLayout.LayoutParams lp_card = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        cardInner.setLayoutParams(lp_card);
        cardInner.setOrientation(LinearLayout.VERTICAL);

        card.addView(cardInner);

        mMainLayout.addView(card);
        // Vertical orientation stacks the heading, price line and card top to bottom.
        mMainLayout.setOrientation(LinearLayout.VERTICAL); 
     }

  }
