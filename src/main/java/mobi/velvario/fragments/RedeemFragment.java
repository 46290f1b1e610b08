/*
 * Shows a voucher-redeem screen in one of two layouts, chosen by a flag that getDetails reads from
 * the app's private file before anything is inflated. When the flag is set, the form asks for
 * voucher, names, email and mobile, prefilled from the stored profile. Otherwise only the voucher
 * is asked for and the other details come from the profile. Text watchers enable the redeem button
 * at full opacity once the needed fields are long enough, and set it to half opacity and disabled
 * otherwise. A click gathers the values, hides the keyboard, starts LoadRedeemActivity with them
 * as extras and pops the back stack.
 */
package mobi.velvario.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.FileInputStream;

import mobi.velvario.R;
import mobi.velvario.activity_helper.LoadRedeemActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.ProfileInfo;

public class RedeemFragment extends Fragment {
    private Button btn_redeem;
    EditText edit_1, edit_2, edit_3, edit_4, edit_5;
    private View rootView;
    /**
     * Activity given to the constructor; used for the window's input mode, the current focus, the
     * input method service and the intent that opens the next screen.
     */
    Activity mContext;
    /**
     * Filled only in the click handler, just before each value is put into the intent.
     */
    private String voucher, firstName, lastName, email, mobile;
    /**
     * isVoucher starts false. In the full form isFirstName and isLastName are set from the
     * prefilled names, so a 4-character voucher enables the button only when both names are there.
     */
    private Boolean requireDetails, isVoucher = false, isFirstName = true, isLastName = true;
    ProfileInfo profile;

    public RedeemFragment(Activity context){
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Redeem a voucher");
        // Keeps the soft keyboard hidden when this screen opens, even though the form starts with
        // text fields.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before the layout choice and createRedeem, which both read requireDetails;
        // while it is still null, the comparison below would throw on unboxing.
        getDetails();

        if(requireDetails == true) {
            rootView = inflater.inflate(R.layout.fragment_redeem, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_redeem_show, container, false);
        }

        createRedeem();
        return rootView;
    }

    private void createRedeem(){
        // Profile read once per view creation; the voucher-only click path reuses it for names,
        // email and mobile.
        profile = UserData.db.getProfile();
        if (requireDetails == true) {
            btn_redeem = (Button) rootView.findViewById(R.id.redeem_button);
            edit_1 = (EditText) rootView.findViewById(R.id.voucher_code_redeem);
            edit_2 = (EditText) rootView.findViewById(R.id.first_name_redeem);
            edit_3 = (EditText) rootView.findViewById(R.id.last_name_redeem);
            edit_4 = (EditText) rootView.findViewById(R.id.email_redeem);
            edit_5 = (EditText) rootView.findViewById(R.id.mobile_redeem);

            // Each of the four fields gets the profile's value when that value is non-empty and is
            // cleared otherwise.
            if (profile.getFirstname().equals("")) {
                edit_2.setText("");
            } else {
                edit_2.setText(profile.getFirstname());
            }
            if (profile.getLastname().equals("")) {
                edit_3.setText("");
            } else {
                edit_3.setText(profile.getLastname());
            }
            if (profile.getEmail().equals("")) {
                edit_4.setText("");
            } else {
                edit_4.setText(profile.getEmail());
            }
            if (profile.getMobile().equals("")) {
                edit_5.setText("");
            } else {
                edit_5.setText(profile.getMobile());
            }

            // Watchers are added after the prefill, so those setText calls do not fire them; the
            // name flags are set from the prefilled text below.
            edit_1.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The voucher counts as entered at 4 or more characters: "AB1" keeps the
                    // button off, while "AB12" turns it on if both name flags also hold.
                    isVoucher = edit_1.getText().toString().length() > 3;
                    if(isVoucher && isFirstName && isLastName != false){
                        btn_redeem.setEnabled(true);
                        btn_redeem.setAlpha(1.0f);
                    } else {
                        btn_redeem.setEnabled(false);
                        btn_redeem.setAlpha(0.5f);
                    }
                }
            });

            edit_2.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The first name needs 3 or more characters: "Al" clears the flag and "Ann"
                    // sets it.
                    isFirstName = edit_2.getText().toString().length() > 2;
                    if(isVoucher && isFirstName && isLastName != false){
                        btn_redeem.setEnabled(true);
                        btn_redeem.setAlpha(1.0f);
                    } else {
                        btn_redeem.setEnabled(false);
                        btn_redeem.setAlpha(0.5f);
                    }
                }
            });

            edit_3.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable arg0) {
                    // Same 3-character rule for the last name; each watcher rechecks all three
                    // flags, so an edit to any field can turn the button on or off.
                    isLastName = edit_3.getText().toString().length() > 2;
                    if(isVoucher && isFirstName && isLastName != false){
                        btn_redeem.setEnabled(true);
                        btn_redeem.setAlpha(1.0f);
                    } else {
                        btn_redeem.setEnabled(false);
                        btn_redeem.setAlpha(0.5f);
                    }
                }
            });

            String addVoucher = edit_1.getText().toString();
            String addFirstName = edit_2.getText().toString();
            String addLastName = edit_3.getText().toString();
            // Name flags take the prefilled text so that later voucher edits see the right state;
            // a profile first name "Ann" sets isFirstName true.
            isFirstName = addFirstName.length() > 2;
            isLastName = addLastName.length() > 2;
            // This starting check needs at least 4 characters in each of the three fields, unlike
            // the watchers' 3-character name rule. With names "Ann" and "Lee" the button starts
            // disabled and turns on once a 4-character voucher is typed.
            if (addVoucher.length() >= 4 && addFirstName.length() >= 4 && addLastName.length() >= 4) {
                btn_redeem.setEnabled(true);
                btn_redeem.setAlpha(1.0f);
            } else {
                btn_redeem.setEnabled(false);
                btn_redeem.setAlpha(0.5f);
            }

        } else {
            // In the voucher-only layout the button starts disabled, and only the voucher field is
            // watched, through enableSubmitIfReady.
            btn_redeem = (Button) rootView.findViewById(R.id.redeem_button);
            btn_redeem.setEnabled(false);
            btn_redeem.setAlpha(0.5f);
            edit_1 = (EditText) rootView.findViewById(R.id.voucher_code_redeem);
            edit_1.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                              }

                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                              }

                                              @Override
                                              public void afterTextChanged(Editable arg0) {
                                                  enableSubmitIfReady();
                                              }
                                          }
            );
        }

        btn_redeem.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The full form sends what its fields hold; the voucher-only form sends the
                // profile's details.
                voucher = edit_1.getText().toString();
                if (requireDetails)
                {firstName = edit_2.getText().toString();} else {firstName = profile.getFirstname();}
                if (requireDetails)
                {lastName = edit_3.getText().toString();}
                else {lastName = profile.getLastname();}
                if (requireDetails)
                {email = edit_4.getText().toString();} else {email = profile.getEmail();}
                if (requireDetails)
                {mobile = edit_5.getText().toString();} else {mobile = profile.getMobile();}

                // Hides the keyboard using the focused view's window token; when no view has focus
                // this step is skipped.
                View view = mContext.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // "is_redeem" is always sent as false here; the other extras carry the values
                // collected above.
                Intent intent_load = new Intent(mContext,LoadRedeemActivity.class);
                intent_load.putExtra("is_redeem", false);
                intent_load.putExtra("voucher",voucher);
                intent_load.putExtra("firstName",firstName);
                intent_load.putExtra("lastName",lastName);
                intent_load.putExtra("email",email);
                intent_load.putExtra("mobile",mobile);
                startActivity(intent_load);
                // Pops the top entry of the activity's fragment back stack right after the next
                // activity is started.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Reads the whole file one byte at a time, casting each byte to a char, then parses the text
     * with Boolean.valueOf, where only "true" in any letter case gives true. A missing file throws
     * inside the try and is caught, so nothing is read, the result is false and the voucher-only
     * layout is used.
     */
    private void getDetails(){
        String redeem_details = "";
        String file_redeem = "redeem_details";
        try (FileInputStream fin = getContext().openFileInput(file_redeem)) {
            int c;
            while ((c = fin.read()) != -1) {
                redeem_details = redeem_details + Character.toString((char) c);
            }
        } catch (Exception e) {

        }
        requireDetails = Boolean.valueOf(redeem_details);
    }

    /**
     * Ignores the names and enables the button once the voucher has 4 or more characters, such as
     * "ABCD"; the voucher-only watcher calls it on every change.
     */
    public void enableSubmitIfReady() {
        isVoucher = edit_1.getText().toString().length() > 3;
        if(isVoucher == true){
            btn_redeem.setEnabled(true);
            btn_redeem.setAlpha(1.0f);
        } else {
            btn_redeem.setEnabled(false);
            btn_redeem.setAlpha(0.5f);
        }
    }
}
