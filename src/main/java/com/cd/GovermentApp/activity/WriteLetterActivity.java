/*
 * Builds and sends a letter to one of two recipients chosen by an intent extra, then shows the
 * mail id returned by the server for the user to keep. onCreate calls initGlobal before initView
 * because initView reads mWriteTo to pick the heading. post gathers the text fields, the letter
 * type picked in a single-choice dialog and the public/private radio choice into a
 * WriteLetterEntry once checkInput passes. The request runs in an AsyncTask through
 * NetAccess.writeLetter, with the URL formatted from GOVMAIL_URL and the current token, and its
 * result is handled back on the UI thread.
 */
package com.cd.GovermentApp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.entry.WriteLetterEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.NetAccess;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.support.core.utils.ViewUtil;

/**
 * 发信界面
 */
public class WriteLetterActivity extends Base {

    /**
     * Sent as the letter's open flag through setUopen; mLetterShow starts at the int default 0,
     * which equals the not-show value, until the radio group reports a change.
     */
    private static final int LETTER_PUBLIC_SHOW = 1;
    private static final int LETTER_PUBLIC_NOT_SHOW = 0;
    /**
     * Read once when the class loads, so each post formats from this stored value rather than from
     * the URL that setMethod last left on the shared Method.govmail.
     */
    private static final String GOVMAIL_URL = Method.govmail.getMethod();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_letter_1);
        initGlobal();
        initView();
    }

    private EditText mNameInputView;
    private EditText mContactInputView;
    private EditText mEmailInputView;
    private EditText mLetterThemeInputView;
    private EditText mContentInputView;
    private EditText mAddrInputView;

    /**
     * Empty means no type has been chosen yet, and checkInput refuses to send until the dialog
     * sets it.
     */
    private String mLetterType = "";
    /**
     * Replaced by the WRITE_TO extra in initGlobal when the intent carries one.
     */
    private String mWriteTo = "BZSZ";//默认市长
    public static final String WRITE_TO = "write_to";

    @Override
    protected void initGlobal() {
        super.initGlobal();
        // Without the extra, mWriteTo keeps its default value.
        String writeTo = getIntent().getStringExtra(WRITE_TO);
        if (writeTo != null) {
            mWriteTo = writeTo;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Only an exact match with WriteLetterEntry.BZSZ shows the bzsz heading; any other
        // recipient value shows bzsj.
        if (mWriteTo.equals(WriteLetterEntry.BZSZ)) {
            ((TextView) findViewById(R.id.write_letter_type)).setText(R.string.bzsz);
        }else{
            ((TextView) findViewById(R.id.write_letter_type)).setText(R.string.bzsj);
        }
        findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);
        setTopBack(mClickListener);
        // The caller may pass a string resource id under the key title; without it the back text
        // falls back to R.string.back.
        setTopBackText(getIntent().getIntExtra("title", R.string.back));
        mNameInputView = (EditText) findViewById(R.id.write_letter_name);
        mContactInputView = (EditText) findViewById(R.id.write_letter_contact);
        mEmailInputView = (EditText) findViewById(R.id.write_letter_email);
        mAddrInputView = (EditText) findViewById(R.id.write_letter_address);
        mLetterThemeInputView = (EditText) findViewById(R.id.write_letter_theme);
        mContentInputView = (EditText) findViewById(R.id.write_letter_content);

        RadioGroup letterPublicShowGorup = (RadioGroup) findViewById(R.id.write_letter_show_group);
        letterPublicShowGorup.setOnCheckedChangeListener(mCheckChangeListener);

        findViewById(R.id.post).setOnClickListener(mClickListener);
        findViewById(R.id.reset).setOnClickListener(mClickListener);
        findViewById(R.id.write_letter_destination).setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.reset:
                    reset();
                    break;
                case R.id.post:
                    post();
                    break;
                case R.id.write_letter_destination:
                    showChooseTypeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private AlertDialog dialog;
    /**
     * -1 means no item is preselected the first time the dialog opens; afterwards the stored index
     * reopens it with the last choice checked.
     */
    private int mChoosedType = -1;
    private void showChooseTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setSingleChoiceItems(R.array.write_letter_type, mChoosedType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, tapping the third row gives which = 2, so mLetterType becomes the
                // third string of R.array.write_letter_type and that string is shown in
                // write_letter_choosed_type.
                mChoosedType = which;
                String[] types = getResources().getStringArray(R.array.write_letter_type);
                mLetterType = types[which];
                ((TextView) findViewById(R.id.write_letter_choosed_type)).setText(mLetterType);

                // The activity's field is reached through WriteLetterActivity.this because the
                // callback's own dialog parameter hides it; the field is set by builder.create
                // below before any row can be tapped.
                WriteLetterActivity.this.dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Clears the six text fields only; the chosen letter type, its dialog index and the open flag
     * keep their values.
     */
    private void reset() {
        mNameInputView.setText("");
        mContactInputView.setText("");
        mEmailInputView.setText("");
        mAddrInputView.setText("");
        mLetterThemeInputView.setText("");
        mContentInputView.setText("");
    }

    private void post() {
        if (!checkInput()) return;

        showProgressDialog(R.string.loading, false, null);

        // Declared final because the background task reads it after post returns.
        final WriteLetterEntry writeLetterEntry = new WriteLetterEntry();
        writeLetterEntry.setUname(mNameInputView.getText().toString());
        writeLetterEntry.setUphone(mContactInputView.getText().toString());
        writeLetterEntry.setUemail(mEmailInputView.getText().toString());
        writeLetterEntry.setUaddress(mAddrInputView.getText().toString());
        writeLetterEntry.setUtype(mLetterType);
        writeLetterEntry.setUtitle(mLetterThemeInputView.getText().toString());
        writeLetterEntry.setUcontent(mContentInputView.getText().toString());
        writeLetterEntry.setUopen(mLetterShow);
        writeLetterEntry.setUto(mWriteTo);

        /**
         * 写信请求需附带token
         */
        final Method method = Method.govmail;
        // Puts the current token into the shared govmail URL before the task starts, so the
        // request made in doInBackground uses it.
        method.setMethod(String.format(GOVMAIL_URL, Global.getToken()));
        AsyncTask<Object, Object, Result> asyncTask = new AsyncTask<Object, Object, Result>() {
            @Override
            protected Result doInBackground(Object... params) {
                // Runs off the UI thread, so the network call does not block the screen.
                return NetAccess.writeLetter(method, writeLetterEntry.toBasicNameValuePair());
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                if (result.isDataSuccess()) {
                    //信息，信件编号
                    String mailid = (String) result.getData();
                    showMailIdDialog(mailid);
                    showToast(R.string.post_success);
                } else {
                    showToast(R.string.post_failed);
                }

                hideProgressDialog();
            }
        };
        startTask(asyncTask);
    }

    private void showMailIdDialog(String mailId) {
        // Not cancelable, so back presses and outside taps do not close it; only the OK button
        // dismisses it, and the cancel button is hidden below to leave that single action.
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);

        ViewUtil.showCustomDialog(dialog, R.layout.dialog_confirm);

        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.save_your_email_id);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(mailId);
        // setTextIsSelectable exists from API 11 onward, so on older devices the id is shown
        // without being selectable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((TextView) dialog.findViewById(R.id.dialog_content)).setTextIsSelectable(true);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
    }

    private int mLetterShow;
    private RadioGroup.OnCheckedChangeListener mCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the visibility group is handled; a checked id other than the two known buttons
            // leaves mLetterShow unchanged.
            switch (group.getId()) {
                case R.id.write_letter_show_group://公开信否?
                    switch (checkedId) {
                        case R.id.write_letter_show://公开
                            mLetterShow = LETTER_PUBLIC_SHOW;
                            break;
                        case R.id.write_letter_not_show://不公开
                            mLetterShow = LETTER_PUBLIC_NOT_SHOW;
                            break;
                    }
                    break;
            }
        }
    };


    /**
     * Runs the checks in the order name, theme, phone, type, content and toasts only the first
     * failure; email and address are never checked. For example, with the name filled, the theme
     * empty and the phone "12", only the theme toast shows, because the theme check comes first.
     * Returns true only when every check passes.
     */
    private boolean checkInput() {
        boolean legal = false;
        if (mNameInputView.getText() == null || StringUtils.isEmpty(mNameInputView.getText().toString())) {
            showToast(R.string.name_please);
        }
        else if (mLetterThemeInputView.getText() == null || StringUtils.isEmpty(mLetterThemeInputView.getText().toString())) {
            showToast(R.string.theme_please);
        }
        //联系电话选填，填写时须为有效号码
        else if((mContactInputView.getText() != null && !StringUtils.isEmpty(mContactInputView.getText().toString())) && !StringUtils.checkPhoneNo(mContactInputView.getText().toString())) {
            showToast(R.string.error_faile_number);
        }
        else if (StringUtils.isEmpty(mLetterType)){
            showToast(R.string.letter_type_please);
        }
        else if (mContentInputView.getText() == null || StringUtils.isEmpty(mContentInputView.getText().toString())) {
            showToast(R.string.content_please);
        }

        else {
            legal = true;
        }

        return legal;
    }


}
