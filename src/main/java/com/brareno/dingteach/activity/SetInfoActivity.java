/*
 * Lets a newly registered user pick subjects and school years from the UserAbout passed in the
 * intent, then saves them through RegisterPresenter.setTeach. Subject tags come straight from the
 * system subject list, while year tags are the entries of every system grade flattened into one
 * list, so selected tag positions map back to keys by index. On success the user is logged out and
 * logged in again with the returned user, the home screen opens, and this screen finishes shortly
 * after.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Filter;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.modal.UserAbout;
import com.brareno.dingteach.mvp.presenter.RegisterPresenter;
import com.brareno.dingteach.mvp.view.RegisterView;
import com.brareno.dingteach.widget.flowlayout.FlowLayout;
import com.brareno.dingteach.widget.flowlayout.TagAdapter;
import com.brareno.dingteach.widget.flowlayout.TagFlowLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SetInfoActivity extends ButterKnifeActivity implements RegisterView {

    @BindView(R.id.sub_flow)
    TagFlowLayout mFlow;
    @BindView(R.id.year_flow)
    TagFlowLayout mYearFlow;

    RegisterPresenter mRegisterPresenter;

    /**
     * Read from the intent in onCreate; every later step uses it, so the extra must be present.
     */
    UserAbout mUserAbout;

    /**
     * Year entries of all grades in grade order; tag positions in mYearFlow index into this list,
     * e.g. grades with 3 and 2 entries give positions 0 to 4, and position 4 is the second grade's
     * second entry.
     */
    List<Filter.Entity> mYearsList = new ArrayList<>();
    private static final String KEY_VALUE = "key";

    public static void start(Context context, UserAbout userAbout) {
        context.startActivity(new Intent(context,SetInfoActivity.class).putExtra(KEY_VALUE,userAbout));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserAbout = getIntent().getParcelableExtra(KEY_VALUE);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // The subject adapter is built on getSysSubjects itself, so onSelect can read keys from
        // that same list by position.
        mFlow.setAdapter(new TagAdapter<Filter.Entity>(mUserAbout.getSysSubjects()) {
            @Override
            public View getView(FlowLayout parent, int position, Filter.Entity o) {
                if (o instanceof Filter.Entity) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tag_lables,
                            mFlow, false);
                    tv.setText(o.value());
                    return tv;
                }
                return null;
            }
        });

        for (Filter.Entity entity : mUserAbout.getSysGrades()) {
            mYearsList.addAll(entity.relateSelectResult());
        }

        mYearFlow.setAdapter(new TagAdapter<Filter.Entity>(mYearsList) {
            @Override
            public View getView(FlowLayout parent, int position, Filter.Entity o) {
                if (o instanceof Filter.Entity) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tag_lables,
                            mYearFlow, false);
                    tv.setText(o.value());
                    return tv;
                }
                return null;
            }
        });

        mRegisterPresenter = new RegisterPresenter(this);

    }

    @OnClick(R.id.select)
    public void onSelect() {
        // At least one subject and at least one year must be selected before anything is sent.
        if (mFlow.getSelectedList().size() <= 0) {
            showToast("科目必须选择");
            return;
        }
        if (mYearFlow.getSelectedList().size() <= 0) {
            showToast("学年必须选择");
            return;
        }

        // Selected positions become keys, and each list is turned by Gson into a JSON array of
        // strings, e.g. ["k1","k2"], which is what setTeach receives.
        List<String> mSubList = new ArrayList<>();
        for (int index : mFlow.getSelectedList()) {
            mSubList.add(mUserAbout.getSysSubjects().get(index).key());
        }

        List<String> mYear = new ArrayList<>();
        for (int index : mYearFlow.getSelectedList()) {
            mYear.add(mYearsList.get(index).key());
        }

        String subjectList = new Gson().toJson(mSubList);
        String yearList = new Gson().toJson(mYear);
        // 选取结果
        ResultIndicator.open(getSupportFragmentManager());
        mRegisterPresenter.setTeach(subjectList, yearList);
    }

    @Override
    public void responseSuccess(User user) {
        ResultIndicator.close(getSupportFragmentManager(), true, "设置成功");
        // Logging out first means the stored user is replaced by the one the presenter returned.
        UserManager.getInstance().logout();
        UserManager.getInstance().login(user);
        startActivity(HomeActivity.createIntent(this));
        // Finishes 1500 ms after starting HomeActivity rather than at once.
        postDelayed(this::finish, 1500);
    }

    @Override
    public void responseFailure(Throwable e) {
        // Shows the throwable's message in the indicator that onSelect opened.
        ResultIndicator.close(getSupportFragmentManager(), false, e.getMessage());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_set_info;
    }

    @Override
    public void phoneCode(String code) {
    }

}
