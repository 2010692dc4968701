/*
 * shows the detail of one letter: sender and content, the receiving unit, and the handling unit
 * with its reply. when the intent carries a ready EmailDetailDomain under "domain", it is rendered
 * at once; otherwise the list item under "item" is read and its detail is fetched over the network
 * by id. initGlobal runs before initView because the heading falls back to the list item, and
 * updateView relies on the text views that initView looks up. the receive and handle sections
 * appear only when their unit names are present.
 */
package com.cd.GovermentApp.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.EmailDetailDomain;
import com.cd.GovermentApp.domain.WenzhengArticleDomain;
import com.cd.GovermentApp.entry.GetEmailDetailEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.StringUtils;

public class WenZhengDetail extends Base {
	public static final String EXTRA_ITEM = "item";
	public static final String EXTRA_DOMAIN = "domain";

	/**
	 * set only when no "domain" extra was passed; it supplies the heading and the id for the
	 * request.
	 */
	private WenzhengArticleDomain mWenzhengDomain;
	private EmailDetailDomain emailDetailDomain;

	private TextView mWenzhengId;
	private TextView mWenzhengFromUser;
	private TextView mWenzhengFromDate;
	private TextView mWenzhengFromContent;

	private TextView mWenzhengReceiveName;
	private TextView mWenzhengReceiveDate;
	private TextView mWenzhengReceiveStatus;

	private TextView mWenzhengHandleName;
	private TextView mWenzhengHandleDate;
	private TextView mWenzhengHandleStatus;
	private TextView mWenzhengHandleReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenzheng_detail_1);
		emailDetailDomain = (EmailDetailDomain) getIntent()
				.getSerializableExtra(EXTRA_DOMAIN);
		if (emailDetailDomain == null) {
			initGlobal();
		}
		initView();
		if (emailDetailDomain == null) {
			loadData();
		} else {
			updateView(emailDetailDomain);
		}

	}

	@Override
	protected void initGlobal() {
		super.initGlobal();
		mWenzhengDomain = (WenzhengArticleDomain) getIntent()
				.getSerializableExtra(EXTRA_ITEM);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initView() {
		super.initView();
		setTopBack(mClickListener);
		// the "title" extra is a string resource id, with the back label as the default.
		setTopBackText(getIntent().getIntExtra("title", R.string.back));
		findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);
		// the heading comes from the full detail when one was passed, and from the list item
		// otherwise.
		if (emailDetailDomain != null) {
			((TextView) findViewById(R.id.wenzheng_detail_title))
					.setText(emailDetailDomain.getTitle());
		} else {
			((TextView) findViewById(R.id.wenzheng_detail_title))
					.setText(mWenzhengDomain.getTitle());
		}
		findViewById(R.id.top_right).setOnClickListener(mClickListener);

		mWenzhengId = (TextView) findViewById(R.id.wenzheng_detail_mail_id);
		mWenzhengFromUser = (TextView) findViewById(R.id.wenzheng_detail_mail_from_user);
		mWenzhengFromDate = (TextView) findViewById(R.id.wenzheng_detail_mail_from_date);
		mWenzhengFromContent = (TextView) findViewById(R.id.wenzheng_detail_mail_content);

		mWenzhengReceiveName = (TextView) findViewById(R.id.wenzheng_detail_receive_unit_name);
		mWenzhengReceiveDate = (TextView) findViewById(R.id.wenzheng_detail_recieve_date);
		mWenzhengReceiveStatus = (TextView) findViewById(R.id.wenzheng_detail_recieve_status);

		mWenzhengHandleName = (TextView) findViewById(R.id.wenzheng_detail_handle_unit_name);
		mWenzhengHandleDate = (TextView) findViewById(R.id.wenzheng_detail_handle_date);
		mWenzhengHandleStatus = (TextView) findViewById(R.id.wenzheng_detail_handle_status);
		mWenzhengHandleReply = (TextView) findViewById(R.id.wenzheng_detail_reply_content);
		// on Honeycomb and later the mail id becomes selectable so it can be copied; this guard
		// matches the TargetApi annotation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWenzhengId.setTextIsSelectable(true);
		}
	}

	private void updateView(EmailDetailDomain domain) {
		mWenzhengId.setText(domain.getMail_id());
		mWenzhengFromUser.setText(domain.getUname());
		mWenzhengFromDate.setText(domain.getUtime());
		// content and reply are HTML, so Html.fromHtml turns their markup into styled text.
		mWenzhengFromContent.setText(Html.fromHtml(domain.getUcontent()));

		// the receive section stays hidden unless a receiving unit name exists; its status line
		// places the handling unit name and szbtime between three resource strings.
		if (!StringUtils.isEmpty(domain.getSname())) {

			findViewById(R.id.wenzheng_detail_receive_unit).setVisibility(
					View.VISIBLE);
			mWenzhengReceiveName.setText(domain.getSname());
			mWenzhengReceiveDate.setText(domain.getStime());
			mWenzhengReceiveStatus.setText(getString(R.string.yzc)
					+ domain.getRname() + getString(R.string.blx)
					+ domain.getSzbtime() + getString(R.string.blhf));
		}
		// the handle section is shown only when a handling unit name exists.
		if (!StringUtils.isEmpty(domain.getRname())) {
			findViewById(R.id.wenzheng_detail_handle_unit).setVisibility(
					View.VISIBLE);
			mWenzhengHandleName.setText(domain.getRname());
			mWenzhengHandleDate.setText(domain.getRtime());
			mWenzhengHandleStatus.setText(domain.getState());
			mWenzhengHandleReply.setText(Html.fromHtml(domain.getRcontent()));
		}
	}

	private void loadData() {
		// the dialog is hidden in the callback on both success and failure.
		showProgressDialog(R.string.loading, true, null);
		GetEmailDetailEntry entry = new GetEmailDetailEntry();
		// the request sends the list item's id as the detail id; the reply is parsed into
		// EmailDetailDomain and arrives as a Result in values[0].
		entry.setDetail_id(mWenzhengDomain.getId());
		netAccess(Method.articles, entry.toBasicNameValuePair(),
				EmailDetailDomain.class, new Callback() {
					@Override
					public void call(Object[] values) {
						Result result = (Result) values[0];
						if (result.isDataSuccess()) {
							EmailDetailDomain domain = (EmailDetailDomain) result
									.getData();
							updateView(domain);

						} else {
							// on failure only a toast appears, and the fields keep what the layout
							// gave them.
							showToast(R.string.get_email_failed);
						}
						hideProgressDialog();
					}
				});
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// back closes the screen and top-right opens the search screen; other ids are ignored.
			switch (v.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.top_right:
				toActivity(SearchActivity.class, null);
				break;

			default:
				break;
			}
		}
	};

}
