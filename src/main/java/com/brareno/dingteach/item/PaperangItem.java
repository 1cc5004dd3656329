/*
 * Row that shows a device model from the imported Bluetooth client SDK by its name. Its connect
 * button reports the device and the row's position to an optional listener, and a null listener
 * makes the tap do nothing.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.paperang.sdk.btclient.model.PaperangDevice;

public class PaperangItem extends BaseItem{

    private PaperangDevice mPaperang;
    private OnSelectListener mListener;

    public PaperangItem(PaperangDevice paperang,OnSelectListener listener) {
        this.mPaperang = paperang;
        this.mListener = listener;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        helper.setText(R.id.item_paperang_name,mPaperang.getName())
                .addOnClickListener(R.id.item_paperang_connect,view ->{
                 // The position is captured when the row is bound, so it is the position from the
                 // last bind.
                 if (mListener!=null){
                     mListener.onSelect(mPaperang,position);
                 }
                });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_paperang;
    }


    public interface OnSelectListener{
        void onSelect(PaperangDevice paperang,int position);
    }
}
