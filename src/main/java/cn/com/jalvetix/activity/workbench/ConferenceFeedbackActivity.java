/*
 * One screen both writes and reads the feedback for a conference, chosen by the status extra.
 * isEdit is set in initTitle and read by initView and initData, so it must be set before they run.
 * In edit mode the fields are enabled and 提交 posts both trimmed texts, and the success event
 * closes the screen. In read mode the saved feedback is requested and copied into the disabled
 * fields when it arrives.
 */
package cn.com.jalvetix.activity.workbench;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.ConferenceApplyPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * 会议回馈：extras applyId, status "0" 未回馈（填写派遣人员与实际宣讲内容后提交）或 "1"（查看回馈内容）。
 */
public class ConferenceFeedbackActivity extends BaseActivity {

    private EditText etDispatchPerson, etTalkActual;
    private ConferenceApplyPresenter conferenceApplyPresenter;
    private String applyId;
    private boolean isEdit;

    @Override
    protected int getRootView() {
        return R.layout.activity_conference_feedback;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("回馈意见");
        // Only the string "0" means editable. Any other value, including a missing extra, means
        // read-only.
        isEdit = "0".equals(getIntent().getStringExtra("status"));
        if (isEdit) {
            tvRight.setText("提交");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }
    }

    @Override
    protected void initView() {
        etDispatchPerson = (EditText) findViewById(R.id.et_dispatch_person);
        etTalkActual = (EditText) findViewById(R.id.et_talk_actual);
        etDispatchPerson.setEnabled(isEdit);
        etTalkActual.setEnabled(isEdit);
    }

    @Override
    protected void initData() {
        applyId = getIntent().getStringExtra("applyId");
        conferenceApplyPresenter = new ConferenceApplyPresenter(this);
        // Nothing is fetched in edit mode, so the fields start empty.
        if (!isEdit) {
            conferenceApplyPresenter.reqGetConferenceFeedbackContent(applyId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The isEdit check ignores the right button in read-only mode.
        if (v.getId() == R.id.btn_right && isEdit) {
            String dispatch = etDispatchPerson.getText().toString().trim();
            String talk = etTalkActual.getText().toString().trim();
            // Both fields are required after trimming. Input of only spaces is rejected with a
            // toast.
            if (TextUtils.isEmpty(dispatch) || TextUtils.isEmpty(talk)) {
                UIUtils.showToast("请完善信息后提交~");
                return;
            }
            conferenceApplyPresenter.reqPostConferenceFeedback(applyId, dispatch, talk);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_MEETING_FEEDBACKCONTENT_SUCCESS:
                // When the presenter has no feedback model, the fields stay empty.
                if (conferenceApplyPresenter.conferenceFeedbackModel != null) {
                    etDispatchPerson.setText(conferenceApplyPresenter.conferenceFeedbackModel.dispatchUsers);
                    etTalkActual.setText(conferenceApplyPresenter.conferenceFeedbackModel.rspPreachContent);
                }
                break;
            case NET_MEETING_FEEDBACK_SUCCESS:
                finish();
                break;
        }
    }
}
