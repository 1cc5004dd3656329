/*
 * Marker view for logout, with no callbacks beyond those of Presenter.View.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.presenter.Presenter;

public interface LogoutView extends Presenter.View {
}
