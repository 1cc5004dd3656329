/*
 * Single callback through which a presenter hands a checked app Version to its view.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.Version;
import com.brareno.dingteach.mvp.presenter.Presenter;

public interface CheckVersionView extends Presenter.View {

    void newAppVersion(Version version);
}
