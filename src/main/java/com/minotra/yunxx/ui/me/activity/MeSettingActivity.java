/*
 * Shows and edits the signed-in user's profile: avatar, nickname, company, job, position, WeChat
 * id and QR image, gender, birthday, and QQ or WeChat account binding. initData reads the starting
 * values from the launching intent and fills the views. It then wires each row in one of two ways:
 * to a sub-screen opened for a result (request codes 100, 110, 120), or to a picker that sends the
 * change straight to the server through WanService.updateMessage. Sub-screen results and sticky
 * EventBus events write into the same string fields that the back button and back key later return
 * to the caller. Account binding goes through ShareSDK callbacks, which post messages to mHandler;
 * the type field records which platform was started.
 */
package com.minotra.yunxx.ui.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.garriro.network.base.BaseMyActivity;
import com.garriro.network.rxjava.RxObserver;
import com.garriro.network.rxjava.RxResultHelper;
import com.garriro.network.rxjava.RxSchedulersHelper;
import com.garriro.network.utils.AToast;
import com.garriro.network.utils.SPUtils;
import com.minotra.yunxx.R;
import com.minotra.yunxx.app.WanService;
import com.minotra.yunxx.ui.bean.EventData;
import com.minotra.yunxx.ui.login.activity.LoginActivity;
import com.minotra.yunxx.utils.GlideUtils;
import com.minotra.yunxx.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
设置
 */
public class MeSettingActivity extends BaseMyActivity implements PlatformActionListener {

    private TextView tv_title;
    private TextView tv_set_nick_name;
    private TextView tv_set_band;
    private TextView tv_set_sex;
    private TextView tv_exit_user;
    private TextView tv_set_birthday;
    private TextView tv_set_zy;
    private TextView tv_qq_open_id;
    private TextView tv_wx_open_id;
    private TextView tv_set_gwei;
    private TextView tv_set_wxs;
    private LinearLayout ll_set_sex;
    private CircleImageView head_setting;
    private LinearLayout ll_setting_head1;
    private LinearLayout ll_set_name;
    private LinearLayout ll_set_gs;
    private LinearLayout ll_set_zy;
    private LinearLayout ll_setting_gw;
    private ImageView head_setting_wx_img;
    private LinearLayout ll_setting_wx_img;
    private LinearLayout ll_setting_wxs;
    private LinearLayout ll_set_date;
    /**
     * Gender labels in code order: index 0, 1 and 2 match the gender values 0, 1 and 2 that
     * showPopSex sends. initData appends to this list without clearing it first.
     */
    private List options1Items1 = new ArrayList();//选择器选项

    /**
     * Set only when the avatar screen returns a non-empty path. It starts as a non-null empty
     * string, so the back handlers still put a "path" extra when the avatar was not changed.
     */
    String newHeadPath = "";
    String head = "";//头像
    String nick_name = "";//昵称
    String company_name = "";//公司
    /**
     * This is the company value shown in tv_set_band and passed to the name editor. The
     * company_name field above is only read from the intent.
     */
    String set_company_name = "";//公司名称
    String wechat = "";//微信
    String qqOpenId = "";//QQ
    String wxOpenId = "";//微信
    /**
     * -1 is what initData gets when the intent has no "gender" extra; the switch in initData sets
     * no text for any value outside 0 to 2.
     */
    int gender = -1;//性别
    String birthday = "";//生日
    String job = "";//职位
    String gwei = "";//岗位
    String wxImg = "";//微信二维码
    /**
     * Created in initData, so the ShareSDK callbacks hand their results to the thread that created
     * it.
     */
    private Handler mHandler;
    /**
     * 0 until a binding starts, then 1 for WeChat or 2 for QQ. mHandler reads it when the result
     * arrives to choose the server key and the button to update. A second binding started before
     * the first finishes overwrites it.
     */
    private int type=0;

    @Override
    protected int getLayoutRes() {
        return R.layout.fg_setting;
    }

    @Override
    protected void initData() {
        // The order here fixes the picker rows and their index-to-code mapping, e.g. row 2 is "女",
        // which showPopSex turns into gender 2.
        options1Items1.add("保密");
        options1Items1.add("男");
        options1Items1.add("女");
        setShow(true);
        tv_title = findViewById(R.id.tv_title);
        tv_set_nick_name = findViewById(R.id.tv_set_nick_name);
        tv_set_band = findViewById(R.id.tv_set_band);
        tv_set_sex = findViewById(R.id.tv_set_sex);
        tv_exit_user = findViewById(R.id.tv_exit_user);
        tv_set_birthday = findViewById(R.id.tv_set_birthday);
        tv_set_zy = findViewById(R.id.tv_set_zy);
        tv_qq_open_id = findViewById(R.id.tv_qq_open_id);
        tv_wx_open_id = findViewById(R.id.tv_wx_open_id);
        tv_set_gwei = findViewById(R.id.tv_set_gwei);
        tv_set_wxs = findViewById(R.id.tv_set_wxs);
        ll_set_sex = findViewById(R.id.ll_set_sex);
        ll_setting_head1 = findViewById(R.id.ll_setting_head1);
        ll_set_name = findViewById(R.id.ll_set_name);
        ll_set_gs = findViewById(R.id.ll_set_gs);
        ll_set_zy = findViewById(R.id.ll_set_zy);
        ll_setting_gw = findViewById(R.id.ll_setting_gw);
        ll_setting_wx_img = findViewById(R.id.ll_setting_wx_img);
        ll_setting_wxs = findViewById(R.id.ll_setting_wxs);
        ll_set_date = findViewById(R.id.ll_set_date);
        head_setting = findViewById(R.id.head_setting);
        head_setting_wx_img = findViewById(R.id.head_setting_wx_img);
        tv_title.setText(getString(R.string.me_setting));
        /*退出登录*/
        tv_exit_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Any receiver registered for the "exit_app" action gets this broadcast before the
                // stored session values below are blanked. company_id is reset to the int 0, while
                // every other key is reset to an empty string.
                intent.setAction("exit_app");
                mActivity.sendBroadcast(intent);
                SPUtils.getInstance().put("token", "");
                SPUtils.getInstance().put("user_id", "");
                SPUtils.getInstance().put("refresh_token", "");
                SPUtils.getInstance().put("nick_name", "");
                SPUtils.getInstance().put("avatar", "");
                SPUtils.getInstance().put("phone", "");
                SPUtils.getInstance().put("company_name", "");
                SPUtils.getInstance().put("company_id", 0);
                SPUtils.getInstance().put("user_ids", "");
                // A sticky "exit" event still reaches a subscriber that registers after this
                // point, such as the login screen opened next in place of every screen.
                EventData eventData = new EventData();
                eventData.setKeys("exit");
                eventData.setValue("1");
                eventData.setValues(true);
                EventBus.getDefault().postSticky(eventData);
                // NEW_TASK together with CLEAR_TASK drops every screen in the task, so the login
                // screen becomes the only one and back cannot return to this one.
                startActivity(new Intent(mActivity, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });

        /*返回*/
        RelativeLayout rl_back = findViewById(R.id.back);
        RelativeLayout rl_title = findViewById(R.id.rl_title);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field read from the intent may be null, and only non-null values get an
                // extra in the one result. The back key handler in onKeyDown repeats this sequence.
                Intent intent = new Intent(); // one result holds all four
                if (newHeadPath != null) {
                    intent.putExtra("path", newHeadPath);
                    mActivity.setResult(RESULT_OK, intent);
                }
                if (wxImg != null) {
                    intent.putExtra("wxImg", wxImg);
                    mActivity.setResult(RESULT_OK, intent);
                }
                if (wxOpenId != null) {
                    intent.putExtra("wxOpenId", wxOpenId);
                    mActivity.setResult(RESULT_OK, intent);
                }
                if (qqOpenId != null) {
                    intent.putExtra("qqOpenId", qqOpenId);
                    mActivity.setResult(RESULT_OK, intent);
                }
                // Whether or not any result was set, the screen closes; setResult called several
                // times keeps the last call, which uses the same intent with every extra added so
                // far.
                finish();
            }
        });
        /*选择时间*/
        ll_set_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopBirthday();
            }
        });
        rl_title.setBackgroundColor(getResources().getColor(R.color.white));
        /*选择性别*/
        ll_set_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopSex();
            }
        });

       
        /*跳转头像*/
        ll_setting_head1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current avatar goes to the avatar screen; its result comes back under
                // request code 100 and is handled in onActivityResult.
                Bundle b = new Bundle();
                b.putString("head", head);
                startActForResult(MeSettingHeadActivity.class, b, 100);
            }
        });

        /*名字修改*/
        ll_set_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five text rows share SettingNameActivity and request code 110. "name_key"
                // tells the editor which field it edits, and the "name" extra in the result picks
                // the switch branch in onActivityResult. Example: the job row sends "job", the
                // result returns name "job", and job plus tv_set_zy get the new value.
                Bundle b = new Bundle();
                b.putString("name_key", "nick_name");
                b.putString("name_value", nick_name);
                startActForResult(SettingNameActivity.class, b, 110);
            }
        });
        /*公司修改*/
        ll_set_gs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The key is "company_name" but the value comes from set_company_name, the field
                // that the "company_name" result branch writes back to.
                b.putString("name_key", "company_name");
                b.putString("name_value", set_company_name);
                startActForResult(SettingNameActivity.class, b, 110);
            }});
        /*职业修改*/
        ll_set_zy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("name_key", "job");
                b.putString("name_value", job);
                startActForResult(SettingNameActivity.class, b, 110);
            }
        });
        /*岗位修改*/
        ll_setting_gw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The key "position" maps to the gwei field and tv_set_gwei on the way back.
                b.putString("name_key", "position");
                b.putString("name_value", gwei);
                startActForResult(SettingNameActivity.class, b, 110);
            }
        });
        /*微信修改*/
        ll_setting_wxs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("name_key", "wechat");
                b.putString("name_value", wechat);
                startActForResult(SettingNameActivity.class, b, 110);
            }
        });
        /*微信二维码修改*/
        ll_setting_wx_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The QR image goes out as "wx_img" and comes back under request code 120 as
                // "wx_path".
                b.putString("wx_img", wxImg);
                startActForResult(MeSettingWxImageActivity.class, b, 120);
            }
        });


        // The click listeners above read these fields when they are clicked, not when they are set
        // up, so filling the fields after wiring them still gives each sub-screen the current
        // value.
        head = getIntent().getStringExtra("head");
        nick_name = getIntent().getStringExtra("nick_name");
        company_name = getIntent().getStringExtra("company_name");
        set_company_name = getIntent().getStringExtra("set_company_name");
        gender = getIntent().getIntExtra("gender", -1);
        birthday = getIntent().getStringExtra("birthday");
        job = getIntent().getStringExtra("job");
        gwei = getIntent().getStringExtra("gwei");
        wxImg = getIntent().getStringExtra("wx_img");
        wechat = getIntent().getStringExtra("wechat");
        qqOpenId = getIntent().getStringExtra("qqOpenId");
        wxOpenId = getIntent().getStringExtra("wxOpenId");


        if (!TextUtils.isEmpty(head)) {
            GlideUtils.getImagHead(head_setting, head);
        }
        // A non-empty open id means the account is already bound: the button gets bg_dd, shows
        // "已绑定" and is disabled. An empty or missing id leaves it enabled with bg_defults.
        if (TextUtils.isEmpty(qqOpenId)) {
            tv_qq_open_id.setBackgroundResource(R.drawable.bg_defults);
            tv_qq_open_id.setEnabled(true);
        } else {
            tv_qq_open_id.setBackgroundResource(R.drawable.bg_dd);
            tv_qq_open_id.setEnabled(false);
            tv_qq_open_id.setText("已绑定");
        }
        if (TextUtils.isEmpty(wxOpenId)) {
            tv_wx_open_id.setBackgroundResource(R.drawable.bg_defults);
            tv_wx_open_id.setEnabled(true);
        } else {
            tv_wx_open_id.setBackgroundResource(R.drawable.bg_dd);
            tv_wx_open_id.setEnabled(false);
            tv_wx_open_id.setText("已绑定");
        }
        // The listener is set even on a disabled button, but a disabled view does not deliver
        // clicks, so only an unbound button starts authorization.
        tv_qq_open_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByQQ();
            }
        });
        tv_wx_open_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByWeixin();
            }
        });
        // Glide loads the QR image only when a path was passed in; otherwise the image view keeps
        // its layout content.
        if (!TextUtils.isEmpty(wxImg)) {
            GlideUtils.getImage(head_setting_wx_img, wxImg);
        }
        if (!TextUtils.isEmpty(nick_name)) {
            tv_set_nick_name.setText(nick_name);
        }

        if (!TextUtils.isEmpty(set_company_name)) {
            tv_set_band.setText(set_company_name);
        }
        if (!TextUtils.isEmpty(birthday)) {
            tv_set_birthday.setText(birthday);
        }

        if (!TextUtils.isEmpty(job)) {
            tv_set_zy.setText(job);
        }
        if (!TextUtils.isEmpty(gwei)) {
            tv_set_gwei.setText(gwei);
        }
        if (!TextUtils.isEmpty(wechat)) {
            tv_set_wxs.setText(wechat);
        }
        // Codes 0, 1 and 2 pick the three gender strings; -1 or any other value leaves the text
        // view empty, or with whatever the layout set, and showPopSex treats an empty text as
        // "nothing chosen yet".
        switch (gender) {
            case 0:
                tv_set_sex.setText(getString(R.string.miss));
                break;
            case 1:
                tv_set_sex.setText(getString(R.string.nan));
                break;
            case 2:
                tv_set_sex.setText(getString(R.string.niv));
                break;
        }
        // Messages come from onComplete, onError and onCancel with what set to 1, 2 or 3. Only
        // case 1 uses msg.obj.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // 成功
                        Platform plat = (Platform) msg.obj;
                        // The user id stored by the platform after authorization is what gets
                        // saved on the server as the open id for this account.
                        final String userId = plat.getDb().getUserId();
                        // If type is still 0, updateKey stays an empty string and that is what is
                        // sent.
                        String updateKey="";
                        if (type==1){
                            updateKey="wechat_openid";
                        }else if (type==2){
                            updateKey="qq_openid";
                        }
                        // show() before the request is paired with dismiss() in both the success
                        // and the error callback.
                        show();
                        WanService.Companion.updateMessage(updateKey,userId).compose(RxSchedulersHelper.io_main())
                                .compose(RxResultHelper.handleResult())
                                .subscribe(new RxObserver<String>() {
                                    @Override
                                    public void _onNext(String s) {
                                        dismiss();
                                        AToast.show("绑定成功");
                                        if (type==1){
                                            tv_wx_open_id.setText("已绑定");
                                            tv_wx_open_id.setBackgroundResource(R.drawable.bg_dd);
                                            tv_wx_open_id.setEnabled(false);
                                            // The id is stored in the field as well as shown, so
                                            // leaving this screen returns it under "wxOpenId".
                                            wxOpenId=userId;
                                        }else if (type==2){
                                            tv_qq_open_id.setText("已绑定");
                                            tv_qq_open_id.setBackgroundResource(R.drawable.bg_dd);
                                            tv_qq_open_id.setEnabled(false);
                                            qqOpenId=userId;
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // dismiss() runs before the base class error handling, so
                                        // the progress indicator closes whatever that handling
                                        // does.
                                        dismiss();
                                        super.onError(e);
                                    }
                                });
                        break;
                    // Failure and cancel only show a toast; the button stays enabled, so the user
                    // can try again.
                    case 2:
                        // 失败

                        AToast.show("授权登陆失败");
                        break;
                    case 3:
                        // 取消

                        AToast.show("授权登陆取消");
                        break;
                };
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*头像修改*/
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                GlideUtils.getImagHead(head_setting, path);
                newHeadPath = path;
                head=path;
                // The sticky "update" event with value "1" is left for other subscribers.
                // StickyEvent in this class has no "update" case, so it ignores it.
                EventData eventData = new EventData();
                eventData.setKeys("update");
                eventData.setValue("1");
                EventBus.getDefault().postSticky(eventData);
            }

        }
        /*微信二维码修改*/
        if (requestCode == 120 && resultCode == RESULT_OK) {
            // The QR screen returns its path under "wx_path", not under "wx_img", the key used to
            // open it.
            String path = data.getStringExtra("wx_path");
            if (!TextUtils.isEmpty(path)) {
                GlideUtils.getImage(head_setting_wx_img, path);
                wxImg = path;
                EventData eventData = new EventData();
                eventData.setKeys("update");
                eventData.setValue("1");
                EventBus.getDefault().postSticky(eventData);
            }

        }
        /*数据修改*/
        if (requestCode == 110 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String value = data.getStringExtra("value");
            // An empty or missing "name" returns early, with no event posted and no field changed.
            // Any non-empty name posts "update", even one the switch below does not match.
            if (!TextUtils.isEmpty(name)) {
                EventData eventData = new EventData();
                eventData.setKeys("update");
                eventData.setValue("1");
                EventBus.getDefault().postSticky(eventData);
            } else {
                return;
            }

            // Five keys are handled here, the same ones the editor was opened with. StickyEvent
            // handles four of them; it has no "wechat" case.
            switch (name) {
                case "nick_name":
                    nick_name = value;
                    tv_set_nick_name.setText(nick_name);
                    break;
                case "company_name":
                    set_company_name=value;
                    tv_set_band.setText(set_company_name);
                    break;
                case "position":
                    gwei = value;
                    tv_set_gwei.setText(gwei);
                    break;
                case "wechat":
                    wechat = value;
                    tv_set_wxs.setText(wechat);
                    break;
                case "job":
                    job = value;
                    tv_set_zy.setText(job);
                    break;
            }
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result-building steps as the title bar back button. After finish() the method still
        // returns whatever the base class returns for the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(); // one result holds all four
            if (newHeadPath != null) {
                intent.putExtra("path", newHeadPath);
                mActivity.setResult(RESULT_OK, intent);
            }
            if (wxImg != null) {
                intent.putExtra("wxImg", wxImg);
                mActivity.setResult(RESULT_OK, intent);
            }
            if (wxOpenId != null) {
                intent.putExtra("wxOpenId", wxOpenId);
                mActivity.setResult(RESULT_OK, intent);
            }
            if (qqOpenId != null) {
                intent.putExtra("qqOpenId", qqOpenId);
                mActivity.setResult(RESULT_OK, intent);
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /*Eventbus更新数据*/
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    void StickyEvent(EventData info) {
        if (info != null) {
            final String value = info.getValue();
            switch (info.getKeys()) {
                case "nick_name":
                    nick_name=value;
                    tv_set_nick_name.setText(nick_name);
                    break;
                case "company_name":
                    set_company_name=value;
                    tv_set_band.setText(set_company_name);
                    break;
                case "position":
                    gwei=value;
                    tv_set_gwei.setText(gwei);
                    break;
                case "job":
                    job=value;
                    tv_set_zy.setText(job);
                    break;
            }
        }
    }

    /**
     * Builds and shows a one-level gender picker over options1Items1. The chosen row is sent to
     * the server, and tv_set_sex only changes after the server reports success.
     */
    private void showPopSex() {

        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContent, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                int sex = 0;
                // Maps the chosen label back to its code; sex starts at 0, so a label outside the
                // three cases would send 0.
                switch (options1Items1.get(options1).toString()) {
                    case "保密":
                        sex = 0;
                        break;
                    case "男":
                        sex = 1;
                        break;
                    case "女":
                        sex = 2;
                        break;
                }


                // A request goes out only when nothing is shown yet or the chosen label differs
                // from the shown one. Example: the view shows "男" and "女" is picked, so "2" is
                // sent and the text becomes "女" on success; picking "男" again sends nothing.
                if (TextUtils.isEmpty(tv_set_sex.getText().toString())) {
                    WanService.Companion.updateMessage("gender",""+sex).compose(RxSchedulersHelper.io_main())
                            .compose(RxResultHelper.handleResult())
                            .subscribe(new RxObserver<String>() {
                                @Override
                                public void _onNext(String s) {
                                    AToast.show("修改成功");
                                    tv_set_sex.setText(options1Items1.get(options1).toString());
                                }
                            });
                } else if (!tv_set_sex.getText().toString().equals(options1Items1.get(options1).toString())) {
                    WanService.Companion.updateMessage("gender",""+sex).compose(RxSchedulersHelper.io_main())
                            .compose(RxResultHelper.handleResult())
                            .subscribe(new RxObserver<String>() {
                                @Override
                                public void _onNext(String s) {
                                    AToast.show("修改成功");
                                    tv_set_sex.setText(options1Items1.get(options1).toString());
                                }
                            });
                }

            }
        })

                .setTitleText("")
                .setLineSpacingMultiplier(3)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setContentTextSize(16)
                .setSubCalSize(16)
                .setDividerColor(getResources().getColor(R.color.black_ee))   //设置分割线的颜色
                .setSelectOptions(0, 1)  //设置默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.black_ee))
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.black_33))
                .setSubmitColor(getResources().getColor(R.color.black_33))
                .setTextColorCenter(getResources().getColor(R.color.black_33))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // The list is set after build(), so the picker gets its rows just before it is shown.
        pvOptions.setPicker(options1Items1);//一级选择器
        pvOptions.show();
    }

    /**
     * Shows a year-month-day picker. A chosen date is formatted by TimeUtils.getTimes, sent to the
     * server as "birthday", and shown after success.
     */
    private void showPopBirthday() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months count from 0, so the range runs from 1 February 1970 to 31 December
        // 2069, and the picker opens on 1 February 1998. Time-of-day fields keep the current time
        // from getInstance, but the picker hides them.
        startDate.set(1970, 1, 1);
        endDate.set(2069, 11, 31);
        selectedDate.set(1998, 1, 1);

        TimePickerView pvTime = new TimePickerBuilder(mContent, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date, View v) {
                // The same rule as the gender picker: a request goes out only when the view is
                // empty or the formatted date differs from the text shown.
                if (TextUtils.isEmpty(tv_set_birthday.getText())) {
                    WanService.Companion.updateMessage("birthday",TimeUtils.getTimes(date)).compose(RxSchedulersHelper.io_main())
                            .compose(RxResultHelper.handleResult())
                            .subscribe(new RxObserver<String>() {
                                @Override
                                public void _onNext(String s) {
                                    AToast.show("修改成功");
                                    tv_set_birthday.setText(TimeUtils.getTimes(date));
                                }
                            });
                } else if (!tv_set_birthday.getText().equals(TimeUtils.getTimes(date))) {
                    WanService.Companion.updateMessage("birthday",TimeUtils.getTimes(date)).compose(RxSchedulersHelper.io_main())
                            .compose(RxResultHelper.handleResult())
                            .subscribe(new RxObserver<String>() {
                                @Override
                                public void _onNext(String s) {
                                    AToast.show("修改成功");
                                    tv_set_birthday.setText(TimeUtils.getTimes(date));
                                }
                            });
                }

            }
        })

                .setType(new boolean[]{true, true, true, false, false, false}) // 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setContentTextSize(16)
                .setDividerColor(getResources().getColor(R.color.black_ee))   //设置分割线的颜色
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.black_33))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.black_33))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.black_ee))//标题背景颜色
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTextColorCenter(getResources().getColor(R.color.black_33))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }


    /**
     * 微信授权登录
     */
    private void loginByWeixin() {
        // This activity is the listener, so onComplete, onError or onCancel receive the outcome.
        // SSOSetting(false) allows the platform's client app to be used for authorization.
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(this);
        weChat.SSOSetting(false);
        if (!weChat.isClientValid()){
            AToast.show("微信未安装,请先安装微信");
        }
        // type must be set before authorize, because the handler reads it when the asynchronous
        // result arrives.
        this.type = 1;
        authorize(weChat);

    }


    /**
     * QQ授权登录
     */
    private void loginByQQ() {
        // Set first, for the same reason as in loginByWeixin: the handler uses it to pick
        // "qq_openid" and the QQ button.
        this.type = 2;
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.SSOSetting(false);
        if (!qq.isClientValid()){
            AToast.show("qq未安装,请先安装qq");
        }

        authorize(qq);
    }


    /**
     * A null platform does nothing. An already valid authorization is removed first, so each bind
     * asks the user again instead of reusing a stored login. showUser(null) then requests the
     * current user's info, which ends in one of the three listener callbacks.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }

        plat.showUser(null);
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Message.obtain reuses a pooled message. The platform goes in obj so the handler can read
        // the user id from its stored data.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Code 2 maps to the failure toast; the throwable is not passed on.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Code 3 maps to the cancel toast.
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

}
