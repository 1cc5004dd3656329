/*
 * Callbacks that return a Customer, an updated User and an unread count as an int, plus a failure
 * callback that takes the Throwable.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.Customer;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.presenter.Presenter;

public interface UpdateUserView extends Presenter.View {

    void responseCustomer(Customer customer);

    void responseUpdateUser(User user);

    void responseUpdateUserFailure(Throwable throwable);

    void responseNoReadCount(int data);
}
