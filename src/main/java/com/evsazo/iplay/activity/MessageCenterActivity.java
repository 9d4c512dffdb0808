/*
 * Shows the stored messages in a list that can switch into a multi-select delete mode. init loads
 * every message from the DAO once, marks them read and binds MsgAdapter, which renders each row
 * from the shared list field and, in edit mode, ticks the rows whose object is in selectedData.
 * The header's right text toggles between reading and editing, the left text selects all, and
 * delMsgs removes the selection from the database and then from list by object identity. While the
 * screen is resumed, a broadcast receiver reloads the list when a new message arrives and remaps
 * the current selection onto the reloaded objects.
 */
package com.evsazo.iplay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.database.dao.DAOFactory;
import com.evsazo.iplay.database.dao.MessageDAO;
import com.evsazo.iplay.model.Message;
import com.evsazo.iplay.util.AsyncImageTask;
import com.evsazo.iplay.util.ConfigHelper;

import java.util.ArrayList;

public class MessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView listView;
    private ArrayList<Message> list;
    private MsgAdapter msgAdapter;
    /**
     * True while checkboxes are shown; getView, onKeyDown, onRightTxtClick and the receiver all
     * branch on it.
     */
    boolean isEdit;
    /**
     * Messages ticked in edit mode, compared to list entries by reference (==), so they must be
     * the very objects held in list; emptied whenever edit mode ends.
     */
    private ArrayList<Message> selectedData = new ArrayList<Message>();
    private Button delBtn;
    /**
     * Non-null only between onResume and onPause; the null checks keep the receiver from being
     * registered or unregistered twice.
     */
    private DataReceiver dataReceiver;
    private MessageDAO msgDAO = DAOFactory.getMessageDAO();
    private View noDataView;
    /**
     * Shared loader for remote icons; its callback finds a row's ImageView through the id tag that
     * getView puts on it.
     */
    private AsyncImageTask imageTask = new AsyncImageTask();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagecenter_);
        init();
    }

    private void init() {
        setHeaderTitle(R.string.message_center);
        delBtn=(Button) findViewById(R.id.btnDelMsg);
        noDataView = findViewById(R.id.noData);
        list = new ArrayList<Message>();
        // The empty list created above is replaced right away by the query result, which the code
        // below then treats as non-null.
        list = msgDAO.queryAll();
        if (!list.isEmpty()) {
            // Everything is marked read once shown, and the Edit action is offered only when there
            // is something to edit.
            msgDAO.updateStateToRead();
            setRightTxt(R.string.edit);
            noDataView.setVisibility(View.GONE);
        }
        else {
            noDataView.setVisibility(View.VISIBLE);
        }
        listView=(ListView) findViewById(R.id.listView_message);
        listView.setOnItemClickListener(this);
        msgAdapter=new MsgAdapter();
        listView.setAdapter(msgAdapter);
    }
    
    /**
     * Picks the row icon from the message type: types 4 and 5 share one icon, 2, 3 and 6 each have
     * their own, and any other type falls back to the same icon as type 3.
     */
    private void setMsgIcon(final Message msg, final ImageView icon) {
        switch (msg.getType()) { 
        case 5:
        case 4:
            icon.setImageResource(R.drawable.ic_msg_tv);
            break;
        case 1:
            icon.setImageResource(R.drawable.ic_msg_order);
            //加载远程订单图片
            Drawable drawable = imageTask.loadImage(msg.id, msg.getIconUrl(), new AsyncImageTask.ImageCallback() {
                public void imageLoaded(Drawable image, int index) {
                    if (image != null) {
                        ImageView rowImage = (ImageView) listView.findViewWithTag(String.valueOf(msg.id));
                        if (rowImage != null)
                            rowImage.setImageDrawable(image);
                    }
                }
            });
            if (drawable != null) {
                icon.setImageDrawable(drawable);
            }
            break;
        case 2: //代言金明细
            icon.setImageResource(R.drawable.ic_msg_cash);
            break;
        case 3: //系统提示
            icon.setImageResource(R.drawable.ic_msg_sys);
            break;
        case 6: //lbs
            icon.setImageResource(R.drawable.ic_msg_lbs);
            break;
        default:
            icon.setImageResource(R.drawable.ic_msg_sys);
            break;
        }
    }

    @Override
    public void onRightTxtClick(View v) {
        if (isEdit) {
            toRead();
        }
        else {
            toEdit();
        }
    }

    /**
     * Leaving edit mode drops the selection, so a later toEdit always starts with nothing ticked,
     * which is why toEdit can simply disable the delete button.
     */
    private void toRead() {
        isEdit = false;
        selectedData.clear();
        hideLeftTxt();
        showBackBtn();
        setRightTxt(R.string.edit);
        setRightTxt(R.string.edit);
        delBtn.setVisibility(View.GONE);
        msgAdapter.notifyDataSetChanged();
    }

    private void toEdit() {
        isEdit = true;
        delBtn.setVisibility(View.VISIBLE);
        delBtn.setEnabled(false);
        setLeftTxt(R.string.select_all);
        setRightTxt(R.string.cancel);
        msgAdapter.notifyDataSetChanged();
    }
    @Override
    public void onLeftTxtClick(View v) {
        // Select all copies every current list entry (the same objects) so getView's reference
        // check ticks every row; clearing first keeps entries from being added twice.
        selectedData.clear();
        selectedData.addAll(list);
        msgAdapter.notifyDataSetChanged();
        delBtn.setEnabled(true);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // In edit mode Back only leaves edit mode instead of closing the screen.
        if (keyCode==KeyEvent.KEYCODE_BACK && isEdit) {
            toRead();
            result=true;
        }
        else
            result=super.onKeyDown(keyCode, event);
        return result;
    }
    
    /**
     * Called from the layout's delete button. The DAO deletes the selection first; only if it
     * reports at least one deleted row are the items taken out of selectedData and list, otherwise
     * both stay as they were and an error toast is shown.
     */
    public void delMsgs(View v){
        int counter = msgDAO.delete(selectedData);
        if(counter>0){
            Message selMsg;
            // Walking backwards lets remove(i) shrink selectedData without skipping entries; e.g.
            // with 3 selected, indices 2, 1, 0 are removed and selectedData ends empty. Each
            // removed item is then matched against list by reference and only its first match is
            // removed.
            for(int i=selectedData.size()-1; i>=0; i--){
                selMsg = selectedData.remove(i);
                for(int j=0; j<list.size(); j++){
                    if(selMsg==list.get(j)){
                        list.remove(j);
                        break;
                    }
                }
            }
            delBtn.setEnabled(false);

            // When the last message is gone, edit mode is left, the Edit action hidden and the
            // empty view shown; otherwise the list just redraws.
            if (list.isEmpty()) {
                toRead();
                hideRightTxt();
                noDataView.setVisibility(View.VISIBLE);
            }
            else {
                msgAdapter.notifyDataSetChanged();
            }
        }
        else{
            toast("删除异常");
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type 4 rows set a shared flag in ConfigHelper and close the screen; taps on any other
        // type do nothing.
        final Message msg = list.get(position);
        switch (msg.getType()) {
        case 4:
            ConfigHelper.whetherShakeTv = true;
            finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means broadcasts refresh the list
        // only while this screen is in front.
        registerBroadcast();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }
    
    private void registerBroadcast() {
        if (dataReceiver == null) {
            dataReceiver = new DataReceiver();
            IntentFilter filter = new IntentFilter("com.evsazo.iplay.action.new.msg");
            registerReceiver(dataReceiver, filter);
        }
    }
    
    private void unRegisterBroadcast() {
        if (dataReceiver != null) {
            unregisterReceiver(dataReceiver);
            dataReceiver = null;
        }
    }
    
    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.evsazo.iplay.action.new.msg".equals(action)) {
                // list now holds new objects, so the old selection would no longer match by
                // reference in getView and delMsgs; the loop below swaps each selected item for
                // the reloaded one with the same id. A selected id missing from the reloaded list
                // keeps its old object.
                list = msgDAO.queryAll();
                // A selection made in edit mode goes on to the new list's rows
                for (int i = 0; i < selectedData.size(); i++) {
                    for (Message msg : list) {
                        if (msg.id == selectedData.get(i).id) {
                            selectedData.set(i, msg);
                            break;
                        }
                    }
                }
                msgDAO.updateStateToRead();
                // Restores the right text to match the current mode, since it may have been hidden
                // after everything was deleted.
                setRightTxt(isEdit ? R.string.cancel : R.string.edit);
                noDataView.setVisibility(View.GONE);
                msgAdapter.notifyDataSetChanged();
            }
        }
    }
    
    private class MsgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports 0 rows while list is null.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given, so every property set conditionally below is set
            // on each bind, not only on inflation.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_msg_list, null);
            }
            final Message msg = list.get(position);
            final CheckBox chkMsg = (CheckBox) view.findViewById(R.id.chkMsg);
            
            if (isEdit) {
                chkMsg.setVisibility(View.VISIBLE);
                // Reset to unchecked first because a recycled row may still show the previous
                // item's state.
                chkMsg.setChecked(false);
                for (Message message : selectedData) {
                    if (message == msg) {
                        chkMsg.setChecked(true);
                        break;
                    }
                }
                // A new listener per bind captures this row's msg; the delete button stays enabled
                // only while something is selected.
                chkMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chkMsg.isChecked()) {
                            selectedData.add(msg);
                        }
                        else {
                            selectedData.remove(msg);
                        }
                        delBtn.setEnabled(!selectedData.isEmpty());
                    }
                });
            }
            else {
                chkMsg.setVisibility(View.GONE);
            }
            
            ImageView img = (ImageView) view.findViewById(R.id.imgMsg);
            // Tagging with the id is what lets the async image callback in setMsgIcon find this
            // row later.
            img.setTag(String.valueOf(msg.id));
            TextView title = (TextView) view.findViewById(R.id.titleMsg);
            TextView content = (TextView) view.findViewById(R.id.contentMsg);
            TextView date = (TextView) view.findViewById(R.id.dateMsg);
            
            title.setText(msg.getTitle());
            if(!TextUtils.isEmpty(msg.getContent())){
                // Content is parsed as HTML, and LinkMovementMethod makes its clickable spans
                // respond to taps.
                content.setText(Html.fromHtml(msg.getContent()));
                content.setMovementMethod(LinkMovementMethod.getInstance());// 设置超文本可响应点击事件
                /**
                 * 超链替换成自己定义的动作，并更换超链字体颜色
                 */
                CharSequence text = content.getText();
                // Rebuilds the text with each URLSpan swapped for a MyURLSpan over the same range
                // plus a color span, so a tap runs MyURLSpan.onClick instead of opening the link.
                // clearSpans on the copy drops the original URLSpans and every other span the HTML
                // produced.
                if (text instanceof   Spannable){
                    int   end = text.length();
                    Spannable   sp = (Spannable)   text;
                    URLSpan[]   urls = sp.getSpans(0,   end, URLSpan.class);
                    SpannableStringBuilder   style   =   new   SpannableStringBuilder(text);
                    style.clearSpans();//should clear old spans
                    for(URLSpan   url   :   urls)   {
                        MyURLSpan   myURLSpan   =     new   MyURLSpan(url.getURL());
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(MessageCenterActivity.this.getColor(R.drawable.red));
                        style.setSpan(myURLSpan,   sp.getSpanStart(url),   sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(colorSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    content.setText(style);
                }
            }
            date.setText(msg.getTime());
            setMsgIcon(msg, img);
            return view;
        }
    }
    
    /**
     * Click handler for links in message content: only the one custom link it matches sets the
     * shared flag and closes the screen; any other link does nothing when tapped.
     */
    private class MyURLSpan extends ClickableSpan {

        private String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if ("busonline://bespeak".equals(url)) {
                ConfigHelper.whetherShakeTv= true;
                finish();
            }
        }
    }
}
