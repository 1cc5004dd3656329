/*
 * Updates the user's profile and then reloads it, fetches an unread count, and fetches a customer
 * service value, reporting each result to UpdateUserView on the Android main thread. Both
 * updateUser forms chain the update into a getInfo request, so the view receives the user as the
 * server holds it after the change. Both forms subscribe through handleUpdate. Failed updates and
 * a failed unread count share responseUpdateUserFailure.
 */
package com.brareno.dingteach.mvp.presenter;

import cn.jpush.im.android.api.model.Conversation;

import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.UpdateUserView;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UpdateUserPresenter extends Presenter<UpdateUserView> {

    public static final String FIELD_AGE = "age";
    public static final String FIELD_NICKNAME = "nickname";
    public static final String FIELD_SIGN = "sign";
    public static final String FIELD_ICON = "icon";

    public @interface UserInfoField {}

    private final String mToken;

    public UpdateUserPresenter(UpdateUserView view, String token) {
        super(view);
        mToken = token;
    }

    /**
     * Shared subscription for both updateUser forms. It runs the chain on a new thread and hands
     * the reloaded User, or the error, to the view.
     */
    private void handleUpdate(Observable<User> observable) {
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(UpdateUserView::responseUpdateUser),
                        viewConsumer(UpdateUserView::responseUpdateUserFailure));
    }

    public void updateUser(String field, String value) {
        // flatMap runs getInfo only after the update reports success; otherwise an ApiError ends
        // the chain. defaultHandMap then applies to the getInfo response, not to the update
        // response.
        handleUpdate(Server.getApi().updateUser(mToken, field, value)
                .flatMap(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return Server.getApi().getInfo(mToken);
                })
                .map(defaultHandMap()));
    }

    public void updateUser(Map<String, String> map) {
        // Sends several fields at once as one Gson JSON object, then reloads the user the same
        // way. For example, a map holding age "12" is sent as {"age":"12"}.
        handleUpdate(Server.getApi().updateUser2(mToken, new Gson().toJson(map))
                .flatMap(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return Server.getApi().getInfo(mToken);
                })
                .map(defaultHandMap()));
    }

    public void noReadCount() {
        Server.getApi().noReadCount(mToken)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }

                    // After a successful count, resets the local unread count of the single
                    // conversation with "admin" in the JPush IM client. This runs on the
                    // background thread inside map, before the count reaches the view.
                    Conversation conversation = Conversation.createSingleConversation("admin");
                    conversation.resetUnreadCount();

                    return result.getData();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(UpdateUserView::responseNoReadCount),
                        viewConsumer(UpdateUserView::responseUpdateUserFailure));
    }

    public void ddpyCustomerService() {
        // On failure the view gets responseCustomer(null) rather than a failure callback.
        Server.getApi().ddpyCustomerService(mToken)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }

                    return result.getData();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(UpdateUserView::responseCustomer),
                        viewConsumer((view, e) -> view.responseCustomer(null)));
    }
}
