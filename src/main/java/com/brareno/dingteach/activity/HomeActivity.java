/*
 * Home screen with three tabs that swaps fragments in one container, keeping each fragment under
 * its simple class name as tag. Tab 0 shows a students list for users of type 2 or 3 and a
 * teaching plan for other users. Tab 1 shows teaching and tab 2 shows MyFragment. onCreate also
 * reopens unfinished work from the AI, paper or general workspace, or else opens the message
 * center once when the push flag is set. Later intents carry an Action string that selects a tab
 * and refreshes fragments. A robot pen connect callback can open RevisedActivity.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringDef;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.core.ai.AiWorkspace;
import com.brareno.dingteach.core.paper.PaperWorkspace;
import com.brareno.dingteach.fragment.MyFragment;
import com.brareno.dingteach.fragment.StudentsFragment;
import com.brareno.dingteach.fragment.TeachingFragment;
import com.brareno.dingteach.fragment.TeachingPlanFragment;
import com.brareno.dingteach.manager.CommonManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.easyfloat.widget.activityfloat.FloatingView;
import com.brareno.robotpen.RobotPen;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 主页
 */
public class HomeActivity extends ButterKnifeActivity implements TabLayout.BaseOnTabSelectedListener, RobotPen.OnRobotDeviceConnectListener {
  /**
   * Restricts callers of createIntent to the four action strings below; onNewIntent reads the
   * chosen one back under KEY_ACTION.
   */
  @StringDef(value = {ACTION_GOTO_TEACHING_PAGE, ACTION_GOTO_TEACHING_MINE, ACTION_REFRESH_TEACHING, ACTION_GOTO_TEACHING_PLAN_PAGE})
  public @interface Action {
  }

  public static final String ACTION_GOTO_TEACHING_PAGE = "action-goto-teaching-page";
  public static final String ACTION_GOTO_TEACHING_MINE = "action-goto-teaching-mine";
  public static final String ACTION_REFRESH_TEACHING = "action-refresh-teaching";
  public static final String ACTION_GOTO_TEACHING_PLAN_PAGE = "action-goto-teaching-plan-page";
  /**
   * @see Action
   */
  private static final String KEY_ACTION = "key-action";

  public static Intent createIntent(Context context) {
    return new Intent(context, HomeActivity.class);
  }

  public static Intent createIntent(Context context, @Action String action) {
    return createIntent(context).putExtra(KEY_ACTION, action);
  }

  @BindView(R.id.thumb_view)
  AppCompatImageButton thumbView;

  @BindView(R.id.float_view)
  FloatingView floatView;

  @BindView(R.id.tab_layout)
  protected TabLayout mTabLayout;

  @Override
  protected int getLayoutResource() {
    return R.layout.activity_home;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mTabLayout.addOnTabSelectedListener(this);

    RobotPen.addOnRobotDeviceConnectListener(this);
    User user = UserManager.getInstance().getUser();
    // Users of type 2 or 3 get the students list on the first tab. Anyone else, including when no
    // user is stored, gets the teaching plan.
    if (user != null && (user.getType() == 2 || user.getType() == 3)) {
      // 换成学生列表
      TabLayout.Tab tab = mTabLayout.getTabAt(0);
      if (tab != null) {
        tab.setText(R.string.student);
      }
      toggleFragment(StudentsFragment.class);
    } else {
      TabLayout.Tab tab = mTabLayout.getTabAt(0);
      if (tab != null) {
        tab.setText(R.string.teaching_plan);
      }
      // 教学计划
      toggleFragment(TeachingPlanFragment.class);
    }
    // Only the first match in this order runs: an unfinished AI project opens MyFragment's AI
    // page, then paper, then the general workspace opens RecordActivity. The push flag is cleared
    // before the message center opens, so it opens only once.
    if (AiWorkspace.getCurrentWorkspace() != null
        && AiWorkspace.getCurrentWorkspace().hasUnfinishedProject()) {
      startMyFragment(1);
    } else if (PaperWorkspace.getCurrentWorkspace() != null
        && PaperWorkspace.getCurrentWorkspace().hasUnfinishedProject()) {
      startMyFragment(2);
    } else if (Workspace.getCurrentWorkspace() != null
        && Workspace.getCurrentWorkspace().hasUnfinishedProject()) {
      startActivity(RecordActivity.createIntent(this));
    } else if (CommonManager.getInstance().isJpush()) {
      CommonManager.getInstance().setJpush(false);
      MessageCenterActivity.start(this);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    String action = intent.getStringExtra(KEY_ACTION);
    // Intents without an action, such as one from the plain createIntent, are ignored.
    if (action == null) return;
    if (action.equals(ACTION_GOTO_TEACHING_PAGE)) {
      // Tab 1 is the teaching tab; both the teaching plan and teaching fragments are refreshed if
      // they have already been created.
      TabLayout.Tab tab = mTabLayout.getTabAt(1);
      if (tab == null) return;
      if (!tab.isSelected()) {
        tab.select();
      }
      Fragment fragment0 = getSupportFragmentManager().findFragmentByTag(TeachingPlanFragment.class.getSimpleName());
      if (fragment0 instanceof TeachingPlanFragment) {
        ((TeachingPlanFragment) fragment0).onRefresh();
      }
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(TeachingFragment.class.getSimpleName());
      if (fragment instanceof TeachingFragment) {
        ((TeachingFragment) fragment).onRefresh();
      }
    } else if (action.equals(ACTION_REFRESH_TEACHING)) {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(TeachingFragment.class.getSimpleName());
      if (fragment instanceof TeachingFragment) {
        ((TeachingFragment) fragment).onRefresh();
      }
    } else if (action.equals(ACTION_GOTO_TEACHING_PLAN_PAGE)) {
      Fragment fragment0 = getSupportFragmentManager().findFragmentByTag(TeachingPlanFragment.class.getSimpleName());
      if (fragment0 instanceof TeachingPlanFragment) {
        ((TeachingPlanFragment) fragment0).onRefresh();
      }
      // Unlike the teaching case, the plan fragment is refreshed before tab 0 is selected.
      TabLayout.Tab tab = mTabLayout.getTabAt(0);
      if (tab == null) return;
      if (!tab.isSelected()) {
        tab.select();
      }
    } else if (action.equals(ACTION_GOTO_TEACHING_MINE)) {
      startMyFragment(0);
    }
  }

  /**
   * A page of 1 opens the AI part of MyFragment and 2 opens the paper part; any other value, such
   * as the 0 sent for ACTION_GOTO_TEACHING_MINE, only shows the tab.
   */
  void startMyFragment(int page) {
    final TabLayout.Tab tab = mTabLayout.getTabAt(2);
    if (tab == null) return;
    if (!tab.isSelected()) {
      tab.select();
    }
    // onTabSelected is called directly because select() is skipped when tab 2 is already selected,
    // and onTabReselected does nothing, so nothing else would show MyFragment.
    post(() -> {
      onTabSelected(tab);
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(MyFragment.class.getSimpleName());
      if (fragment instanceof MyFragment) {
        if (page == 1) {
          ((MyFragment) fragment).startAi();
        } else if (page == 2) {
          ((MyFragment) fragment).startPaper();
        }
      }
    });
  }

  @OnClick(R.id.thumb_view)
  public void onViewClicked() {
    LessonActivity.startLesson(this);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    int position = tab.getPosition();
    switch (position) {
      case 1:
        toggleFragment(TeachingFragment.class);
        break;
      case 2:
        toggleFragment(MyFragment.class);
        break;
      // Any position other than 1 and 2 is handled as tab 0.
      default:
      case 0:
        User user = UserManager.getInstance().getUser();
        if (user != null && (user.getType() == 2 || user.getType() == 3)) {
          // 学生切换页面
          toggleFragment(StudentsFragment.class);
        } else {
          // 教学计划
          toggleFragment(TeachingPlanFragment.class);
        }
        break;
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

  /**
   * Shows the fragment tagged with the class's simple name and hides every other fragment in the
   * manager. If none has that tag, it creates one through the public no-argument constructor and
   * adds it to the container. A failed creation is only printed, and the hide steps are still
   * committed. commitAllowingStateLoss lets the switch run even after the activity state has been
   * saved.
   */
  private void toggleFragment(Class<?> clazz) {
    final String tag = clazz.getSimpleName();
    FragmentManager fm = getSupportFragmentManager();
    List<Fragment> fragments = fm.getFragments();
    FragmentTransaction transaction = fm.beginTransaction();
    boolean exists = false;
    for (Fragment fragment : fragments) {
      if (tag.equals(fragment.getTag())) {
        exists = true;
        transaction.show(fragment);
      } else {
        transaction.hide(fragment);
      }
    }
    if (!exists) {
      try {
        Object object = clazz.getConstructor().newInstance();
        if (object instanceof Fragment) {
          transaction.add(R.id.container, (Fragment) object, tag);
        }
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      }
    }
    transaction.commitAllowingStateLoss();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the listener added in onCreate, so the pen no longer calls back into a destroyed
    // activity.
    RobotPen.removeOnRobotDeviceConnectListener(this);
  }

  @Override
  public void onRobotDeviceConnect(boolean connected, boolean method) {
    // Opens RevisedActivity on top of whatever activity is currently in front, but only when the
    // callback's second flag is false and the pen reports as connected.
    if (!method && RobotPen.isConnected()) {
      startActivity(RevisedActivity.createIntent(App.getInstance().topActivity(), true));
    }
  }
}
