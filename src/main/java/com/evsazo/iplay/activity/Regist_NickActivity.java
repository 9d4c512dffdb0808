/*
 * Runs the third registration step, collecting a nickname and a gender and then submitting the
 * full sign-up form. As the user types, the nickname field warns about length problems and keeps
 * the latest text in s_nickname. The sex field is filled from a bottom popup whose man and woman
 * rows store the gender code "1" or "2". Pressing finish checks that the nickname is not blank,
 * that it is 2 to 8 characters long and that a gender was picked. It then posts the form together
 * with the mobile, password and code held by RegistActivity, and closes the screen on success.
 */
package com.evsazo.iplay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.RegistHttpClient;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.MyEditText;

/**
 * 昵称和性别页面
 * 注册第三步
 */
public class Regist_NickActivity extends BaseActivity {
    Button fanhui,finish;  //返回 按钮 //确认
    TextView nicknameLabel; //昵称
    LinearLayout down_index; //性别下标
    RelativeLayout layout_woman,layout_man; //性别布局
    /**
     * Holds "1" for male or "2" for female once a row in the popup is tapped; it stays null until
     * then, which blocks submission.
     */
    String gender;  //性别
    MyEditText sex; //选择 性别
    MyEditText editText_nickname; //昵称
    /**
     * Assigned in afterTextChanged of the nickname watcher; the submit handler reads its length
     * rather than re-reading the field.
     */
    Editable s_nickname; //昵称输入内容
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName="Regist_NickActivity";
        setContentView(R.layout.activity_regist_nick);
        initView();
    }

    private void initView(){
         nicknameLabel=(TextView)findViewById(R.id.textView_phone);
         editText_nickname=(MyEditText)findViewById(R.id.nick);
         // The watcher is attached before any text is entered so that every edit updates
         // s_nickname.
         setEditTextChanged(editText_nickname);
         sex=(MyEditText)findViewById(R.id.sex);
         down_index=(LinearLayout)findViewById(R.id.imageview_down);
         // Tapping the down-arrow area opens the gender popup; the sex field itself gets no click
         // listener here.
         down_index.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 showSexWindow();
             }
         });
         fanhui=(Button)findViewById(R.id.btn_fanhui);
         fanhui.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 finish();
             }
         });
         finish=(Button)findViewById(R.id.finish);
         finish.setOnClickListener(new View.OnClickListener() {//注册接口
             @Override
             public void onClick(View arg0) {
                 //判断昵称是否为空
                 String nickname = editText_nickname.getText().toString();
                 // Input that is empty after trimming, such as three spaces, is rejected here; the
                 // length checks below use the untrimmed text.
                 if ("".equals(nickname.trim()) || nickname == null) {
                     Toast.makeText(Regist_NickActivity.this,getResources().getString(R.string.toast_no_nickname),Toast.LENGTH_SHORT).show();
                 }else{
                     // The limits count raw characters including spaces: "a b" is 3 characters and
                     // passes, while "abcdefghi" is 9 characters and fails the upper bound.
                     if(s_nickname.toString().length()<2){
                         Toast.makeText(Regist_NickActivity.this,getResources().getString(R.string.nickname_under),Toast.LENGTH_SHORT).show();
                     }else if(s_nickname.toString().length()>8){
                         Toast.makeText(Regist_NickActivity.this,getResources().getString(R.string.nickname_up),Toast.LENGTH_SHORT).show();
                     }else if(gender==null){
                         Toast.makeText(Regist_NickActivity.this,getResources().getString(R.string.toast_no_sex),Toast.LENGTH_SHORT).show();
                     }else{
                        // keys and values are parallel arrays, so each position pairs a key with
                        // its value; device_system is always sent as the fixed string "2".
                        String[] keys={"mobile","password","nickname","device_system","code","gender","device_token"};
                        // Mobile, password and auth code are read from static fields of
                        // RegistActivity, and the device id comes from the inherited phoneInfo.
                        String[] values={RegistActivity.mobile,RegistActivity.pass,nickname,"2",RegistActivity.authCode,gender,phoneInfo.getDeviceId()};
                        RegistHttpClient client=new RegistHttpClient(
                                 keys,values,Regist_NickActivity.this, new IplayBaseHttpClient.ActivityOperation() {
                             @Override
                             public void afterRequestSuccess() {
                                 // Only this screen is closed on success; the empty failure
                                 // callback leaves the form as it is for another attempt.
                                 finish();
                             }
                             @Override
                             public void afterRequestFail() {

                             }
                         }
                        );
                        // The registration URL is passed as the single argument to execute.
                        client.execute(new String[]{Constants.url_regist});
                     }
                 }
             }
         });
         // Adds the floating-label focus behaviour to the nickname field after all views are
         // looked up.
         editTextUIChange();
    }



    /**
     * 滑动性别选择框
     */
    @SuppressLint("NewApi")
    private void showSexWindow(){
        // A new popup is built on every call, spanning the full screen width and a fifth of the
        // height; the toast warns that gender can be set only once and never changed afterwards.
        Toast.makeText(this,"性别只能设置一次，以后不能再修改！请谨慎选择",Toast.LENGTH_SHORT).show();
        int windowWith=width;
        // For example, the popup is 384 pixels high on a screen 1920 pixels tall.
        int windowHeigth=height/5;
        final PopupWindow popupWindow=new PopupWindow(windowWith,windowHeigth);
        View popView= LayoutInflater.from(this).inflate(R.layout.popupwindow_sex, null);
        TextView cancle=(TextView)popView.findViewById(R.id.textView1);
        TextView finish=(TextView)popView.findViewById(R.id.textView2);
        final TextView text_man=(TextView)popView.findViewById(R.id.man);
        final TextView text_woman=(TextView)popView.findViewById(R.id.woman);
        layout_man=(RelativeLayout)popView.findViewById(R.id.layout_man);
        final ImageView man=(ImageView)popView.findViewById(R.id.right_iamge_man);
        final ImageView woman=(ImageView)popView.findViewById(R.id.right_iamge_woman);
        //用户所选性别
        if("1".equals(gender)){
            man.setVisibility(View.VISIBLE);
            woman.setVisibility(View.GONE);
        }
        if("2".equals(gender)){
            man.setVisibility(View.GONE);
            woman.setVisibility(View.VISIBLE);
        }
        layout_woman=(RelativeLayout)popView.findViewById(R.id.layout_woman);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        // Confirm only closes the popup, because the gender is already stored the moment a row is
        // tapped.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //关闭选择框
                popupWindow.dismiss();
            }
        });
        layout_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stores the code that is sent to the server and shows the matching text in the
                // sex field, then switches the row colours and check mark to male.
                gender="1";
                sex.setText("男");
                text_man.setTextColor(getResources().getColor(R.color.black_444444));
                text_woman.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
                man.setVisibility(View.VISIBLE);
                woman.setVisibility(View.GONE);
            }
        });
        layout_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirror of the male row: it stores "2", shows the female text, highlights the
                // woman row and moves the check mark to it.
                gender="2";
                sex.setText("女");
                text_woman.setTextColor(getResources().getColor(R.color.black_444444));
                text_man.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
                woman.setVisibility(View.VISIBLE);
                man.setVisibility(View.GONE);
            }
        });
        popupWindow.setContentView(popView);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
        // Making the popup focusable, together with the background, lets it take focus and key
        // events while it is shown.
        popupWindow.setFocusable(true);
        // The popup is anchored through the regist_nick_sex view and docked at the bottom centre
        // of the window with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.regist_nick_sex), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,  0);// 设置layout在PopupWindow中显示的位置
    }

    /**
     * 弹出性别选择框
     */
    private void showSexDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View popView= LayoutInflater.from(this).inflate(R.layout.popupwindow_sex, null);
        final AlertDialog dialog=builder.create();
        dialog.setView(popView, 0, 0, 0, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp=dialog.getWindow().getAttributes();
        wmlp.gravity= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wmlp.x=0;
        wmlp.y=0;
        dialog.show();
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.width=width;
        params.height=height/4;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 昵称字符限制 8位
     */
    private void setEditTextChanged(EditText edit){
        // Each edit stores the current Editable and shows a toast when the text falls outside 2 to
        // 8 characters; the text is never cut, so the submit handler repeats the same checks.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                s_nickname=s;
                if(s.toString().length()>8){
                    Toast.makeText(Regist_NickActivity.this,"请缩短昵称",Toast.LENGTH_SHORT).show();
                }
                // Clearing the field or backspacing "ab" to "a" triggers this toast.
                if(s.toString().length()<2){
                    Toast.makeText(Regist_NickActivity.this, "昵称不能低于2个字符", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void editTextUIChange(){
        // When the field gains focus, the label turns green; if the field is empty, it slides up
        // from 35 pixels below over 500 ms and its hint is cleared so only the label shows. When
        // the field loses focus while empty, the hint returns and the label hides; the label turns
        // grey in either case.
        editText_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus)  {
                if(hasFocus){
                    nicknameLabel.setVisibility(View.VISIBLE);
                    nicknameLabel.setTextColor(getResources().getColor(R.color.green_4cd964));
                    if(editText_nickname.getText()==null || "".equals(editText_nickname.getText().toString())){
                        TranslateAnimation tAnim = new TranslateAnimation(0.0f, 0.0f, 35f, 0);
                        tAnim.setDuration(500);
                        tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                        editText_nickname.startAnimation(tAnim);
                        editText_nickname.setHint("");
                    }
                }else{
                    if(editText_nickname.getText() == null || "".equals(editText_nickname.getText().toString())){
                        editText_nickname.setHint(getResources().getString(R.string.nickname));
                        nicknameLabel.setVisibility(View.INVISIBLE);
                    }
                    nicknameLabel.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
                }
            }
        });
    }




}
