package com.brareno.dingteach.mvp.modal;

/**
 * Customer-service contact returned by consult/ddpyCustomerService. The app reads none of its
 * fields.
 */
public class Customer {
}
