/*
 * Collects a proposed talk theme with the proposer's name, contact, suggestion text and a
 * verification code, and posts it to the subject endpoint. initView wires the buttons and loads
 * the verification-code image; post validates with check, builds the entry, formats the request
 * URL with the current token, and sends it through netAccess. On success the form is cleared; on
 * failure a new verification-code image is loaded and the form is kept.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cd.GovermentApp.Config;
import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.entry.WenzhengTalkWantedEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

/**
 * 主题招募
 */
public class WenzhengTalkThemeWantedActivity extends Base {
    /**
     * Read once when the class loads, before any post calls setMethod on Method.subject, so each
     * post formats the URL from this stored value instead of from whatever setMethod last left on
     * the shared Method.
     */
    private static final String SUBJECT_URL = Method.subject.getMethod();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_wanted);
        initView();
    }

    private EditText mNameInputView;
    private EditText mContactInputView;
    private EditText mContentInputView;
    private EditText mVerifyCodeInputView;

    @Override
    protected void initView() {
        super.initView();
        setTopBack(mClickListener);
        findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);
        setTopBackText(R.string.back);
        mNameInputView = (EditText) findViewById(R.id.chat_theme_wanted_name);
        mContactInputView = (EditText) findViewById(R.id.chat_theme_wanted_contact);
        mContentInputView = (EditText) findViewById(R.id.chat_theme_wanted_advise);

        mVerifyCodeInputView = (EditText) findViewById(R.id.verify_code);
        findViewById(R.id.post).setOnClickListener(mClickListener);
        findViewById(R.id.reset).setOnClickListener(mClickListener);

        // Loaded as soon as the form is built, so a code image is on screen before the first post.
        updateVerifyCodeView();
    }

    /**
     * Caching is turned off in both the memory and network policies, so each call fetches a new
     * image from Config.verifyCodeUrl instead of showing the previous one; the default image shows
     * while it loads.
     */
    private void updateVerifyCodeView() {
        //验证码图片
        getPicasso().load(Config.verifyCodeUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_image).into((ImageView) findViewById(R.id.verify_code_image));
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
                default:
                    break;
            }
        }
    };

    /**
     * Clears all four inputs, including the typed verification code, but leaves the code image
     * unchanged.
     */
    private void reset() {
        mNameInputView.setText("");
        mContactInputView.setText("");
        mContentInputView.setText("");
        mVerifyCodeInputView.setText("");
    }

    private void post() {
        if (!check()) return;

        showProgressDialog(R.string.posting, true, null);

        WenzhengTalkWantedEntry entry = new WenzhengTalkWantedEntry();
        entry.setTitle(mNameInputView.getText().toString());
        entry.setMycall(mContactInputView.getText().toString());
        entry.setSaytext(mContentInputView.getText().toString());
        entry.setVcode(mVerifyCodeInputView.getText().toString());

        // Method.subject is a shared object, so setMethod changes it for every user of it;
        // formatting SUBJECT_URL with Global.getToken() puts the token current at this moment into
        // the URL on each post.
        Method method = Method.subject;
        method.setMethod(String.format(SUBJECT_URL, Global.getToken()));
        netAccess(method, entry.toBasicNameValuePair(), null, new Callback() {
            @Override
            public void call(Object[] values) {
                Result result = (Result) values[0];
                // Success is judged by isSuccess, as no data is read from the response; only then
                // is the form cleared, while a failure reloads the code image so a new code can be
                // typed against it.
                if (result.isSuccess()) {
                    reset();
                    showToast(R.string.post_success);
                } else {
                    updateVerifyCodeView();
                    showToast(R.string.post_failed);
                }

                hideProgressDialog();
            }
        });
    }

    /**
     * Checks name, contact, suggestion and code in that order and toasts only the first empty one;
     * for example, with the name filled but contact and suggestion empty, only the contact hint
     * appears. Returns true only when all four fields are non-empty.
     */
    private boolean check() {
        boolean legal = false;
        if (mNameInputView.getText() == null || StringUtils.isEmpty(mNameInputView.getText().toString())) {
            showToast(R.string.your_name);
        } else if (mContactInputView.getText() == null || StringUtils.isEmpty(mContactInputView.getText().toString())) {
            showToast(R.string.your_contact);
        } else if (mContentInputView.getText() == null || StringUtils.isEmpty(mContentInputView.getText().toString())) {
            showToast(R.string.hint_chat_wanted_content);
        } else if (mVerifyCodeInputView.getText() == null || StringUtils.isEmpty(mVerifyCodeInputView.getText().toString())) {
            showToast(R.string.hint_verifycode);
        } else {
            legal = true;
        }

        return legal;
    }
}
